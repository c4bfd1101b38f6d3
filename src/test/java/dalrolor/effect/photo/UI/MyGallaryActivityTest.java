/*
 * Robolectric tests of the album screen against three JPEGs written to the public
 * Pictures/DSLREffects folder before each test. openAlbum optionally grants storage permissions,
 * builds the screen and idles the main looper; grid idles again before each lookup so pending
 * adapter changes are applied; tapCell opens a cell's full-screen dialog and returns it. The tests
 * then drive the dialog's pager and buttons and check the started intents, the bitmap caught by
 * RecordingWallpaperManager, toasts, files on disk and the screen's imagePaths list. Each file has
 * its own width, so a shown or installed bitmap is matched to its file by reading that file's
 * width.
 */
package dalrolor.effect.photo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import javax.imageio.ImageIO;

import dalrolor.effect.photo.CommonDataUtils.TouchImage;
import dalrolor.effect.photo.R;

/** The album (job 10): grid of the saved pictures, full-screen pager, share, wallpaper, delete, back. */
@RunWith(RobolectricTestRunner.class)
public class MyGallaryActivityTest {
    private Application app;
    private final HashSet<String> saved = new HashSet<>();

    @Before
    public void savePictures() throws IOException {
        app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DSLREffects");
        // mkdirs must report true, so the folder must not exist before the test creates it.
        assertTrue(dir.mkdirs());
        // Each picture has its own width, so a decoded bitmap tells which file it came from.
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "DSLR_" + i + ".jpg");
            // Widths 20, 21 and 22 pixels, all 16 high.
            ImageIO.write(new BufferedImage(20 + i, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
            // Absolute paths, compared as a set because the album's order is not checked.
            saved.add(file.getAbsolutePath());
        }
    }

    private MyGallaryActivity openAlbum(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        MyGallaryActivity activity = Robolectric.buildActivity(MyGallaryActivity.class).setup().get();
        // Idled so work posted during start-up has run before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView grid(MyGallaryActivity activity) {
        // Idling first applies any pending adapter change, such as one after a delete.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerViewGalleryPhoto);
    }

    /** Taps the grid cell at position and returns the full-screen dialog it opens. */
    private static Dialog tapCell(MyGallaryActivity activity, int position) {
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(grid(activity).findViewHolderForAdapterPosition(position).itemView.performClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Comparing with the dialog from before the tap proves a new one opened.
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void gridListsPicturesAndSharesThePageShown() throws InterruptedException {
        MyGallaryActivity activity = openAlbum(true);
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals(saved, new HashSet<>(activity.imagePaths));
        ImageView cell = grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview);
        // The thumbnail may arrive later, so this polls up to 100 rounds of 50 ms, about 5 s, for
        // the first cell's drawable.
        for (int i = 0; i < 100 && cell.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("thumbnail not loaded", cell.getDrawable());

        Dialog dialog = tapCell(activity, 1);
        ViewPager pager = dialog.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the page of the tapped cell.
        assertEquals(1, pager.getCurrentItem());

        // The user swipes on to the next picture, then shares: the page shown is shared.
        pager.setCurrentItem(2);
        dialog.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is page 2's file, not the tapped page 1's.
        assertEquals(Uri.fromFile(new File(activity.imagePaths.get(2))), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pagerShowsTappedPictureAndPinchZoomsItInsteadOfTurningThePage() throws IOException {
        MyGallaryActivity activity = openAlbum(true);
        ViewPager pager = tapCell(activity, 1).findViewById(R.id.viewPager);
        shadowOf(Looper.getMainLooper()).idle();
        TouchImage shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll is the page on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i).findViewById(R.id.imgDisplay);
            }
        }
        assertEquals(ImageIO.read(new File(activity.imagePaths.get(1))).getWidth(), shown.getDrawable().getIntrinsicWidth());
        // Unzoomed, the picture cannot scroll sideways, so a horizontal drag is left to the pager.
        assertFalse(shown.canScrollHorizontally(1));

        // Two fingers spread sideways across the middle of the page, as a user zooms in.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        fingers[0].toolType = fingers[1].toolType = MotionEvent.TOOL_TYPE_FINGER;
        // second puts pointer index 1 into the action's index bits for the second finger's down
        // and up events.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, move = MotionEvent.ACTION_MOVE;
        // Thirteen events: first finger down, second down, nine moves, second up, first up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, move, move, move, move, move, move, move, move, move,
                MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            // step − 1 is clamped to 0–9, so half is 30 at steps 0 and 1, rises by 10 a step to
            // 120 at step 10 and stays there; the fingers spread from 60 to 240 px apart.
            float half = 30 + 10 * Math.min(Math.max(step - 1, 0), 9);
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int f = 0; f < 2; f++) {
                at[f].x = pager.getWidth() / 2f + (f == 0 ? -half : half);
                at[f].y = pager.getHeight() / 2f;
                at[f].pressure = 1;
            }
            // The first and last events carry one pointer, so only finger 0 of the arrays is used.
            int count = step == 0 || step == actions.length - 1 ? 1 : 2;
            // Event times 16 ms apart, with a touchscreen source so the views treat them as touch.
            MotionEvent event = MotionEvent.obtain(0, step * 16, actions[step], count, fingers, at, 0, 0, 1, 1, 0, 0,
                    InputDevice.SOURCE_TOUCHSCREEN, 0);
            pager.dispatchTouchEvent(event);
            // Returned to MotionEvent's pool once dispatched.
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // Still on page 1, and the zoomed picture can now scroll both ways, so it takes the drags
        // instead of the pager.
        assertTrue(shown.canScrollHorizontally(1) && shown.canScrollHorizontally(-1));
    }

