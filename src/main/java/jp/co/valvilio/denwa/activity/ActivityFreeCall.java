package jp.co.valvilio.denwa.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.support.PermissionCheckActivity;
import app.ui.FreeCallFragment;

import jp.co.valvilio.denwa.R;

/**
 * Host screen for the free-call list (FreeCallFragment; FreeCallEditFragment replaces it on the
 * back stack). The other free-call screens extend it with their own fragment. The first fragment
 * goes on the back stack too, so a fragment that pops it closes the screen.
 */
public class ActivityFreeCall extends PermissionCheckActivity {

    // The action bar of the free-call screen in front, set on create and on each resume.
    public static ActionBar actionBar;

    public static void setActionBarTitle(String title) {
        actionBar.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_call);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    finish();
                    overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
                }
            }
        });
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.fragment_container, createFragment())
                    .addToBackStack(null).commit();
        }
    }

    /** The fragment this screen shows first. */
    public Fragment createFragment() {
        return new FreeCallFragment();
    }

    @Override
    public void onResume() {
        actionBar = getSupportActionBar();
        super.onResume();
    }
}
