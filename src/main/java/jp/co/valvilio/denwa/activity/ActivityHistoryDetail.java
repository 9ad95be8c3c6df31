package jp.co.valvilio.denwa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.ui.HistoryDetailFragment2;

import jp.co.valvilio.denwa.R;

import app.support.PermissionCheckActivity;

/**
 * Host screen for HistoryDetailFragment2. Its arguments are the "historyExtra" bundle, which may
 * be null.
 */
public class ActivityHistoryDetail extends PermissionCheckActivity implements View.OnKeyListener {

    public HistoryDetailFragment2 historyDetailFragment = null;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        ActivityUtil.onScreenClosed();
        // historyDetailFragment is set on both onCreate paths, so the forward after finish has an
        // instance.
        historyDetailFragment.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        s(toolBar);
        p0.a_2 actionBar = q();
        actionBar.m(true);
        actionBar.o(true);

        Intent i = getIntent();
        Bundle bundle = i.getBundleExtra("historyExtra");

        // A fresh launch adds the fragment. On recreation, the instance saved by
        // onSaveInstanceState is fetched back instead, so the field points at the restored
        // fragment.
        if(savedInstanceState == null) {
            if(historyDetailFragment == null) historyDetailFragment = new HistoryDetailFragment2();
            historyDetailFragment.setArguments(bundle);
            FragmentManager fragmentManager = m();
            BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
            // operation 1 adds the fragment
            fragmentTransaction.doAddOp(R.id.fragment_container,historyDetailFragment,"contactHistory", 1);
            fragmentTransaction.c();
        } else {
            // The key must match the one written in onSaveInstanceState.
            historyDetailFragment = (HistoryDetailFragment2) m().getFragment(savedInstanceState, "mfragment");
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // 戻るボタンを無効
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m().putFragment(outState,
                "mfragment", historyDetailFragment);
    }
}
