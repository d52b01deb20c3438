/*
 * Static helpers for linear interpolation and for building strings.
 */
package app.util;

import a.n.c.s;

import org.xmlpull.v1.XmlPullParser;

public class LerpUtil {
    /**
     * Returns c + (a - b) * t; passing (end, start, t, start) yields start at t = 0 and end at t =
     * 1.
     */
    public static float lerp(float a, float b, float t, float c) {
        return ((a - b) * t) + c;
    }

    public static String appendState(s state, StringBuilder sb) {
        sb.append(state.h());
        return sb.toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Returns the builder's whole contents, not only the text just appended.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String message) {
        sb.append(parser.getPositionDescription());
        sb.append(message);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        return sb;
    }
}
