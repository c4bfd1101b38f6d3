/*
 * Lists image files from a DSLREffects folder in a two-column grid and lets each one be viewed
 * full screen, shared, set as wallpaper or deleted. onCreate sets up the toolbar and grid, then
 * loadImages posts a task that refills imagePaths from getGalleryImages when storage permission is
 * granted and attaches a new AlbumAdapter. A grid click opens showImageDialog, whose pager and
 * action buttons read the same imagePaths list by the pager's current index. Deleting removes both
 * the file and its list entry, then refreshes the grid adapter.
 */
package dalrolor.effect.photo.UI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.a.a_2;

import dalrolor.effect.photo.R;
import dalrolor.effect.photo.adapter.AlbumAdapter;
import dalrolor.effect.photo.adapter.ImagePagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MyGallaryActivity extends AppCompatActivity {
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity,
     * which is the main thread.
     */
    public Handler handler = new Handler();
    a_2 adManager;
    /**
     * Shared by the grid adapter, the full-screen pager and the dialog buttons; positions from
     * either view index into this list.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private RecyclerView recyclerView;
    private Activity activity;
    private AlbumAdapter adapter;

    private void setAsWallpaper(String imagePath) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The file is decoded at full size in ARGB_8888, four bytes per pixel, so a 4000×3000
            // image takes about 48 MB before it is passed to setBitmap.
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(imagePath, options));
            // Asks for half the screen size, for example 540×960 on a 1080×1920 display.
            wallpaperManager.suggestDesiredDimensions(displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2);
            Toast.makeText(this.activity, "Wallpaper Set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }

    private void showImageDialog(final int position) {
        final Dialog dialog = new Dialog(this.activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Multiplying by 1.0 keeps the full display size, so the dialog is laid out to cover the
        // whole screen.
        int h = (int) (displayMetrics.heightPixels * 1.0d);
        int w = (int) (displayMetrics.widthPixels * 1.0d);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar while the dialog is open.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.item_album_fullscreen);
        dialog.getWindow().setLayout(w, h);
        dialog.setCanceledOnTouchOutside(true);
        final ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter(this.activity, this.imagePaths));
        // The pager opens at the tapped grid position. The action buttons read the pager's current
        // item only when tapped, so they act on whichever image is shown after swiping.
        viewPager.setCurrentItem(position);
        ImageView imgDelete = (ImageView) dialog.findViewById(R.id.imgDelete);
        ImageView imgShare = (ImageView) dialog.findViewById(R.id.imgShare);
        ImageView imgSetAs = (ImageView) dialog.findViewById(R.id.imgSetAs);
        ((ImageView) dialog.findViewById(R.id.imgDisplay)).setImageURI(Uri.parse(this.imagePaths.get(position)));
        imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int currentPosition = viewPager.getCurrentItem();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                // The share text is the app name followed by a store link built from this
                // package's name.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(MyGallaryActivity.this.activity.getResources().getString(R.string.app_name));
                stringBuilder.append(" Create By : https://play.google.com/store/apps/details?id=");
                stringBuilder.append(MyGallaryActivity.this.activity.getPackageName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                // The attached stream is a file URI of the image currently shown in the pager.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(MyGallaryActivity.this.imagePaths.get(currentPosition))));
                MyGallaryActivity.this.activity.startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
                dialog.dismiss();
            }
        });
        imgSetAs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int currentPosition = viewPager.getCurrentItem();
                MyGallaryActivity.this.setAsWallpaper(MyGallaryActivity.this.imagePaths.get(currentPosition));
                dialog.dismiss();
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index is captured when the delete icon is tapped, so the confirmation acts
                // on that image even if the pager moves behind it.
                final int currentPosition = viewPager.getCurrentItem();
                final Dialog confirmDialog = new Dialog(MyGallaryActivity.this.activity);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.item_album_delete_confirmation);
                confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                confirmDialog.setCanceledOnTouchOutside(true);
                TextView yes = (TextView) confirmDialog.findViewById(R.id.delete_yes);
                ((TextView) confirmDialog.findViewById(R.id.delete_no)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        File file = new File(MyGallaryActivity.this.imagePaths.get(currentPosition));
                        if (file.exists()) {
                            // The list entry below is removed whether or not the file existed or
                            // was deleted.
                            file.delete();
                        }
                        MyGallaryActivity.this.imagePaths.remove(currentPosition);
                        // The scan broadcast for the file's URI asks the media scanner to update
                        // its record of the removed path.
                        MyGallaryActivity.this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        // Only the grid adapter is notified; the full-screen dialog is dismissed
                        // below rather than refreshed.
                        MyGallaryActivity.this.adapter.notifyDataSetChanged();
                        if (MyGallaryActivity.this.imagePaths.size() == 0) {
                            Toast.makeText(MyGallaryActivity.this.activity, "No Image Found..", Toast.LENGTH_SHORT).show();
                        }
                        confirmDialog.dismiss();
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Tries the DSLREffects folder under public Pictures first, creating it if needed, and falls
     * back to one under the storage root when that cannot be created. dirReady stays true when the
     * Pictures folder already exists. It turns false only when the fallback folder must be made
     * and mkdirs fails.
     */
    public static ArrayList<String> getGalleryImages() {
        boolean dirReady = true;
        ArrayList<String> imageList = new ArrayList<>();
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DSLREffects");
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            if (!created) {
                // Fall back to a folder in the storage root when Pictures can't be used
                dir = new File(rootPath, "DSLREffects");
                if (!dir.exists()) {
                    dirReady = dir.mkdirs();
                }
            } else {
                dirReady = created;
            }
        }
        // isDirectory also rejects a plain file that has the folder's name.
        if (dirReady && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns every entry in the folder; each absolute path contains the folder
            // name, so the check below keeps every entry.
            for (int i = 0; i < files.length; i++) {
                if (files[i].getAbsolutePath().contains("DSLREffects")) {
                    imageList.add(files[i].getAbsolutePath());
                }
            }
        }
        // Entries come back in the reverse of the order listFiles gave; the list is empty when the
        // folder could not be used.
        Collections.reverse(imageList);
        return imageList;
    }

    private void initAdManager() {
        try {
            // Any exception is printed and leaves adManager null.
            this.adManager = a_2.a();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    private void setupRecyclerView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerViewGalleryPhoto);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.activity, 2);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // loadImages only posts its work, so the adapter is attached after onCreate has returned.
        loadImages();
    }

    private void setupAdapter() {
        // Each load replaces any previous adapter, and the click listener opens the full-screen
        // dialog at the tapped position.
        this.adapter = new AlbumAdapter(this.activity, this.imagePaths);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setListener(new AlbumAdapter.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                MyGallaryActivity.this.showImageDialog(position);
            }
        });
    }

    public void loadImages() {
        this.handler.post(new Runnable() {
            public void run() {
                // Clearing first means that a load without permission shows an empty grid rather
                // than stale paths.
                MyGallaryActivity.this.imagePaths.clear();
                if (MyGallaryActivity.this.hasStoragePermission()) {
                    MyGallaryActivity.this.imagePaths.addAll(MyGallaryActivity.getGalleryImages());
                }
                MyGallaryActivity.this.setupAdapter();
            }
        });
    }

    /**
     * Below API 23 storage permissions are granted at install, so true is returned. From API 23
     * on, both write and read must be granted, and either one missing gives false.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // An existing MainActivity is brought forward and the activities above it are cleared.
        // This activity is not finished explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        this.activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        ((TextView) toolbar.findViewById(R.id.txtTitle)).setText("My Album");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The navigation arrow takes the same path as the back key.
                MyGallaryActivity.this.onBackPressed();
            }
        });
        initAdManager();
        setupRecyclerView();
    }
}
