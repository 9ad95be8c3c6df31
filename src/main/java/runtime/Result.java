/*
 * A result value is either a plain success value or a Failure instance, told apart with
 * instanceof. This class holds only the static helper and the Failure wrapper.
 */
package runtime;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.speedtest.StringHelper;
import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {

        @Nullable
        public static final Throwable exceptionOrNull(Object obj) {
                if (obj instanceof Failure) {
                        return ((Failure) obj).exception;
                }
                return null;
        }

        public static final class Failure implements Serializable {

                @NotNull
                public final Throwable exception;

                public Failure(@NotNull Throwable exception) {
                        this.exception = exception;
                }

                public boolean equals(@Nullable Object obj) {
                        // Throwable does not override equals, so two failures are equal only when
                        // they wrap the same throwable object.
                        return (obj instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) obj).exception);
                }

                public int hashCode() {
                        // Depends on the constructor having been given a non-null throwable.
                        return this.exception.hashCode();
                }

                @NotNull
                public String toString() {
                        // For example, this prints "Failure(java.io.IOException: msg)".
                        return StringHelper.newBuilder("Failure(").append(this.exception).append(')').toString();
                }

        }
        
}
