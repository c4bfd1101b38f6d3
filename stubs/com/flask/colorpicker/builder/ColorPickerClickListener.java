// Stand-in for the flask colour-picker library (com.flask.colorpicker.builder.ColorPickerClickListener), written from its callers.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
