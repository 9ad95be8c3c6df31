package h4;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/**
 * Stand-in for a Play Core internal merged into feedback.db.FeedbackStore: sets a component's
 * enabled state.
 */
public final class ComponentToggler {
    private ComponentToggler() {
    }

    public static void setEnabledState(PackageManager packageManager, ComponentName component, int state) {
        packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
    }
}
