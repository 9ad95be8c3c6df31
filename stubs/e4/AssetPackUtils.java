package e4;

/**
 * Stand-in for a Play Core internal (asset packs) merged into feedback.db.FeedbackStore.
 */
public final class AssetPackUtils {
    private AssetPackUtils() {
    }

    /** The bundle key of one pack's value. */
    public static String bundleKey(String key, String packName) {
        return key + ":" + packName;
    }

    /** True when a pack may go from one status to the other (any change). */
    public static boolean checkStatusTransition(int from, int to) {
        return from != to;
    }
}
