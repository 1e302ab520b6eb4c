package com.quanorel.seaweed.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 默认的 中文日期格式
     */
    private static final String CHINESE_DATE_FORMAT = "yyyy年MM月dd日";

    /**
     * 默认的 点分开 的日期格式
     */
    private static final String DOT_DATE_FORMAT = "yyyy.MM.dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 字符串转Date对象
     * 实现思路：利用java.text.DateFormat.parse()方法
     *
     * @param source 待转换字符串
     * @param format 指定转换格式，为null或空字符串时，采用{@link #DOT_DATE_FORMAT} 指定的格式
     * @return 转换成功，返回转换后的日期对象；转换失败，返回null
     */
    public static Date parse(String source, String format) {

        // A null or empty format falls back to "yyyy.MM.dd". For example, "2017.11.01" gives 1
        // November 2017 at midnight in the default time zone.
        if (StringUtils.isEmpty(format)) {
            format = DOT_DATE_FORMAT;
        }

        Date date = null;
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            // An unparseable string returns null instead of throwing, so callers must check for
            // null.
            date = sdf.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }



    /**
     * Date转字符串
     * 实现思路：利用日期的格式化输出方法
     *
     *
     * @param source
     * @param format 若为null或空，默认采用{@link #CHINESE_DATE_FORMAT}指定的格式
     */
    public static String format(Date source, String format) {
        // A null date gives an empty string rather than an exception.
        if (source == null) {
            return "";
        }
        if (StringUtils.isEmpty(format)) {
            format = CHINESE_DATE_FORMAT;
        }
        String retStr = "";
        try {
            // An invalid pattern throws inside this try block, so it also yields an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            retStr = sdf.format(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }


    public static void printExamples(String[] args) {

        // 日期字符串转Date对象
        System.out.println("字符串转日期：" + parse("2017.11.01", null));

        // Date对象转日期字符串
        Date now = parse("2017.11.01", null);

        // With the default pattern, substring(5) drops the four-digit year and "年", e.g. "11月01日".
        // An empty result from format would make substring throw.
        String time = format(now, null).substring(5);//月日
        System.out.println(time);
    }
}
