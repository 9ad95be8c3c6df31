package jp.co.valvilio.denwa.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.support.PermissionCheckActivity;
import app.ui.ContactListFragment;

import jp.co.valvilio.denwa.R;

/**
 * Hosts the contact list in favourite-add mode; its arguments are the "favoriteAddExtra" bundle, which carries ActionArgs 1.
 */
public class ActivityFavoriteAdd extends PermissionCheckActivity {

    public ContactListFragment favoriteAddFragment = null;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_add);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (savedInstanceState == null) {
            favoriteAddFragment = new ContactListFragment();
            favoriteAddFragment.setArguments(getIntent().getBundleExtra("favoriteAddExtra"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, favoriteAddFragment, "favoriteAdd").commit();
        }
    }
}
