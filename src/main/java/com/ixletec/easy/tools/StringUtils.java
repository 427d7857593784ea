/*
 * Display helpers that hide part of a name, phone number or email address with asterisks, and that
 * wrap text in Android size and color spans. Both masking methods first turn null into "".
 * userNameReplaceWithStar picks a regex by length and passes it to replaceAction. Each span
 * builder returns a new SpannableStringBuilder with SPAN_EXCLUSIVE_EXCLUSIVE ranges, so text later
 * inserted at a range edge stays unstyled.
 */
package com.ixletec.easy.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串再处理.
 */
public class StringUtils {

    /**
     * Keeps a few characters at each end and turns each masked digit into one star. A character is
     * masked only if it is a digit with the required number of digits before and after it, checked
     * on the original string. For example, length 11 "13812345678" becomes "138****5678", length 5
     * "12345" becomes "1***5", and null or a single character becomes "*".
     */
    public static String userNameReplaceWithStar(String name) {
        if (name == null) {
            name = "";
        }
        int length = name.length();
        if (length <= 1)
            name = "*";
        else if (length == 2)
            name = replaceAction(name, "(?<=\\d{0})\\d(?=\\d{1})");
        else if ((length >= 3) && (length <= 6))
            name = replaceAction(name, "(?<=\\d{1})\\d(?=\\d{1})");
        else if (length == 7)
            name = replaceAction(name, "(?<=\\d{1})\\d(?=\\d{2})");
        else if (length == 8)
            name = replaceAction(name, "(?<=\\d{2})\\d(?=\\d{2})");
        else if (length == 9)
            name = replaceAction(name, "(?<=\\d{2})\\d(?=\\d{3})");
        else if (length == 10)
            name = replaceAction(name, "(?<=\\d{3})\\d(?=\\d{3})");
        else if (length >= 11)
            name = replaceAction(name, "(?<=\\d{3})\\d(?=\\d{4})");
        return name;
    }

    public static String replaceStr(String source) {
        if (source == null) {
            source = "";
        }
        if (RegularUtils.isMobileSimple(source)) {
            // For text accepted as a mobile number, indices 3 to 6 become four stars, so
            // "13812345678" becomes "138****5678".
            return new StringBuffer(source).replace(3, 7, "****").toString();
        } else {
            int endLocation = source.indexOf("@");//以"@"位置为基准、去查找字符串的长度
            // Without "@" the whole text is masked.
            if (endLocation < 0) endLocation = source.length();
            return new StringBuffer(source).replace(0, endLocation, "****").toString();
        }
    }

    /**
     * 替换function
     *
     * @param str 你的电话号码
     * @param reg 条件
     */
    private static String replaceAction(String str, String reg) {
        // Each regex match is replaced by a single "*", so the output has the same length as the
        // input.
        return str.replaceAll(reg, "*");
    }


    /**
     * 为 start 到 end 之间的文字设置颜色和大小,两者都取 size 的值
     */
    public static SpannableStringBuilder getCharSequenceBuilder(String res, int start, int end, int size){
        // start and end are character offsets into res, with end exclusive.
        SpannableStringBuilder style = new SpannableStringBuilder(res);
        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(size);
        style.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, false);
        style.setSpan(absoluteSizeSpan,start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }


    /**
     * 拼接三段文字:第一段和第三段设置大小,第二段设置颜色,两者都取 size 的值
     */
    public static SpannableStringBuilder getCharSequenceBuilder(String first,String second,String third,int size){
        // Span ranges come from the segment lengths. With first "ab", second "cde" and third "f",
        // the size span covers 0–2, the color span 2–5 and the second size span 5–6.
        String tip = first + second + third;
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        //设置部分文字大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, false);
        style.setSpan(absoluteSizeSpan,0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(size);
        style.setSpan(foregroundColorSpan, first.length(), first.length() + second.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字大小
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(size, false);
        style.setSpan(absoluteSizeSpan2,first.length() + second.length(), tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

}
