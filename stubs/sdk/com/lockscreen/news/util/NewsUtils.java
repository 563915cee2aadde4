// Stand-in for com.lockscreen.news.util.NewsUtils, the vendor null-check helper shipped with the ShareInstall SDK (no artifact available).
package com.lockscreen.news.util;

public final class NewsUtils {

    private NewsUtils() {
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * True for null, empty, or whitespace-only strings.
     */
    public static boolean isBlankOrNull(String s) {
        return s == null || s.trim().isEmpty();
    }
}
