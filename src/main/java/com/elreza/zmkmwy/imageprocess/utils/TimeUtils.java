/*
 * Turns millisecond timestamps into date strings with a SimpleDateFormat built per call in the
 * China locale. The path overload dates a file by its last-modified time and falls back to the
 * fixed epoch date when the file does not exist.
 */
package com.elreza.zmkmwy.imageprocess.utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class TimeUtils {
    private static final String TAG = "TimeUtils";
    private static final String PATTERN = "yyyy-MM-dd";

    public static String timeFormat(long time, String pattern) {
        DateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        return formatter.format(new Date(time));
    }

    public static String formatPhotoDate(long time) {
        return timeFormat(time, PATTERN);
    }

    public static String formatPhotoDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            return formatPhotoDate(file.lastModified());
        }
        return "1970-01-01";
    }
}
