/*
 * Shows a history detail screen by placing a HistoryDetailFragment, fed with the intent's
 * "historyExtra" bundle, into the fragment container under the tag "contactHistory". When the
 * activity is recreated, the fragment manager already holds that tag and onCreate returns before a
 * second copy is added.
 */
package jp.co.valvilio.denwa.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.support.PermissionCheckActivity;
import app.ui.HistoryDetailFragment;

import jp.co.valvilio.denwa.R;

public class ActivityUnknownHistoryDetail extends PermissionCheckActivity implements View.OnKeyListener {
	public HistoryDetailFragment historyFragment = null; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_unknown_history_detail);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar); 
		setSupportActionBar(toolbar); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		getSupportActionBar().setHomeButtonEnabled(true); 
		getSupportActionBar().setTitle(R.string.title_history_detail);
		Bundle fliterHistoryExtra = getIntent().getBundleExtra("historyExtra");

        // On a new instance the field is always null, so the tag lookup decides between reusing
        // the fragment and creating one.
        if (historyFragment == null) {
            historyFragment = (HistoryDetailFragment) getSupportFragmentManager().findFragmentByTag("contactHistory");
            if (historyFragment != null) {
                return;
            }
            historyFragment = new HistoryDetailFragment();
        }

        // If the intent carries no "historyExtra" bundle, the fragment gets null arguments.
        historyFragment.setArguments(fliterHistoryExtra);

        // Activityのレイアウトにフラグメントを挿入
        FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_container, this.historyFragment, "contactHistory");
        ft.commit();

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back key events sent to views using this listener are consumed; other keys pass on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override 
	public void onBackPressed() { 
		finish(); 
		// The fade-out replaces the default exit animation when this screen closes.
		overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
		super.onBackPressed();
    }
    
}
