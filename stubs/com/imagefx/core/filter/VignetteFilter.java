// Stand-in for the ImageFX filter library (com.imagefx.core.filter.VignetteFilter), written from its callers.
package com.imagefx.core.filter;

/**
 * Vignette: pixels are blended towards the colour (red, green, blue) by their distance from the
 * image centre. Inside 40% of the centre-to-corner distance nothing changes; from there the
 * blend grows smoothly to the full colour at the corners. Alpha is kept.
 */
public class VignetteFilter {
    private static final float INNER = 0.4f;

    private int red;
    private int green;
    private int blue;

    public void setRed(int red) {
        this.red = red;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int[] apply(int[] pixels, int width, int height) {
        float cx = (width - 1) / 2f;
        float cy = (height - 1) / 2f;
        float maxDistance = (float) Math.sqrt(cx * cx + cy * cy);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = pixels[i];
                float d = maxDistance > 0 ? (float) Math.hypot(x - cx, y - cy) / maxDistance : 0f;
                float t = Math.max(0f, (d - INNER) / (1f - INNER));
                t = t * t;
                if (t <= 0f) {
                    out[i] = p;
                    continue;
                }
                int r = blend((p >> 16) & 0xff, red, t);
                int g = blend((p >> 8) & 0xff, green, t);
                int b = blend(p & 0xff, blue, t);
                out[i] = (p & 0xff000000) | r << 16 | g << 8 | b;
            }
        }
        return out;
    }

    private static int blend(int from, int to, float t) {
        return EmbossFilter.clamp(Math.round(from + (to - from) * t), 0, 255);
    }
}
