/*
 * ClassCastException subclass that carries an optional message, so existing handlers for
 * ClassCastException also catch it.
 */
package runtime;

import org.jetbrains.annotations.Nullable;

public class TypeMismatchException extends ClassCastException {
        
    public TypeMismatchException(@Nullable String str) {
        super(str);
    }

}
