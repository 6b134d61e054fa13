package com.quareto.sociax.zhongli.adapter;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class HtmlUtil {

    /**
     * Returns "" for null or empty input. For example, "<p>a&nbsp;b</p>\n" becomes "ab", because
     * the tags, the whitespace and finally the spaces are removed.
     */
    public static String stripHtml(String content) {
        String returnStr = "";

        if (TextUtils.isEmpty(content)) {
            return returnStr;
        }
        // 去掉<>之间的东西
        String regxpForHtml = "<[^>]+>";
        returnStr = Pattern.compile(regxpForHtml, Pattern.CASE_INSENSITIVE).matcher(content).replaceAll("");
        //去除空白字符
        String regEx = "\\s*|\t|\r|\n";
        returnStr = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE).matcher(returnStr).replaceAll("");
        // 去掉空格以及&nbsp;
        returnStr = returnStr.replaceAll("&nbsp;", " ");
        // Runs after the &nbsp; replacement, so those spaces are removed too, along with the
        // spaces already in the text.
        returnStr = returnStr.replaceAll(" ", "").trim();
        return returnStr;
    }
}
