package resources;

import jp.co.valvilio.denwa.R;

/**
 * The styleable array that app.xmlstyle.StyleAttribute reads its attributes with.
 */
public final class AesCipher {
    public static final int[] StyleableAttributes = R.styleable.StyleAttribute;
}
