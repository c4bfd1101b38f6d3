/*
 * Robolectric tests of the eraser screen that drive it with real touch events and button clicks,
 * then read back the paint its canvas recorded and its undo state. setUp puts one solid 300×300
 * bitmap into the application's bitmap and eraserBitmap fields before building the screen, so the
 * screen opens on that photo. Both tests edit through stroke() and read the screen's static
 * workBitmap and the erase view's historyIndex and private history directly.
 */
package dalrolor.effect.photo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.R;

/** Eraser editor, started as the crop screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    private Bitmap photo;
    private EraserActivity activity;

    @Before
    public void setUp() {
        photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff336699);
        // The reset check later looks for this text in the description of the bitmap then shown,
        // to tell that it was made from this photo.
        shadowOf(photo).setDescription("photo");
        Eraser app = (Eraser) RuntimeEnvironment.getApplication();
        app.bitmap = photo;
        app.eraserBitmap = photo;
        // Built only after both fields are set, so anything the screen reads from them while
        // starting is this photo.
        activity = Robolectric.buildActivity(EraserActivity.class).setup().get();
    }

    /** One stroke on the erase view; returns the paint its segments were drawn with. */
    private Paint stroke() {
        long t = SystemClock.uptimeMillis();
        View view = activity.eraseView;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, 220, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 220, 0));
        // The shadow canvas records each drawPath paint in order, so index count − 1 is the paint
        // of this stroke's last segment.
        int drawn = shadowOf(activity.eraseView.canvas).getPathPaintHistoryCount();
        return shadowOf(activity.eraseView.canvas).getDrawnPathPaint(drawn - 1);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void eraseAndRestoreModesAndBrushSize() {
        Paint erase = stroke();
        assertEquals(BlendMode.CLEAR, erase.getBlendMode());
        assertNull(erase.getShader());

        click(R.id.llButtonPencil);
        Paint restore = stroke();
        assertNull(restore.getXfermode());
        // Restore mode paints the photo back: no transfer mode, and a shader whose private mBitmap
        // is the very photo object given in setUp.
        assertSame(photo, ReflectionHelpers.getField(restore.getShader(), "mBitmap"));

        click(R.id.llButtonEraser);
        erase = stroke();
        assertEquals(BlendMode.CLEAR, erase.getBlendMode());
        assertNull(erase.getShader());

        ((SeekBar) activity.findViewById(R.id.seekbar_brush)).setProgress(45);
        // Progress 45 must become a stroke width of exactly 45, with zero tolerance.
        assertEquals(45f, stroke().getStrokeWidth(), 0f);
    }

    @Test
    public void undoRedoResetAndDoneHandsTheImageToTheEffectsScreen() {
        EraserActivity.EraseView view = activity.eraseView;
        Bitmap stroked = EraserActivity.workBitmap;
        stroke();
        click(R.id.llButtonUndo); // the first stroke is taken back to the unedited photo
        assertNotSame(stroked, EraserActivity.workBitmap);
        assertEquals(0, view.historyIndex);

        for (int step = 1; step <= 6; step++) {
            // Tags each stroke's snapshot with its step number in pixel (0,0), so the kept history
            // entries can be told apart.
            EraserActivity.workBitmap.setPixel(0, 0, step); // stands for what the stroke erases
            stroke();
        }
        List<Bitmap> history = ReflectionHelpers.getField(view, "history");
        // History holds at most five entries: after six strokes they carry tags 2 to 6.
        assertEquals(5, history.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 2, history.get(i).getPixel(0, 0)); // the oldest stroke was dropped
        }

        for (int undo = 1; undo <= 5; undo++) {
            Bitmap shown = EraserActivity.workBitmap;
            click(R.id.llButtonUndo);
            // Traced from index 4: undos 1 to 4 give 3, 2, 1, 0 and each swaps the shown bitmap;
            // undo 5 stays at 0 and leaves it as it is.
            assertEquals(Math.max(0, 4 - undo), view.historyIndex);
            assertEquals(undo < 5, shown != EraserActivity.workBitmap);
        }
        for (int redo = 1; redo <= 5; redo++) {
            click(R.id.llButtonRedo);
            // Redo climbs 1, 2, 3, 4 and then stays at 4, the last entry.
            assertEquals(Math.min(4, redo), view.historyIndex);
        }
        click(R.id.llButtonUndo);
        click(R.id.llButtonUndo);
        stroke(); // a new stroke after undo drops the redo steps
        click(R.id.llButtonRedo);
        // Two undos leave index 2; the new stroke moves it to 3 as the last entry, so redo has
        // nothing to step to.
        assertEquals(3, view.historyIndex);

        Bitmap edited = EraserActivity.workBitmap;
        click(R.id.llButtonReset);
        assertNotSame(edited, EraserActivity.workBitmap);
        assertTrue(shadowOf(EraserActivity.workBitmap).getDescription().contains("photo"));

        click(R.id.img_done);
        // Done hands over the shown bitmap object itself and starts the effects screen.
        assertSame(EraserActivity.workBitmap, EditingActivity.editBitmap);
        assertEquals(EffectsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
