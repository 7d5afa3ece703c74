/*
 * Static helpers: match gives one capture group of the first regex hit, while format and join pass
 * straight to String.format and String.join.
 */
package com.lorvivo.common.utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Gives the given group of the first find of regex in input, or null when there is none.
     */
    public static String match(String regex, String input, int group) {
        // The pattern is compiled anew on each call, and a group number the regex lacks throws
        // IndexOutOfBoundsException.
        Matcher matcher = Pattern.compile(regex).matcher(input);

        return matcher.find() ? matcher.group(group) : null;
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static String join(String delimiter, List<String> list) {
        return String.join(delimiter, list);
    }
}
