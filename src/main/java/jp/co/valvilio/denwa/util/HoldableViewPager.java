/*
 * A ViewPager whose swiping can be switched off. While swipeHold is true, both touch hooks return
 * false, so the pager neither intercepts nor handles swipes and events go to its children.
 */
package jp.co.valvilio.denwa.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HoldableViewPager extends ViewPager {

    public boolean swipeHold = false;

    /**
     * The only constructor takes an AttributeSet, so the pager is built with layout attributes.
     */
    public HoldableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeHold) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeHold) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setSwipeHold(boolean swipeHold) {
        this.swipeHold = swipeHold;
    }

}
