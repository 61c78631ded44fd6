/*
 * Small checks on an XmlPullParser's current position: finding an attribute value by name, and
 * testing whether the parser sits on a start or end tag with a given name.
 */
package app.util2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParserHelper {
    public static String getAttributeValue(XmlPullParser parser, String attributeName) {
        int attributeCount = parser.getAttributeCount();

        for (int index = 0; index < attributeCount; ++index) {
            // Names are compared exactly, and the first matching attribute wins; null is returned
            // when none matches.
            if (parser.getAttributeName(index).equals(attributeName)) {
                return parser.getAttributeValue(index);
            }
        }

        return null;
    }

    public static boolean isEndTag(XmlPullParser parser, String name) throws XmlPullParserException {
        boolean isEnd;

        if (parser.getEventType() == XmlPullParser.END_TAG) {
            isEnd = true;
        } else {
            isEnd = false;
        }

        // The event type is tested first, and && then skips getName, which can return null on
        // events that are not tags.
        return isEnd && parser.getName().equals(name);
    }

    public static boolean isStartTag(XmlPullParser parser, String name) throws XmlPullParserException {
        boolean isStart;

        if (parser.getEventType() == XmlPullParser.START_TAG) {
            isStart = true;
        } else {
            isStart = false;
        }

        return isStart && parser.getName().equals(name);
    }
}
