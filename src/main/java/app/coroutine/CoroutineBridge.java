/*
 * Runs a suspend block at once on the calling thread with a ScopeCoroutine as its continuation. It
 * turns the outcome into a plain return value, the suspended marker, or a thrown exception.
 */
package app.coroutine;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;

import kotlinx.coroutines.internal.ScopeCoroutine;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.TypeIntrinsics;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function2;

public final class CoroutineBridge {
    @Nullable
    public static final <T, R> Object runCoroutine(@NotNull ScopeCoroutine<? super T> continuation, R value, @NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        Object result;
        try {
            try {
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                result = block.invoke(value, continuation);
            } catch (Throwable throwable) {
                result = new CompletedExceptionally(throwable, false);
            }
            Object obj = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            // The || short-circuits, so makeCompletingOnce is skipped when the block itself
            // suspended.
            if (result == obj || (result = continuation.makeCompletingOnce$kotlinx_coroutines_core(result)) == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                return obj;
            }
            if (result instanceof CompletedExceptionally) {
                Throwable exception = ((CompletedExceptionally) result).cause;
                throw exception;
            }
            return JobSupportKt.unboxState(result);
        } catch (Throwable thrown) {
            // Every throwable, including the cause thrown just above, leaves through rethrow, so
            // checked exceptions escape this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows any Throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
