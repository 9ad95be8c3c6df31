/*
 * Helpers for Result-style values. createFailure wraps a throwable in Result.Failure,
 * throwOnFailure rethrows the wrapped throwable, and addSuppressed attaches one throwable to
 * another. The shared instance also serves SynchronizedLazyImpl as its "not yet computed" marker.
 */
package runtime;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import kotlin.internal.PlatformImplementationsKt;

public class ExceptionUtils {

    @NotNull
    public static final ExceptionUtils instance = new ExceptionUtils();

    public static final void addSuppressed(@NotNull Throwable target, @NotNull Throwable exception) {
        Intrinsics.checkNotNullParameter(target, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed throws IllegalArgumentException when a throwable is given
        // itself, so that case is skipped.
        if (target != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(target, exception);
        }
    }

    @NotNull
    public static final Object createFailure(@NotNull Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object obj) {
        // Any other object, including null, passes through without effect.
        if (obj instanceof Result.Failure) {
            // rethrow never returns normally. Its return type only lets this line be written as a
            // throw.
            throw rethrow(((Result.Failure) obj).exception);
        }
    }

    // Throws any throwable without declaring it.
    private static final <T extends Throwable> RuntimeException rethrow(@NotNull Throwable ex) throws T {
        // The cast to the type parameter is erased at run time, so checked exceptions also escape
        // unchanged.
        throw (T) ex;
    }

}
