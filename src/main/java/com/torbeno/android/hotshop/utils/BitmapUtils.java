package com.torbeno.android.hotshop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap compression for share thumbnails.
 */
public class BitmapUtils {

    /**
     * A new bitmap decoded from bmp compressed in format, lowering the quality by 10 from 100
     * until it fits in maxBytes or the quality reaches 10. bmp itself is left as it is.
     */
    public static Bitmap compressImage(Bitmap bmp, Bitmap.CompressFormat format, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(format, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bmp.compress(format, quality, out);
        }
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** The bytes of bmp compressed at full quality; recycles bmp when needRecycle. */
    public static byte[] bmpToByteArray(Bitmap bmp, Bitmap.CompressFormat format, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(format, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
