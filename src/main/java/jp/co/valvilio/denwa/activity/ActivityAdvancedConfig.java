/*
 * Hosts the settings fragment under a toolbar with an up button, on top of the permission-checking
 * base activity. A fresh fragment is added under the tag "config" only when the fragment manager
 * holds none, so recreation reuses the restored one.
 */
package jp.co.valvilio.denwa.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.ConfigFragment;
import app.support.PermissionCheckActivity;

import java.util.Objects;

import jp.co.valvilio.denwa.R;

public class ActivityAdvancedConfig extends PermissionCheckActivity implements View.OnKeyListener {
    public ConfigFragment configFragment;

    public ActivityAdvancedConfig() {
        super();
        this.configFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Because the transition is set right after finish, the fade-out replaces the default exit
        // animation.
        this.finish();
        this.overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        super.onBackPressed();
        // This does not throw once onCreate has run, since configFragment is assigned there before
        // any back press can arrive.
        Objects.requireNonNull(this.configFragment);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_config);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.tool_bar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar();
        // Reuses an existing fragment instance; the transaction below only runs when no
        // restored fragment is present.
        if(this.configFragment == null) {
            this.configFragment = new ConfigFragment();
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The type check also guards against a fragment of another type under "config"; only a
        // ConfigFragment replaces the new instance.
        if(fragmentManager.findFragmentByTag("config") instanceof ConfigFragment) {
            this.configFragment = (ConfigFragment) fragmentManager.findFragmentByTag("config");
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, this.configFragment, "config");
            transaction.commit();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back (4) is the only key reported as handled.
        if(keyCode != 4) {
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up-button and all other menu selections are left entirely to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
