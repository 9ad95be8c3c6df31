/*
 * Abstract source of random ints with two shared instances: PLATFORM, built by PlatformSupport,
 * and DEFAULT, which forwards each nextInt2 call to PLATFORM at call time. Subclasses supply
 * nextInt2 only.
 */
package app.random;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import platform.PlatformSupport;

public abstract class BaseRandom {
   @NotNull
   public static final BaseRandom.DefaultRandomImpl DEFAULT = new BaseRandom.DefaultRandomImpl(null);
   @NotNull
   public static final BaseRandom PLATFORM = PlatformSupport.INSTANCE.createDefaultRandom();

   public abstract int nextInt2();

   // Delegates every call to the platform generator
   public static final class DefaultRandomImpl extends BaseRandom implements Serializable {
      /**
       * The marker argument is ignored; DEFAULT passes null for it.
       */
      public DefaultRandomImpl(DefaultConstructorMarker marker) {
      }

      @Override
      public int nextInt2() {
         return BaseRandom.PLATFORM.nextInt2();
      }
   }
}
