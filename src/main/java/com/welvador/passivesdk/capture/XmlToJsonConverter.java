package com.welvador.passivesdk.capture;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * XML to JSON: an element holding only text becomes a string, one with child elements an object
 * keyed by the child names; a name repeated under one parent becomes an array.
 */
public final class XmlToJsonConverter {

    private XmlToJsonConverter() {
    }

    public static JSONObject convert(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        parser.nextTag();
        JSONObject root = new JSONObject();
        root.put(parser.getName(), readElement(parser));
        return root;
    }

    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject children = new JSONObject();
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                Object value = readElement(parser);
                Object previous = children.opt(name);
                if (previous == null) {
                    children.put(name, value);
                } else if (previous instanceof JSONArray) {
                    ((JSONArray) previous).put(value);
                } else {
                    children.put(name, new JSONArray().put(previous).put(value));
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return children.length() == 0 ? text.toString().trim() : children;
    }
}
