/*
 * Robolectric tests that drive the effects screen the way a user would: they open the emoji strip
 * and tap items, touch the sticker area to select, drag, scale, rotate and delete stickers, and
 * fill the text dialog, pick a font and a colour and press done. setUp starts a fresh screen on a
 * 40x40 bitmap before each test. The helpers build on each other: openEmojiStrip and tapEmoji wait
 * for background work to land, handles reads a sticker's handle positions back from what it draws,
 * and touch replays a down/move/up gesture. Each assertion then compares handle centres, child
 * counts or view state against coordinates worked out from the gesture.
 */
package dalrolor.effect.photo.UI;

import static dalrolor.effect.photo.UI.EffectsActivityTest.startEffects;
import static dalrolor.effect.photo.UI.EffectsActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import dalrolor.effect.photo.R;
import dalrolor.effect.photo.sticker.StickerView;
import dalrolor.effect.photo.text.NewTextDialog;

/** Issue 6: emoji and text stickers on the effects screen, as a user adds and edits them. */
@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {
    private EffectsActivity activity;
    /**
     * Container of the emoji stickers; tapEmoji expects each tap to append one child here.
     */
    private ViewGroup emojiLayer;

    @Before
    public void setUp() {
        activity = startEffects(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        emojiLayer = activity.findViewById(R.id.img_sticker_edit);
    }

    private RecyclerView openEmojiStrip() throws Exception {
        activity.findViewById(R.id.llButtonEmoji).performClick();
        final RecyclerView strip = activity.findViewById(R.id.recyclerViewEmojie);
        // The filter list's task is queued after the emoji one: once it is in, both are done.
        final RecyclerView filters = activity.findViewById(R.id.recyclerViewGpuEffect);
        waitFor(() -> filters.getAdapter() != null && strip.getChildCount() > 0);
        return strip;
    }

    private StickerView tapEmoji(RecyclerView strip, int position) throws Exception {
        // The child count is taken before the click so the new sticker can be found at index
        // count.
        final int count = emojiLayer.getChildCount();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Width above zero is awaited because handles builds a bitmap of the sticker's size, and
        // Bitmap.createBitmap rejects a zero width.
        waitFor(() -> emojiLayer.getChildCount() == count + 1 && emojiLayer.getChildAt(count).getWidth() > 0);
        return (StickerView) emojiLayer.getChildAt(count);
    }

    /** Draws the sticker; returns its delete and resize handle centres, or null if it shows none. */
    private static float[] handles(StickerView sticker) {
        // ShadowCanvas records draw calls, so handle centres are read from the recorded circles.
        // Circle 0 is taken as the delete handle and circle 1 as the resize handle, so at least
        // two circles must be drawn.
        Canvas drawn = new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888));
        sticker.draw(drawn);
        ShadowCanvas shadow = shadowOf(drawn);
        if (!shadow.hasDrawnCircle()) {
            return null;
        }
        return new float[]{shadow.getDrawnCircle(0).centerX, shadow.getDrawnCircle(0).centerY,
                shadow.getDrawnCircle(1).centerX, shadow.getDrawnCircle(1).centerY};
    }

    /** A finger put down on the first point, moved through the others and lifted there. */
    private static void touch(View view, float... xy) {
        // Trace for three points (six values): i=0 gives DOWN at point 0, i=2 and i=4 give MOVE at
        // points 1 and 2, and i=6 equals the length, so UP is sent at min(6, 4)=4, the last point.
        // With a single point, DOWN and UP fall on the same spot, which makes a tap.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length + 2; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int at = Math.min(i, xy.length - 2);
            // Event times grow by i ms from the same down time, so the moves are seen as one
            // gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[at], xy[at + 1], 0));
        }
    }

    private void touch(float... xy) {
        touch(activity.findViewById(R.id.rl_final), xy);
    }

    @Test
    public void emojiStripListsEachAssetOnceEachTimeTheScreenOpens() throws Exception {
        // A second launch after setUp's: the strip must still hold one entry per file in the
        // emoji1 asset folder, with no entries added twice.
        activity = startEffects(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        RecyclerView strip = openEmojiStrip();
        assertEquals(activity.getAssets().list("emoji1").length, strip.getAdapter().getItemCount());
    }

    @Test
    public void emojiStickerIsSelectedDraggedScaledRotatedAndDeleted() throws Exception {
        RecyclerView strip = openEmojiStrip();
        StickerView first = tapEmoji(strip, 0);
        StickerView second = tapEmoji(strip, 1);
        // Adding a sticker selects it, so the earlier sticker draws no handles.
        assertNull(handles(first));
        float[] h = handles(second);

        // Drag the new sticker by its middle 100 px to the right.
        float cx = (h[0] + h[2]) / 2, cy = (h[1] + h[3]) / 2;
        // cx, cy is the sticker centre, the midpoint of the two handle centres; the finger goes
        // down there and moves +50 px and then +100 px on x.
        touch(cx, cy, cx + 50, cy, cx + 100, cy);
        float[] moved = handles(second);
        assertEquals(h[0] + 100, moved[0], 0.5f);
        assertEquals(h[1], moved[1], 0.5f);

        // A touch inside the first selects it: it gets the handles, the second loses them.
        touch(cx, cy);
        assertNull(handles(second));
        h = handles(first);

        // Resize handle from (cx + a, cy + a) to (cx - 2a, cy + 2a): twice the size, a quarter
        // turn, so the delete handle goes from (cx - a, cy - a) to (cx + 2a, cy - 2a).
        float a = h[2] - cx;
        touch(h[2], h[3], cx, cy + 2 * a, cx - 2 * a, cy + 2 * a);
        float[] turned = handles(first);
        assertArrayEquals(new float[]{cx + 2 * a, cy - 2 * a, cx - 2 * a, cy + 2 * a}, turned, 1f);

        // A tap on the selected sticker's delete handle removes it and leaves only the second
        // sticker.
        touch(turned[0], turned[1]);
        assertEquals(1, emojiLayer.getChildCount());
        assertSame(second, emojiLayer.getChildAt(0));

        // Out of edit mode the handle's place only selects; then it deletes.
        touch(moved[0], moved[1]);
        assertEquals(1, emojiLayer.getChildCount());
        assertNotNull(handles(second));
        // The second tap on the same spot deletes the sticker, because it is now selected.
        touch(moved[0], moved[1]);
        assertEquals(0, emojiLayer.getChildCount());
    }

    private NewTextDialog openTextDialog(String text) {
        activity.findViewById(R.id.llButtonText).performClick();
        // The dialog is the one most recently shown through Robolectric's ShadowDialog.
        NewTextDialog dialog = (NewTextDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_new_text_dialog)).setText(text);
        Spinner fonts = dialog.findViewById(R.id.font);
        // Spinner items are compared to the string "hemi_head". If no item matches, the selection
        // is left unchanged and done's font assertion fails.
        for (int i = 0; i < fonts.getCount(); i++) {
            if ("hemi_head".equals(fonts.getItemAtPosition(i))) {
                fonts.setSelection(i);
            }
        }
        // Runs work queued on the main looper, such as the spinner's selection callback, so the
        // font is applied before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Presses done and returns the text view of the sticker it added to fl_Sticker. */
    private TextView done(Dialog dialog) {
        ViewGroup frame = activity.findViewById(R.id.fl_Sticker);
        int count = frame.getChildCount();
        dialog.findViewById(R.id.done_text).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(count + 1, frame.getChildCount());
        TextView text = (TextView) ((ViewGroup) frame.getChildAt(count)).getChildAt(0);
        // Checks that the font chosen in openTextDialog reached the sticker: Robolectric's shadow
        // typeface reports the asset path it was made from.
        assertEquals("font/hemi_head.TTF", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        return text;
    }

    @Test
    public void textStickerTakesTextFontAndLineColourAndCanBeDraggedAndRemoved() {
        // Whitespace-only text is rejected: the field gets an error, the dialog stays open and no
        // sticker is added.
        NewTextDialog dialog = openTextDialog("   ");
        EditText field = dialog.findViewById(R.id.edit_new_text_dialog);
        dialog.findViewById(R.id.done_text).performClick();
        assertEquals("Please enter text.", String.valueOf(field.getError()));
        assertTrue(dialog.isShowing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_Sticker)).getChildCount());

        field.setText("Hello");
        View line = dialog.findViewById(R.id.picker);
        // Taps the middle of the sixth twelfth of the colour line, at x = 5.5/12 of its width; the
        // field's text colour must follow at once, before done is pressed.
        touch(line, line.getWidth() * 5.5f / 12, line.getHeight() / 2f);
        assertEquals(0xFF2196F3, field.getCurrentTextColor());
        TextView sticker = done(dialog);
        assertEquals("Hello", sticker.getText().toString());
        assertEquals(0xFF2196F3, sticker.getCurrentTextColor());

        ViewGroup container = (ViewGroup) sticker.getParent();
        float x = container.getX(), y = container.getY();
        // The finger moves from (10,10) to (70,50), so the container must shift by 60 on x and 40
        // on y.
        touch(container, 10, 10, 40, 30, 70, 50);
        assertEquals(x + 60, container.getX(), 0.5f);
        assertEquals(y + 40, container.getY(), 0.5f);
        View remove = container.getChildAt(1);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // Remove hides the container with GONE; the test checks its visibility, not the frame's
        // child count.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void colourChooserReopensTheTextDialogWithThePickedColour() {
        openTextDialog("Hi").findViewById(R.id.color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The custom view holds the builder's vertical layout, whose first child is the picker
        // view.
        View hues = ((ViewGroup) chooser.findViewById(android.R.id.custom)).getChildAt(0);
        hues = ((ViewGroup) hues).getChildAt(0);
        // 12 hue cells from red: cell 8 is blue.
        touch(hues, hues.getWidth() * 8.5f / 12, hues.getHeight() / 2f);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the reopened text dialog be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        // A new text dialog is expected: it keeps the typed text "Hi", takes the picked colour,
        // and still has the font chosen earlier, as done checks.
        NewTextDialog reopened = (NewTextDialog) ShadowDialog.getLatestDialog();
        assertTrue(reopened.isShowing());
        EditText field = reopened.findViewById(R.id.edit_new_text_dialog);
        assertEquals("Hi", field.getText().toString());
        assertEquals(Color.BLUE, field.getCurrentTextColor());
        assertEquals(Color.BLUE, done(reopened).getCurrentTextColor());
    }
}
