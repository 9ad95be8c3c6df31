/*
 * Shows a group-setting fragment for one contact. onCreate forwards the groupId list, lookupKey
 * and contactId extras from the intent as fragment arguments. It adds a new fragment under the tag
 * groupSetting only when none was restored. Back and up both finish with a fade-out transition.
 */
package jp.co.valvilio.denwa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.GroupSettingFragment;

import java.util.ArrayList;

import jp.co.valvilio.denwa.R;

import app.support.PermissionCheckActivity;

public class ActivityGroupSetting extends PermissionCheckActivity implements View.OnKeyListener {
    /**
     * Null until onCreate; after it, holds either the fragment restored by tag or the one just
     * added.
     */
    public GroupSettingFragment groupSettingFragment = null;

    @Override
    public void onBackPressed() {
        // finish precedes overridePendingTransition so the fade-out replaces the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting);
        Intent i = getIntent();
        // Unchecked cast: a non-list "groupId" extra throws ClassCastException, while a missing
        // one passes null through. Its entries are {group id, title} pairs.
        ArrayList<String[]> groupName = (ArrayList<String[]>) i.getSerializableExtra("groupId");
        Bundle groupEditExtra = new Bundle();
        groupEditExtra.putSerializable("groupId",
                groupName);
        groupEditExtra.putString("lookupKey", i.getStringExtra("lookupKey"));
        // A missing contactId extra becomes 0 in the arguments.
        groupEditExtra.putInt("contactId", i.getIntExtra("contactId", 0));
        Toolbar toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The lookup by tag runs only on recreation; on a first launch the manager holds no
        // fragment yet, so the field stays null and the branch below adds one.
        if (savedInstanceState != null) {
            groupSettingFragment = (GroupSettingFragment) fragmentManager.findFragmentByTag("groupSetting");
        }
        // A restored fragment keeps the arguments it was created with; the bundle built above
        // reaches only a newly created fragment.
        if (groupSettingFragment == null) {
            groupSettingFragment = new GroupSettingFragment();
            groupSettingFragment.setArguments(groupEditExtra);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, groupSettingFragment, "groupSetting");
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returns true for the back key alone, marking it consumed wherever this listener is
        // registered; all other keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation uses the same fade-out transition as back, but skips
        // super.onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
