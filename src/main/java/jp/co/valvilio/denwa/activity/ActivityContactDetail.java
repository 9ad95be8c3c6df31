package jp.co.valvilio.denwa.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.support.PermissionCheckActivity;
import app.ui.ContactDetailFragment;

import jp.co.valvilio.denwa.R;

/**
 * Hosts a contact's detail (ContactDetailFragment); its arguments are the "contactExtra" bundle.
 */
public class ActivityContactDetail extends PermissionCheckActivity {

    public ContactDetailFragment contactDetailFragment = null;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (savedInstanceState == null) {
            contactDetailFragment = new ContactDetailFragment();
            contactDetailFragment.setArguments(getIntent().getBundleExtra("contactExtra"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, contactDetailFragment, "contactDetail").commit();
        }
    }
}
