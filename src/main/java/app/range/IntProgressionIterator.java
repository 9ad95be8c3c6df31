/*
 * Steps an int progression from first toward last, yielding last as the final value and then
 * reporting exhaustion. The constructor decides emptiness from the direction of step. nextInt
 * stops by exact equality with end, so last must be first plus a whole number of steps: (1, 7, 3)
 * yields 1, 4, 7.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
   public final int end;
   public boolean hasRemaining;
   public int next;
   public final int step;

   public IntProgressionIterator(int first, int last, int step) {
      this.step = step;
      this.end = last;
      boolean defaultValue = true;
      boolean nonEmpty;
      if (step > 0) {
         if (first <= last) {
            nonEmpty = defaultValue;
         } else {
            nonEmpty = false;
         }
      } else if (first >= last) {
         nonEmpty = defaultValue;
      } else {
         nonEmpty = false;
      }

      this.hasRemaining = nonEmpty;
      int start;
      if (nonEmpty) {
         start = first;
      } else {
         start = last;
      }

      this.next = start;
   }

   @Override
   public boolean hasNext() {
      return this.hasRemaining;
   }

   @Override
   public int nextInt() {
      int value = this.next;
      // Reaching end clears hasRemaining instead of advancing. An empty iterator starts at end
      // with hasRemaining false, so its first call throws.
      if (value == this.end) {
         if (this.hasRemaining) {
            this.hasRemaining = false;
         } else {
            throw new NoSuchElementException();
         }
      } else {
         this.next = this.step + value;
      }

      return value;
   }
}
