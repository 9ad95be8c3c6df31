package e4;

/**
 * Stand-in for a Play Core internal (asset packs) merged into feedback.db.FeedbackStore: a value
 * computed on demand.
 */
public interface Computable {
    Object get();
}
