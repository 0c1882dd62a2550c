package com.torbeno.android.hotshop.commons;

import android.content.Context;

/**
 * Image widths asked from the image server, set from the screen width by initWidth.
 */
public class SizeCst {

    /** Full screen width (banners). */
    public static int IMAGE_WIDTH_ALL = 720;
    /** Half the screen width (two-column grids). */
    public static int IMAGE_WIDTH_HALF = 360;
    /** A quarter of the screen width (thumbnails). */
    public static int IMAGE_WIDTH_DOUBLE_HALF = 180;

    public static void initWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (width > 0) {
            IMAGE_WIDTH_ALL = width;
            IMAGE_WIDTH_HALF = width / 2;
            IMAGE_WIDTH_DOUBLE_HALF = width / 4;
        }
    }
}
