package attribute;

/**
 * Stand-in for the attribute-type switch of ConstraintLayout's custom attributes (not in the
 * build), which app.xmlstyle.StyleAttribute copies: type codes 1 to 7 (integer, float, color,
 * color drawable, string, boolean, dimension) give the positions 0 to 6 its switch reads.
 */
public final class AttributeType {
    public static int typeOf(int type) {
        return type - 1;
    }
}
