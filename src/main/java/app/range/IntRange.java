/*
 * Represents a closed int range first..last with step 1, built on Kotlin's IntProgression. It is
 * empty when first exceeds last, and equals and hashCode treat every empty range alike: any two
 * empty ranges compare equal and hash to -1.
 */
package app.range;

import kotlin.ranges.IntProgression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntRange extends IntProgression {
   @NotNull
   public static final IntRange NONE = null;
   @NotNull
   public static final IntRange EMPTY = new IntRange(1, 0);

   public IntRange(int first, int last) {
      super(first, last, 1);
   }

   @Override
   public boolean equals(@Nullable Object other) {
      boolean isRange = other instanceof IntRange;
      boolean result = false;
      if (isRange) {
         // Bounds are compared only when at least one side is non-empty, so 5..2 equals 1..0,
         // while 1..0 never equals 1..3.
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            int first = this.getFirst();
            IntProgression otherRange = (IntProgression)other;
            if (first != otherRange.getFirst() || this.getLast() != otherRange.getLast()) {
               return result;
            }
         }

         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      int hash;
      if (this.isEmpty()) {
         hash = -1;
      } else {
         // Example: 2..5 hashes to 2 * 31 + 5 = 67.
         hash = this.getFirst() * 31 + this.getLast();
      }

      return hash;
   }

   @Override
   public boolean isEmpty() {
      boolean empty;
      if (this.getFirst() > this.getLast()) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   @Override
   @NotNull
   public String toString() {
      return this.getFirst() + ".." + this.getLast();
   }
}
