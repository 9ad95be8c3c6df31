/*
 * Hosts a member-editing fragment under a toolbar with up navigation. onCreate copies the account
 * name, account type and member list extras from the launching intent into a bundle for the
 * fragment. It then either adopts the fragment the fragment manager restored under the tag
 * groupMemberEdit or adds a new one to the drawer layout container. Back and up both finish the
 * activity, but only back plays the fade-out transition and forwards the press to the fragment.
 */
package jp.co.valvilio.denwa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.MemberEditFragment;

import java.io.Serializable;

import jp.co.valvilio.denwa.R;

import app.support.PermissionCheckActivity;

public class ActivityGroupMemberEdit extends PermissionCheckActivity implements View.OnKeyListener {

    /**
     * Public and static, so it holds the action bar of the most recently created instance and is
     * reachable from any class.
     */
    public static ActionBar actionBar;
    /**
     * Starts null on each new instance; onCreate always replaces it with a new or restored
     * fragment, so later callbacks see a non-null fragment.
     */
    public MemberEditFragment memberEditFragment = null;

    @Override
    public void onBackPressed() {
        // finish runs first so overridePendingTransition applies the fade-out to this activity's
        // exit; the fragment's onBackPressed is called last, after the activity is already
        // finishing.
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        super.onBackPressed();
        memberEditFragment.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_edit);
        Toolbar toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A mask of DISPLAY_SHOW_HOME with value 0 clears only the home icon option, leaving the
        // up arrow set just above.
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        Intent i = getIntent();
        Bundle groupEditExtra = new Bundle();
        // Always true on a fresh instance, so a new fragment and its arguments are built even when
        // a restored one replaces it below.
        if (memberEditFragment == null) {
            memberEditFragment = new MemberEditFragment();
        }

        groupEditExtra.putString("accountName",
                i.getStringExtra("accountName"));

        groupEditExtra.putString("accountType",
                i.getStringExtra("accountType"));

        // Yields the extra itself, or null when it is absent; a null list is still stored under
        // memberList, so the key always exists in the arguments.
        Serializable memberList = i.getSerializableExtra("memberList") != null
                ? i.getSerializableExtra("memberList")
                : null;
        groupEditExtra.putSerializable("memberList",
                memberList);

        memberEditFragment.setArguments(groupEditExtra);

        // A new fragment is added only when none was restored on recreation.
        FragmentManager fragmentManager = getSupportFragmentManager();
        MemberEditFragment restoredFragment =
                (MemberEditFragment) fragmentManager.findFragmentByTag("groupMemberEdit");
        if (restoredFragment != null) {
            memberEditFragment = restoredFragment;
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.drawer_layout_activity_group_member_edit, memberEditFragment, "groupMemberEdit");
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.action_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // True only for the back key, so wherever this listener is set, back is consumed and every
        // other key passes through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up navigation only finishes. Unlike onBackPressed, it does not override the transition,
        // call super.onBackPressed or forward to the fragment.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a reference to the fragment under mfragment; onCreate here finds the restored
        // fragment by tag rather than by reading this key.
        getSupportFragmentManager().putFragment(outState,
                "mfragment", memberEditFragment);
    }

}
