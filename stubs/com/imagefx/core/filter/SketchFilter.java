// Stand-in for the ImageFX filter library (com.imagefx.core.filter.SketchFilter), written from its callers.
package com.imagefx.core.filter;

/**
 * Pencil sketch: greyscale, invert, box-blur the inverse, then colour-dodge the grey with the
 * blurred inverse. Flat areas turn white and edges stay dark. The blur radius is amount / 10
 * (at least 1). Alpha is kept.
 */
public class SketchFilter {
    private float amount = 10f;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int radius = Math.max(1, Math.round(amount / 10f));
        int[] grey = new int[pixels.length];
        int[] inverse = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            grey[i] = EmbossFilter.luminance(pixels[i]);
            inverse[i] = 255 - grey[i];
        }
        int[] blurred = boxBlur(boxBlur(inverse, width, height, radius, true), width, height, radius, false);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int b = blurred[i];
            int v = b >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - b));
            out[i] = (pixels[i] & 0xff000000) | v << 16 | v << 8 | v;
        }
        return out;
    }

    /** One pass of a box blur along rows (horizontal) or columns, edges clamped. */
    private static int[] boxBlur(int[] src, int width, int height, int radius, boolean horizontal) {
        int[] dst = new int[src.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int sum = 0;
            for (int k = -radius; k <= radius; k++) {
                sum += src[start + EmbossFilter.clamp(k, 0, length - 1) * step];
            }
            for (int k = 0; k < length; k++) {
                dst[start + k * step] = sum / window;
                int leaving = EmbossFilter.clamp(k - radius, 0, length - 1);
                int entering = EmbossFilter.clamp(k + radius + 1, 0, length - 1);
                sum += src[start + entering * step] - src[start + leaving * step];
            }
        }
        return dst;
    }
}
