package dalrolor.effect.photo.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-size layer that draws one sticker bitmap through a matrix, first centred in the view.
 * Dragging inside the bitmap moves it, a two-finger pinch scales and rotates it. In edit mode it
 * also draws a border, a delete handle on the bitmap's top-left corner and a scale/rotate handle
 * on its bottom-right corner. Touches outside the bitmap (and its handles in edit mode) are not
 * consumed, so views below receive them.
 */
public class StickerView extends View {

    public interface StickerListener {
        void onDelete();

        void onSelect(StickerView sticker);
    }

    private static final int NONE = 0, DRAG = 1, RESIZE = 2, PINCH = 3;

    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Bitmap corners in view coordinates: top-left, top-right, bottom-right, bottom-left, centre.
    private final float[] points = new float[10];
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private boolean placed;
    private StickerListener listener;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(handleRadius / 6);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** Centres the bitmap once the view has a size, shrunk to half the view if it is larger. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    private void mapPoints() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(points, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        mapPoints();
        Path border = new Path();
        border.moveTo(points[0], points[1]);
        for (int i = 2; i < 8; i += 2) {
            border.lineTo(points[i], points[i + 1]);
        }
        border.close();
        linePaint.setColor(Color.WHITE);
        canvas.drawPath(border, linePaint);

        // Delete handle: red circle with a white X.
        float x = points[0], y = points[1], r = handleRadius / 2;
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        canvas.drawLine(x - r, y - r, x + r, y + r, linePaint);
        canvas.drawLine(x - r, y + r, x + r, y - r, linePaint);

        // Scale/rotate handle: blue circle with a white ring.
        x = points[4];
        y = points[5];
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        canvas.drawCircle(x, y, r, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mapPoints();
                if (inEdit && near(x, y, points[0], points[1])) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                if (inEdit && near(x, y, points[4], points[5])) {
                    startTransform(x, y);
                    mode = RESIZE;
                    return true;
                }
                if (!insideBitmap(x, y)) {
                    return false;
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onSelect(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mapPoints();
                    startTransform(event.getX(1) - event.getX(0) + points[8], event.getY(1) - event.getY(0) + points[9]);
                    mode = PINCH;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == RESIZE) {
                    transformTo(x, y);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    // The finger-to-finger vector, placed at the centre, acts like the resize handle.
                    transformTo(event.getX(1) - event.getX(0) + centerX, event.getY(1) - event.getY(0) + centerY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private boolean insideBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    /** Remembers the matrix and the vector from the bitmap centre to (x, y). points must be mapped. */
    private void startTransform(float x, float y) {
        startMatrix.set(matrix);
        centerX = points[8];
        centerY = points[9];
        startDistance = (float) Math.hypot(x - centerX, y - centerY);
        startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    /** Scales and rotates around the centre so the start vector becomes the vector to (x, y). */
    private void transformTo(float x, float y) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        if (startDistance < 1 || distance < handleRadius) {
            return;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        matrix.set(startMatrix);
        matrix.postScale(distance / startDistance, distance / startDistance, centerX, centerY);
        matrix.postRotate(angle - startAngle, centerX, centerY);
    }
}
