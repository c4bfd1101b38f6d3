/*
 * Hosts the photo editing screen that lays stickers, text and backgrounds over a picture and saves
 * the composed result. The photo arrives through the static EditingActivity.editBitmap. One-finger
 * drags and two-finger pinch or rotate gestures move it through an image matrix. The bottom
 * buttons switch between strips for backgrounds, lookup filters, emoji stickers, text stickers and
 * the Adjust screen. Filters run on AsyncTasks that start from currentBitmap, and emoji and text
 * stickers are added as child views of stickerLayer and stickerFrame. Done captures canvasLayout
 * into a bitmap, saves it and opens MyGallaryActivity.
 */
package dalrolor.effect.photo.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.c.a.a.a_2;

import dalrolor.effect.photo.CommonDataUtils.BlurTypes;
import dalrolor.effect.photo.CommonDataUtils.EffectItem;
import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.CommonDataUtils.FontLoader;
import dalrolor.effect.photo.CommonDataUtils.ImageSaver;
import dalrolor.effect.photo.CommonDataUtils.SpaceItemDecoration;
import dalrolor.effect.photo.Dilog.ColorDialog;
import dalrolor.effect.photo.MyTouch.TouchListener;
import dalrolor.effect.photo.R;
import dalrolor.effect.photo.adapter.EffectAdapter;
import dalrolor.effect.photo.adapter.EmojiAdapter;
import dalrolor.effect.photo.sticker.StickerView;
import dalrolor.effect.photo.text.NewTextDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * The activity is its own click listener for the toolbar Done icon and the bottom buttons, and its
 * own touch listener for photoView.
 */
