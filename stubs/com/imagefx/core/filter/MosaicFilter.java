// Stand-in for the ImageFX filter library (com.imagefx.core.filter.MosaicFilter), written from its callers.
package com.imagefx.core.filter;

/**
 * Mosaic: the image is cut into square blocks of round(amount) pixels (at least 1), counted from
 * the top-left corner, and every block is filled with the average ARGB of its pixels.
 */
public class MosaicFilter {
    private float amount = 10f;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int size = Math.max(1, Math.round(amount));
        int[] out = new int[pixels.length];
        for (int by = 0; by < height; by += size) {
            for (int bx = 0; bx < width; bx += size) {
                int y1 = Math.min(height, by + size);
                int x1 = Math.min(width, bx + size);
                long a = 0;
                long r = 0;
                long g = 0;
                long b = 0;
                for (int y = by; y < y1; y++) {
                    for (int x = bx; x < x1; x++) {
                        int p = pixels[y * width + x];
                        a += (p >>> 24) & 0xff;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                int n = (y1 - by) * (x1 - bx);
                int average = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < y1; y++) {
                    for (int x = bx; x < x1; x++) {
                        out[y * width + x] = average;
                    }
                }
            }
        }
        return out;
    }
}
