/*
 * Unchecked exception that carries only an optional message.
 */
package runtime;

import org.jetbrains.annotations.Nullable;

public final class StateException extends RuntimeException {
    public StateException(@Nullable String str) {
        super(str);
    }

}
