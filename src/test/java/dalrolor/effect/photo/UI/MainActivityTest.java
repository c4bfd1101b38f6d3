/*
 * Robolectric tests of the start screen: the permission checks behind the camera and gallery taps,
 * turning a capture or gallery result into the application's pickedBitmap, and the rate link.
 * setUp builds a fresh screen and its shadow, and one test calls it again midway to get a screen
 * with no request pending. MediaProvider answers the media lookup so a gallery pick resolves to a
 * file the test wrote; its static path is set per case, and null models a row without a file path.
 * Results are delivered with receiveResult against the intent the screen started.
 */
package dalrolor.effect.photo.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.R;

/** The start screen's jobs: camera, gallery and rate. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * assertArrayEquals compares in order, so this must match the order in which the screen
     * requests the permissions.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // Each call builds a new, fully set-up screen, which the mid-test call relies on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /** Serves MediaStore's DATA column for any uri, as the gallery's provider does. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so the test sets it before each
         * pick result.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection: every query returns one row holding path
            // in the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Eraser app() {
        return (Eraser) RuntimeEnvironment.getApplication();
    }

    /** Taps the view and checks that the permission request is the only thing started. */
    private void assertTapAsksForPermissions(int id) {
        activity.findViewById(id).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Taking the permission activity consumes it, so the null check below proves neither the
        // camera nor the picker was started as well.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void cameraAndGalleryAskWhenAPermissionTheyNeedIsMissing() {
        // Storage alone is not enough for the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTapAsksForPermissions(R.id.llCamera);

        // The camera alone is enough for the capture, but not for the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        setUp(); // a screen with no request pending, as after the user answered it
        assertTapAsksForPermissions(R.id.llGallery);
        // With CAMERA granted and storage denied, this tap starts the capture directly, with
        // request code 0.
        activity.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(0, capture.requestCode);
    }

    @Test
    public void capturedPhotoIsScaledToTheScreenAndOpensTheCropScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With all three granted, the camera tap goes straight to the capture.
        activity.findViewById(R.id.llCamera).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Width h and height 2h: portrait and taller than the screen.
        Bitmap photo = Bitmap.createBitmap(screenHeight, screenHeight * 2, Bitmap.Config.ARGB_8888);
        // Put under "data", the extra in which a capture returns its bitmap.
        Intent data = new Intent().putExtra("data", photo);
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, data);

        // Portrait: scaled by the height, 2h high becomes h, keeping its shape.
        assertEquals(screenHeight, app().pickedBitmap.getHeight());
        assertEquals(screenHeight / 2, app().pickedBitmap.getWidth());
        assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // A photo smaller than the screen is kept as it is.
        Bitmap small = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        assertSame(small, activity.scaleToScreen(small));
    }

    @Test
    public void galleryPickIsResolvedThroughMediaStoreAndOpensTheCropScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.findViewById(R.id.llGallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The gallery tap starts a wrapper intent; the ACTION_PICK for images sits in its
        // EXTRA_INTENT.
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());

        File file = folder.newFile("picked.png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", file);
        MediaProvider.path = file.getAbsolutePath();
        // Registered under the authority "media", so both content uris below resolve to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, data);

        // The picked 120×80 image arrives at its own size.
        assertEquals(120, app().pickedBitmap.getWidth());
        assertEquals(80, app().pickedBitmap.getHeight());
        assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // A cloud photo's row has no file path, so its stream is read instead.
        MediaProvider.path = null;
        Uri cloud = Uri.parse("content://media/cloud/8");
        // The cloud uri also reaches MediaProvider, whose row now has a null path, so the picture
        // can only come from this registered stream.
        shadowOf(activity.getContentResolver()).registerInputStream(cloud, new FileInputStream(file));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(cloud));
        assertEquals(120, app().pickedBitmap.getWidth());
        assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        activity.findViewById(R.id.rate).performClick();
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store page is addressed by the app's own package name.
        assertEquals(Uri.parse("market://details?id=dalrolor.effect.photo"), market.getData());
    }
}
