package com.drabetro.cloud.base;

/**
 * Emoji of the emoji panel.
 */
public class EmojiUtils {

    /**
     * The emoji of a code point, e.g. 0x1F600.
     */
    public static String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }
}
