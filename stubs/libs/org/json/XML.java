// Stand-in for org.json's XML class (Maven org.json:json), which Android's built-in org.json lacks; putting the
// whole org.json jar beside Android's own JSONObject/JSONTokener would clash. toJSONObject turns an XML text into a
// JSONObject the way org.json does: each element becomes a key of its parent (repeated elements collect into a
// JSONArray), attributes become keys of the element's object, trimmed text goes under "content" (or becomes the
// element's value when the element has nothing else), an empty element is "", and attribute and text values
// that read as true/false/null or as a number become those values.
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.Deque;

public class XML {

    private static final String CONTENT = "content";

    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject document = new JSONObject();
        Deque<JSONObject> parents = new ArrayDeque<>();
        JSONObject current = document;
        StringBuilder text = new StringBuilder();
        try {
            // Android's pull parser rejects some input that org.json's own reader takes. One case
            // is an attribute with no value, which org.json stores as "" and which fails here with
            // a JSONException.
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(string));
            for (int token = parser.nextToken(); token != XmlPullParser.END_DOCUMENT; token = parser.nextToken()) {
                if (token == XmlPullParser.TEXT || token == XmlPullParser.ENTITY_REF || token == XmlPullParser.IGNORABLE_WHITESPACE) {
                    text.append(parser.getText());
                    continue;
                }
                String content = text.toString().trim();
                text.setLength(0);
                if (!parents.isEmpty() && content.length() > 0) {
                    current.accumulate(CONTENT, stringToValue(content));
                }
                if (token == XmlPullParser.START_TAG) {
                    JSONObject element = new JSONObject();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.accumulate(parser.getAttributeName(i), stringToValue(parser.getAttributeValue(i)));
                    }
                    parents.push(current);
                    current = element;
                } else if (token == XmlPullParser.END_TAG) {
                    JSONObject element = current;
                    current = parents.pop();
                    if (element.length() == 0) {
                        current.accumulate(parser.getName(), "");
                    } else if (element.length() == 1 && element.has(CONTENT)) {
                        current.accumulate(parser.getName(), element.get(CONTENT));
                    } else {
                        current.accumulate(parser.getName(), element);
                    }
                } else if (token == XmlPullParser.CDSECT && !parents.isEmpty() && parser.getText().length() > 0) {
                    current.accumulate(CONTENT, parser.getText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new JSONException(e.getMessage());
        }
        return document;
    }

    private static Object stringToValue(String string) {
        if (string.isEmpty()) {
            return string;
        }
        if (string.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (string.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        if (string.equalsIgnoreCase("null")) {
            return JSONObject.NULL;
        }
        char initial = string.charAt(0);
        if ((initial >= '0' && initial <= '9') || initial == '-') {
            // Leading zeros (as in "007") keep the text, like org.json does.
            String digits = initial == '-' ? string.substring(1) : string;
            if (digits.length() > 1 && digits.charAt(0) == '0' && Character.isDigit(digits.charAt(1))) {
                return string;
            }
            try {
                if (string.indexOf('.') >= 0 || string.indexOf('e') >= 0 || string.indexOf('E') >= 0) {
                    return new BigDecimal(string);
                }
                BigInteger number = new BigInteger(string);
                if (number.bitLength() <= 31) {
                    return number.intValue();
                }
                if (number.bitLength() <= 63) {
                    return number.longValue();
                }
                return number;
            } catch (NumberFormatException e) {
                return string;
            }
        }
        return string;
    }
}
