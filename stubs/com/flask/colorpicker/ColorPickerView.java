// Stand-in for the flask colour-picker library (com.flask.colorpicker.ColorPickerView), written from its callers.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of density colour cells: cell i has the hue i * 360 / density at full saturation and
 * value, so the row runs once round the colour wheel from red. A touch picks the cell under the
 * finger, marks it and tells the listeners. The selected colour starts at the initial colour.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private int density = 10;
    private int selectedColor = Color.WHITE;
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minCellSize;

    public ColorPickerView(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        minCellSize = 32 * dp;
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * dp);
        markPaint.setColor(Color.BLACK);
    }

    public void setDensity(int density) {
        this.density = Math.max(1, density);
        requestLayout();
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(density * minCellSize), widthMeasureSpec);
        int height = resolveSize(Math.round(Math.max(minCellSize, (float) width / density)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float inset = markPaint.getStrokeWidth() / 2;
        for (int i = 0; i < density; i++) {
            int color = cellColor(i);
            fillPaint.setColor(color);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), fillPaint);
            if (color == selectedColor) {
                canvas.drawRect(i * cell + inset, inset, (i + 1) * cell - inset, getHeight() - inset, markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return true;
        }
        int index = Math.max(0, Math.min(density - 1, (int) (event.getX() / cellWidth())));
        int color = cellColor(index);
        if (action == MotionEvent.ACTION_DOWN || color != selectedColor) {
            setSelectedColor(color);
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(color);
            }
        }
        return true;
    }

    /** Width of one cell; before the first layout the minimum cell size is used. */
    private float cellWidth() {
        return getWidth() > 0 ? (float) getWidth() / density : minCellSize;
    }

    /** Opaque colour of hue index * 360 / density, full saturation and value. */
    private int cellColor(int index) {
        float h = index * 6f / density;
        int sector = (int) h;
        int up = Math.round((h - sector) * 255);
        int down = 255 - up;
        switch (sector) {
            case 0:
                return Color.rgb(255, up, 0);
            case 1:
                return Color.rgb(down, 255, 0);
            case 2:
                return Color.rgb(0, 255, up);
            case 3:
                return Color.rgb(0, down, 255);
            case 4:
                return Color.rgb(up, 0, 255);
            default:
                return Color.rgb(255, 0, down);
        }
    }
}
