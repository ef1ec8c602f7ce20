/*
 * Static string helpers that return a default instead of throwing.
 */
package com.app.libs.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 判断字符串是否为空（null、空串或只有空白）
     */
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input)) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only space, tab, CR and LF count as blank; any other character, including other
            // Unicode whitespace, makes the string non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 字符串转整数，转换失败返回0
     */
    public static int toInt(String str) {
        try {
            // trim lets " 42 " parse to 42; a null str throws here and, like "abc" or an
            // out-of-range value, is caught and yields 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 字符串转长整数，转换失败返回0
     */
    public static long toLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
        }
        return 0;
    }
}