public class EffectsActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Holds the bitmap that the Adjust screen reads. It is set just before Adjust is started with
     * request code 444.
     */
    public static Bitmap sharedBitmap;
    a_2 helper;
    Bitmap pickedBitmap;
    ProgressDialog progressDialog;
    BitmapFactory.Options decodeOptions;
    ImageView photoView;
    Bitmap originalBitmap;
    private ImageView doneButton;
    LinearLayout effectPanel;
    LinearLayout lightPanel;
    LinearLayout bgOptionPanel;
    LinearLayout bgPatternPanel;
    RelativeLayout canvasLayout;
    private RecyclerView effectRecycler;
    private ArrayList<Bitmap> cachedBitmaps = null;
    private FrameLayout stickerFrame;
    private LinearLayout emojiButton;
    Bitmap backupBitmap = null;
    int pendingIndex = 0;
    int defaultSize = 55;
    float startX = 0, startY = 0, startScale = 0, startAngle = 0;
    boolean isMoving = false;
    boolean isSaved = false, isLoaded = false, isFiltered = false, isTouched = false;
    /**
     * Starting colour of the text colour picker; as an int colour, -1 is 0xFFFFFFFF, opaque white.
     */
    private int colorIndex = -1;
    private Typeface customTypeface;
    private Activity activity;
    private LinearLayout emojiPanel;
    private Uri assetUri;
    private RelativeLayout finalLayout;
    /**
     * Matrix applied to photoView after every touch event; it keeps the photo's current offset,
     * scale and rotation.
     */
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture starts. Each move rebuilds matrix from this
     * snapshot, so offsets are measured from the gesture's start rather than added up frame by
     * frame.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger pinch.
     */
    private int touchMode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; later spacing is divided by it to get the
     * pinch scale.
     */
    private float startDistance = 1f;
    /**
     * Angle between the two fingers when the second one went down, in degrees.
     */
    private float startRotation = 0f;
    private float currentRotation = 0f;
    /**
     * Set when a second finger lands and cleared on any finger up; a non-null value lets a move
     * apply rotation.
     */
    private float[] lastPointers = null;
    /**
     * Asset paths of the lookup images, filled by loadFilterPaths alongside thumbPaths, with one
     * entry each per index.
     */
    private ArrayList<String> filterPaths = new ArrayList<>();
    private ArrayList<String> thumbPaths = new ArrayList<>();
    /**
     * One filter and one GPUImage are reused by every FilterTask; each task sets its own lookup
     * bitmap and source image on them before rendering.
     */
    private GPUImageLookupFilter gpuFilter;
    private GPUImage gpuImage;
    /**
     * Output of the latest FilterTask, written from the background thread. If a task fails, this
     * previous value is what it returns.
     */
    private Bitmap filteredBitmap;
    /**
     * Base image for every filter, so filters do not stack on each other. It starts as the edited
     * photo and becomes the Adjust result when that screen returns.
     */
    private Bitmap currentBitmap;
    /**
     * The one sticker in edit mode; selecting another or touching any button or the photo takes it
     * out of edit mode.
     */
    private StickerView activeSticker;
    private RelativeLayout stickerLayer;
    private InterstitialAd interstitialAd;
    /**
     * Ids of the remove icons of text stickers, each one less than its container's id.
     */
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Called back by NewTextDialog, first to pick a colour and then to place the finished text on
     * the canvas.
     */
    TextListener textListener = new TextListener() {
        // Id of the latest text sticker's container, from which the ids of its icon and text are
        // derived.
        public int randomId;

        @Override
        public void showColorChooser(final String text, final String fontName) {
            // Opens a colour wheel starting at colorIndex. Ok reopens the text dialog with the
            // same text and font and the chosen colour; cancel just closes the picker.
            ColorPickerDialogBuilder.with(activity)
                    .setTitle("Choose color")
                    .initialColor(colorIndex)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(int i) {
                        }

                    }).setPositiveButton("ok", new ColorPickerClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                      int selectedColor, Integer[] allColors) {
                            // The colour is handed to a new NewTextDialog together with the text
                            // and font it was opened with, so nothing typed is lost.
                            new NewTextDialog(activity,
                                    textListener, selectedColor, text,
                                    fontName).show();
                            // Collects the wheel's non-null colours as uppercase hex lines under a
                            // "Color List:" header, starting the builder only when the first
                            // colour is found.
                            if (allColors != null) {
                                StringBuilder colorList = null;
                                int k = 0;
                                while (k < allColors.length) {
                                    Integer colorValue = allColors[k];
                                    if (colorValue != null) {
                                        if (colorList == null) {
                                            colorList = new StringBuilder(
                                                    "Color List:");
                                        }
                                        // For example, 0xFFFF0000 becomes the line "#FFFF0000".
                                        colorList.append("\r\n#" + Integer.toHexString(colorValue).toUpperCase());
                                    }
                                    k += 1;
                                }
                            }
                        }

                    }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright)).build().show();
        }

        @Override
        public void addTextSticker(String text, String my_color, String my_font, String align) {

            // Builds a text sticker: a full-width container holding the centred text and a remove
            // icon, given ids derived from randomId, and adds it to stickerFrame.
            TextView textView = new TextView(activity);
            textView.setText(text);
            System.out.println("Colcor..................................." + my_color);

            // my_color must be a string that Color.parseColor accepts, such as "#FF0000"; any
            // other value makes it throw.
            textView.setTextColor(Color.parseColor("" + my_color));
            textView.setTextSize(30f);


            // Font names are compared case-insensitively, one after another, and none returns
            // early. A name that matches nothing keeps the TextView's default typeface, and
            // "BLACKJAR" alone is set bold.
            if (my_font.equalsIgnoreCase("BLACKJAR")) {
                textView.setTypeface(FontLoader.getBlackJarTypeface(activity), Typeface.BOLD);
            }
            if (my_font.equalsIgnoreCase("Black Jar")) {
                textView.setTypeface(FontLoader.getBlackJarTypeface(activity));
            }

            if (my_font.equalsIgnoreCase("BLK CHCRY")) {
                textView.setTypeface(FontLoader.getBlkChcryTypeface(activity));
            }
            if (my_font.equalsIgnoreCase("Constanb")) {

                textView.setTypeface(FontLoader.getConstanbTypeface(activity));

            }
            if (my_font.equalsIgnoreCase("Sans serif")) {
                textView.setTypeface(Typeface.SANS_SERIF);
            }
            if (my_font.equalsIgnoreCase("Monospace")) {
                textView.setTypeface(Typeface.MONOSPACE);
            }
            if (my_font.equalsIgnoreCase("Serif")) {
                textView.setTypeface(Typeface.SERIF);
            }
            if (my_font.equalsIgnoreCase("Normal")) {
                textView.setTypeface(Typeface.DEFAULT);
            }

            if (my_font.equalsIgnoreCase("hemi_head")) {
                textView.setTypeface(FontLoader.getHemiHeadTypeface(activity));
            }
            if (my_font.equalsIgnoreCase("hotpizza")) {
                textView.setTypeface(FontLoader.getHotPizzaTypeface(activity));
            }
            if (my_font.equalsIgnoreCase("RINGM")) {
                textView.setTypeface(FontLoader.getRingMTypeface(activity));
            }
            if (my_font.equalsIgnoreCase("SFSportsNightNS")) {
                textView.setTypeface(FontLoader.getSfSportsNightTypeface(activity));
            }
            if (my_font.equalsIgnoreCase("ShindlerFont")) {
                textView.setTypeface(FontLoader.getShindlerTypeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style1")) {
                textView.setTypeface(FontLoader.getFont3Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style2")) {
                textView.setTypeface(FontLoader.getFont5Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style3")) {
                textView.setTypeface(FontLoader.getFont6Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style4")) {
                textView.setTypeface(FontLoader.getFont8Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style5")) {
                textView.setTypeface(FontLoader.getFont16Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style6")) {
                textView.setTypeface(FontLoader.getFont17Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style7")) {
                textView.setTypeface(FontLoader.getFont20Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style8")) {
                textView.setTypeface(FontLoader.getFont29Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style9")) {
                textView.setTypeface(FontLoader.getFont30Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style10")) {
                textView.setTypeface(FontLoader.getFont32Typeface(activity));
            }
            if (my_font.equalsIgnoreCase("Font Style11")) {
                textView.setTypeface(FontLoader.getFont34Typeface(activity));
            }


            // A fresh random id per sticker keeps the icon and container lookups below from
            // landing on another sticker's views.
            Random random = new Random();

            randomId = random.nextInt();
            // x - 2x is -x, so a negative id flips its sign; for example, -7 becomes 7.
            if (randomId < 0) {
                randomId = randomId - 2 * randomId;
            }

            // Container for one text sticker: full width, as tall as its content, with its id set
            // last to randomId.
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


            RelativeLayout.LayoutParams textViewParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centred in the container, so the remove icon at its right edge is laid over the end
            // of the text.
            textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setLayoutParams(textViewParams);
            // The container uses randomId, its remove icon randomId - 1 and its text randomId - 2
            textView.setId(randomId - 2);
            relativeLayout.addView(textView);

            // Remove icon with id randomId - 1, one below the container's id, so each of the two
            // can find the other by adding or subtracting 1.
            final ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.remove);
            imageView.setId(randomId - 1);
            // Only the icon ids are recorded here; the container and text ids follow from them.
            stickerIds.add(randomId - 1);

            // Tapping the container looks up id - 1, its own remove icon, and shows it again.
            relativeLayout.setOnClickListener(new View.OnClickListener() {


                @SuppressLint("ResourceType")

                @Override

                public void onClick(View v) {

                    findViewById(v.getId() - 1).setVisibility(View.VISIBLE);

                }

            });

            imageView.setOnClickListener(new View.OnClickListener() {


                @SuppressLint("ResourceType")

                @Override

                public void onClick(View v) {


                    // Tapping the icon looks up id + 1, its container, inside finalLayout and
                    // hides it, which also hides the text and icon inside it.
                    finalLayout.findViewById(v.getId() + 1).setVisibility(View.GONE);

                }

            });

            // A 30 dp square, pinned to the container's right edge. With densityDpi 480 that is 90
            // by 90 px.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dpToPx(30, activity), dpToPx(30, getApplicationContext()));
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(imageView, imageParams);
            // Touches on the container go to a TouchListener instead of to this activity's
            // onTouch.
            relativeLayout.setOnTouchListener(new TouchListener());
            relativeLayout.setId(randomId);
            // Each new text sticker is stacked on top of the earlier ones in stickerFrame.
            stickerFrame.addView(relativeLayout, layoutParams);
        }
    };
    /**
     * Last colour chosen in ColorDialog, used as its starting colour the next time. It starts at
     * 0, transparent black.
     */
    int dialogColor;

    /**
     * Decodes a bitmap from the app's assets. A missing or unreadable file returns null.
     */
    public static Bitmap loadAssetBitmap(Context context, String filePath) {
        AssetManager am = context.getAssets();
        Bitmap bitmap = null;
        InputStream is;
        try {
            is = am.open(filePath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Straight-line distance between the first two pointers; for example, (0,0) and (30,40) give
     * 50. It needs at least two pointers in the event.
     */
    private float getFingerSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);

        // Must be set before setupScreen, which uses activity for fonts, GPUImage and adapters.
        activity = this;


        setupScreen(savedInstanceState);
    }

    /**
     * Writes the average of the first two pointers into point, reusing the object rather than
     * allocating one per event.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Direction from pointer 1 to pointer 0 in degrees, between -180 and 180; pointer 0 at (10,10)
     * and pointer 1 at (0,0) give 45.
     */
    private float getRotationAngle(MotionEvent event) {
        double dx = (event.getX(0) - event.getX(1));
        double dy = (event.getY(0) - event.getY(1));
        double radian = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radian);
    }

    /**
     * Scales dp by densityDpi / 160 and truncates; 30 dp at densityDpi 320 gives 60 px.
     */
    private static int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (density / DisplayMetrics.DENSITY_DEFAULT * dp);
    }

    /**
     * Makes bitmap both the filter base and the last filter result, shows it, then starts building
     * the filter list. A null bitmap changes nothing, and the filter strip then gets no adapter.
     */
    private void applyPreview(Bitmap bitmap) {
        if (bitmap != null) {
            currentBitmap = bitmap;
            filteredBitmap = currentBitmap;
            photoView.setImageBitmap(currentBitmap);
            loadFilterPaths();
        }
    }

    /**
     * The horizontal filter strip gets its adapter only later, in setupFilterAdapter, once
     * loadFilterPaths has finished.
     */
    private void setupEffectList() {
        effectRecycler = (RecyclerView) findViewById(R.id.recyclerViewGpuEffect);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(linearLayoutManager);
        effectRecycler.setItemAnimator(new DefaultItemAnimator());
        try {
            // Exceptions here are printed, leaving the strip without filters.
            applyPreview(originalBitmap);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

    }

    /**
     * If getting the helper throws, the exception is printed and helper stays null.
     */
    private void initHelper() {
        try {
            helper = a_2.a();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    /**
     * Wires the toolbar, emoji list, photo, panels and buttons, then the background strips, and
     * last the GPU filter objects and the filter strip.
     */
    private void setupScreen(Bundle savedInstanceState) {


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText("Crop Editor");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Roboto Light is loaded once and shared by the title and every bottom-button label.
        customTypeface = Typeface.createFromAsset(activity.getAssets(), "font/RobotoLight.ttf");
        mTitle.setTypeface(customTypeface);

        doneButton = (ImageView) toolbar.findViewById(R.id.imgDone);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;


        // The photo from the previous screen, read from EditingActivity's static field;
        // backupBitmap refers to the same object.
        originalBitmap = EditingActivity.editBitmap;
        backupBitmap = originalBitmap;

        // emojiItems is a copy of BlurTypes.effectItems: loadEmojiAssets appends the asset entries
        // to it, and appending to the static list itself listed every emoji once more each time
        // the screen opened.
        emojiItems = new ArrayList<>(BlurTypes.effectItems);
        // The list is first shown with the built-in items only, then rebuilt by loadEmojiAssets
        // once the asset files are listed.
        setupEmojiList();
        loadEmojiAssets();

        photoView = (ImageView) findViewById(R.id.imgSetBitmap);
        photoView.setImageBitmap(originalBitmap);
        photoView.setOnTouchListener(this);

        progressDialog = new ProgressDialog(this);

        effectPanel = (LinearLayout) findViewById(R.id.ll_fx_effect);

        lightPanel = (LinearLayout) findViewById(R.id.ll_fx_light);

        bgOptionPanel = (LinearLayout) findViewById(R.id.ll_bg_option);

        bgPatternPanel = (LinearLayout) findViewById(R.id.ll_bg_pattern);

        canvasLayout = (RelativeLayout) findViewById(R.id.rl_final);
        stickerLayer = (RelativeLayout) findViewById(R.id.img_sticker_edit);
        // The sticker layer and list are cleared, so the screen opens with no emoji stickers.
        stickerLayer.removeAllViews();
        stickers.clear();
        stickerFrame = (FrameLayout) findViewById(R.id.fl_Sticker);
        findViewById(R.id.scroll_bg_options).setVisibility(View.VISIBLE);


        finalLayout = (RelativeLayout) findViewById(R.id.rl_final);
        emojiPanel = (LinearLayout) findViewById(R.id.llEmojie);

        emojiButton = (LinearLayout) findViewById(R.id.llButtonEmoji);
        emojiButton.setOnClickListener(this);
        findViewById(R.id.llButtonBackground).setOnClickListener(this);
        findViewById(R.id.llButtonEffect).setOnClickListener(this);
        findViewById(R.id.llButtonAdjust).setOnClickListener(this);
        findViewById(R.id.llButtonText).setOnClickListener(this);


        final TextView pattern = (TextView) findViewById(R.id.tvPattern);
        pattern.setTypeface(customTypeface);

        final TextView effect = (TextView) findViewById(R.id.tvEffect);
        effect.setTypeface(customTypeface);


        final TextView emojie = (TextView) findViewById(R.id.tvEmojie);
        emojie.setTypeface(customTypeface);


        final TextView adjust = (TextView) findViewById(R.id.tvAdjust);
        adjust.setTypeface(customTypeface);

        final TextView text = (TextView) findViewById(R.id.tvText);
        text.setTypeface(customTypeface);

        // The option strip is built before the pattern strip, and option 1 only shows or hides the
        // pattern strip.
        populateBgOptions();
        populateBgPatterns();

        initHelper();
        // Created before setupEffectList, which starts the work that lets filter taps render with
        // them.
        gpuFilter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(activity);
        setupEffectList();
    }


    /**
     * choice is a tile index in the background option strip: 0 picks an image from the gallery, 1
     * shows or hides the pattern strip, 2 picks a plain colour, 3 clears the background, and 4 to
     * 20 set a texture. Other values do nothing.
     */
    protected void handleOption(int choice) {
        switch (choice) {

            case 0:

                // The picked image comes back in onActivityResult under request code 1.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), 1);
                break;
            case 1:
                if (findViewById(R.id.scroll_bg_pattern).getVisibility() == View.GONE) {
                    findViewById(R.id.scroll_bg_pattern).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
                }
                break;
            case 2:
                showColorDialog(false);

                break;
            case 3:

                // setBackground exists from API 16; on older devices only the colour below is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    canvasLayout.setBackground(null);
                }
                canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // Choices 4 to 20 map to textureIds[0] to textureIds[16]; for example, choice 7
                // uses textureIds[3]. The array needs at least 17 entries.
                canvasLayout.setBackgroundResource(BlurTypes.textureIds[choice - 4]);
                break;
        }
    }

    /**
     * Opens ColorDialog at the last chosen colour; a choice becomes the canvas background and is
     * kept in dialogColor.
     */
    void showColorDialog(boolean supportsAlpha) {
        ColorDialog dialog = new ColorDialog(this, dialogColor, supportsAlpha, new ColorDialog.ColorDialogListener() {

            @Override
            public void onColorSelected(ColorDialog dialog, int selectedColor) {
                dialogColor = selectedColor;

                canvasLayout.setBackgroundColor(dialogColor);

            }

            @Override
            public void onCancel(ColorDialog dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Fills bgPatternPanel with tiled pattern tiles from patternIds.
     */
    private void populateBgPatterns() {

        // Emptied first, so building the strip again does not duplicate its tiles.
        bgPatternPanel.removeAllViewsInLayout();

        for (int i = 0; i < BlurTypes.patternIds.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the tile's index in patternIds, set when the tile was made.
                    int choice = Integer.parseInt(v.getTag().toString());
                    Bitmap selectedBitmap = BitmapFactory.decodeResource(EffectsActivity.this.getResources(), BlurTypes.patternIds[choice]);
                    BitmapDrawable selectedDrawable = new BitmapDrawable(getResources(), selectedBitmap);
                    // Repeating on both axes tiles the small pattern across the whole canvas
                    // instead of stretching it.
                    selectedDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
                    // setBackgroundDrawable is the only setter before API 16, and setBackground is
                    // used from API 16 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        canvasLayout.setBackgroundDrawable(selectedDrawable);
                    } else {
                        canvasLayout.setBackground(selectedDrawable);
                    }
                }
            });

            ImageView icon = (ImageView) view.findViewById(R.id.img_layout);
            icon.setImageResource(BlurTypes.patternIds[i]);

            view.setTag(i);
            bgPatternPanel.addView(view);
        }


    }

    /**
     * Fills bgOptionPanel with the background choices, and each tile index is sent to
     * handleOption.
     */
    private void populateBgOptions() {
        bgOptionPanel.removeAllViewsInLayout();
        for (int i = 0; i < BlurTypes.colorSwatchIds.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int choice = Integer.parseInt(v.getTag().toString());
                    // The pattern strip is hidden before the choice runs, so choice 1's toggle in
                    // handleOption always ends by showing it.
                    findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
                    handleOption(choice);
                }
            });

            ImageView icon = (ImageView) view.findViewById(R.id.img_layout);
            icon.setImageResource(BlurTypes.colorSwatchIds[i]);
            view.setTag(i);
            bgOptionPanel.addView(view);
        }
    }

    /**
     * Requests a full-screen ad using the unit id from the string resource "full", and shows it as
     * soon as it has loaded.
     */
    public void loadAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
    }


    /**
     * Renders canvasLayout, with its background, photo and stickers, through the drawing cache,
     * makes a bitmap from the cache, then frees the cache.
     */
    public Bitmap captureCanvas() {
        canvasLayout.buildDrawingCache();
        Bitmap captureBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.destroyDrawingCache();
        return captureBitmap;
    }

    /**
     * Takes the active sticker out of edit mode; with no sticker yet it does nothing.
     */
    public void clearStickerEdit() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or Adjust screen leaves everything as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // getRealPathFromUri reads the DATA column. A row with no file path, such as a
                // cloud photo's, is read as a stream instead.
                Uri selectedUri = data.getData();
                String selectedPath = getRealPathFromUri(selectedUri, this);
                if (selectedPath != null) {
                    pickedBitmap = BitmapFactory.decodeFile(selectedPath, new BitmapFactory.Options());
                } else {
                    try (InputStream in = getContentResolver().openInputStream(selectedUri)) {
                        pickedBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The picked photo becomes the canvas background, scaled to fill canvasLayout
                // rather than tiled.
                Drawable selectedDrawable = new BitmapDrawable(getResources(), pickedBitmap);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    canvasLayout.setBackgroundDrawable(selectedDrawable);
                } else {
                    canvasLayout.setBackground(selectedDrawable);
                }
            } else if (requestCode == 444) {
                // Request 444 is the Adjust screen, which returns its result through the static
                // Adjust.adjustedBitmap field. Filters then start from the adjusted photo.
                currentBitmap = Adjust.adjustedBitmap;
                photoView.setImageBitmap(Adjust.adjustedBitmap);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every button but Emoji first takes the active sticker out of edit mode; the panel
        // branches hide the other strips and show or toggle their own.
        switch (view.getId()) {
            case R.id.llButtonText:
                clearStickerEdit();
                NewTextDialog dialog = new NewTextDialog(activity, "", textListener);
                dialog.show();
                break;
            case R.id.imgDone:
                // Edit mode is cleared and the strips hidden before capturing, so the capture has
                // no sticker in edit mode.
                clearStickerEdit();
                findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
                findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
                ((Eraser) this.getApplication()).capturedBitmap = captureCanvas();
                ImageSaver.saveBitmap(captureCanvas(), EffectsActivity.this);
                startActivity(new Intent(EffectsActivity.this, MyGallaryActivity.class));
                loadAd();
                break;
            case R.id.llButtonAdjust:
                clearStickerEdit();
                // photoView is only ever filled through setImageBitmap, so its drawable is a
                // BitmapDrawable; its current bitmap is passed on to Adjust.
                sharedBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                loadAd();
                // Request 444 is answered in onActivityResult with Adjust.adjustedBitmap.
                startActivityForResult(new Intent(activity, Adjust.class), 444);
                emojiPanel.setVisibility(View.GONE);
                findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
                findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
                findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
                findViewById(R.id.llGpuEffect).setVisibility(View.GONE);
                findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
                break;
            case R.id.llButtonBackground:
                clearStickerEdit();
                findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
                findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
                findViewById(R.id.llGpuEffect).setVisibility(View.GONE);
                // Pressing Background again hides both background strips.
                if (findViewById(R.id.scroll_bg_options).getVisibility() == View.GONE) {
                    findViewById(R.id.scroll_bg_options).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
                    findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
                }
                break;
            case R.id.llButtonEffect:
                clearStickerEdit();
                findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
                findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
                findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
                // The filter strip toggles on each press, while the effect scroller is always left
                // visible.
                if (findViewById(R.id.llGpuEffect).getVisibility() == View.GONE)
                    findViewById(R.id.llGpuEffect).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.llGpuEffect).setVisibility(View.GONE);
                findViewById(R.id.scroll_fx_effect).setVisibility(View.VISIBLE);
                break;
            case R.id.llButtonEmoji:
                // Emoji shows its panel and never toggles it, so it stays open until another
                // button hides it.
                emojiPanel.setVisibility(View.VISIBLE);
                clearStickerEdit();
                findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
                findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
                findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
                findViewById(R.id.llGpuEffect).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Queries the DATA column of contentUri and returns its value from the first row;
     * onActivityResult reads a stream when this is null.
     */
    public String getRealPathFromUri(Uri contentUri, Activity activity) {
        Cursor cursor = activity.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    ArrayList<EffectItem> emojiItems = new ArrayList<>();

    boolean stickerEdited = false;
    private ArrayList<View> stickers = new ArrayList<View>();

    /**
     * Renders one lookup filter over currentBitmap in the background and shows the result. Each
     * tap starts a new task.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        int filterIndex = 1;

        public FilterTask(int index) {
            filterIndex = index;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Position 0 means no filter. Position p uses filterPaths[p - 1]; for example,
                // position 3 loads "lookupFliter/lookup2.png".
                if (filterIndex == 0) {
                    filteredBitmap = currentBitmap;
                } else {
                    // The lookup image is read from assets and given to the shared filter, then
                    // the filter is drawn over currentBitmap on the GPU.
                    gpuFilter.setBitmap(loadAssetBitmap(activity, filterPaths.get(filterIndex - 1)));
                    gpuImage.setImage(currentBitmap);
                    gpuImage.setFilter(gpuFilter);
                    filteredBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                System.out.println("" + e.toString());
            }
            // After an exception this is the previous result, which is then shown again.
            return filteredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result, as when no filter has finished yet, leaves the photo as it is.
            if (result != null) {
                photoView.setImageBitmap(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fills thumbPaths and filterPaths with 21 asset paths each, indices 0 to 20, then builds the
     * filter adapter on the UI thread.
     */
    private void loadFilterPaths() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // Both lists are cleared first, so calling applyPreview again does not double
                    // the entries.
                    thumbPaths.clear();
                    filterPaths.clear();
                    for (int i = 0; i < 21; i++) {
                        thumbPaths.add("lookupThumb/" + i + ".jpg");
                        filterPaths.add("lookupFliter/lookup" + i + ".png");
                    }
                } catch (Exception e) {
                    try {
                        System.out.println("" + e.toString());
                    } catch (Exception e1) {
                        System.out.println("" + e1.toString());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The adapter is attached only after the lists are full.
                setupFilterAdapter();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }
        }.execute();

    }

    /**
     * Shows the thumbnails in the strip; a tap at position p starts a FilterTask for p.
     */
    private void setupFilterAdapter() {
        EffectAdapter effectAdapter = new EffectAdapter(activity, thumbPaths);
        effectRecycler.setAdapter(effectAdapter);

        effectAdapter.setListener(new EffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tasks are not cancelled, so rapid taps can finish out of order and the last one
                // done is what shows.
                new FilterTask(position).execute();
            }
        });


    }


    /**
     * Lists the files in the "emoji1" asset folder on a background thread, then appends them to
     * emojiItems and rebuilds the list.
     */
    private void loadEmojiAssets() {
        new AsyncTask<Void, Void, ArrayList<EffectItem>>() {
            @Override
            protected ArrayList<EffectItem> doInBackground(Void... params) {
                AssetManager assetManager = getAssets();
                // Listed apart and added on the UI thread, since the list already shown is
                // emojiItems.
                ArrayList<EffectItem> listed = new ArrayList<>();
                try {
                    String[] files = assetManager.list("emoji1");
                    for (String f : files) {
                        EffectItem item = new EffectItem();
                        item.label = "emoji1/" + f;
                        listed.add(item);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return listed;
            }

            @Override
            protected void onPostExecute(ArrayList<EffectItem> result) {
                super.onPostExecute(result);
                // Appending on the UI thread keeps emojiItems from changing under the adapter from
                // another thread.
                emojiItems.addAll(result);
                setupEmojiList();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }
        }.execute();

    }

    /**
     * Sets up the horizontal emoji strip with a new EmojiAdapter over emojiItems; it is called
     * once with the built-in items and again after the assets are appended.
     */
    private void setupEmojiList() {
        RecyclerView emojieList = (RecyclerView) findViewById(R.id.recyclerViewEmojie);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emojieList.setLayoutManager(linearLayoutManager);


        // setupEmojiList runs twice, so the spacing is added on the first call only.
        if (emojieList.getItemDecorationCount() == 0) {
            emojieList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        }
        // Half of inline_padding on each side; with the spacing added between items, the edges
        // line up with the gaps.
        emojieList.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0,
                getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);

        System.out.println("Emojie................" + emojiItems.size());
        // A new adapter on each call shows the list as it stands at that time.
        EmojiAdapter emojiAdapter = new EmojiAdapter(activity, emojiItems);

        emojieList.setAdapter(emojiAdapter);
        //START EMOJI click listener

        emojiAdapter.setListener(new EmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is read at tap time, and its label is taken as a path under the app's
                // assets.
                assetUri = Uri.parse("file:///android_asset/" + emojiItems.get(position).label);
                Glide
                        .with(getApplicationContext())
                        .load(assetUri)
                        .asBitmap()
                        .into(
                                new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // Glide decodes off the main thread; the sticker is added
                                        // once the bitmap is ready.
                                        addSticker(bitmap);
                                    }
                                });
            }
        });
        //END EMOJI click Listener

    }

    /**
     * Turns touches on photoView into drag, pinch-zoom and rotation of its image matrix, and
     * always consumes the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on the photo takes the active sticker out of edit mode.
        clearStickerEdit();
        ImageView imageView = (ImageView) view;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A first finger saves the current matrix and starting point and begins a drag.
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                lastPointers = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10 px apart; closer than
                // that, a drag already in progress carries on.
                startDistance = getFingerSpacing(event);
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                }
                // The second finger's positions are kept, which also lets moves apply rotation
                // until a finger lifts.
                lastPointers = new float[4];
                lastPointers[0] = event.getX(0);
                lastPointers[1] = event.getX(1);
                lastPointers[2] = event.getY(0);
                lastPointers[3] = event.getY(1);
                startRotation = getRotationAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag moves the image by the finger's total travel since the gesture began.
                if (touchMode == 1) {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.postTranslate(dx, dy);
                } else if (touchMode == 2) {
                    float distance = getFingerSpacing(event);
                    matrix.set(savedMatrix);
                    if (distance > 10f) {
                        // The scale is the ratio of current to starting spacing, about the
                        // starting midpoint; spacing 150 against 100 gives 1.5.
                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, midPoint.x,
                                midPoint.y);
                    }
                    // Rotation needs exactly two pointers; with three fingers down, only scaling
                    // is applied.
                    if (lastPointers != null && event.getPointerCount() == 2) {
                        currentRotation = getRotationAngle(event);
                        // The angle is measured from startRotation and added on top of
                        // savedMatrix, so it does not build up frame by frame.
                        float delta = (currentRotation - startRotation);
                        float[] values = new float[9];
                        matrix.getValues(values);
                        // Rotation turns about the view's centre, not the fingers' midpoint.
                        matrix.postRotate(delta, imageView.getWidth() / 2, imageView.getHeight() / 2);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so a finger left down does nothing until a
                // new first touch.
                touchMode = 0;
                lastPointers = null;
                break;
        }
        // Set after every event, including a finger lift, so photoView always shows the latest
        // matrix.
        imageView.setImageMatrix(matrix);
        return true;
    }

    /**
     * Implemented by textListener; NewTextDialog uses it to ask for a colour and to place the
     * finished text.
     */
    public interface TextListener {
        void showColorChooser(final String text, final String fontName);

        void addTextSticker(String my_text, String my_color, String my_font, String align);
    }

    /**
     * Leaves only the given sticker in edit mode; exceptions are printed and not thrown.
     */
    private void selectSticker(StickerView stickerView) {
        try {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            activeSticker = stickerView;
            activeSticker.setInEdit(true);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }


    }

    /**
     * Adds the bitmap as a new emoji sticker over the whole sticker layer, records it in stickers
     * and puts it in edit mode. A null bitmap is ignored.
     */
    public void addSticker(Bitmap bitmap) {
        if (bitmap != null) {
            try {


                stickerEdited = true;
                final StickerView stickerImage = new StickerView(this);
                stickerImage.setBitmap(bitmap);
                stickerImage.setOperationListener(new StickerView.StickerListener() {


                    @Override
                    public void onDelete() {
                        // Deleting drops the sticker from both the list and the layer, so neither
                        // keeps a reference to it.
                        stickers.remove(stickerImage);
                        stickerLayer.removeView(stickerImage);
                    }

                    @Override
                    public void onSelect(StickerView sticker) {
                        // Selecting moves edit mode from the active sticker to the chosen one.
                        activeSticker.setInEdit(false);
                        activeSticker = sticker;
                        stickerEdited = true;
                        activeSticker.setInEdit(true);
                    }
                });
                // Each sticker view fills the layer and is centred.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                stickerLayer.addView(stickerImage, params);
                stickers.add(stickerImage);
                // Selection comes last, after the view is in the layer, so the new sticker opens
                // in edit mode.
                selectSticker(stickerImage);
            } catch (Exception e) {
                System.out.println("" + e.toString());
            }
        }

    }
}
