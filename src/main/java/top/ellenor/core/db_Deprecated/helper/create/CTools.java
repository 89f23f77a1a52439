/*
 * String helpers for turning column names into Java names: capitalising the first letter, and
 * converting underscore names to camel case.
 */
package top.ellenor.core.db_Deprecated.helper.create;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CTools {

    private static final Pattern LINE = Pattern.compile("_(\\w)");

    /**
     * 首字母大写
     */
    public static String FirstWordUpperCase(String str) {
        // Null and empty input come back unchanged, so substring never runs on an empty string.
        if (str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * 下划线转驼峰: user_name -> userName
     */
    public static String lineToHump(String str) {
        // The whole name is lowercased first, so USER_NAME also gives userName; a null str throws
        // here.
        Matcher matcher = LINE.matcher(str.toLowerCase());
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
