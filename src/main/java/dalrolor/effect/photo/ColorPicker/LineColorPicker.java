/*
 * Keeps one selected index that onTouchEvent sets and onDraw reads, with the cell count and cell
 * widths taken from the fixed colour table. Touching down or sliding only moves the highlight,
 * redrawing just when the cell changes. Only the lift reports a colour, through the listener given
 * to setOnColorChangedListener. The view asks for 40 dp of height and takes the width its parent
 * offers.
 */
package dalrolor.effect.photo.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal strip of equal colour cells from a fixed palette. The selected cell is drawn full
 * height with a frame, the others slightly inset. Lifting the finger selects the cell under it
 * and tells the listener its colour.
 */
public class LineColorPicker extends View {
    /**
     * Drawing and hit testing both take the cell count from this array's length, so adding or
     * removing a colour resizes every cell with no other change.
     */
    private static final int[] COLORS = {
            0xFFF44336, // red
            0xFFFF9800, // orange
            0xFFFFEB3B, // yellow
            0xFF4CAF50, // green
            0xFF00BCD4, // cyan
            0xFF2196F3, // blue
            0xFF9C27B0, // purple
            0xFFE91E63, // pink
            0xFF795548, // brown
            0xFFFFFFFF, // white
            0xFF000000, // black
            0xFF9E9E9E  // grey
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    // -1 until the user picks a cell.
    private int selected = -1;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame is 2 dp wide, and onDraw insets it by half of that so the whole stroke lies
        // inside the selected cell.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp is only the wish, because resolveSize lets an exact or smaller at-most parent
        // height win.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float width per cell, so the cells fill the view exactly even when the width does not
        // divide by the count; a width of 1000 gives cells of about 83.33 px.
        float cell = (float) getWidth() / COLORS.length;
        float inset = getHeight() * 0.15f;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            float top = i == selected ? 0 : inset;
            canvas.drawRect(i * cell, top, (i + 1) * cell, getHeight() - top, paint);
        }
        if (selected >= 0) {
            // Black frame on light colours, white on dark ones.
            int c = COLORS[selected];
            // A colour counts as light when its channel sum passes 480, an average above 160.
            // Yellow 0xFFFFEB3B sums 255+235+59 = 549 and gets a black frame, while blue
            // 0xFF2196F3 sums 33+150+243 = 426 and gets white.
            boolean light = Color.red(c) + Color.green(c) + Color.blue(c) > 3 * 160;
            framePaint.setColor(light ? Color.BLACK : Color.WHITE);
            float half = framePaint.getStrokeWidth() / 2;
            canvas.drawRect(selected * cell + half, half, (selected + 1) * cell - half, getHeight() - half, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no width there are no cells to hit, so the touch is refused and the rest of this
        // gesture is not delivered here.
        if (getWidth() == 0) {
            return false;
        }
        // Maps x to a cell: x 500 on a 1000 px view gives 500*12/1000 = 6, the purple cell. The
        // clamp below keeps drags past either edge on the first or last cell.
        int index = (int) (event.getX() * COLORS.length / getWidth());
        index = Math.max(0, Math.min(COLORS.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != selected) {
                    selected = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                selected = index;
                invalidate();
                // The listener gets the colour value, not the index. Without a listener the
                // selection still changes.
                if (listener != null) {
                    listener.onColorChanged(COLORS[index]);
                }
                break;
        }
        // Every action is consumed, and on CANCEL the last highlighted cell stays selected without
        // any report.
        return true;
    }
}
