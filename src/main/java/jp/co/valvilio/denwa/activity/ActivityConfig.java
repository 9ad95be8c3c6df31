package jp.co.valvilio.denwa.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.support.PermissionCheckActivity;
import app.ui.ConfigFragment2;

import jp.co.valvilio.denwa.R;

/**
 * Hosts the main settings list (ConfigFragment2) below the toolbar; its home button closes it.
 */
public class ActivityConfig extends PermissionCheckActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_config);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ConfigFragment2(), "config").commit();
        }
    }

    public boolean hasBackgroundLocationPermission() {
        return hasBackgroundLocation();
    }
}
