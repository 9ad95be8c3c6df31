package app.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.denwa.R;

/**
 * Keypad helpers: slide and fade animators, and the display format of Japanese numbers. The
 * format table (res/raw/jp_area_codes.csv) maps the leading digits of a number without its first
 * 0 to the lengths of its digit groups; the longest listed prefix wins and an empty format means
 * the number is shown as typed.
 */
public class AesCipher {

    public static Map<String, String> phoneFormats;

    public static ObjectAnimator createTranslateAnimator(View view, float from, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", from, to);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator createAlphaAnimator(View view, float from, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        return animator;
    }

    /** The leading digits (five at most) by which the format table is looked up. */
    public static String getJPCountryCode(String number) {
        return number.substring(0, Math.min(5, number.length()));
    }

    /** The group lengths, e.g. "1-4-4", of the longest table prefix of code, or null. */
    public static String findPhoneFormat(String code, Context context) throws IOException {
        if (phoneFormats == null) {
            Map<String, String> formats = new HashMap<String, String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.jp_area_codes), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] cells = line.split(",", 2);
                    formats.put(cells[0], cells[1]);
                }
            } finally {
                reader.close();
            }
            phoneFormats = formats;
        }
        for (int length = code.length(); length > 0; length--) {
            String format = phoneFormats.get(code.substring(0, length));
            if (format != null) {
                return format.length() == 0 ? null : format;
            }
        }
        return null;
    }

    /** Puts the separator between the groups that the typed digits reach; extra digits stay in the last group. */
    public static String formatPhoneUsingPhoneFormat(String format, String number, Context context, String separator) {
        StringBuilder formatted = new StringBuilder();
        int start = 0;
        for (String group : format.split("-")) {
            if (start >= number.length()) {
                break;
            }
            if (start > 0) {
                formatted.append(separator);
            }
            int end = Math.min(number.length(), start + Integer.parseInt(group));
            formatted.append(number, start, end);
            start = end;
        }
        return formatted.append(number.substring(start)).toString();
    }
}
