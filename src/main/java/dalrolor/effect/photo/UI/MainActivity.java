/*
 * Home screen that gets a photo from the camera or the gallery, shrinks it to fit the display and
 * passes it to CropActivity through the application object's pickedBitmap. It also opens saved
 * work and the store listing, and on back it opens MoreApp. On Android M and later each action
 * checks its permissions first; if one it needs is missing, it asks for camera and both storage
 * permissions under code 123 and starts nothing, so the user taps again once they are granted.
 * Results return to onActivityResult, where request codes 0 and 3 tell camera from gallery.
 */
package dalrolor.effect.photo.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.R;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout cameraLayout,galleryLayout,albumLayout,rateLayout;
    Activity activity;
    private AdView adView;
    int screenHeight,screenWidth;
    Bitmap selectedBitmap=null;

    /**
     * Stores the display size in pixels; runs on every scaling, so a rotation since the last call
     * is picked up.
     */
    private void readDisplaySize(){
        Display display= getWindowManager().getDefaultDisplay();
        Point size= new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * Downscales only when the image is larger than the display in either direction, keeping its
     * aspect ratio; otherwise the same bitmap is returned. Portrait images fit the height, others,
     * squares included, the width. E.g. screen 1080x1920, photo 2000x4000: factor 1920/4000 = 0.48
     * gives 960x1920; photo 4000x3000: factor 1080/4000 = 0.27 gives 1080x810.
     */
    public Bitmap scaleToScreen(Bitmap source){
        readDisplaySize();
        if(source.getHeight()>screenHeight || source.getWidth()>screenWidth){
            float scaleFactor;
            if(source.getWidth() < source.getHeight()){
                scaleFactor = (float)screenHeight/(float)source.getHeight();
            }
            else{
                scaleFactor = (float)screenWidth/(float)source.getWidth();
            }
            source = Bitmap.createScaledBitmap(source,(int)(source.getWidth()*scaleFactor),(int)(source.getHeight()*scaleFactor),true);
        }
        return  source;
    }

    /**
     * Reads the file path from the DATA column of the first row; a null result makes the caller
     * decode the content stream instead.
     */
    public String getPathFromUri(Uri contentUri, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 0 is the camera capture, whose result comes as a Bitmap in the "data" extra;
            // code 3 is the gallery pick, decoded from its file path or, without one, its stream.
            if (requestCode == 0) {
                // ACTION_IMAGE_CAPTURE is started without an output URI, so the camera app returns
                // only a small preview bitmap here.
                Bitmap bitmap = (Bitmap)data.getExtras().get("data");
                ((Eraser) getApplication()).pickedBitmap = scaleToScreen(bitmap);
                startActivity(new Intent(MainActivity.this, CropActivity.class));
            } else if (requestCode == 3) {
                // Default options decode the full-size image; scaleToScreen shrinks it afterwards.
                BitmapFactory.Options options = new BitmapFactory.Options();
                String path = getPathFromUri(data.getData(), MainActivity.this);
                if (path != null) {
                    selectedBitmap = BitmapFactory.decodeFile(path, options);
                } else {
                    // A provider with no local file, such as a cloud photo, is read as a stream.
                    try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                        selectedBitmap = BitmapFactory.decodeStream(in, null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ((Eraser) getApplication()).pickedBitmap = scaleToScreen(selectedBitmap);
                startActivity(new Intent(MainActivity.this, CropActivity.class));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MoreApp and closes this screen.
        startActivity(new Intent(MainActivity.this, MoreApp.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btn_camera:
            // Each tile and its button lead to the same action, so each pair of ids falls through
            // to one case.
            case R.id.llCamera:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.CAMERA);
                    // Each action asks for all three when one that it needs is missing: the
                    // camera for the capture, storage for the gallery and the album.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                    } else {

                        // Request code 0 selects the camera branch in onActivityResult.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);

                    }
                } else {

                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);

                }
                break;
            case R.id.btn_gallery:
            case R.id.llGallery:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                    } else {


                        // ACTION_PICK on the external images collection, wrapped in a chooser;
                        // code 3 selects the gallery branch.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Select File"), 3);


                    }
                } else {


                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 3);


                }

                break;
            case R.id.btn_my_work:
            case R.id.llAlbum:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionCheck2 = ContextCompat.checkSelfPermission(MainActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The album needs both read and write storage.
                    if ((permissionCheck != PackageManager.PERMISSION_GRANTED) ||
                            (permissionCheck2 != PackageManager.PERMISSION_GRANTED)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                    } else {

                        startActivity(new Intent(MainActivity.this, MyGallaryActivity.class));

                    }
                } else {

                    startActivity(new Intent(MainActivity.this, MyGallaryActivity.class));

                }
                break;
            case R.id.llRate:
            case R.id.rate:

                // The market scheme opens this package's listing in the store app. NO_HISTORY
                // keeps it off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as its
                // own task.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(goToMarket);

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner ad request is sent as soon as the layout is set.
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        activity = this;
        cameraLayout = (LinearLayout)findViewById(R.id.llCamera);
        cameraLayout.setOnClickListener(this);
        galleryLayout = (LinearLayout)findViewById(R.id.llGallery);
        galleryLayout.setOnClickListener(this);
        albumLayout = (LinearLayout)findViewById(R.id.llAlbum);
        albumLayout.setOnClickListener(this);
        rateLayout = (LinearLayout)findViewById(R.id.llRate);
        rateLayout.setOnClickListener(this);

        // The buttons and the tiles above all go to the same onClick.
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_my_work).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
    }
}
