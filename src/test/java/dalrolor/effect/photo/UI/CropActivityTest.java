/*
 * Drives CropActivity's crop view with synthetic touch events on a 300×300 photo and checks the
 * bitmap it hands on. setUp places the photo in the application's pickedBitmap field before the
 * activity is built. drag sends a gesture as one large jump, while slowDrag sends it in half-pixel
 * steps. After the done or eraser action, assertCrop checks the size of app.bitmap and its two
 * corner pixels against the photo, and checks which editor activity was started.
 */
package dalrolor.effect.photo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.R;

/** Crop screen: the rectangle set by touch decides the bitmap both editors get. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private Bitmap photo;
    private Eraser app;
    private CropActivity activity;

    @Before
    public void setUp() {
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel's low 24 bits hold its index, which reaches at most 89999, so every pixel
            // differs and a matching corner pins the crop offset exactly.
            pixels[i] = 0xff000000 | i;
        }
        photo = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
        app = (Eraser) RuntimeEnvironment.getApplication();
        // The photo reaches the activity through the Application object, so it is set before the
        // activity is built below.
        app.pickedBitmap = photo;
        activity = Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // The whole offset arrives in a single ACTION_MOVE; the tests treat the crop view's touch
        // coordinates as photo pixels.
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A slow drag: the finger moves 0.5 px a step. */
    private void slowDrag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Two steps per pixel along the longer axis: from 298,298 to 278,288 gives max(20,10)*2 =
        // 40 moves, each 0.5 px in x and 0.25 px in y.
        int steps = (int) (Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY)) * 2);
        for (int i = 1; i <= steps; i++) {
            activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, 0));
        }
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void assertCrop(int left, int top, int width, int height, Class<?> editor) {
        assertEquals(width, app.bitmap.getWidth());
        assertEquals(height, app.bitmap.getHeight());
        // Because every photo pixel is distinct, matching the top-left and bottom-right pixels
        // fixes both the crop offset and its size.
        assertEquals(photo.getPixel(left, top), app.bitmap.getPixel(0, 0));
        assertEquals(photo.getPixel(left + width - 1, top + height - 1), app.bitmap.getPixel(width - 1, height - 1));
        // Both editors must receive the same cropped bitmap object.
        assertSame(app.bitmap, app.eraserBitmap);
        assertEquals(editor.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneCropsToTheDraggedRectangleAndOpensTheBlurEditor() {
        // Grabbing near the bottom-right corner and moving it by -50,-40 shrinks the rectangle to
        // 250×260, still starting at 0,0.
        drag(298, 298, 248, 258); // bottom-right corner in: 0,0 - 250,260
        // A touch inside the rectangle but away from its corners moves it without resizing, so the
        // crop becomes 30,20 with size 250×260.
        drag(100, 100, 130, 120); // whole rectangle moved by 30,20
        activity.findViewById(R.id.img_done).performClick();
        assertCrop(30, 20, 250, 260, EditingActivity.class);
    }

    @Test
    public void rectangleKeepsMinimumSizeStaysInsideAndEraserActionOpensTheEraserEditor() {
        drag(2, 2, 200, 2);    // top-left corner past the minimum size: left stops at 300 - 220
        drag(10, 150, 0, 100); // a touch outside the rectangle moves nothing
        // From 80–300 wide, a move of -200 would put the left edge at -120; it is clamped to 0,
        // keeping the 220 width, which gives the 0,0,220,300 crop.
        drag(200, 150, 0, 150); // moved left past the photo's edge: stops at 0
        activity.findViewById(R.id.txtEraser).performClick();
        assertCrop(0, 0, 220, 300, EraserActivity.class);
    }

    @Test
    public void slowDragMovesTheCorner() {
        // Forty sub-pixel moves must add up to a 20×10 corner shift, giving 280×290; this shows
        // small steps are not lost.
        slowDrag(298, 298, 278, 288);
        activity.findViewById(R.id.img_done).performClick();
        assertCrop(0, 0, 280, 290, EditingActivity.class);
    }

    @Test
    public void smallPhotoIsScaledUpSoTheBlurEditorCanDrawOnIt() {
        app.pickedBitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        activity.findViewById(R.id.img_done).performClick();
        // 120 scaled to 220 gives a width of 160·220/120 ≈ 293.3, and 294 is expected, so the
        // width is not truncated.
        assertEquals(220, app.bitmap.getHeight());
        assertEquals(294, app.bitmap.getWidth());
        assertSame(app.bitmap, app.eraserBitmap);

        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        long t = SystemClock.uptimeMillis();
        editor.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        editor.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        editor.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 40, 0));
        // One down-move-up gesture must commit exactly one path to the eraser view's canvas; the
        // shadow counts drawPath calls.
        assertEquals(1, shadowOf(editor.eraserView.canvas).getPathPaintHistoryCount());
    }
}
