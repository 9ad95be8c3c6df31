/*
 * Reads the autoPrefix flag from the ref_advance preferences file, giving false when it was never
 * stored.
 */
package app.calllog;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoPrefixPrefs {

	public static boolean isAutoPrefixEnabled(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				"ref_advance", Context.MODE_PRIVATE);
		return storage.getBoolean("autoPrefix", false);
	}
}
