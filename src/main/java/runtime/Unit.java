/*
 * One shared value that stands for "no result" and prints as "kotlin.Unit".
 */
package runtime;

import org.jetbrains.annotations.NotNull;

public final class Unit {

    @NotNull
    public static final Unit instance = new Unit();

    @NotNull
    public String toString() {
        return "kotlin.Unit";
    }
}
