package app.coroutine;

import coroutines.Failure;
import coroutines.ResultUtil;

import scope.ContinuationSink;

import continuations.Continuation2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import typecheck.IntrinsicsCheck;

import intrinsics.CoroutineIntrinsics;

import functions.Function2;

/**
 * Bridges a plain call into a coroutine-style block and maps what comes back onto the caller's
 * continuation.
 */
public final class CoroutineBridge {
    @Nullable
    public static final <T, R> Object runCoroutine(@NotNull ContinuationSink<? super T> continuation, R value, @NotNull Function2<? super R, ? super Continuation2<? super T>, ? extends Object> block) {
        Object result;
        try {
            try {
                // An arity failure thrown here is caught below and becomes a Failure, the same as
                // any exception from block.
                IntrinsicsCheck.checkArity(block, 2);
                result = block.invoke(value, continuation);
            } catch (Throwable throwable) {
                result = new Failure(throwable, false, 2);
            }
            Object obj = CoroutineIntrinsics.COROUTINE_SUSPENDED;
            // complete is skipped when block already suspended, so the continuation is completed
            // at most once here.
            if (result == obj || (result = continuation.complete(result)) == ResultUtil.PENDING) {
                return obj;
            }
            if (result instanceof Failure) {
                Throwable exception = ((Failure) result).cause;
                throw exception;
            }
            return ResultUtil.unwrap(result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any Throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
