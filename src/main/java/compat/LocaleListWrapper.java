/*
 * Adapts the platform LocaleList to LocaleListInterface, passing lookup, hashing and text through
 * to it.
 */
package compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListInterface {
   public final LocaleList localeList;

   public LocaleListWrapper(LocaleList localeList) {
      this.localeList = localeList;
   }

   @Override
   public Object getWrapped() {
      return this.localeList;
   }

   public boolean equals(Object other) {
      // Equality compares the wrapped objects, so the argument must be a LocaleListInterface, and
      // it is equal only when its getWrapped value equals this LocaleList.
      return this.localeList.equals(((LocaleListInterface)other).getWrapped());
   }

   @Override
   public Locale get(int index) {
      return this.localeList.get(index);
   }

   public int hashCode() {
      return this.localeList.hashCode();
   }

   public String toString() {
      return this.localeList.toString();
   }
}
