// Stand-in for the flask colour-picker library (com.flask.colorpicker.OnColorSelectedListener), written from its callers.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
