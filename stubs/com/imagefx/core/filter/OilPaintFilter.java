// Stand-in for the ImageFX filter library (com.imagefx.core.filter.OilPaintFilter), written from its callers.
package com.imagefx.core.filter;

/**
 * Oil paint: each pixel becomes the average colour of the most frequent intensity level in its
 * neighbourhood. The radius is amount / 20, between 1 and 3. The effect is the same all over the
 * image, so the centre is not used.
 */
public class OilPaintFilter {
    private static final int LEVELS = 20;

    private float amount = 20f;

    public void setCenterX(float centerX) {
    }

    public void setCenterY(float centerY) {
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int radius = EmbossFilter.clamp((int) (amount / 20f), 1, 3);
        int[] level = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int intensity = (((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff)) / 3;
            level[i] = intensity * LEVELS / 256;
        }
        int[] count = new int[LEVELS];
        int[] sumR = new int[LEVELS];
        int[] sumG = new int[LEVELS];
        int[] sumB = new int[LEVELS];
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int l = 0; l < LEVELS; l++) {
                    count[l] = 0;
                    sumR[l] = 0;
                    sumG[l] = 0;
                    sumB[l] = 0;
                }
                int y0 = Math.max(0, y - radius);
                int y1 = Math.min(height - 1, y + radius);
                int x0 = Math.max(0, x - radius);
                int x1 = Math.min(width - 1, x + radius);
                for (int yy = y0; yy <= y1; yy++) {
                    for (int xx = x0; xx <= x1; xx++) {
                        int j = yy * width + xx;
                        int l = level[j];
                        int p = pixels[j];
                        count[l]++;
                        sumR[l] += (p >> 16) & 0xff;
                        sumG[l] += (p >> 8) & 0xff;
                        sumB[l] += p & 0xff;
                    }
                }
                int best = 0;
                for (int l = 1; l < LEVELS; l++) {
                    if (count[l] > count[best]) {
                        best = l;
                    }
                }
                int n = count[best];
                int i = y * width + x;
                out[i] = (pixels[i] & 0xff000000) | (sumR[best] / n) << 16 | (sumG[best] / n) << 8 | (sumB[best] / n);
            }
        }
        return out;
    }
}
