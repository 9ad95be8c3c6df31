/*
 * Shows a history detail fragment whose arguments are the historyExtra bundle from the launching
 * intent. On a first launch it adds the fragment under the tag contactHistory. On recreation it
 * gets the same fragment back through the reference onSaveInstanceState stored under mfragment.
 * Back finishes with a fade-out and forwards the press to the fragment.
 */
package jp.co.valvilio.denwa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.HistoryDetailFragment2;

import jp.co.valvilio.denwa.R;

import app.support.PermissionCheckActivity;

public class ActivityHistoryDetail extends PermissionCheckActivity implements View.OnKeyListener {

    public HistoryDetailFragment2 historyDetailFragment = null;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        super.onBackPressed();
        historyDetailFragment.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Intent i = getIntent();
        // Null when the intent carries no historyExtra; the fragment then receives null arguments.
        Bundle bundle = i.getBundleExtra("historyExtra");

        // savedInstanceState is null only on a first launch, when no fragment exists yet; checking
        // it keeps a second copy from being added after recreation.
        if(savedInstanceState == null) {
            if(historyDetailFragment == null) historyDetailFragment = new HistoryDetailFragment2();
            historyDetailFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container,historyDetailFragment,"contactHistory");
            fragmentTransaction.commit();
        } else {
            // Works only because onSaveInstanceState put the fragment under this same key; a
            // mismatched key would leave the field null and make onBackPressed throw.
            historyDetailFragment = (HistoryDetailFragment2) getSupportFragmentManager().getFragment(savedInstanceState, "mfragment");
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // 戻るボタンを無効
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id has no effect; every selection, including up, is left to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState,
                "mfragment", historyDetailFragment);
    }
}
