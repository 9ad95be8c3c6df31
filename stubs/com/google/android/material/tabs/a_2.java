package com.google.android.material.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for Material's tab indicator interpolator, which app.tabs.TabIndicatorInterpolator
 * extends and which Material 1.1.0 (the version in the build) does not have yet: a tab's bounds
 * within the tab strip, and the move of the indicator that subclasses define.
 */
public abstract class a_2 {
    public static RectF a(TabLayout tabLayout, View tab) {
        return tab == null
                ? new RectF() : new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
    }

    public abstract void b(
            TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable tabIndicator);
}
