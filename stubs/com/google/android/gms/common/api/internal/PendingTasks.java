package com.google.android.gms.common.api.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Opens play-services-base's private map of pending task sources in zaad to
 * feedback.db.FeedbackStore (its copy of the listener that removes a finished one).
 */
public final class PendingTasks {
    private PendingTasks() {
    }

    @SuppressWarnings("unchecked")
    public static Map<TaskCompletionSource<?>, Boolean> of(zaad owner) {
        try {
            Field field = zaad.class.getDeclaredField("zab");
            field.setAccessible(true);
            return (Map<TaskCompletionSource<?>, Boolean>) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
