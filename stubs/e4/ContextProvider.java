package e4;

import android.content.Context;

/**
 * Stand-in for a Play Core internal (asset packs) merged into feedback.db.FeedbackStore.
 */
public interface ContextProvider {
    Context getContext();
}
