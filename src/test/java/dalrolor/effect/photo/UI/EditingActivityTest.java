/*
 * Tests the blur brush editor on a seeded 300×300 random photo placed in the application's bitmap
 * and eraserBitmap fields. AsyncTask work is captured in the background list instead of being run,
 * so each test decides when the background part runs and, by idling the main looper, when its
 * result reaches the UI thread. stroke() draws one gesture on the eraser view and returns the
 * paint of the canvas's last drawPath. That paint's shader shows which texture the brush is using.
 * The tests cover the first blur texture, eraser and pencil, brush size, done, the five filter
 * types and the five-step undo history.
 */
package dalrolor.effect.photo.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import dalrolor.effect.photo.CommonDataUtils.BitmapEffects;
import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.R;

/** Blur brush editor, started as the crop screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    private final List<Runnable> background = new ArrayList<>();
    private Bitmap photo;
    private EditingActivity activity;

    @Before
    public void setUp() {
        int[] pixels = new int[300 * 300];
        Random random = new Random(3);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        photo = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
        // The description lets the reset check at the end recognise a bitmap that came from this
        // photo.
        shadowOf(photo).setDescription("photo");
        Eraser app = (Eraser) RuntimeEnvironment.getApplication();
        app.bitmap = photo;
        app.eraserBitmap = photo;
        // This must be set before the activity is built, so that tasks it starts during setup are
        // queued instead of run.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity = Robolectric.buildActivity(EditingActivity.class).setup().get();
    }

    private void runBackgroundTasks() {
        for (Runnable task : background) {
            task.run();
        }
        // Running a task does only its background part; idling the main looper then delivers what
        // it posted to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One stroke on the drawing view; returns the paint it was committed with. */
    private Paint stroke() {
        long t = SystemClock.uptimeMillis();
        View view = activity.eraserView;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, 220, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 220, 0));
        int drawn = shadowOf(activity.eraserView.canvas).getPathPaintHistoryCount();
        // Reads the paint of the most recent drawPath; with no path drawn, the index would be -1.
        return shadowOf(activity.eraserView.canvas).getDrawnPathPaint(drawn - 1);
    }

    private static Bitmap textureOf(Shader shader) {
        // Reads the shader's mBitmap field by reflection, which assumes a shader that has a field
        // with that name.
        return ReflectionHelpers.getField(shader, "mBitmap");
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void startTextureEraserPencilBrushSizeAndDone() {
        // Before the blur task's result is installed, the brush paints with no shader.
        assertNull(stroke().getShader());
        // Only the background parts run here; the main looper is not idled, so nothing is
        // delivered yet.
        for (Runnable task : background) {
            task.run();
        }
        assertNull(activity.blurredBitmap); // the worker leaves the shared paint to the UI thread
        // The queued tasks run again, and this time the looper is idled, so the blurred result is
        // installed.
        runBackgroundTasks();
        Shader texture = stroke().getShader();
        assertSame(activity.blurredBitmap, textureOf(texture));
        // The texture must match, pixel for pixel, a blur of the photo with arguments 1 and 40.
        assertArrayEquals(pixels(new BitmapEffects().blur(photo, 1, 40)), pixels(activity.blurredBitmap));

        click(R.id.llButtonEraser);
        // In eraser mode the brush paints with the unblurred photo as its texture.
        assertSame(photo, textureOf(stroke().getShader()));
        click(R.id.btn_pencil);
        // The pencil brings back the very same shader object as before.
        assertSame(texture, stroke().getShader());

        ((SeekBar) activity.findViewById(R.id.brush_size_seekbar)).setProgress(55);
        // The seek bar's progress is used directly as the stroke width.
        assertEquals(55f, stroke().getStrokeWidth(), 0f);

        click(R.id.img_done);
        assertEquals(EffectsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachBlurTypeInstallsItsFilterOutput() throws InterruptedException {
        runBackgroundTasks();
        BitmapEffects effects = new BitmapEffects();
        // Indexed by blur type so that expected[type] matches strip child type; type 0 is never
        // clicked here, so its entry is null.
        Bitmap[] expected = {null, effects.applyEmboss(photo), effects.applyOilPaint(photo),
                effects.applyVignette(photo), effects.applySketch(photo), effects.applyMosaic(photo)};
        ViewGroup strip = activity.findViewById(R.id.ll_img_blurs);
        for (int type = 1; type <= 5; type++) {
            Bitmap before = activity.blurredBitmap;
            // Threads that exist before the click are recorded; any new thread afterwards is
            // joined for up to 20 s, so its background work ends without the main looper being
            // idled.
            Set<Thread> running = Thread.getAllStackTraces().keySet();
            strip.getChildAt(type).performClick();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!running.contains(thread)) {
                    thread.join(20000);
                }
            }
            assertSame(before, activity.blurredBitmap); // installed on the UI thread only
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(before, activity.blurredBitmap);
            assertArrayEquals("type " + type, pixels(expected[type]), pixels(activity.blurredBitmap));
            assertSame(activity.blurredBitmap, textureOf(stroke().getShader()));
        }
    }

    @Test
    public void undoRedoAndResetWithFiveStepHistory() {
        EditingActivity.EraserView view = activity.eraserView;
        List<Bitmap> history = ReflectionHelpers.getField(view, "history");
        Bitmap stroked = EditingActivity.editBitmap;
        // Marks the current edit bitmap so the undo can be seen to replace it with a different
        // bitmap.
        stroked.setPixel(0, 0, 1);
        stroke();
        click(R.id.llButtonUndo); // the first stroke is taken back to the unedited photo
        assertNotSame(stroked, EditingActivity.editBitmap);
        // After undoing the first stroke, the current history entry holds the photo's own pixel at
        // 0,0, not the 1 written above.
        assertEquals(photo.getPixel(0, 0), history.get(view.historyIndex).getPixel(0, 0));

        for (int step = 1; step <= 6; step++) {
            EditingActivity.editBitmap.setPixel(0, 0, step); // stands for what the stroke paints
            stroke();
        }
        history = ReflectionHelpers.getField(view, "history");
        assertEquals(5, history.size());
        for (int i = 0; i < 5; i++) {
            // Markers 1–6 go into a history that holds five entries, leaving markers 2–6 at
            // indices 0–4.
            assertEquals(i + 2, history.get(i).getPixel(0, 0)); // the oldest stroke was dropped
        }
        assertEquals(4, view.historyIndex);

        for (int undo = 1; undo <= 5; undo++) {
            Bitmap shown = EditingActivity.editBitmap;
            click(R.id.llButtonUndo);
            // Undo from index 4 steps to 3, 2, 1 and 0, then stays at 0; on the fifth undo the
            // shown bitmap does not change.
            assertEquals(Math.max(0, 4 - undo), view.historyIndex);
            assertEquals(undo < 5, shown != EditingActivity.editBitmap);
        }
        for (int redo = 1; redo <= 5; redo++) {
            click(R.id.btn_redo);
            // Redo climbs back to 1, 2, 3 and 4, then stops at the last entry.
            assertEquals(Math.min(4, redo), view.historyIndex);
        }

        click(R.id.llButtonUndo);
        click(R.id.llButtonUndo);
        stroke(); // a new stroke after undo drops the redo steps
        click(R.id.llButtonRedo);
        // Two undos bring the index from 4 to 2; the new stroke adds entry 3 and drops those above
        // it, so redo cannot move past 3.
        assertEquals(3, view.historyIndex);

        click(R.id.llButtonReset);
        // Reset shows a bitmap derived from the original photo, recognised by the description set
        // in setUp.
        assertTrue(shadowOf(EditingActivity.editBitmap).getDescription().contains("photo"));
    }
}
