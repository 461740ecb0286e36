/*
 * Supplies the display label 'dm', optionally upper-cased and right-padded with spaces to a
 * requested width.
 */
package com.norrolix.dts.core.util;

public class DmVersionShowUtil {

    private static String DM_VERSION_STR = "dm";

    /**
     * 返回保留的DM字符
     *
     * @param toUpper 是否大写. TRUE:大写，FALSE:小写
     */
    public static String getShowDmVersionStr(boolean toUpper) {
        if (toUpper) {
            return DM_VERSION_STR.toUpperCase();
        } else {
            return DM_VERSION_STR;
        }
    }

    /**
     * 返回保留长度的字符，不足长度时以空格补齐
     *
     * @param toUpper 是否大写. TRUE:大写，FALSE:小写
     * @param length 返回字符串长度，如果小于 DM_VERSION_STR 的长度,则返回 DM_VERSION_STR
     */
    public static String getShowDmVersionStr(boolean toUpper, int length) {
        // Example: toUpper true with length 5 gives 'DM' followed by three spaces, while a length
        // of 2 or less returns the bare label without truncating it.
        String versionStr = "";
        if (toUpper) {
            versionStr = DM_VERSION_STR.toUpperCase();
        } else {
            versionStr = DM_VERSION_STR;
        }
        //判断长度
        int oldLength = versionStr.length();
        if (length > oldLength) {
            for (int i = 0; i < length - oldLength; i++) {
                versionStr += " ";
            }
            return versionStr;
        } else {
            return versionStr;
        }
    }

    public static void main(String[] args) {
        System.out.println(getShowDmVersionStr(false));
    }
}
