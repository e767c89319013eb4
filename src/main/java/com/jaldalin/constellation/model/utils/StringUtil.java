/*
 * Maps full-width characters to their ASCII forms; null stays null.
 */
package com.jaldalin.constellation.model.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 全角字符转半角，使标题排版整齐
     */
    public static String fullToHalf(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // U+FF01..U+FF5E lie 65248 above ASCII, so full-width Ａ (U+FF21) becomes A
                // (U+0041).
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
