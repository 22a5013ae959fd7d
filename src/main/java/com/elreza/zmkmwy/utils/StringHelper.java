/*
 * Converts Chinese text to toneless lowercase pinyin one char at a time through pinyin4j. It
 * returns either the full spelling or the initials. toPinyin returns null for a char with no
 * reading, and both callers then keep that char as it is.
 */
package com.elreza.zmkmwy.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于按 A-Z 排序和索引
 */
public class StringHelper {

    /**
     * 全拼，小写不带声调，非汉字原样保留，如 "重庆1" 为 "zhongqing1"（多音字取第一个读音）
     */
    public static String getPingYin(String src) {
        StringBuilder sb = new StringBuilder();
        // Each char is converted on its own, so a word's context cannot pick between readings.
        for (char c : src.toCharArray()) {
            String pinyin = toPinyin(c);
            sb.append(pinyin == null ? String.valueOf(c) : pinyin);
        }
        return sb.toString();
    }

    /**
     * 每个字的首字母，大写，如 "张三" 为 "ZS"，非汉字原样保留
     */
    public static String getPinYinHeadChar(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String pinyin = toPinyin(c);
            // Only the first letter of each reading is kept.
            sb.append(pinyin == null ? c : pinyin.charAt(0));
        }
        // The whole result is uppercased, so Latin letters in the input change too. For example,
        // "张a" becomes "ZA".
        return sb.toString().toUpperCase();
    }

    /**
     * 单个汉字的拼音，不是汉字时返回 null
     */
    private static String toPinyin(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v, so 绿 becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // For a char with several readings, the first one listed is used.
            return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Returning null here keeps the char unchanged in the output.
            return null;
        }
    }
}
