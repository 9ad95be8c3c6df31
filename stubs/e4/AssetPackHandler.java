package e4;

/**
 * Stand-in for a Play Core internal (asset packs) merged into feedback.db.FeedbackStore: the
 * handler its provider hands out.
 */
public interface AssetPackHandler {
}
