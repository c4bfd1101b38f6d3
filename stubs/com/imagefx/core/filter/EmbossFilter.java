// Stand-in for the ImageFX filter library (com.imagefx.core.filter.EmbossFilter), written from its callers.
package com.imagefx.core.filter;

/**
 * Emboss: a 3x3 relief kernel on the luminance, centred on grey 128. Flat areas stay 128 grey;
 * amount scales the relief (amount 10 gives the plain kernel). Alpha is kept.
 */
public class EmbossFilter {
    private static final int[] KERNEL = {
            -1, -1, 0,
            -1, 0, 1,
            0, 1, 1
    };

    private float amount = 10f;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int[] luma = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            luma[i] = luminance(pixels[i]);
        }
        float strength = amount / 10f;
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sum = 0;
                int k = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int yy = clamp(y + dy, 0, height - 1);
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = clamp(x + dx, 0, width - 1);
                        sum += KERNEL[k++] * luma[yy * width + xx];
                    }
                }
                int grey = clamp(Math.round(128 + sum * strength), 0, 255);
                int i = y * width + x;
                out[i] = (pixels[i] & 0xff000000) | grey << 16 | grey << 8 | grey;
            }
        }
        return out;
    }

    static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    /** Rec. 601 luma of an ARGB pixel, 0..255. */
    static int luminance(int argb) {
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        return (r * 299 + g * 587 + b * 114 + 500) / 1000;
    }
}
