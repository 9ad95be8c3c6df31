/*
 * Hosts the account-filter fragment under a toolbar with an up button, in a window flagged so its
 * content is kept out of screenshots. The fragment is added under the tag "accountFilter" on first
 * creation and found by that tag after recreation, so only one copy is ever attached.
 */
package jp.co.valvilio.denwa.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AccountFilterFragment;

import java.util.Objects;

import jp.co.valvilio.denwa.R;

public class ActivityAccountFilter extends AppCompatActivity implements View.OnKeyListener {
    public AccountFilterFragment accountFilterFragment;

    public ActivityAccountFilter() {
        super();
        this.accountFilterFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then overriding the transition makes the screen fade out instead of
        // playing the default exit animation.
        this.finish();
        this.overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        super.onBackPressed();
        Objects.requireNonNull(this.accountFilterFragment);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_account_filter);
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE, passed as both the value and the mask.
        this.getWindow().setFlags(8192, 8192);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.tool_bar));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar();
        // Reuses an existing fragment instance; the transaction below runs only when no
        // fragment was restored.
        if(this.accountFilterFragment == null) {
            this.accountFilterFragment = new AccountFilterFragment();
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, so the
        // fresh instance made above is dropped rather than attached a second time.
        Fragment restored = fragmentManager.findFragmentByTag("accountFilter");
        if(restored instanceof AccountFilterFragment) {
            this.accountFilterFragment = (AccountFilterFragment) restored;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, this.accountFilterFragment, "accountFilter");
            transaction.commit();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = true;
        // Only the back key (4) is reported as handled; any other key returns false and passes on.
        if(keyCode != 4) {
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
