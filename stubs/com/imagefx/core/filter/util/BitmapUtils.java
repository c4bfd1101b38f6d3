// Stand-in for the ImageFX filter library (com.imagefx.core.filter.util.BitmapUtils), written from its callers.
package com.imagefx.core.filter.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** All pixels of the bitmap as ARGB ints, row by row. */
    public static int[] getPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
