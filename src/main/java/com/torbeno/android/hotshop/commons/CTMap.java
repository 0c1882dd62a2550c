package com.torbeno.android.hotshop.commons;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Content types of uploaded files by file extension (".jpg" and the like).
 */
public class CTMap {

    private static final Map<String, String> TYPES = new HashMap<String, String>();

    static {
        TYPES.put(".jpg", "image/jpeg");
        TYPES.put(".jpeg", "image/jpeg");
        TYPES.put(".png", "image/png");
        TYPES.put(".gif", "image/gif");
        TYPES.put(".bmp", "image/bmp");
        TYPES.put(".webp", "image/webp");
    }

    /** Unknown extensions give "application/octet-stream". */
    public static String getCT(String ext) {
        String ct = ext == null ? null : TYPES.get(ext.toLowerCase(Locale.US));
        return ct == null ? "application/octet-stream" : ct;
    }
}
