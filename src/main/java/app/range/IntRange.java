package app.range;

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
         // All empty ranges are equal whatever their bounds, e.g. 1..0 equals 5..2; otherwise both
         // bounds must match.
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            int first = this.first;
            IntProgression otherRange = (IntProgression)other;
            if (first != otherRange.first || this.last != otherRange.last) {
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
      // Every empty range hashes to -1 so hashCode agrees with equals.
      if (this.isEmpty()) {
         hash = -1;
      } else {
         hash = this.first * 31 + this.last;
      }

      return hash;
   }

   @Override
   public boolean isEmpty() {
      boolean empty;
      // Step is always 1 here, so the range is empty exactly when first > last.
      if (this.first > this.last) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   @Override
   @NotNull
   public String toString() {
      return this.first + ".." + this.last;
   }
}
