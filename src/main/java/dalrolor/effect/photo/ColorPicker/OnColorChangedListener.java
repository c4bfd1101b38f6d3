package dalrolor.effect.photo.ColorPicker;

/**
 * Told the colour a LineColorPicker has just selected.
 */
public interface OnColorChangedListener {
    void onColorChanged(int c);
}
