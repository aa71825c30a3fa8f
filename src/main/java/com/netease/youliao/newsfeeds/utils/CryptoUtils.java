/*
 * Turns bytes into lowercase hex, two digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
 */
package com.netease.youliao.newsfeeds.utils;

public class CryptoUtils {
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking keeps negative bytes in 0 to 255.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
