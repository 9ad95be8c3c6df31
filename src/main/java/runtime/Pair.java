/*
 * Immutable holder for two values, with value-based equality, hashing and a "(first, second)" text
 * form.
 */
package runtime;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {

    public final A first;
    public final B second;

    public Pair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        // areEqual handles null, so two pairs with null in the same slot are equal.
        if (!Intrinsics.areEqual(this.first, pair.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        A a = this.first;
        int secondHash = 0;
        // Computes 31 * hash(first) + hash(second), with null counted as 0. For example, hashes 2
        // and 5 give 67.
        int hashCode = (a == null ? 0 : a.hashCode()) * 31;
        B b = this.second;
        if (b != null) {
            secondHash = b.hashCode();
        }
        return hashCode + secondHash;
    }

    @NotNull
    public String toString() {
        // For example, Pair(1, null) prints "(1, null)".
        return "(" + this.first + ", " + this.second + ")";
    }

}
