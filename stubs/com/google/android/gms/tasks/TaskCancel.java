package com.google.android.gms.tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Opens play-services-tasks' private cancel of a TaskCompletionSource's task to
 * app.quadaren.nonsync.NonSyncQuadaRenStore (its copy of the source's cancellation listener).
 */
public final class TaskCancel {
    private TaskCancel() {
    }

    public static void cancel(TaskCompletionSource<?> source) {
        try {
            Field task = TaskCompletionSource.class.getDeclaredField("zza");
            task.setAccessible(true);
            Object owner = task.get(source);
            Method cancel = owner.getClass().getDeclaredMethod("zzc");
            cancel.setAccessible(true);
            cancel.invoke(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
