/*
 * String checks for form input. Most methods return a boolean from a regular expression or a
 * per-character test, while isValidPhoneNumber also uses a toast to tell the user why a number is
 * rejected. Patterns go through matchesRegex, which uses find, so a pattern without ^ and $ can
 * succeed on a matching substring. isValidNoSpecialChars and getCharLength use String.matches,
 * which needs the whole string to match. The regex wrappers return false for null; the
 * per-character loops do not check for it.
 */
package com.quanorel.seaweed.common.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用正则表达式对字符串进行验证
 */
public class Validator
{
    public static boolean isValidPhoneNumber(String newMobile) {
        // Checks run in order (empty, then pattern, then the 170 prefix), and only the first
        // failure's toast is shown.
        if(TextUtils.isEmpty(newMobile)) {
            ToastUtils.showShortToast("手机号码不能为空");
            return false;
        }

        if (!isPhoneNumber(newMobile)) {
            ToastUtils.showShortToast("您输入的手机号有误，请检查后重试");
            return false;
        }

        if(newMobile.startsWith("170")) {
            ToastUtils.showShortToast("暂不支持虚拟手机号登录");
            return false;
        }
        return true;
    }

    public static int getCharLength(String str) {
        int strLength = 0;
        for (int i = 0; i < str.length(); i++) {
            String tmp = str.substring(i, i + 1);
            // Each UTF-16 unit from U+0391 to U+FFE5 counts 2 and any other counts 1, so "ab中"
            // gives 1 + 1 + 2 = 4.
            if (tmp.matches("[\u0391-\uffe5]")) {
                strLength += 2;
            } else {
                strLength++;
            }
        }
        return strLength;
    }

    public static boolean containsDigitOrLetter(String str) {
        for (int i = 0; i < str.length(); i++) {
            // Returns true on the first ASCII digit or letter; an empty string returns false.
            Pattern p = Pattern.compile("[0-9]");
            Matcher m = p.matcher(str.charAt(i) + "");
            if (m.matches())
                return true;

            Pattern p1 = Pattern.compile("[a-zA-Z]");
            Matcher m1 = p1.matcher(str.charAt(i) + "");
            if (m1.matches())
                return true;
        }
        return false;
    }

    public static boolean containsLetter(String str) {
        for (int i = 0; i < str.length(); i++) {
            Pattern p1 = Pattern.compile("[a-zA-Z]");
            Matcher m1 = p1.matcher(str.charAt(i) + "");
            if (m1.matches())
                return true;
        }
        return false;
    }

    public static boolean isValidNoSpecialChars(String param) {
        // The whole string must be one or more characters, none of them from the listed set; an
        // empty string returns false.
        if (param.matches("[^-+*/)#`~@!(%&',;=?$\\><]+")) {
            return true;
        }
        return false;
    }
    /**
     * 验证是否是带小数点的数字
     *
     * @param decimal 待验证的字符串
     */
    public static boolean isDecimal(String decimal)
    {
        // Digits with an optional dot and at most one digit after it: "12", "12." and "12.5" pass,
        // while "12.55" and ".5" fail.
        return (decimal == null) ? false :
                matchesRegex("^[0-9]+(\\.[0-9]{0,1})?$", decimal);
    }

    /**
     * 验证是否是数字
     *
     * @param digit 待验证的字符串
     */
    public static boolean isNumeric(String digit)
    {
        // The * also lets an empty string pass.
        return (digit == null) ? false :
                matchesRegex("^[0-9]*$", digit);
    }

