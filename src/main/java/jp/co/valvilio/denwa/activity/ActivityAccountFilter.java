package jp.co.valvilio.denwa.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a0_2;

import app.compat.CompatActivity;
import app.ui.AccountFilterFragment;

import java.util.Objects;

import jp.co.valvilio.denwa.R;

/**
 * Hosts the account filter fragment below the toolbar.
 */
public class ActivityAccountFilter extends CompatActivity implements View.OnKeyListener {
    public AccountFilterFragment accountFilterFragment;

    public ActivityAccountFilter() {
        super();
        this.accountFilterFragment = null;
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Exits with a fade-out instead of the default transition.
        this.overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        this.p.b();
        Objects.requireNonNull(this.accountFilterFragment);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_account_filter);
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which blocks screenshots of this window.
        this.getWindow().setFlags(8192, 8192);
        this.s((Toolbar) this.findViewById(R.id.tool_bar));
        this.q().m(true);
        this.q().o(true);
        this.q();
        // Reuses an existing fragment instance, but the transaction below still runs on every
        // onCreate.
        if(this.accountFilterFragment == null) {
            this.accountFilterFragment = new AccountFilterFragment();
        }

        a0_2 fragmentManager = this.m();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.e(R.id.fragment_container, this.accountFilterFragment, "accountFilter", 1);
        transaction.c();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = true;
        // Consumes only the back key (4). Every other key passes through.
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
