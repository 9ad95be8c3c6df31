package jp.co.valvilio.denwa.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.support.PermissionCheckActivity;

import jp.co.valvilio.denwa.R;

/**
 * Shows the copyright text; the home button closes it with the settings screens' fade.
 */
public class ActivityCopyRight extends PermissionCheckActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_copyright);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        return true;
    }
}
