/*
 * Tests the effects screen that follows the blur editor. It covers the canvas view's background
 * choices, the GPU filter list, the round trip through the adjust screen, and saving on done.
 * startEffects reports OpenGL ES 2 to the activity manager and puts the photo in
 * EditingActivity.editBitmap before the activity is built. waitFor repeatedly idles the main
 * looper until a condition holds, for work that finishes off the UI thread. MediaProvider serves
 * the "media" authority and answers every query with one row whose DATA column is galleryFile.
 */
package dalrolor.effect.photo.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import dalrolor.effect.photo.CommonDataUtils.BlurTypes;
import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.R;
import dalrolor.effect.photo.adapter.EffectAdapter;

/** Issue 5: the effects screen's backgrounds, filter list, adjust and done, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {
    /**
     * This is static because Robolectric creates the provider itself, so the test can only reach
     * it here; null gives a row with no file path.
     */
    static String galleryFile;

    /** MediaStore as the app asks it: one row whose DATA column is the picked file. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The URI, projection, selection and sort order are all ignored, so every query returns
         * the same one-row cursor.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{galleryFile});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Bitmap photo;
    private EffectsActivity activity;
    private View canvas;

    /** Starts the effects screen as EditingActivity's done does, with GL ES 2 for GPUImage. */
    static EffectsActivity startEffects(Bitmap photo) {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // This must be set before the activity is built, because the effects screen takes its
        // photo from this static field.
        EditingActivity.editBitmap = photo;
        return Robolectric.buildActivity(EffectsActivity.class).setup().get();
    }

    /** Lets AsyncTasks and Glide finish their background part and run their UI part. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // It tries at most 500 times, 20 ms apart, which is about 10 s, idling the main looper
        // each time; the last check fails with "timed out" if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    @Before
    public void setUp() {
        // A 2×2 photo of four distinct opaque colours, small enough for the adjusted pixels to be
        // listed in full.
        photo = Bitmap.createBitmap(new int[]{0xFF402010, 0xFF804020, 0xFF102040, 0xFF204080}, 2, 2, Bitmap.Config.ARGB_8888);
        activity = startEffects(photo);
        canvas = activity.findViewById(R.id.rl_final);
    }

    private void tapOption(int index) {
        ((ViewGroup) activity.findViewById(R.id.ll_bg_option)).getChildAt(index).performClick();
        // Idles so that anything the option posted has run before the canvas is inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryBackgroundIsPickedAndResolvedThroughMediaStore() throws Exception {
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 30×20 PNG, so decoding it gives a known size to check.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        galleryFile = file.getAbsolutePath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        tapOption(0);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery option starts an activity for result with request code 1; the pick intent is
        // carried in its EXTRA_INTENT.
        assertEquals(1, started.requestCode);
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result must leave the canvas without any background.
        assertNull(canvas.getBackground());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The provider answers this URI with galleryFile's row, so the background is decoded from
        // the 30×20 file.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap background = ((BitmapDrawable) canvas.getBackground()).getBitmap();
        assertEquals(30, background.getWidth());
        assertEquals(20, background.getHeight());

        // A cloud photo's row has no file path, so its stream is read instead.
        galleryFile = null;
        Uri cloud = Uri.parse("content://media/cloud/8");
        // With galleryFile null, the DATA column is null, so the stream registered for this URI is
        // the only way to get the image.
        shadowOf(activity.getContentResolver()).registerInputStream(cloud, new FileInputStream(file));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(cloud));
        assertEquals(30, ((BitmapDrawable) canvas.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void patternColourClearAndTextureBackgrounds() {
        View patterns = activity.findViewById(R.id.scroll_bg_pattern);
        tapOption(1);
        // The pattern option shows the pattern strip; the colour option below hides it again.
        assertEquals(View.VISIBLE, patterns.getVisibility());
        ((ViewGroup) activity.findViewById(R.id.ll_bg_pattern)).getChildAt(2).performClick();
        BitmapDrawable tiled = (BitmapDrawable) canvas.getBackground();
        assertEquals(Shader.TileMode.REPEAT, tiled.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, tiled.getTileModeY());
        // Child 2 of the pattern strip gives a bitmap tiled on both axes and decoded from
        // patternIds[2].
        assertEquals(BlurTypes.patternIds[2], shadowOf(tiled.getBitmap()).getCreatedFromResId());

        // The colour dialog's rows: preview, R, G, B; each row is a label and a slider.
        tapOption(2);
        assertEquals(View.GONE, patterns.getVisibility());
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) colours.findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) ((ViewGroup) rows.getChildAt(1)).getChildAt(1)).setProgress(200);
        ((SeekBar) ((ViewGroup) rows.getChildAt(3)).getChildAt(1)).setProgress(50);
        colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Red 200 is 0xC8 and blue 50 is 0x32, so green stays 0 and alpha is fully opaque.
        assertEquals(0xFFC80032, ((ColorDrawable) canvas.getBackground()).getColor());

        tapOption(3);
        // Option 3 clears the background to colour 0, which is fully transparent.
        assertEquals(0, ((ColorDrawable) canvas.getBackground()).getColor());
        tapOption(4 + 16);
        // Texture i sits at child index 4+i, after the four fixed options.
        assertEquals(BlurTypes.textureIds[16], shadowOf(canvas.getBackground()).getCreatedFromResId());
    }

    @Test
    public void filterListShowsAThumbnailPerLookupAndItemZeroShowsTheOriginal() throws Exception {
        activity.findViewById(R.id.llButtonEffect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llGpuEffect).getVisibility());
        final RecyclerView filters = activity.findViewById(R.id.recyclerViewGpuEffect);
        // The adapter and its rows are filled asynchronously, so the test waits for the first
        // child.
        waitFor(() -> filters.getAdapter() != null && filters.getChildCount() > 0);
        assertEquals(21, filters.getAdapter().getItemCount());
        final EffectAdapter.EffectViewHolder first = (EffectAdapter.EffectViewHolder) filters.findViewHolderForAdapterPosition(0);
        // The first thumbnail also loads off the UI thread.
        waitFor(() -> first.image.getDrawable() != null);

        final ImageView photoView = activity.findViewById(R.id.imgSetBitmap);
        // Swaps in a different 1×1 bitmap, so the wait below can pass only once item 0 restores
        // the photo.
        photoView.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        first.itemView.performClick();
        // This is an identity check: item 0 must show the photo object itself, not a filtered
        // copy.
        waitFor(() -> ((BitmapDrawable) photoView.getDrawable()).getBitmap() == photo);
    }

    @Test
    public void adjustReturnsTheChangedBitmapAndBackReturnsNothing() throws Exception {
        activity.findViewById(R.id.llButtonAdjust).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(444, started.requestCode);
        assertEquals(Adjust.class.getName(), started.intent.getComponent().getClassName());
        // The photo reaches the adjust screen through the static sharedBitmap, not through the
        // intent.
        assertSame(photo, EffectsActivity.sharedBitmap);

        Adjust adjust = Robolectric.buildActivity(Adjust.class, started.intent).setup().get();
        ((SeekBar) adjust.findViewById(R.id.seekbar_brightness)).setProgress(150);
        adjust.findViewById(R.id.img_done).performClick();
        assertTrue(adjust.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        int[] pixels = new int[4];
        Adjust.adjustedBitmap.getPixels(pixels, 0, 2, 0, 0, 2, 2);
        // Each channel is 0x32, or 50, higher than in the source: 0xFF402010 becomes 0xFF725242,
        // and 0x80 becomes 0xB2.
        assertArrayEquals(new int[]{0xFF725242, 0xFFB27252, 0xFF425272, 0xFF5272B2}, pixels);

        // The result carries no data; the effects screen takes the bitmap from
        // Adjust.adjustedBitmap.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        final ImageView photoView = activity.findViewById(R.id.imgSetBitmap);
        // The adjusted bitmap object itself must now be shown.
        assertSame(Adjust.adjustedBitmap, ((BitmapDrawable) photoView.getDrawable()).getBitmap());

        // Filters start from the adjusted photo: item 0 shows it unfiltered.
        activity.findViewById(R.id.llButtonEffect).performClick();
        final RecyclerView filters = activity.findViewById(R.id.recyclerViewGpuEffect);
        waitFor(() -> filters.findViewHolderForAdapterPosition(0) != null);
        // Showing the original photo here means the wait can pass only once item 0 shows the
        // adjusted bitmap.
        photoView.setImageBitmap(photo);
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> ((BitmapDrawable) photoView.getDrawable()).getBitmap() == Adjust.adjustedBitmap);

        Adjust back = Robolectric.buildActivity(Adjust.class, started.intent).setup().get();
        ViewGroup toolbar = back.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                // Clicks every ImageButton in the toolbar, which includes its navigation button.
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(back.isFinishing());
        // Leaving through the toolbar instead of done gives RESULT_CANCELED, so the effects screen
        // keeps its current bitmap.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void doneSavesTheCanvasAsAJpegAndOpensTheAlbum() throws Exception {
        activity.findViewById(R.id.imgDone).performClick();
        // The captured bitmap is as wide as the canvas view.
        assertEquals(canvas.getWidth(), ((Eraser) activity.getApplication()).capturedBitmap.getWidth());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DSLREffects");
        File[] saved = folder.listFiles();
        // Expecting exactly one file assumes the folder is empty before this test runs.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        try (InputStream in = new FileInputStream(saved[0])) {
            // Every JPEG starts with the bytes FF D8, so this checks the content is JPEG, not just
            // the file name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // After saving, done opens the album screen.
        assertEquals(MyGallaryActivity.class.getName(), next.getComponent().getClassName());
    }
}
