package kd.bos.dataentity.utils;

/**
 * 平台替身：字符串工具。
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}
