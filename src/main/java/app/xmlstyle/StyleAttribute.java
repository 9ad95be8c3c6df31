/*
 * Holds one named style attribute with a typed value, and parses such attributes from an XML
 * element into a map. The code that AttributeType.typeOf returns for the stored type selects which
 * value field setValue writes. Each value must have the runtime type that field's cast expects, or
 * setValue throws ClassCastException. Fields for other types keep their defaults.
 */
package app.xmlstyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;

import resources.AesCipher;

import attribute.AttributeType;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class StyleAttribute {

  public String name;
  public int type;

  public String stringValue;
  public int intValue;
  public float floatValue;
  public boolean boolValue;
  public int colorValue;

  public StyleAttribute(String name, int type, Object value) {
    this.name = name;
    this.type = type;

    setValue(value);
  }

  /**
   * Copies only the name and type from src; the value comes from the argument.
   */
  public StyleAttribute(StyleAttribute src, Object value) {
    this.name = src.name;
    this.type = src.type;

    setValue(value);
  }

  public void setValue(Object value) {
    switch (AttributeType.typeOf(type)) {
      case 0:
        intValue = (Integer) value;
        break;
      case 1:
      case 6:
        floatValue = (Float)value;
        break;
      case 2:
      case 3:
        colorValue = (Integer) value;
        break;
      case 4:
        stringValue = (String) value;
        break;
      case 5:
        boolValue = (Boolean)value;
        break;
    }
  }

  // Type codes: 1 integer, 2 float, 3 and 4 color, 5 string, 6 boolean, 7 dimension.
  public static void parseAttributes(Context context,
                                      XmlPullParser parser,
                                      HashMap<String, StyleAttribute> map) {
    int i;
    AttributeSet attributeSet = Xml.asAttributeSet(parser);
    // Indices from getIndex are positions in AesCipher.StyleableAttributes, and the branches below
    // select on them.
    TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AesCipher.StyleableAttributes);

    int n = typedArray.getIndexCount();
    String attributeName = null;
    int attributeType = 0;
    Object attributeValue = null;

    for (i = 0; i < n; ++i) {
      int attr = typedArray.getIndex(i);
      if (attr == 0) {
        attributeName = typedArray.getString(attr);
        if (attributeName != null && attributeName.length() > 0) {
          // The first letter is uppercased, so "textColor" is stored under "TextColor".
          attributeName = Character.toUpperCase(attributeName.charAt(0)) + attributeName.substring(1);
        }
      } else if (attr == 1) {
        // Each value branch overwrites the value and type, so when an element sets several of
        // them, the last index processed wins.
        attributeValue = typedArray.getBoolean(attr, false);
        attributeType = 6;
      } else if (attr == 3) {
        attributeValue = typedArray.getColor(attr, 0);
        attributeType = 3;
      } else if (attr == 2) {
        attributeValue = typedArray.getColor(attr, 0);
        attributeType = 4;
      } else if (attr == 6) {
        attributeValue = typedArray.getInteger(attr, 0xffffffff);
        attributeType = 1;
      } else if (attr == 5) {
        attributeValue = typedArray.getFloat(attr, Float.NaN);
        attributeType = 2;
      } else if (attr == 8) {
        attributeValue = typedArray.getString(attr);
        attributeType = 5;
      } else if (attr == 7) {
        float dimension = typedArray.getDimension(attr, 0);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // getDimension already returns pixels, and applying COMPLEX_UNIT_DIP scales that again by
        // density. For example, 10 at density 2 becomes 20. Index 4 below keeps the getDimension
        // result unscaled.
        attributeValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, metrics);
        attributeType = 7;
      } else if (attr == 4) {
        attributeValue = typedArray.getDimension(attr, 0);
        attributeType = 7;
      }
    }

    // Nothing is stored without both a name and a value. Storing a name that is already in the map
    // replaces its earlier entry.
    if (attributeName != null && attributeValue != null) {
      map.put(attributeName, new StyleAttribute(attributeName, attributeType, attributeValue));
    }

    // Releases the TypedArray once parsing ends; it must not be read after this.
    typedArray.recycle();
  }
}
