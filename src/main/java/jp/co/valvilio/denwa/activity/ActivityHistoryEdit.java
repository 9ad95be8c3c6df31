/*
 * Hosts an editable history fragment in the drawer layout container and passes it the
 * historyEditExtra bundle from the intent. It decides whether to add a fragment by asking the
 * container for its current fragment, not by checking savedInstanceState. When one is present, the
 * field is pointed at the fragment tagged historyEdit. Back finishes with a fade-out and forwards
 * the press to that fragment.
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

import app.ui.HistoryFragment;

import jp.co.valvilio.denwa.R;

import app.support.PermissionCheckActivity;

public class ActivityHistoryEdit extends PermissionCheckActivity implements View.OnKeyListener {

    /**
     * Static, overwritten by each onCreate with that instance's action bar.
     */
    public static ActionBar actionBar;

    public HistoryFragment historyEditFragment = null;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        super.onBackPressed();
        // The null check is required: historyEditFragment stays null when onCreate finds no
        // fragment to add or restore.
        if(historyEditFragment != null) historyEditFragment.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_edit);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Passes options 0 with mask 2, so only the bits set in the mask are cleared; all other
        // display options keep the values set above.
        actionBar.setDisplayOptions(0, 2);
        Intent i = getIntent();
        // Null if the extra is absent; a new fragment then gets null arguments.
        Bundle historyExtra = i.getBundleExtra("historyEditExtra");

        // Adding happens only when findFragmentById for the container returns null, which prevents adding a
        // second instance into the same container.
        if(getSupportFragmentManager().findFragmentById(R.id.drawer_layout_activity_history_edit)==null) {
            if(historyEditFragment == null) historyEditFragment = new HistoryFragment();
            historyEditFragment.setArguments(historyExtra);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.drawer_layout_activity_history_edit, historyEditFragment,
                    "historyEdit");
            fragmentTransaction.commit();
        } else {
            // Relies on the fragment in the container carrying the tag historyEdit; if the
            // container holds a fragment under another tag, this assigns null.
            historyEditFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("historyEdit");
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // 戻るボタンを無効
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read without effect, so every item goes to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
