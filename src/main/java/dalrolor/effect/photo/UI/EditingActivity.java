/*
 * An editing screen where the user paints over a copy of the shared photo with a textured brush.
 * The brush's shader samples either a processed version of the photo or the untouched original, so
 * each stroke reveals that image where the finger moves. EraserView owns the working bitmap and
 * its canvas: touch events build a smoothed Path that onDraw shows live, and on finger-up the path
 * is committed into the bitmap and a snapshot goes into a bounded undo history. Background work
 * (PreviewFilterTask at start, applyFilter when a blur type is tapped) produces a texture and
 * the UI thread passes it to setBrushTexture, which swaps the shader on the one shared
 * brushPaint. The Eraser application object must already hold the photo before this activity is
 * created.
 */
package dalrolor.effect.photo.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dalrolor.effect.photo.CommonDataUtils.BitmapEffects;
import dalrolor.effect.photo.CommonDataUtils.BlurTypes;
import dalrolor.effect.photo.CommonDataUtils.EffectItem;
import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.Masking.MaskImageView;
import dalrolor.effect.photo.R;

import java.io.IOException;
import java.util.ArrayList;

public class EditingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The working bitmap that strokes are committed into. It is replaced by a new object in undo,
     * redo, reset and onSizeChanged, and each time the view's canvas is rebuilt to draw into the
     * new one.
     */
    static Bitmap editBitmap;

    MaskImageView rightMagnifyView;
    MaskImageView leftMagnifyView;
    /**
     * Starts at 30 to match the stroke width set in onCreate, then follows the seek bar.
     */
    int brushSize = 30;
    String emptyText = "";
    SeekBar brushSizeSeekBar;
    BitmapEffects imageFilters;
    EraserView eraserView;
    RelativeLayout rootLayout;
    private Activity activity;
    /**
     * Position of the latest touch, created anew on every touch event. onDraw reads it only while
     * isDragging is true, which only happens after a touch, so it is set by then.
     */
    private PointF touchPoint;
    /**
     * The stroke in progress. It is shared by the touch handlers, onDraw and the magnifier, and is
     * cleared when a stroke starts, when it is committed, and on undo, redo and reset.
     */
    private Path strokePath;
    /**
     * The single paint used for every stroke. Tool buttons and setBrushTexture change its shader,
     * and the seek bar changes its width.
     */
    private Paint brushPaint;
    LinearLayout blurSeekBarLayout;
    LinearLayout blurTypeContainer;
    /**
     * The source photo taken from the application object. Nothing here draws into it, so eraser
     * strokes and reset can always rebuild from it.
     */
    Bitmap originalBitmap;
    Bitmap filteredBitmap;
    /**
     * Holds the last texture passed to setBrushTexture.
     */
    Bitmap blurredBitmap;
    RelativeLayout.LayoutParams fullSizeParams;
    BitmapShader pencilShader;
    BitmapShader eraserShader;
    BitmapShader brushShader;
    Paint shaderPaint;
    Matrix touchMatrix;
    /**
     * True only from an ACTION_MOVE until the next DOWN or UP. It gates which magnifier onDraw
     * makes visible.
     */
    boolean isDragging;
    private InterstitialAd interstitialAd;
    ProgressDialog progressDialog;

    /**
     * Runs the chosen effect on a worker thread and installs the result as the brush texture on
     * the UI thread, which draws with the same paint. filterType is the item index stored as a tag
     * in populateBlurTypes. Values 1 to 5 pick emboss, oil paint, vignette, sketch and mosaic. Any
     * other value, including 0 for the first listed item, leaves tmp null and changes nothing. For
     * example, tapping the third item (tag 2) installs an oil-paint texture.
     */
    private void applyFilter(final int filterType) {
        new Thread(new Runnable() {
            public void run() {
                Bitmap tmp = null;

                if (filterType == 1) {
                    tmp = imageFilters.applyEmboss(originalBitmap);
                } else if (filterType == 2) {
                    tmp = imageFilters.applyOilPaint(originalBitmap);

                } else if (filterType == 3) {
                    tmp = imageFilters.applyVignette(originalBitmap);
                } else if (filterType == 4) {
                    tmp = imageFilters.applySketch(originalBitmap);
                } else if (filterType == 5) {
                    tmp = imageFilters.applyMosaic(originalBitmap);
                }
                final Bitmap texture = tmp;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (texture != null) {
                            setBrushTexture(texture);
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to stay ahead of
        // it.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_editing);
        activity = EditingActivity.this;
        progressDialog = new ProgressDialog(this);
        // Starts listing emoji assets in the background. Nothing else in onCreate waits for it.
        loadEmojiAssets();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(emptyText);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Eraser Editor");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must be non-null here: the EraserView built below copies it in its constructor and sizes
        // itself to it.
        originalBitmap = ((Eraser) getApplication()).bitmap;
        imageFilters = new BitmapEffects();
        fullSizeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        eraserView = new EraserView(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        leftMagnifyView = (MaskImageView) findViewById(R.id.img_magnify_view_left);
        rightMagnifyView = (MaskImageView) findViewById(R.id.img_magnify_view_right);
        // Wrap-content plus centring. onMeasure ignores the specs and reports the photo's size, so
        // the view is exactly the bitmap's size, centred in rl_layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        eraserView.setLayoutParams(params);
        rootLayout.addView(eraserView);
        blurSeekBarLayout = (LinearLayout) findViewById(R.id.llBlurSeekbar);
        blurTypeContainer = (LinearLayout) findViewById(R.id.ll_img_blurs);
        brushSizeSeekBar = (SeekBar) findViewById(R.id.brush_size_seekbar);
        // Loaded once and applied to the six tool labels below.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "font/RobotoLight.ttf");

        findViewById(R.id.llButtonBursh).setOnClickListener(this);
        findViewById(R.id.llButtonBlur).setOnClickListener(this);
        findViewById(R.id.llButtonEraser).setOnClickListener(this);
        findViewById(R.id.llButtonPencil).setOnClickListener(this);
        findViewById(R.id.llButtonUndo).setOnClickListener(this);
        findViewById(R.id.llButtonRedo).setOnClickListener(this);
        findViewById(R.id.llButtonReset).setOnClickListener(this);
        findViewById(R.id.img_done).setOnClickListener(this);
        TextView label = findViewById(R.id.tvBrush);
        label.setTypeface(tf);
        label = findViewById(R.id.tvEraser);
        label.setTypeface(tf);
        label = findViewById(R.id.tvPencil);
        label.setTypeface(tf);
        label = findViewById(R.id.tvUndo);
        label.setTypeface(tf);
        label = findViewById(R.id.tvRedo);
        label.setTypeface(tf);
        label = findViewById(R.id.tvReset);
        label.setTypeface(tf);

        // These buttons are the icons inside the llButton ones and share their cases in onClick,
        // so a tap on the icon or on its label picks the same tool.
        findViewById(R.id.btn_blur).setOnClickListener(this);
        findViewById(R.id.btn_undo).setOnClickListener(this);
        findViewById(R.id.btn_brush).setOnClickListener(this);
        findViewById(R.id.btn_redo).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_eraser).setOnClickListener(this);
        findViewById(R.id.btn_pencil).setOnClickListener(this);

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        // Stroke style with round joins and caps gives smooth, rounded strokes along the path.
        brushPaint.setStyle(Paint.Style.STROKE);// default: FILL
        brushPaint.setStrokeJoin(Paint.Join.ROUND); // default: MITER
        brushPaint.setStrokeCap(Paint.Cap.ROUND); // default: BUTT
        brushPaint.setStrokeWidth(30);
        // A 15-pixel normal blur gives the strokes a soft edge. updateMagnifier removes and
        // re-creates this filter with the same radius, so a change here must be made there too.
        brushPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

        // The dialog stays up for a fixed 3 seconds, whether or not the background tasks started
        // in onCreate have finished.
        progressDialog = ProgressDialog.show(EditingActivity.this, "Progress", "Please wait...", true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {  // When the time is up, hide the ProgressDialog
                progressDialog.dismiss();
            }
        }, 3000);

        // brush size changes
        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the bar rather than the progress argument; both hold the same value. A
                // progress of 0 gives stroke width 0, which Paint draws as a one-pixel hairline.
                brushSize = brushSizeSeekBar.getProgress();
                brushPaint.setStrokeWidth(brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        brushSizeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        populateBlurTypes();
        // Installs the initial brush texture, so strokes have a texture before any blur type is
        // chosen.
        new PreviewFilterTask().execute();


    }

    /**
     * Builds one tappable item per entry in BlurTypes.blurIcons, labelled from blurNames at the
     * same index, so blurNames must be at least as long. Clearing the container first means
     * repeated calls don't stack duplicate items.
     */
    private void populateBlurTypes() {
        blurTypeContainer.removeAllViewsInLayout();
        for (int i = 0; i < BlurTypes.blurIcons.length; i++) {

            View layout = getLayoutInflater().inflate(R.layout.scroll_blur_type_single_item, null);

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the blur picker panel as soon as a type is chosen, before the filter
                    // runs.
                    findViewById(R.id.include_blur).setVisibility(View.GONE);
                    // The tag is the boxed index set below. toString followed by parseInt turns it
                    // back into the int.
                    int filterType = Integer.parseInt(v.getTag().toString());
                    applyFilter(filterType);

                }
            });
            ImageView imageView = (ImageView) layout.findViewById(R.id.img_blur_type);
            TextView txt_blur_name = (TextView) layout.findViewById(R.id.txt_blur_name);
            txt_blur_name.setText(BlurTypes.blurNames[i]);
            imageView.setImageResource(BlurTypes.blurIcons[i]);
            // The index becomes the filterType that applyFilter receives.
            layout.setTag(i);
            blurTypeContainer.addView(layout);

        }
    }

    /**
     * Lists the files in the emoji1 asset folder on a background thread and appends one EffectItem
     * per file to the static BlurTypes.emojiItems, cleared first so each creation of the activity
     * leaves one full set.
     */
    private void loadEmojiAssets() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String[] files = getAssets().list("emoji1");
                    BlurTypes.emojiItems.clear();

                    for (String file : files) {
                        EffectItem item = new EffectItem();
                        String filepath = "emoji1/" + file;

                        // The label stores the asset-relative path, such as "emoji1/" followed by
                        // the file name, ready to open through the asset manager.
                        item.label = filepath;
                        BlurTypes.emojiItems.add(item);
                    }

                } catch (IOException ioException) {
                    // On failure the trace is printed and any entries already added stay in the
                    // list.
                    ioException.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        };
        task.execute();


    }

    /**
     * Makes texture the brush fill. A stroke pixel at (x, y) in the view takes the texture pixel
     * at (x, y), which lines up with the photo because the view is sized to originalBitmap. Beyond
     * the texture's edges CLAMP repeats the edge pixels. Storing the shader in pencilShader lets
     * the pencil button reinstall this texture after the eraser tool has replaced it.
     */
    public void setBrushTexture(Bitmap texture) {
        // Clears any colour filter so the texture's own colours come through.
        brushPaint.setColorFilter(null);
        pencilShader = new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        blurredBitmap = texture;
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setShader(pencilShader);
    }

    /**
     * Builds a new interstitial on every call and requests an ad. show() is called from inside the
     * overridden listener callback rather than straight after loadAd.
     */
    public void showInterstitialAd() {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_done:
            case R.id.btn_done:
                // The ad request and the start of EffectsActivity happen together, and this
                // activity is not finished, so Back returns to the editor. The intent carries no
                // extras.
                showInterstitialAd();

                startActivity(new Intent(EditingActivity.this, EffectsActivity.class));
                break;
            case R.id.llButtonBlur:
            case R.id.btn_blur:
                // Opening the blur-type panel hides the brush-size panel, so the two never show
                // together. A second tap on the same button toggles the panel closed.
                findViewById(R.id.llBlurSeekbar).setVisibility(View.GONE);
                if (findViewById(R.id.include_blur).getVisibility() == View.GONE) {
                    findViewById(R.id.include_blur).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.include_blur).setVisibility(View.GONE);
                }
                break;
            case R.id.llButtonBursh:
            case R.id.btn_brush:
                // The mirror of the blur case: it shows or hides the brush-size panel and always
                // hides the blur-type panel.
                findViewById(R.id.include_blur).setVisibility(View.GONE);
                if (findViewById(R.id.llBlurSeekbar).getVisibility() == View.GONE) {
                    findViewById(R.id.llBlurSeekbar).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llBlurSeekbar).setVisibility(View.GONE);
                }
                break;
            case R.id.llButtonRedo:
            case R.id.btn_redo:
                eraserView.redo();
                break;
            case R.id.llButtonUndo:
            case R.id.btn_undo:
                eraserView.undo();
                break;
            case R.id.llButtonReset:
            case R.id.btn_reset:
                eraserView.reset();
                break;
            // The eraser paints the untouched photo back, since its shader samples originalBitmap
            // at the same coordinates. This restores pixels that earlier strokes covered with a
            // texture.
            case R.id.llButtonEraser:
            case R.id.btn_eraser:
                brushPaint.setColorFilter(null);
                eraserShader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                brushPaint.setStyle(Paint.Style.STROKE);
                brushPaint.setShader(eraserShader);
                break;
            // Reinstalls the last texture from setBrushTexture. If none has been set yet,
            // pencilShader is null and the paint falls back to drawing its plain colour.
            case R.id.llButtonPencil:
            case R.id.btn_pencil:
                brushPaint.setColorFilter(null);
                brushPaint.setStyle(Paint.Style.STROKE);
                brushPaint.setShader(pencilShader);
                break;
        }

    }

    public class EraserView extends View {
        Canvas canvas;
        Context context;
        /**
         * Snapshots of the bitmap, the unedited photo first and then one after each committed
         * stroke, holding at most historyLimit entries.
         */
        private ArrayList<Bitmap> history = new ArrayList<>();
        /**
         * Index of the current state in history, or -1 before the view is laid out. latestIndex
         * is the highest index redo may reach.
         */
        int historyIndex = -1;
        int historyLimit = 5;
        int latestIndex = -1;
        private float lastX;            //the last placed x position
        private float lastY;            //the last placed y position


        /**
         * Creates the shared path and the first copy of the photo. The canvas stays null until
         * onSizeChanged, so a stroke can only be committed after the view has been laid out.
         */
        public EraserView(Context context) {
            super(context);
            this.context = context;
            strokePath = new Path();
            editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // This shader and shaderPaint wrap the first copy only. Later replacements of
            // editBitmap do not update them.
            brushShader = new BitmapShader(editBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderPaint = new Paint();
            shaderPaint.setShader(brushShader);
        }

        private void startStroke(float newX, float newY) {
            strokePath.reset();                 //clear path
            strokePath.moveTo(newX, newY);      //place path at new touch location
            lastX = newX;                       //save held floats for x,y
            lastY = newY;
            // A fresh press is not a drag yet, so both magnifiers are hidden until movement
            // begins.
            rightMagnifyView.setVisibility(View.GONE);
            leftMagnifyView.setVisibility(View.GONE);
        }

        //draws on the canvas to permanately place the current stroke
        private void endStroke() {

            // The quadTo calls end each segment at a midpoint, so without this line the committed
            // stroke would stop short of the last accepted touch point.
            strokePath.lineTo(lastX, lastY);

            // Bakes the stroke into editBitmap through the canvas bound in onSizeChanged, undo,
            // redo or reset.
            canvas.drawPath(strokePath, brushPaint);
            //reset the stroke so it doesn't draw from last position
            //on the next onTouchEvent - MOVE event.
            strokePath.reset();
            // The snapshot is taken after the commit, so each history entry after the photo is the
            // state after one stroke.
            saveHistory();
            rightMagnifyView.setVisibility(View.GONE);
            leftMagnifyView.setVisibility(View.GONE);
        }

        /**
         * Smooths the stroke with quadratic segments. The last accepted point is the control point
         * and the midpoint to the new point is the end. For example, with the last point at
         * (100,100) and a new one at (110,104), dx is 10, so a curve is added ending at (105,102).
         * A move to (102,103) adds nothing, but the magnifier still updates.
         */
        private void continueStroke(float newX, float newY) {
            float dx = Math.abs(newX - lastX);
            float dy = Math.abs(newY - lastY);

            //draw if movement is large enough since just updating the stroke every touchMove
            //results in a shaky-looking stroke
            if (dx >= 4 || dy >= 4) {
                strokePath.quadTo(lastX, lastY, (newX + lastX) / 2, (newY + lastY) / 2);
                //save for next touchMove
                lastX = newX;
                lastY = newY;

            }
            updateMagnifier(newX, newY);
        }


        /**
         * While there is room, the snapshot goes at the next index. latestIndex is set to it, so
         * redo can never go past the newest stroke. Once historyIndex reaches historyLimit - 1
         * (4), entries 1 to 4 move down one place and the new snapshot is appended at index 4. For
         * example, with s0 to s4 stored, a new stroke leaves s1 to s5 and the index stays at 4.
         */
        private void saveHistory() {


            if (historyIndex < historyLimit - 1) {
                historyIndex++;
                history.add(historyIndex, editBitmap.copy(Bitmap.Config.ARGB_8888, true));
                latestIndex = historyIndex;
                for (int i = history.size() - 1; i > historyIndex; i--) {
                    history.remove(i);
                }

            } else {

                ArrayList<Bitmap> newHistory = new ArrayList<>();
                int j = 0;
                for (int i = 1; i < historyLimit; i++) {
                    //drop the oldest entry and shift the rest forward
                    Bitmap nextHistory = history.get(i);
                    newHistory.add(j, nextHistory);
                    j = j + 1;
                }
                //replace history
                history.clear();
                history = newHistory;
                history.add(historyIndex, editBitmap.copy(Bitmap.Config.ARGB_8888, true));
                latestIndex = historyIndex;

            }

        }

        /**
         * Draws the committed bitmap plus the live stroke into a scratch bitmap. It then crops a
         * 220x220 square centred on the touch, scales it twice over to 440x440, and hands the
         * result to both magnifiers along with the mask and zooming drawables.
         */
        private void updateMagnifier(float touchX, float touchY) {
            int scaledTouchViewSize = (int) (getResources().getDimension(R.dimen.magnify_glass_size) / getResources().getDisplayMetrics().density);
            Log.e("size", "" + scaledTouchViewSize);
            Bitmap magnifiedBitmap = Bitmap.createBitmap(editBitmap.getWidth(), editBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas magnifiedCanvas = new Canvas(magnifiedBitmap);

            magnifiedCanvas.drawBitmap(editBitmap, new Matrix(), null);
            // The magnified copy is drawn without the blur mask, so the stroke shows sharp in the
            // zoom. The filter is then rebuilt with the same 15 radius used in onCreate.
            brushPaint.setMaskFilter(null);
            magnifiedCanvas.drawPath(strokePath, brushPaint);
            brushPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
            // Offsetting by 110, half the crop size, centres the crop on the finger. The clamps
            // below keep it inside the bitmap. For example, on a 1000x800 bitmap a touch at
            // (50,300) gives (-60,190), clamped to (0,190). A touch at (990,790) gives (880,680),
            // clamped to (780,580).
            int cropX = (int) (touchX - 110);
            int cropY = (int) (touchY - 110);
            if (cropX < 0) {

                cropX = 0;

            }

            if (cropY < 0) {

                cropY = 0;
            }

            if (cropX > magnifiedBitmap.getWidth() - (2 * 110)) {
                cropX = magnifiedBitmap.getWidth() - (2 * 110);
            }

            if (cropY > magnifiedBitmap.getHeight() - (2 * 110)) {
                cropY = magnifiedBitmap.getHeight() - (2 * 110);
            }

            Bitmap zoomedBitmap = Bitmap.createBitmap(magnifiedBitmap, cropX, cropY, 220, 220);
            Bitmap scaledZoomedBitmap = Bitmap.createScaledBitmap(zoomedBitmap, zoomedBitmap.getWidth() * 2, zoomedBitmap.getHeight() * 2, true);

            // Both drawables are decoded again on every move event.
            Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
            Bitmap zoomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zooming);
            rightMagnifyView.setMaskedBitmap(scaledZoomedBitmap, maskBitmap, zoomBitmap);

            leftMagnifyView.setMaskedBitmap(scaledZoomedBitmap, maskBitmap, zoomBitmap);
        }

        /**
         * Steps back one snapshot and redraws it into a fresh bitmap of the photo's size,
         * rebinding the canvas so later strokes land in the restored state. For example, index 2
         * becomes 1 and history[1] is shown. From index 0 the decrement is reverted, so the unedited
         * photo that onSizeChanged stored is the earliest reachable.
         */
        private void undo() {
            historyIndex--;

            if (historyIndex > -1) {
                editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                        originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(editBitmap);
                canvas.drawBitmap(history.get(historyIndex).copy(Bitmap.Config.ARGB_8888, true), new Matrix(), null);

                strokePath.reset();
                invalidate();
            } else {
                //nothing to undo, restore the index
                historyIndex = historyIndex + 1;
            }
        }

        /**
         * Moves forward one snapshot, but never past latestIndex. Past it the increment is
         * reverted. Restoring works the same way as in undo.
         */
        private void redo() {

            historyIndex++;
            if (historyIndex <= latestIndex) {
                editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                        originalBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                canvas = new Canvas(editBitmap);
                canvas.drawBitmap(history.get(historyIndex).copy(Bitmap.Config.ARGB_8888, true), new Matrix(), null);
                strokePath.reset();
                invalidate();
            } else {
                //nothing to redo, restore the index
                historyIndex = historyIndex - 1;
            }

        }


        /**
         * Rebuilds the bitmap from the original photo. history and the indices are left alone, so
         * undo or redo after a reset reloads a stored snapshot.
         */
        public void reset() {
            strokePath.reset();

            editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(editBitmap);
            Matrix matrix = new Matrix();
            canvas.drawBitmap(originalBitmap, matrix, null);

            invalidate();
        }

        /**
         * The committed bitmap is drawn first and the live stroke on top of it. While dragging, a
         * touch in the upper half shows the right magnifier and any lower touch shows the left
         * one.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(editBitmap, new Matrix(), null);
            canvas.drawPath(strokePath, brushPaint);
            if (isDragging) {
                if (touchPoint.y <= canvas.getHeight() / 2) {
                    rightMagnifyView.setVisibility(View.VISIBLE);
                    leftMagnifyView.setVisibility(View.GONE);
                } else {
                    leftMagnifyView.setVisibility(View.VISIBLE);
                    rightMagnifyView.setVisibility(View.GONE);

                }
            }
        }

        /**
         * Ignores the parent's specs and always reports the photo's pixel size, even if that is
         * larger than the space available.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(originalBitmap.getWidth(), originalBitmap.getHeight());
        }

        /**
         * Replaces the bitmap with a fresh copy of the photo, discarding any committed strokes,
         * binds the canvas and stores the photo as a snapshot. This is the first point at which
         * the canvas is non-null.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Log.e("bitmap size", "width :" + editBitmap.getWidth() + " height :" + editBitmap.getHeight());
            canvas = new Canvas(editBitmap);
            Log.e("canvas size", "width :" + canvas.getWidth() + " height :" + canvas.getHeight());
            // The unedited photo is the first snapshot, so undo can take back the first stroke.
            saveHistory();

        }

        //Handles touch events on the drawing surface
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float touchX = event.getX();
            float touchY = event.getY();
            touchPoint = new PointF();
            touchPoint.x = touchX;
            touchPoint.y = touchY;
            touchMatrix = new Matrix();

            switch (event.getAction()) {
                // when the finger is pressed down
                case MotionEvent.ACTION_DOWN:
                    isDragging = false;
                    //initialise the starting point of a stroke
                    startStroke(touchX, touchY);
                    invalidate();
                    break;
                // when the finger is moved in any direction
                case MotionEvent.ACTION_MOVE:

                    isDragging = true;
                    //maps each step between press and release into a line in the
                    //path so the stroke can be drawn in realtime
                    continueStroke(touchX, touchY);
                    invalidate();

                    break;
                //when the finger is released from the screen
                case MotionEvent.ACTION_UP:
                    isDragging = false;
                    //combine the path and paint together on the canvas so we can continue to draw over it
                    endStroke();
                    invalidate();
                    break;
            }
            // Returning true for every action keeps the rest of the gesture, including the MOVE
            // and UP events, coming to this view.
            return true;
        }
    }

    /**
     * Runs once at startup off the main thread. It stores a sketch of the photo in filteredBitmap
     * and makes a blurred copy, produced by imageFilters.blur with arguments 1 and 40, which the
     * UI thread then installs as the initial brush texture.
     */
    class PreviewFilterTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {

            filteredBitmap = imageFilters.applySketch(originalBitmap);
            return imageFilters.blur(originalBitmap, 1, 40);
        }

        @Override
        protected void onPostExecute(Bitmap texture) {
            super.onPostExecute(texture);
            setBrushTexture(texture);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