    /**
     * Robolectric 4.18.1's own ShadowWallpaperManager cannot load at SDK 35 (it names
     * android.app.wallpaper.WallpaperDescription, which only SDK 36 has), so this one records the bitmap.
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static so the test can read what the screen passed in; each test resets it first because
         * it outlives the test.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            wallpaper = bitmap;
            return 1;
        }
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void setAsInstallsTheShownPictureAsWallpaper() throws IOException {
        RecordingWallpaperManager.wallpaper = null;
        MyGallaryActivity activity = openAlbum(true);
        Dialog dialog = tapCell(activity, 2);
        dialog.findViewById(R.id.imgSetAs).performClick();

        Bitmap wallpaper = RecordingWallpaperManager.wallpaper;
        assertNotNull(wallpaper);
        // Matched by width: the installed bitmap came from the third file.
        assertEquals(ImageIO.read(new File(activity.imagePaths.get(2))).getWidth(), wallpaper.getWidth());
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesTheFileOnlyAfterYes() {
        MyGallaryActivity activity = openAlbum(true);
        String first = activity.imagePaths.get(0);
        Dialog dialog = tapCell(activity, 0);

        dialog.findViewById(R.id.imgDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, confirm);
        confirm.findViewById(R.id.delete_no).performClick();
        assertFalse(confirm.isShowing());
        // After No the file stays and the grid keeps three items.
        assertTrue(new File(first).exists());
        assertEquals(3, grid(activity).getAdapter().getItemCount());

        dialog.findViewById(R.id.imgDelete).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_yes).performClick();
        assertFalse(new File(first).exists());
        // Yes deletes the file and drops its path from imagePaths.
        assertFalse(activity.imagePaths.contains(first));
        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Two children as well as two items shows the grid's laid-out rows follow the new count.
        assertEquals(2, grid.getChildCount());
        assertFalse(confirm.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAndToolbarArrowReturnToStartScreen() {
        MyGallaryActivity activity = openAlbum(true);
        activity.onBackPressed();
        assertStartScreen(shadowOf(activity).getNextStartedActivity());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton child, which is how the toolbar's navigation arrow is
            // reached.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertStartScreen(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertStartScreen(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP brings an existing start screen forward instead of stacking a new one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void withoutStoragePermissionTheGridIsEmpty() {
        MyGallaryActivity activity = openAlbum(false);
        // Without the permissions the grid still gets an adapter, but an empty one.
        assertEquals(0, grid(activity).getAdapter().getItemCount());
    }
}
