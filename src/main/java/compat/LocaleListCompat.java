/*
 * Holds a locale list behind LocaleListInterface: the platform LocaleList wrapper on API 24 and
 * later, LocaleListLegacy below that. Equality, hashing and text all go to that implementation.
 */
package compat;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
   public static final int SENTINEL = 0;
   public LocaleListInterface impl;
   static {
      // Calls forLocales with no locales once, when the class loads; the result is not kept.
      forLocales();
   }

   public static LocaleListCompat forLocales(Locale... locales) {
      return Build.VERSION.SDK_INT >= 24 ? new LocaleListCompat(new LocaleListWrapper(new LocaleList(locales))) : new LocaleListCompat(new LocaleListLegacy(locales));
   }

   public LocaleListCompat(LocaleListInterface impl) {
      this.impl = impl;
   }

   public boolean equals(Object other) {
      return !(other instanceof LocaleListCompat) ? false : this.impl.equals(((LocaleListCompat)other).impl);
   }

   public int hashCode() {
      return this.impl.hashCode();
   }

   public String toString() {
      return this.impl.toString();
   }
}
