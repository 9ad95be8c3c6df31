package app.support;

import com.google.android.material.tabs.TabLayout;

import jp.co.valvilio.denwa.activity.ActivityActionBar;

/**
 * Tab選択リスナ
 */
public class TabSelectionListener implements TabLayout.d_2 {

    public final ActivityActionBar actionBar;

    public TabSelectionListener(ActivityActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * a and b do nothing; only c moves the pager and the action bar.
     */
    @Override
    public void a(TabLayout.Tab tab) {
    }

    @Override
    public void b(TabLayout.Tab tab) {
    }

    /**
     * タブ選択イベント
     * @param tab タブ
     */
    @Override
    public void c(TabLayout.Tab tab) {
        // The pager and selectTab both get the same tab.d value, so they stay on one index.
        actionBar.viewPager.setCurrentItem(tab.d);
        actionBar.selectTab(tab.d);
    }
}
