package jp.co.valvilio.denwa.activity;

import android.os.Bundle;

import app.support.PermissionCheckActivity;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.fragment.FragmentDiscover;

/**
 * Hosts the discover page (FragmentDiscover) below a bar whose back button walks the page's
 * history.
 */
public class ActivityDiscovery extends PermissionCheckActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_discovery);
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new FragmentDiscover(), "discover").commit();
        }
    }
}
