/*
 * Builds int progressions: downTo descends with step -1, step changes the step size while keeping
 * the progression's direction, and until makes a half-open range. Example: step(downTo(10, 1), 3)
 * yields IntProgression(10, 1, -3).
 */
package app.range;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntProgression;

import org.jetbrains.annotations.NotNull;

public class RangesKt {
   @NotNull
   public static final IntProgression downTo(int from, int to) {
      return new IntProgression(from, to, -1);
   }

   @NotNull
   public static final IntProgression step(@NotNull IntProgression progression, int step) {
      Intrinsics.checkNotNullParameter(progression, "<this>");
      boolean isPositive;
      if (step > 0) {
         isPositive = true;
      } else {
         isPositive = false;
      }

      Integer boxedStep = step;
      Intrinsics.checkNotNullParameter(boxedStep, "step");
      if (isPositive) {
         int first = progression.getFirst();
         int last = progression.getLast();
         int newStep;
         if (progression.getStep() > 0) {
            newStep = step;
         } else {
            newStep = -step;
         }

         return new IntProgression(first, last, newStep);
      } else {
         // A zero or negative step is rejected; for example, step 0 throws with "Step must be
         // positive, was: 0."
         throw new IllegalArgumentException("Step must be positive, was: " + boxedStep + ".");
      }
   }

   @NotNull
   public static final IntRange until(int from, int to) {
      IntRange range;
      // For Integer.MIN_VALUE, to - 1 would wrap to Integer.MAX_VALUE, so EMPTY is returned
      // instead; otherwise until(0, 3) gives 0..2.
      if (to <= Integer.MIN_VALUE) {
         range = IntRange.NONE;
         range = IntRange.EMPTY;
      } else {
         range = new IntRange(from, to - 1);
      }

      return range;
   }
}
