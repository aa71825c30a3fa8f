/*
 * Null-tolerant CharSequence checks for emptiness and for content equality across mixed types.
 */
package com.nortato.util;

public final class StringUtils2 {

    public static boolean isEmpty(final CharSequence target) {
        return target == null || target.length() == 0;
    }

    public static boolean isEqual(final CharSequence a, final CharSequence b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        int length;
        if ((length = a.length()) != b.length()) return false;
        // Two Strings use equals, and any other mix compares char by char, so a StringBuilder
        // holding "ab" equals the String "ab".
        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        } else {
            for (int i = 0; i < length; i++) {
                if (a.charAt(i) != b.charAt(i)) return false;
            }
            return true;
        }
    }

}
