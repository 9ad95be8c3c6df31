package h4;

/**
 * Stand-in for a Play Core internal (its injection provider) merged into feedback.db.FeedbackStore.
 */
public interface InstanceProvider {
    Object get();
}
