/*
 * Supplies JavaRandomBase with the java.util.Random held in ThreadLocalRandomStorage, read on
 * every call. A null value fails the Kotlin null check with the message "implStorage.get()".
 */
package app.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public final class DefaultRandom extends JavaRandomBase {
   @NotNull
   public final ThreadLocalRandomStorage randomHolder = new ThreadLocalRandomStorage();

   @NotNull
   @Override
   public Random getJavaRandom() {
      Object obj = randomHolder.get();
      Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
      return (Random)obj;
   }
}
