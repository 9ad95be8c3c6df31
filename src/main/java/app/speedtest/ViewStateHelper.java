/*
 * Static helpers plus one listener. One pair turns a view's visibility into a numbered state and
 * applies a state back to a view, logging each change under the FragmentManager tag when verbose
 * logging is on. Other helpers concatenate strings, route exception messages to FileLogger,
 * PassiveSdkLogger or SdkActiveLogging, and map small codes to names. Two methods return
 * one-element iterators over the Android coroutine main-dispatcher factory and exception
 * pre-handler, and wrap any failure in ServiceConfigurationError. The class also serves as a
 * location-settings success listener through the shared INSTANCE.
 */
package app.speedtest;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlinx.coroutines.CoroutineExceptionHandler;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.welvador.callback.SdkActiveLogging;

import kotlinx.coroutines.internal.MainDispatcherFactory;

import app.core.FileLogger;

import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

import twitter4j.conf.Configuration;

public final class ViewStateHelper implements OnSuccessListener {
    /**
     * Created when the class loads and shared wherever this listener is registered.
     */
    public static final ViewStateHelper INSTANCE = new ViewStateHelper();

    // State 1 removes the view from its parent; 2, 3 and 4 make it VISIBLE, GONE and INVISIBLE.
    public static void applyVisibilityChange(int state, View view) {
        // State 0 is invalid, and throwing null raises a NullPointerException, so callers must
        // pass 1 to 4.
        if (state == 0) {
            throw null;
        }
        // The shift to a zero-based index makes 0 mean remove; state 3 gives index 2, which sets
        // GONE. Values above 4 miss every branch and return without touching the view.
        int index = state - 1;
        if (index != 0) {
            int newVisibility;
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        return;
                    }
                    // These messages appear only when FragmentManager verbose logging is on.
                    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                    }
                    // 4 is View.INVISIBLE; the branches below use 8 for GONE and 0 for VISIBLE.
                    newVisibility = 4;
                } else {
                    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                    }
                    newVisibility = 8;
                }
            } else {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
                }
                newVisibility = 0;
            }
            view.setVisibility(newVisibility);
        } else {
            // The cast assumes the parent is a ViewGroup. A view without a parent is left as it
            // is.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Removing view " + view + " from container " + parent);
                }
                parent.removeView(view);
            }
        }
    }

    // Maps View.VISIBLE, INVISIBLE and GONE to the states used by applyVisibilityChange.
    public static int visibilityToState(int visibility) {
        // 0 gives 2 and 8 gives 3. Any value other than 0, 4 or 8 throws with that value in the
        // message, such as "Unknown visibility 5".
        if (visibility != 0) {
            if (visibility != 4) {
                if (visibility != 8) {
                    throw new IllegalArgumentException(concatInt("Unknown visibility ", visibility));
                }
                return 3;
            }
            return 4;
        }
        return 2;
    }

    /**
     * A view that is VISIBLE but has alpha exactly 0 counts as state 4, INVISIBLE. With alpha 0.5
     * and VISIBLE, it follows getVisibility and gives 2.
     */
    public static int computeViewState(View view) {
        if (view.getAlpha() == 0.0F && view.getVisibility() == 0) {
            return 4;
        }
        return visibilityToState(view.getVisibility());
    }

    /**
     * Same as StringHelper.putMapping: stores value under key and returns result, e.g. (5, m, 2,
     * 9) returns 9.
     */
    public static Integer putMapping2(int value, Map<Integer, Integer> map, Integer key, int result) {
        map.put(key, value);
        return result;
    }

    /**
     * capacity only sizes the builder's first buffer and a negative one throws; (16, "n=", 3)
     * gives "n=3".
     */
    public static String buildString(int capacity, String text, int value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

    public static String concatInt(String text, int value) {
        return text + value;
    }

    public static String concatIntBetween(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * The second index counts positions in the text after the first insert. "abc" with 1, "X" and
     * then 3, "Y" gives "aXbYc". An index outside 0 to the current length throws
     * StringIndexOutOfBoundsException.
     */
    public static String insertTwice(String text, int firstIndex, String firstInsert, int secondIndex,
            String secondInsert) {
        StringBuffer buffer = new StringBuffer(text);
        buffer.insert(firstIndex, firstInsert);
        buffer.insert(secondIndex, secondInsert);
        return buffer.toString();
    }

    /**
     * The fragment is written through its toString, and a null fragment as "null".
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String appendConfigUrlLong(Configuration configuration, StringBuilder builder, String text,
            long value) {
        // Appends the configuration's REST base URL, then text, then value in decimal, and returns
        // the builder's whole text.
        builder.append(configuration.getRestBaseURL());
        builder.append(text);
        builder.append(value);
        return builder.toString();
    }

    public static StringBuffer newStringBufferOf(String text) {
        return new StringBuffer().append(text);
    }

    public static StringBuilder newBuilderWithLong(String text, long value, String suffix) {
        return new StringBuilder().append(text).append(value).append(suffix);
    }

    /**
     * Returns an iterator over one AndroidExceptionPreHandler. Any Throwable from building it is
     * rethrown as ServiceConfigurationError, keeping its message and cause.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable ex) {
            throw new ServiceConfigurationError(ex.getMessage(), ex);
        }
    }

    /**
     * SpeedTestServerApi and StringHelper.logExceptionTo route their failures here, at error level
     * in SdkActiveLogging.
     */
    public static void logExceptionTo(Exception ex, StringBuilder builder, String tag) {
        builder.append(ex.getMessage());
        SdkActiveLogging.e(tag, builder.toString());
    }

    public static void appendWithChar(StringBuilder builder, String text, char c, String text2) {
        builder.append(text);
        builder.append(c);
        builder.append(text2);
    }

    /**
     * Writes to FileLogger's error log; logWithMessage, appendAndLog and logMessage all forward
     * here unchanged.
     */
    public static void logFailure(StringBuilder builder, String text, String tag) {
        builder.append(text);
        FileLogger.logError(tag, builder.toString());
    }

    public static void logWithMessage(StringBuilder builder, String text, String tag) {
        logFailure(builder, text, tag);
    }

    public static void appendAndLog(StringBuilder builder, String text, String tag) {
        logFailure(builder, text, tag);
    }

    public static void logMessage(StringBuilder builder, String text, String tag) {
        logFailure(builder, text, tag);
    }

    public static void appendFour(StringBuilder builder, String first, String second, String third,
            String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * Same pattern as loadExceptionHandlers, for the Android main-dispatcher factory.
     */
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable ex) {
            throw new ServiceConfigurationError(ex.getMessage(), ex);
        }
    }

    /**
     * Sends to PassiveSdkLogger at error level. logException and logError here forward to it, so
     * they reach a different logger than StringHelper.logError, which writes to FileLogger.
     */
    public static void logExceptionAndSend(Exception ex, StringBuilder builder, String tag) {
        builder.append(ex.getMessage());
        PassiveSdkLogger.error(tag, builder.toString());
    }

    public static void logException(Exception ex, StringBuilder builder, String tag) {
        logExceptionAndSend(ex, builder, tag);
    }

    public static void logError(Exception ex, StringBuilder builder, String tag) {
        logExceptionAndSend(ex, builder, tag);
    }

    /**
     * Same as logExceptionAndSend but at warning level.
     */
    public static void logWarning(Exception ex, StringBuilder builder, String tag) {
        builder.append(ex.getMessage());
        PassiveSdkLogger.warn(tag, builder.toString());
    }

    /**
     * Names the states that applyVisibilityChange uses and visibilityToState returns. Any other
     * code gives the string "null".
     */
    public static String describeVisibility(int visibility) {
        if (visibility == 1) {
            return "REMOVED";
        }
        if (visibility == 2) {
            return "VISIBLE";
        }
        if (visibility == 3) {
            return "GONE";
        }
        if (visibility == 4) {
            return "INVISIBLE";
        }
        return "null";
    }

    /**
     * Codes 1 to 8 map in order to the anchor names, so 4 gives "LEFT". Other codes give the
     * string "null".
     */
    public static String describeConstraintAnchor(int anchor) {
        if (anchor == 1) {
            return "UNKNOWN";
        }
        if (anchor == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (anchor == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (anchor == 4) {
            return "LEFT";
        }
        if (anchor == 5) {
            return "RIGHT";
        }
        if (anchor == 6) {
            return "TOP";
        }
        if (anchor == 7) {
            return "BOTTOM";
        }
        if (anchor == 8) {
            return "BASELINE";
        }
        return "null";
    }

    /**
     * A non-null result that is not a LocationSettingsResponse throws ClassCastException.
     */
    @Override
    public void onSuccess(Object o) {
        LocationSettingsResponse response = (LocationSettingsResponse) o;
    }
}
