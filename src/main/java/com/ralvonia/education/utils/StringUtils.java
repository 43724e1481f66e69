package com.ralvonia.education.utils;

import java.util.Random;

/**
 * 描述: 字符串工具类
 */
public class StringUtils {

    private static final String RANDOM_CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * prefix, then length random letters and digits, then suffix.
     */
    public static String getRandomStr(String prefix, String suffix, int length) {
        StringBuilder builder = new StringBuilder(prefix);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.append(suffix).toString();
    }
}
