/*
 * Checks BitmapEffects' filters and its blur on 40×40 ARGB bitmaps. A flat single-colour image
 * fixes each filter's output for an input with no detail. A seeded random image checks that the
 * mosaic averages 10-pixel blocks and that the vignette keeps the centre and tints the corners. A
 * half-black, half-white image checks that blur turns the edge into a steady ramp, and checks how
 * blur's scale and radius arguments behave at their limits.
 */
package dalrolor.effect.photo.CommonDataUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** The blur brush editor's textures: each filter and the stack blur do their work. */
@RunWith(RobolectricTestRunner.class)
public class BitmapEffectsTest {
    private final BitmapEffects effects = new BitmapEffects();

    private static Bitmap bitmap(int[] pixels) {
        // Callers must pass exactly 40*40 ints, because createBitmap reads width*height entries
        // from the array.
        return Bitmap.createBitmap(pixels, 40, 40, Bitmap.Config.ARGB_8888);
    }

    private static void assertAll(int expected, Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Comparing hex strings rather than ints makes a failure print the colour as, say,
                // ff808080 instead of a negative decimal.
                assertEquals(Integer.toHexString(expected), Integer.toHexString(bitmap.getPixel(x, y)));
            }
        }
    }

    @Test
    public void filtersDoTheirWork() {
        int[] flat = new int[40 * 40];
        java.util.Arrays.fill(flat, 0xff336699);
        assertAll(0xff808080, effects.applyEmboss(bitmap(flat)));   // no relief: mid grey
        assertAll(0xffffffff, effects.applySketch(bitmap(flat)));   // no edges: white paper
        assertAll(0xff336699, effects.applyOilPaint(bitmap(flat)));

        int[] varied = new int[40 * 40];
        // The fixed seed 5 makes the random photo, and so every mosaic and vignette value asserted
        // below, the same on each run.
        Random random = new Random(5);
        for (int i = 0; i < varied.length; i++) {
            varied[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap photo = bitmap(varied);

        Bitmap mosaic = effects.applyMosaic(photo); // blocks of 10 px filled with their average
        long red = 0;
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                // Every pixel of the top-left and bottom-right 10×10 blocks must equal its block's
                // corner pixel, so each block is one flat colour.
                assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(x, y));
                assertEquals(mosaic.getPixel(30, 30), mosaic.getPixel(30 + x, 30 + y));
                red += (photo.getPixel(x, y) >> 16) & 0xff;
            }
        }
        // The integer division floors, so this expects the block's red value to be the truncated
        // mean of its 100 source reds.
        assertEquals(red / 100, (mosaic.getPixel(0, 0) >> 16) & 0xff);
        assertNotEquals(mosaic.getPixel(0, 0), mosaic.getPixel(30, 30));

        Bitmap vignette = effects.applyVignette(photo); // centre kept, corners tinted
        assertEquals(photo.getPixel(20, 20), vignette.getPixel(20, 20));
        // Both opposite corners come out as the same fixed colour even though their random source
        // pixels differ.
        assertEquals(0xff3a146e, vignette.getPixel(0, 0));
        assertEquals(0xff3a146e, vignette.getPixel(39, 39));
    }

    @Test
    public void blurSmoothsAnEdgeAndRejectsRadiusBelowOne() {
        int[] edge = new int[40 * 40];
        for (int i = 0; i < edge.length; i++) {
            // Columns 0–19 are black and 20–39 white, in every row.
            edge[i] = i % 40 < 20 ? 0xff000000 : 0xffffffff;
        }
        Bitmap blurred = effects.blur(bitmap(edge), 1, 3);
        int previous = -1;
        for (int x = 0; x < 40; x++) {
            int grey = blurred.getPixel(x, 20) & 0xff;
            // previous starts at -1 so column 0 always passes; after that the blue channel may
            // only stay level or rise from left to right.
            assertTrue("monotonic at " + x, grey >= previous);
            previous = grey;
        }
        assertEquals(0xff000000, blurred.getPixel(0, 20));
        assertEquals(0xffffffff, blurred.getPixel(39, 20));
        int nearEdge = blurred.getPixel(19, 20) & 0xff;
        assertTrue(nearEdge > 0 && nearEdge < 255);
        // Every input row is identical, so the top and bottom rows must match at the edge column.
        assertEquals(blurred.getPixel(19, 0), blurred.getPixel(19, 39)); // rows alike: no vertical change
        // A scale of 0.5 halves the 40-pixel width to 20.
        assertEquals(20, effects.blur(bitmap(edge), 0.5f, 3).getWidth());
        assertNull(effects.blur(bitmap(edge), 1, 0));
    }
}
