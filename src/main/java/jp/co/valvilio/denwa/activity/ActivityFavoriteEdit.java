package jp.co.valvilio.denwa.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.support.PermissionCheckActivity;
import app.ui.FavoriteEditFragment;

import jp.co.valvilio.denwa.R;

/**
 * Hosts the favourites edit screen (FavoriteEditFragment).
 */
public class ActivityFavoriteEdit extends PermissionCheckActivity {

    public FavoriteEditFragment favoriteEditFragment = null;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (savedInstanceState == null) {
            favoriteEditFragment = new FavoriteEditFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, favoriteEditFragment, "favoriteEdit").commit();
        }
    }
}