    /**
     * 验证是否是字母
     *
     * @param letters 待验证的字符串
     */
    public static boolean isAllLetters(String letters) {
        int i = 0;
        while (i < letters.length()) {
            // Character.isLetter accepts any Unicode letter, CJK included, and an empty string
            // returns true.
            if (!Character.isLetter(letters.charAt(i))) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * 验证是否是手机号
     */
    public static boolean isPhoneNumber(String mobile) {
        // Eleven characters: 13 plus any digit, 15 plus any character other than 4, comma or D, or
        // 18 plus 0 or 5 to 9, then eight digits.
        return (mobile == null) ? false :
                matchesRegex("^((13[0-9])|(15[^4,D])|(18[0,5-9]))\\d{8}$", mobile);
    }
    /**
     * 验证是否是手机号
     */
    public static boolean isMobilePhone(String phone) {
        return (phone == null) ? false :
                matchesRegex("^((13[0-9])|(15[^4,D])|(18[0,5-9]))\\d{8}$", phone);
    }
    /**
     * 验证是否是数字
     *
     * @param str 待验证的字符串
     */
    public static boolean isAllDigits(String str)
    {
        int length = str.length();
        for( int i=0; i<length; i++ ){
            // Character.isDigit also accepts non-ASCII Unicode digits; an empty string returns
            // true.
            if( Character.isDigit(str.charAt(i)) == false ){
                return false;
            }
        }
        return true;
    }

    public static boolean isValidUsername(String username) {
        if (TextUtils.isEmpty(username))
            return false;

        // Any ASCII digit or letter rejects the name before the punctuation and CJK checks run.
        if (containsDigitOrLetter(username)) {
            return false;
        }

        if (username.contains("@") || username.contains("。")
                || username.contains("?") || username.contains("？")
                || username.contains("!") || username.contains("！")
                || username.contains("%") || username.contains("$")
                || username.contains("￥") || username.contains("*")
                || username.contains("…") || username.contains("[")
                || username.contains("]") || username.contains(";")
                || username.contains(",") || username.contains("<")
                || username.contains("=") || username.contains("<")
                || username.contains("-") || username.contains("_")
                || username.contains("【") || username.contains("】")
                || username.contains("^")) {
            return false;
        }
        // Only middle dots and CJK characters pass.
        return matchesRegex("^[\\·\u4E00-\u9FA5]+$",
                username);
    }

    /**
     * 验证是否中文名称
     */
    public static boolean isChineseName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Two or more CJK characters and nothing else.
        return matchesRegex("^[\u4E00-\u9FA5]{2,}$",
                name);
    }

    /**
     * 验证是否Email
     *
     * @param email 待验证的字符串
     */
    public static boolean isEmail(String email)
    {
        return (email == null) ? false :
                matchesRegex("^[a-zA-Z0-9_.]{1,}@(([a-zA-Z0-9]-*){1,}\\.){1,3}[a-zA-Z-]{1,}$", email);
    }

    /**
     * 验证是否包含字母、数字、下划线或点组成的片段
     */
    public static boolean isWordCharsOnly(String str)
    {
        // This pattern is unanchored, so one matching character anywhere is enough; "中a" passes.
        return (str == null) ? false :
                matchesRegex("[a-zA-Z0-9_.]{1,}", str);
    }

    /**
     * 验证身份证号
     *
     * @param idCard 待验证的字符串
     */
    public static boolean isIdCard(String idCard)
    {
        // Fifteen digits, or eighteen where the last may be x or X.
        return (idCard == null) ? false :
                matchesRegex("^\\d{15}(\\d{2}[0-9xX])?$", idCard);
    }

    /**
     * 验证是否是英文字
     *
     * @param str 待验证的字符串
     */
    public static boolean isLettersOnly(String str)
    {
        return (str == null) ? false :
                matchesRegex("^[a-zA-Z]{1,}$", str);
    }

    /**
     * 是否是6-16位密码（字母和数字的结合）
     */
    public static boolean isValidPassword(String str) {
        // The lookaheads reject all-digit and all-letter strings, so "abc123" passes while
        // "abcdef" and "123456" fail.
        return (str == null) ? false :
                matchesRegex("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$", str);
    }

    private static boolean matchesRegex(String pattern, String input)
    {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        return m.find();
    }
}
