/*
 * Holds string helpers; isEmpty counts a string of spaces as not empty, since its length is above
 * zero.
 */
package com.quanorel.seaweed.common.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
