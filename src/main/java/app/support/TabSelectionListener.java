package app.support;

import com.google.android.material.tabs.TabLayout;

import jp.co.valvilio.denwa.activity.ActivityActionBar;

/**
 * Tab選択リスナ
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final ActivityActionBar actionBar;

    public TabSelectionListener(ActivityActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Reselect and unselect do nothing; only a selection moves the pager and the action bar.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * タブ選択イベント
     * @param tab タブ
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager and selectTab both get the same position, so they stay on one index.
        actionBar.viewPager.setCurrentItem(tab.getPosition());
        actionBar.selectTab(tab.getPosition());
    }
}
