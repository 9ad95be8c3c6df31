package compat;

import java.util.Locale;

/**
 * Stand-in for androidx.core's package-private locale list used below API 24, which
 * LocaleListCompat copies: the locales in an array.
 */
public final class LocaleListLegacy implements LocaleListInterface {
    public final Locale[] locales;

    public LocaleListLegacy(Locale... locales) {
        this.locales = locales;
    }

    @Override
    public Object getWrapped() {
        return locales;
    }

    @Override
    public Locale get(int index) {
        return locales[index];
    }
}
