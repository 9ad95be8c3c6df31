/*
 * Common view of a locale list: the wrapped object and indexed lookup.
 */
package compat;

import java.util.Locale;

public interface LocaleListInterface {
   Object getWrapped();

   Locale get(int index);
}
