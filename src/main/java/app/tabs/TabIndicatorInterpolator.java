/*
 * Animates a Material tab indicator between two tab titles. Its left and right edges are eased
 * with different curves, so the indicator stretches toward the destination and then shrinks onto
 * it.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

public class TabIndicatorInterpolator extends a_2 {

    /**
     * ease in: sine
     */
    static public float easeInSine(float t) {
        return (float)(1 - Math.cos(t * Math.PI / 2));
    }

    /**
     * At offset 0.5 moving right, the left edge uses easeInSine (about 0.29 of the way) and the
     * right edge uses sin (about 0.71), so the leading edge runs ahead. Moving left, the two
     * curves swap. Top and bottom stay as the drawable already had them.
     */
    @Override
    public void b(
            TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable tabIndicator) {

        RectF titleFromRect = a_2.a(tabLayout, startTitle);
        RectF titleToRect = a_2.a(tabLayout, endTitle);

        float leftFraction;
        float rightFraction;

        if (titleFromRect.left < titleToRect.left) {
            // Moving to the right: use accelerating and decelerating interpolators.
            leftFraction = easeInSine(offset);
            rightFraction = (float) Math.sin(offset * Math.PI / 2);
        } else {
            // Moving to the left: use decelerating and accelerating interpolators.
            leftFraction = (float) Math.sin(offset * Math.PI / 2);
            rightFraction = easeInSine(offset);
        }

        tabIndicator.setBounds(
                AnimationUtils.lerp((int) titleFromRect.left, (int) titleToRect.left, leftFraction),
                tabIndicator.getBounds().top,
                AnimationUtils.lerp((int) titleFromRect.right, (int) titleToRect.right, rightFraction),
                tabIndicator.getBounds().bottom);
    }

}
