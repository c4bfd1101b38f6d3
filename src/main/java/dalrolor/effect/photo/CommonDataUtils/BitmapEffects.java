/*
 * Produces a new Bitmap with one visual effect applied. Five methods share one pattern: they build
 * an imagefx filter with fixed settings, read the source pixels into an int array, let the filter
 * return a new array of the same width and height, and wrap that array in a fresh ARGB_8888
 * bitmap. The blur method instead runs its own two-pass stack blur over a scaled copy, horizontal
 * then vertical. The per-channel arrays r, g and b carry the first pass's output into the second.
 * No state is shared between calls.
 */
package dalrolor.effect.photo.CommonDataUtils;

import android.graphics.Bitmap;

import com.imagefx.core.filter.EmbossFilter;
import com.imagefx.core.filter.MosaicFilter;
import com.imagefx.core.filter.OilPaintFilter;
import com.imagefx.core.filter.SketchFilter;
import com.imagefx.core.filter.VignetteFilter;
import com.imagefx.core.filter.util.BitmapUtils;

public class BitmapEffects {
    /**
     * The fixed centre and amount values go to the filter. The output keeps the source width and
     * height but is always ARGB_8888, whatever the source config.
     */
    public Bitmap applyOilPaint(Bitmap bitmap) {
        OilPaintFilter filter = new OilPaintFilter();
        filter.setCenterX(0.5f);
        filter.setCenterY(0.5f);
        filter.setAmount(55.7f);
        int[] pixels = BitmapUtils.getPixels(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(filter.apply(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
    }

    // Stack blur on a scaled, mutable copy; returns null when radius < 1.
    public Bitmap blur(Bitmap sentBitmap, float scale, int radius) {
        // The scaled size is rounded, so scale 0.5 on a 101x60 bitmap gives 51x30 because
        // Math.round(50.5) = 51. Filtering is off (false), and a size that rounds to zero makes
        // createScaledBitmap throw.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sentBitmap, Math.round(sentBitmap.getWidth() * scale),
                Math.round(sentBitmap.getHeight() * scale), false);
        // The copy is made mutable because setPixels at the end writes into it. Its config is
        // taken from the scaled bitmap.
        Bitmap bitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
        // The radius check comes after the scale and copy, so a radius below 1 still pays for both
        // before returning null.
        if (radius < 1) {
            bitmap = null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pix = new int[w * h];
            bitmap.getPixels(pix, 0, w, 0, 0, w, h);
            int wm = w - 1;
            int hm = h - 1;
            int wh = w * h;
            // div is the window width in pixels, so radius 2 gives a 5-pixel window.
            int div = radius + radius + 1;
            int[] r = new int[wh];
            int[] g = new int[wh];
            int[] b = new int[wh];
            int[] vmin = new int[Math.max(w, h)];
            // divsum equals (radius+1)^2, the sum of the triangular weights r1-|i|; for radius 2
            // the weights 1,2,3,2,1 add to 9. dv turns a weighted sum into an average by lookup,
            // and the largest sum, 255*9 = 2295, stays below the 9*256 = 2304 entries.
            int halfDiv = div + 1 >> 1;
            int divsum = halfDiv * halfDiv;
            int[] dv = new int[divsum * 256];
            for (int i = 0; i < divsum * 256; i++) {
                dv[i] = i / divsum;
            }
            // This ring buffer holds the RGB of the div pixels currently in the window, and
            // stackpointer marks its centre.
            int[][] stack = new int[div][3];
            int r1 = radius + 1;
            int yw = 0;
            int yi = 0;

            // Horizontal pass
            for (int y = 0; y < h; y++) {
                int binsum = 0;
                int rinsum = 0;
                int boutsum = 0;
                int goutsum = 0;
                int routsum = 0;
                int bsum = 0;
                int gsum = 0;
                int rsum = 0;
                int ginsum = 0;
                // These steps prime the window for x = 0. Positions left of the row reuse pixel 0
                // and those past the end reuse pixel wm, so edges are extended rather than
                // darkened. Pixels at i <= 0, the centre included, go into the out sums and those
                // at i > 0 into the in sums.
                for (int i = -radius; i <= radius; i++) {
                    int p = pix[Math.min(wm, Math.max(i, 0)) + yi];
                    int[] sir = stack[i + radius];
                    // Only RGB is sampled here; the alpha stays in pix and is put back in the
                    // vertical pass.
                    sir[0] = (0xff0000 & p) >> 16;
                    sir[1] = (0xff00 & p) >> 8;
                    sir[2] = p & 0xff;
                    int rbs = r1 - Math.abs(i);
                    rsum += sir[0] * rbs;
                    gsum += sir[1] * rbs;
                    bsum += rbs * sir[2];
                    if (i > 0) {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                    } else {
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                    }
                }
                int stackpointer = radius;
                for (int x = 0; x < w; x++) {
                    // Each step writes the current average and then slides the window one pixel
                    // right. Subtracting the out sums drops one weight from every left-half pixel.
                    // The oldest slot leaves, the incoming pixel takes its place and joins the in
                    // sums, and adding the in sums raises every right-half weight by one.
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    // (stackpointer - radius + div) % div is the slot of the window's leftmost
                    // pixel; adding div keeps the operand non-negative.
                    int[] sir = stack[(stackpointer - radius + div) % div];
                    routsum -= sir[0];
                    goutsum -= sir[1];
                    boutsum -= sir[2];
                    if (y == 0) {
                        // vmin caches the clamped column of the incoming pixel. That column
                        // depends only on x, so it is filled on the first row and reused for every
                        // later row.
                        vmin[x] = Math.min(x + radius + 1, wm);
                    }
                    int p = pix[vmin[x] + yw];
                    sir[0] = (0xff0000 & p) >> 16;
                    sir[1] = (0xff00 & p) >> 8;
                    sir[2] = p & 0xff;
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    stackpointer++;
                    stackpointer %= div;
                    // The slot at the new centre moves from the in sums to the out sums, since it
                    // now belongs to the left half.
                    int[] next = stack[stackpointer % div];
                    routsum += next[0];
                    goutsum += next[1];
                    boutsum += next[2];
                    rinsum -= next[0];
                    ginsum -= next[1];
                    binsum -= next[2];
                    yi++;
                }
                yw += w;
            }

            // Vertical pass
            for (int x = 0; x < w; x++) {
                int binsum = 0;
                // yp starts radius rows above the image. Math.max(0, yp) clamps those rows to row
                // 0 of the horizontally blurred channels.
                int yp = -radius * w;
                int rinsum = 0;
                int boutsum = 0;
                int goutsum = 0;
                int routsum = 0;
                int bsum = 0;
                int gsum = 0;
                int rsum = 0;
                int ginsum = 0;
                for (int i = -radius; i <= radius; i++) {
                    int index = Math.max(0, yp) + x;
                    int[] sir = stack[i + radius];
                    sir[0] = r[index];
                    sir[1] = g[index];
                    sir[2] = b[index];
                    int rbs = r1 - Math.abs(i);
                    rsum = r[index] * rbs + rsum;
                    gsum = g[index] * rbs + gsum;
                    bsum = b[index] * rbs + bsum;
                    if (i > 0) {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                    } else {
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                    }
                    if (i < hm) {
                        yp += w;
                    }
                }
                int index = x;
                int stackpointer = radius;
                for (int y = 0; y < h; y++) {
                    // The blurred RGB is merged with the alpha bits still held in pix, so alpha is
                    // carried over unblurred.
                    pix[index] = ~0xffffff & pix[index] | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    int[] sir = stack[(stackpointer - radius + div) % div];
                    routsum -= sir[0];
                    goutsum -= sir[1];
                    boutsum -= sir[2];
                    if (x == 0) {
                        // In this pass vmin caches a row offset (clamped row times w) instead of a
                        // column. It overwrites the horizontal values at x = 0 before any use,
                        // which is why it is sized max(w, h).
                        vmin[y] = Math.min(y + r1, hm) * w;
                    }
                    int p = vmin[y] + x;
                    sir[0] = r[p];
                    sir[1] = g[p];
                    sir[2] = b[p];
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    stackpointer++;
                    stackpointer %= div;
                    int[] next = stack[stackpointer];
                    routsum += next[0];
                    goutsum += next[1];
                    boutsum += next[2];
                    rinsum -= next[0];
                    ginsum -= next[1];
                    binsum -= next[2];
                    index += w;
                }
            }
            // The result is written into the copy made above, so the pixels of sentBitmap are not
            // changed.
            bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        }
        return bitmap;
    }

    /**
     * This is the same pipeline as applyOilPaint, using the sketch filter with a single amount
     * setting.
     */
    public Bitmap applySketch(Bitmap bitmap) {
        SketchFilter filter = new SketchFilter();
        filter.setAmount(40.0f);
        int[] pixels = BitmapUtils.getPixels(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(filter.apply(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap applyEmboss(Bitmap bitmap) {
        EmbossFilter filter = new EmbossFilter();
        filter.setAmount(10.7f);
        int[] pixels = BitmapUtils.getPixels(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(filter.apply(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The vignette filter takes three integer colour-channel settings in place of an amount.
     */
    public Bitmap applyVignette(Bitmap bitmap) {
        VignetteFilter filter = new VignetteFilter();
        filter.setRed(58);
        filter.setGreen(20);
        filter.setBlue(110);
        int[] pixels = BitmapUtils.getPixels(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(filter.apply(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap applyMosaic(Bitmap bitmap) {
        MosaicFilter filter = new MosaicFilter();
        filter.setAmount(9.7f);
        int[] pixels = BitmapUtils.getPixels(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(filter.apply(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
    }
}
