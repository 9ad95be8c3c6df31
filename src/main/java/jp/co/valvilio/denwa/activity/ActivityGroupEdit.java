package jp.co.valvilio.denwa.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.support.PermissionCheckActivity;
import app.ui.GroupEditFragment;

import jp.co.valvilio.denwa.R;

/**
 * Host screen for GroupEditFragment. The "groupExtra" bundle becomes its arguments: the account
 * alone creates a group; with "update" equal to group_update_flg it edits the group it names.
 */
public class ActivityGroupEdit extends PermissionCheckActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            GroupEditFragment groupEditFragment = new GroupEditFragment();
            groupEditFragment.setArguments(getIntent().getBundleExtra("groupExtra"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, groupEditFragment, "groupEdit").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
