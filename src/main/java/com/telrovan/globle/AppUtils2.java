/*
 * Static helpers shared by the app. They turn alternating key/value arguments into a map, test for
 * blank or "null" text, build random digit strings, extract regex groups, sleep and close quietly,
 * convert JSON through one shared Gson, turn backslash-u escapes into characters, and join list
 * entries cut at their first semicolon. Most failures are absorbed rather than thrown: JSON errors
 * are logged and yield null, close errors are printed, and an interrupted sleep restores the
 * thread's interrupt flag.
 */
package com.telrovan.globle;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public final class AppUtils2 {

    /**
     * One Gson shared by toJson and fromJson. With HTML escaping off, characters such as < > & and
     * = are written as they are instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * @Title: toMap
     * @Description: 键值对转Map
     */
    public static Map<String, Object> toMap(Object... arr) {
        // Arguments alternate key, value, key, value, and keys go through toString. A null key
        // element throws, and an odd count makes the final value read run past the array end.
        // Example: toMap("a", 1, "b", 2) gives {a=1, b=2}.
        Map<String, Object> map = new HashMap<String, Object>(arr.length / 2);
        for (int i = 0; i < arr.length; i++) {
            String attr = arr[i].toString();
            // Moves to the value slot, so together with the loop's own i++ each pass consumes one
            // pair.
            i++;
            map.put(attr, arr[i]);
        }
        return map;
    }

    /**
     * @Title: defaultIfBlank
     * @Description: 如果str为空白，返回默认值
     */
    public static String defaultIfBlank(String str, String defaultValue) {
        if (isBlank(str)) {
            return defaultValue;
        }
        return str;
    }

    /**
     * @Title: sleepMillis
     * @Description: 睡眠
     */
    public static void sleepMillis(long millis) {
        try {
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, because sleep cleared it, so callers can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * @Title: extractFirstGroup
     * @Description: 正则表达式匹配，返回第一个分组
     */
    public static String extractFirstGroup(String regex, String str) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        // Only the first match is used. The regex must contain a capturing group or group(1)
        // throws, and no match returns null. Example: regex "id=(\\d+)" on "x id=42" yields "42".
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument raises NullPointerException here, which the catch also swallows
            // after printing it.
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isBlank(String str) {
        // Whitespace-only text counts as blank because of trim.
        return str == null || "".equals(str.trim());
    }

    public static boolean isNotBlankOrNull(String str) {
        // Also rejects the literal word null in any letter case, such as "NULL".
        return !isBlank(str) && !"null".equalsIgnoreCase(str);
    }

    public static String randomDigits(int digits) {
        String result = "";
        for (int i = 0; i < digits; i++) {
            // Flooring random()*10 gives 0 to 9 for each digit, and leading zeros are kept. A
            // digits value of zero or less returns the empty string.
            double ran = Math.floor(Math.random() * 10);
            Integer valueOf = Double.valueOf(ran).intValue();
            result += valueOf.toString();
        }
        return result;
    }

    public static String toJson(Object obj) {
        try {
            String result = GSON.toJson(obj);
            return result;
        } catch (Exception e) {
            Log.w("e", e.getMessage());
            return null;
        }

    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            T t = GSON.fromJson(json, clazz);
            return t;
        } catch (Exception e) {
            Log.w("e", e.getMessage());
            return null;
        }

    }

    public static String reencodeUtf8(String str) {
        if (str == null) {
            return str;
        }
        try {
            // Null comes back unchanged, and text without any backslash-u sequence skips the regex
            // work.
            if (str.indexOf("\\u") == -1) {
                return str;
            }

            byte[] bt = str.getBytes("UTF-8");
            String res = new String(bt, "UTF-8");
            // each backslash-u escape of four hex digits becomes the character it names
            Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(res);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                // Each four-hex-digit code becomes one char, so the escape for 0041 becomes "A".
                // quoteReplacement stops a decoded backslash or dollar sign from being read as
                // replacement syntax.
                m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
            }
            m.appendTail(sb);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            return str;
        }

    }

    /**
     * @Title: joinUpToSemicolon
     * @Description: 拼接到 分号 截止
     */
    public static String joinUpToSemicolon(List<String> sjzStrl) {
        StringBuilder jsjz = new StringBuilder();
        for (String str : sjzStrl) {
            if (str == null) {
                continue;
            }
            // Keeps each entry up to and including its first semicolon, so "a;b" adds "a;". An
            // entry with no semicolon gets indexOf -1, so substring(0, 0) adds nothing. Null
            // entries are skipped, but a null list throws.
            jsjz.append(str.substring(0, str.indexOf(";") + 1));
        }
        return jsjz.toString();
    }

    private AppUtils2() {
    }
}
