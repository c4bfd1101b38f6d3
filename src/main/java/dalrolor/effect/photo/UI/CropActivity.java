package dalrolor.effect.photo.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalrolor.effect.photo.CommonDataUtils.Eraser;
import dalrolor.effect.photo.R;

/**
 * Crop screen: shows the application's pickedBitmap with a crop rectangle that the user drags by
 * its inside and resizes by its corners. Done crops the photo, stores it in the application's
 * bitmap and eraserBitmap (scaled up to at least MIN_EDIT_SIZE on each side) and opens the blur
 * brush editor; the Eraser action does the same and opens the eraser editor.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    static final int MIN_EDIT_SIZE = 220;

    Bitmap pickedBitmap;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        ((TextView) toolbar.findViewById(R.id.txtTitle)).setText("Crop");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_done).setOnClickListener(this);
        findViewById(R.id.txtEraser).setOnClickListener(this);

        pickedBitmap = ((Eraser) getApplication()).pickedBitmap;
        cropView = new CropView(this);
        // Sized to the photo and centred, as the editors place their drawing views.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        cropView.setLayoutParams(params);
        ((RelativeLayout) findViewById(R.id.rl_crop)).addView(cropView);
    }

    @Override
    public void onClick(View view) {
        Rect rect = cropView.cropRect;
        Bitmap cropped = Bitmap.createBitmap(pickedBitmap, rect.left, rect.top, rect.width(), rect.height());
        // The blur brush editor's magnifier cuts a 220 px square out of the photo (the eraser's a
        // 115 px one), so a smaller crop is scaled up, keeping its shape.
        int shortSide = Math.min(rect.width(), rect.height());
        if (shortSide < MIN_EDIT_SIZE) {
            cropped = Bitmap.createScaledBitmap(cropped,
                    (int) Math.ceil((double) rect.width() * MIN_EDIT_SIZE / shortSide),
                    (int) Math.ceil((double) rect.height() * MIN_EDIT_SIZE / shortSide), true);
        }
        ((Eraser) getApplication()).bitmap = cropped;
        ((Eraser) getApplication()).eraserBitmap = cropped;
        switch (view.getId()) {
            case R.id.img_done:
                startActivity(new Intent(CropActivity.this, EditingActivity.class));
                break;
            case R.id.txtEraser:
                startActivity(new Intent(CropActivity.this, EraserActivity.class));
                break;
        }
    }

    /**
     * Draws the photo at its own size with the crop rectangle over it. A touch within
     * HANDLE_SIZE of a corner moves that corner; a touch inside moves the whole rectangle. The
     * rectangle stays inside the photo and at least minSize on each side (MIN_EDIT_SIZE where the
     * photo allows it). A move is applied in whole pixels and the rest carries to the next one, so a
     * slow drag moves the rectangle too.
     */
    public class CropView extends View {
        static final int HANDLE_SIZE = 60;
        Rect cropRect;
        int minSize;
        Paint framePaint;
        Paint shadePaint;
        /**
         * The corner being moved: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 when
         * the whole rectangle moves and -2 when the touch missed it.
         */
        int corner = -2;
        float lastX, lastY;

        public CropView(Context context) {
            super(context);
            cropRect = new Rect(0, 0, pickedBitmap.getWidth(), pickedBitmap.getHeight());
            minSize = Math.min(MIN_EDIT_SIZE, Math.min(pickedBitmap.getWidth(), pickedBitmap.getHeight()));
            framePaint = new Paint();
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            shadePaint = new Paint();
            shadePaint.setColor(0x88000000);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(pickedBitmap.getWidth(), pickedBitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(pickedBitmap, new Matrix(), null);
            int w = pickedBitmap.getWidth();
            int h = pickedBitmap.getHeight();
            // Shades what the crop leaves out, above, below, left and right of the rectangle.
            canvas.drawRect(0, 0, w, cropRect.top, shadePaint);
            canvas.drawRect(0, cropRect.bottom, w, h, shadePaint);
            canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect, framePaint);
        }

        private int findCorner(float x, float y) {
            int[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                    {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
            for (int i = 0; i < corners.length; i++) {
                if (Math.abs(x - corners[i][0]) <= HANDLE_SIZE && Math.abs(y - corners[i][1]) <= HANDLE_SIZE) {
                    return i;
                }
            }
            return cropRect.contains((int) x, (int) y) ? -1 : -2;
        }

        private void moveCorner(int dx, int dy) {
            int w = pickedBitmap.getWidth();
            int h = pickedBitmap.getHeight();
            if (corner == 0 || corner == 3) {
                cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - minSize));
            } else {
                cropRect.right = Math.min(w, Math.max(cropRect.right + dx, cropRect.left + minSize));
            }
            if (corner == 0 || corner == 1) {
                cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - minSize));
            } else {
                cropRect.bottom = Math.min(h, Math.max(cropRect.bottom + dy, cropRect.top + minSize));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    corner = findCorner(x, y);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (x - lastX);
                    int dy = (int) (y - lastY);
                    lastX += dx;
                    lastY += dy;
                    if (corner == -1) {
                        // The whole rectangle moves, stopped at the photo's edges.
                        dx = Math.max(-cropRect.left, Math.min(dx, pickedBitmap.getWidth() - cropRect.right));
                        dy = Math.max(-cropRect.top, Math.min(dy, pickedBitmap.getHeight() - cropRect.bottom));
                        cropRect.offset(dx, dy);
                    } else if (corner >= 0) {
                        moveCorner(dx, dy);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    corner = -2;
                    break;
            }
            return true;
        }
    }
}
