package e4;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Play Core internal (asset packs) merged into feedback.db.FeedbackStore: sessions
 * by id.
 */
public class SessionTracker {
    public final Map<Integer, SessionEntry> sessions = new HashMap<>();

    public static String getPackName(Bundle bundle) {
        return bundle.getString("pack_name");
    }
}
