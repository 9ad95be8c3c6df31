package e4;

/**
 * Stand-in for a Play Core internal (asset packs) merged into feedback.db.FeedbackStore: one
 * download session and its state.
 */
public class SessionEntry {
    public int id;
    public State state = new State();

    public static class State {
        public int status;
        public String packName;
    }
}
