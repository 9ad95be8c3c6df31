/*
 * Hosts the group sort fragment below a toolbar. It adds the fragment once under the tag
 * favoriteEdit and reuses the instance the fragment manager restores on recreation. Back finishes
 * with a fade-out and then forwards the press to the fragment.
 */
package jp.co.valvilio.denwa.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.GroupSortFragment;

import jp.co.valvilio.denwa.R;

import app.support.PermissionCheckActivity;

public class ActivityGroupSort extends PermissionCheckActivity implements
        View.OnKeyListener {

	/**
	 * Static, so it holds the action bar of the most recently created instance.
	 */
	public static ActionBar actionBar;

	public GroupSortFragment sortFragment = null;


	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
		super.onBackPressed();
		// Runs after the activity is already finishing; sortFragment is non-null here because
		// onCreate always assigns it.
		sortFragment.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_sort );
		Toolbar toolBar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolBar);
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The field is null on every new instance, so this lookup runs each time; it finds a
		// fragment only after recreation.
		if(sortFragment == null) sortFragment = (GroupSortFragment) fragmentManager.findFragmentByTag("favoriteEdit");
		if(sortFragment == null) {
			sortFragment = new GroupSortFragment();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.drawer_layout_activity_group_sort, sortFragment, "favoriteEdit");
			fragmentTransaction.commit();
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// 戻るボタンを無効
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is read but not compared, so every selection goes straight to the
		// superclass.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
