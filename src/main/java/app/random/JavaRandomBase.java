/*
 * Implements nextInt2 by delegating to the full-range nextInt of whatever Random the subclass
 * returns.
 */
package app.random;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public abstract class JavaRandomBase extends BaseRandom {
   @NotNull
   public abstract Random getJavaRandom();

   @Override
   public int nextInt2() {
      return this.getJavaRandom().nextInt();
   }
}
