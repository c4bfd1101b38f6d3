package dalrolor.effect.photo.MyTouch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags the touched view so it follows the finger. A touch that moves less than the touch slop
 * is a tap and performs the view's click instead.
 */
public class TouchListener implements View.OnTouchListener {
    // Offset from the finger's raw position to the view's position, taken on DOWN.
    private float offsetX, offsetY;
    private float downRawX, downRawY;
    private boolean dragging;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                offsetX = v.getX() - downRawX;
                offsetY = v.getY() - downRawY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    dragging = Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > slop;
                }
                if (dragging) {
                    v.setX(event.getRawX() + offsetX);
                    v.setY(event.getRawY() + offsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    v.performClick();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }
}
