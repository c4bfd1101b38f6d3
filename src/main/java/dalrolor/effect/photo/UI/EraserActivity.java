/*
 * Lets the user erase parts of a photo or paint them back, then passes the result to the effects
 * screen. The photo comes from the application object as sourceBitmap. EraseView copies it into
 * the shared static workBitmap and draws each stroke straight into that copy through its canvas
 * field, using erasePaint. The toolbar buttons switch erasePaint between clearing pixels and
 * repainting them from sourceBitmap. After each stroke a copy of workBitmap goes into a short
 * history that undo and redo step through. While a finger moves, an enlarged patch around it
 * appears in the magnifier on the half away from the finger.
 */
package dalrolor.effect.photo.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.Masking.MaskImageView;
import dalrolor.effect.photo.R;

import java.util.ArrayList;

public class EraserActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Used by EraseView both for segments drawn into workBitmap and for the path drawn on screen;
     * its shader, xfermode and mask filter decide whether a stroke erases or restores.
     */
    private Paint erasePaint;
    /**
     * Stroke width in pixels, 30 until the seek bar moves; progress is used as is, so 0 gives
     * Android's one-pixel hairline stroke.
     */
    int brushSize = 30;
    private Typeface typeface;
    private Activity activity;
    private LinearLayout doneLayout;
    private InterstitialAd interstitialAd;
    Paint shaderPaint;
    BitmapShader bitmapShader;
    RelativeLayout editingLayout;
    /**
     * The image being edited; static so the done button can hand it to EditingActivity. Undo,
     * redo, reset and size changes each replace it with a new bitmap, so a reference taken earlier
     * can go stale.
     */
    public static Bitmap workBitmap;
    EraseView eraseView;
    MaskImageView leftMagnifier, rightMagnifier;
    private Path path;
    /**
     * Position of the latest touch event, replaced on every event and read by onDraw to pick a
     * magnifier.
     */
    private PointF touchPoint;
    Matrix matrix;
    /**
     * Set true only by a move event and false by down and up, so a tap without movement never
     * shows a magnifier.
     */
    boolean isTouching;

    /**
     * The untouched photo from the application object; reset draws it again, and restore mode
     * paints from it.
     */
    Bitmap sourceBitmap;
    SeekBar brushSeekBar;

    /**
     * Builds a new full-screen ad on each call and shows it from the load callback, so it appears
     * only when loading finishes, which may be after the next screen has already started.
     */
    public void loadAd()
    {
        interstitialAd= new InterstitialAd(this);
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
        switch (view.getId())
        {
            case R.id.img_done:
                // The ad loads asynchronously, so the effects screen below is started at once
                // without waiting for it.
                loadAd();
                // The effects screen reads its photo from EditingActivity.editBitmap.
                EditingActivity.editBitmap = workBitmap;
                startActivity(new Intent(activity, EffectsActivity.class));
                break;

            // Toggles the brush-size seek bar; every other button hides it.
            case R.id.llButtonBursh:
                if(findViewById(R.id.ll_brush_size_seekbar).getVisibility() == View.GONE)
                {
                    findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.VISIBLE);

                }else
                {
                    findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
                }
                break;

            case R.id.llButtonPencil:

                findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

                // Restore mode: with no xfermode the stroke draws normally, and the shader fills
                // it with sourceBitmap's pixels at the same coordinates, since view and bitmap
                // share size and origin. Without a blur, restored edges are sharp.
                erasePaint.setXfermode(null);
                erasePaint.setColorFilter(null);
                BitmapShader restoreShader = new BitmapShader(sourceBitmap,
                        Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                erasePaint.setStyle(Paint.Style.STROKE);
                erasePaint.setShader(restoreShader);
                erasePaint.setMaskFilter(null);
                break;

            case R.id.llButtonEraser:

                findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

                // Eraser mode, the same settings onCreate starts with: CLEAR makes covered pixels
                // fully transparent, and the 5 px normal blur softens the edge of the cleared
                // stroke.
                erasePaint.setColorFilter(null);
                erasePaint.setShader(null);
                erasePaint.setStyle(Paint.Style.STROKE);
                erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                erasePaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
                break;


            case R.id.llButtonUndo:

                findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

                eraseView.undo();
                break;

            case R.id.llButtonRedo:

                findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

                eraseView.redo();
                break;

            case R.id.llButtonReset:

                findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

                // Redraws the photo without adding a snapshot or moving historyIndex, so an undo
                // right after a reset restores snapshot historyIndex - 1.
                eraseView.resetCanvas();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_eraser);
        activity = EraserActivity.this;
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView tv = (TextView) toolbar.findViewById(R.id.txtTitle);
        tv.setText("Eraser Editor");
        doneLayout = (LinearLayout)toolbar.findViewById(R.id.llDone);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        typeface=Typeface.createFromAsset(activity.getAssets(), "font/RobotoLight.ttf");
        tv.setTypeface(typeface);
        editingLayout = (RelativeLayout) findViewById(R.id.rl_editing);
        // Must run before EraseView is built below, because its constructor and onMeasure read
        // sourceBitmap.
        sourceBitmap = ((Eraser)getApplication()).eraserBitmap;
        brushSeekBar = (SeekBar) findViewById(R.id.seekbar_brush);
        findViewById(R.id.llButtonBursh).setOnClickListener(this);
        findViewById(R.id.llButtonEraser).setOnClickListener(this);
        findViewById(R.id.llButtonPencil).setOnClickListener(this);
        findViewById(R.id.llButtonUndo).setOnClickListener(this);
        findViewById(R.id.llButtonRedo).setOnClickListener(this);
        findViewById(R.id.llButtonReset).setOnClickListener(this);
        findViewById(R.id.img_done).setOnClickListener(this);
        ((TextView)findViewById(R.id.tvBrush)).setTypeface(typeface);
        ((TextView)findViewById(R.id.tvEraser)).setTypeface(typeface);
        ((TextView)findViewById(R.id.tvPencil)).setTypeface(typeface);
        ((TextView)findViewById(R.id.tvUndo)).setTypeface(typeface);
        ((TextView)findViewById(R.id.tvRedo)).setTypeface(typeface);
        ((TextView)findViewById(R.id.tvReset)).setTypeface(typeface);
        leftMagnifier = (MaskImageView) findViewById(R.id.img_magnify_view_left);
        rightMagnifier = (MaskImageView) findViewById(R.id.img_magnify_view_right);

        // Added in code and centred; onMeasure makes it exactly the photo's size, so touch
        // coordinates are photo pixel coordinates.
        eraseView = new EraseView(this);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        eraseView.setLayoutParams(relativeParams);
        editingLayout.addView(eraseView);

        // Built after the view is added but before any touch can reach it. These are the
        // eraser-mode settings, with round joins and caps so the short segments drawn per move
        // meet smoothly.
        erasePaint = new Paint();
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(brushSize);
        erasePaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The new width takes effect on the next segment drawn.
                brushSize = brushSeekBar.getProgress();
                erasePaint.setStrokeWidth(brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Drawing surface that sizes itself to sourceBitmap and turns finger moves into short segments
     * drawn into workBitmap.
     */
    public class EraseView extends View{
        /**
         * Draws into workBitmap and is replaced whenever workBitmap is. Without that, strokes
         * would land in a bitmap that is no longer shown.
         */
        Canvas canvas;
        private float lastX;
        private float lastY;
        /**
         * Snapshots of workBitmap, oldest first; historyIndex points at the current one, and
         * maxHistoryIndex at the newest one redo may reach.
         */
        private ArrayList<Bitmap> history;
        int historyIndex;
        int historyLimit;
        int maxHistoryIndex;
        Context context;

        public EraseView(Context context) {
            super(context);
            this.history = new ArrayList<Bitmap>();
            // -1 means no snapshot saved yet; onSizeChanged stores the photo as snapshot 0.
            this.historyIndex = -1;
            this.historyLimit = 5;
            this.maxHistoryIndex = -1;

            this.context = context;
            path = new Path();
            // A mutable copy, since strokes draw into it; onSizeChanged replaces it when the view
            // is laid out.
            workBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmapShader = new BitmapShader(workBitmap,
                    Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            shaderPaint = new Paint();
            shaderPaint.setShader(bitmapShader);

        }

        /**
         * Starts a new path at the touch point. Nothing is drawn into workBitmap until the finger
         * moves at least 4 px.
         */
        private void startStroke(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
            rightMagnifier.setVisibility(View.GONE);
            leftMagnifier.setVisibility(View.GONE);
        }

        /**
         * The snapshot is saved when the finger lifts, so one undo takes back a whole stroke.
         */
        private void endStroke() {
            path.reset();
            saveHistory();
            rightMagnifier.setVisibility(View.GONE);
            leftMagnifier.setVisibility(View.GONE);
        }

        /**
         * Draws only after a move of 4 px or more on either axis; smaller moves keep the last
         * point, so they add up until one crosses the threshold. Each segment is drawn into
         * workBitmap at once and the path restarted, so the path never holds more than one
         * segment.
         */
        private void continueStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);

            if (dx >= 4 || dy >= 4) {
                // From last point (10,10) to touch (16,11), dx is 6: a curve with control (10,10)
                // ends at the midpoint (13,10.5), a line returns to (10,10), both are drawn, and
                // (16,11) becomes the last point.
                path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                path.lineTo(lastX, lastY);
                canvas.drawPath(path, erasePaint);
                path.reset();
                path.moveTo(lastX, lastY);
                lastX = x;
                lastY = y;
            }
            // The magnifier follows every move, including those below the threshold.
            updateMagnifier(x, y);
        }

        // Keeps at most historyLimit snapshots; when full, the oldest one is dropped.
        private void saveHistory() {
            // With room left, the copy goes right after the current snapshot and everything past
            // it is dropped, discarding redo. E.g. five snapshots and index 2 after two undos:
            // index becomes 3, the copy is inserted at 3, and the old entries shifted to 4 and 5
            // are removed, leaving four.
            if (this.historyIndex < this.historyLimit - 1) {
                this.historyIndex++;
                this.history.add(this.historyIndex, workBitmap.copy(Bitmap.Config.ARGB_8888, true));
                this.maxHistoryIndex = this.historyIndex;
                for(int i = this.history.size() - 1; i > this.historyIndex; i --) {
                    this.history.remove(i);
                }
            } else {
                // Full, with index 4: entries 1 to 4 move down to 0 to 3, the oldest is lost, and
                // the new copy goes at 4, so the index stays 4.
                ArrayList<Bitmap> tempHistoryList = new ArrayList<Bitmap>();
                int index = 0;
                for(int i = 1; i < this.historyLimit; i++, index++) {
                    tempHistoryList.add(index, this.history.get(i));
                }
                this.history.clear();
                this.history = tempHistoryList;
                this.history.add(this.historyIndex, workBitmap.copy(Bitmap.Config.ARGB_8888, true));
                this.maxHistoryIndex = this.historyIndex;
            }
        }

        // Crops a 115px square around the touch point and shows it enlarged in the magnifiers.
        private  void updateMagnifier(float x,float y){
            Log.e("size ",""+115+"");
            // Draws the current bitmap plus whatever the path holds into a scratch bitmap, so
            // workBitmap itself is left alone.
            final Bitmap tempBitmap = Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas previewCanvas = new Canvas(tempBitmap);
            previewCanvas.drawBitmap(workBitmap,new Matrix(),null);
            // The blur is turned off while drawing the preview and the mode's own filter is put
            // back afterwards, so the eraser keeps its soft edge and restore stays sharp.
            MaskFilter modeFilter = erasePaint.getMaskFilter();
            erasePaint.setMaskFilter(null);
            previewCanvas.drawPath(path,erasePaint);
            erasePaint.setMaskFilter(modeFilter);
            // Moving the corner 57 px up and left of the finger centres the 115 px square, which
            // is then kept inside the bitmap. E.g. a finger at (30,200) gives (0,143); on a
            // 400-wide bitmap, x 390 gives topX 333, above 400 - 115 = 285, so 285 is used.
            int topX = (int)(x-57);
            int topY = (int)(y-57);
            if(topX<0){
                topX = 0;
            }
            if(topY<0){
                topY = 0;
            }
            Bitmap cropBitmap = Bitmap.createBitmap(tempBitmap, topX>tempBitmap.getWidth()-115?tempBitmap.getWidth()-115:topX, topY>tempBitmap.getHeight()-115?tempBitmap.getHeight()-115:topY, 115, 115);
            // Doubled to 230 by 230 before the mask and glass images are applied.
            cropBitmap = Bitmap.createScaledBitmap(cropBitmap, 2*cropBitmap.getWidth(), 2*cropBitmap.getHeight(), true);
            Bitmap mask = BitmapFactory.decodeResource(getResources(),R.drawable.mask);
            Bitmap maskGlass = BitmapFactory.decodeResource(getResources(),R.drawable.glass);
            rightMagnifier.setMaskedBitmap(cropBitmap, mask, maskGlass);
            leftMagnifier.setMaskedBitmap(cropBitmap, mask, maskGlass);
        }

        /**
         * Steps back one snapshot. If that would pass index 0, the index is put back and nothing
         * changes, so undo stops at the oldest kept snapshot. The snapshot is drawn into a fresh
         * blank bitmap, so later strokes leave the stored copy unchanged.
         */
        private void undo() {
            this.historyIndex--;
            if (this.historyIndex > -1) {
                workBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(workBitmap);
                canvas.drawBitmap(this.history.get(this.historyIndex).copy(Bitmap.Config.ARGB_8888, true), new Matrix(), null);
                path.reset();
                invalidate();
            }
            else {
                this.historyIndex++;
            }
        }

        /**
         * Moves forward only up to maxHistoryIndex; a stroke saved after an undo sets that limit
         * to the new snapshot, which ends any redo.
         */
        private void redo() {
            this.historyIndex++;
            if (this.historyIndex <= this.maxHistoryIndex) {
                workBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                canvas = new Canvas(workBitmap);
                canvas.drawBitmap(this.history.get(this.historyIndex).copy(Bitmap.Config.ARGB_8888, true), new Matrix(), null);
                path.reset();
                invalidate();
            }
            else {
                this.historyIndex--;
            }
        }
        // reset button code here
        public void resetCanvas() {
            path.reset();
            workBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(workBitmap);
            canvas.drawBitmap(sourceBitmap, new Matrix(), null);
            invalidate();
        }


        /**
         * Draws workBitmap at the origin, then the path with erasePaint. While a finger moves, the
         * upper half shows the right magnifier and the lower half the left; e.g. on a canvas 600
         * high, touch y 250 picks the right one.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(workBitmap, new Matrix(), null);
            canvas.drawPath(path, erasePaint);
            if(isTouching){
                if(touchPoint.y<=canvas.getHeight()/2){
                    rightMagnifier.setVisibility(View.VISIBLE);
                    leftMagnifier.setVisibility(View.GONE);
                }else{
                    leftMagnifier.setVisibility(View.VISIBLE);
                    rightMagnifier.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's constraints so the view is exactly the photo's size; touch and
            // bitmap coordinates then match one to one with no matrix.
            setMeasuredDimension(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Rebuilds workBitmap from the photo and rebinds canvas; each size change also adds a
            // snapshot.
            workBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(workBitmap);
            canvas.drawBitmap(sourceBitmap, new Matrix(), null);
            // The unedited photo is the first snapshot, so undo can take back the first stroke.
            saveHistory();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX();
            float y = event.getY();
            // A new point for each event, kept for onDraw's half-screen test.
            touchPoint = new PointF();
            touchPoint.x = x;
            touchPoint.y = y;
            matrix = new Matrix();
            // getAction is not masked, so a second finger's pointer events and a cancel match no
            // case and are ignored. Returning true still keeps later events coming.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouching = false;
                    startStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isTouching = true;
                    continueStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    isTouching = false;
                    endStroke();
                    invalidate();
                    break;
            }
            return true;
        }

    }
}
