/*
 * Builds its whole layout in the constructor: a preview view, then one labelled slider row per
 * channel, each started at that channel of the given colour. Each slider change recolours the
 * preview from chosenColor, which reads all sliders' current progress, so the preview and the
 * reported colour come from the same values. All three closing paths call the single listener
 * passed in, without checking it for null.
 */
package dalrolor.effect.photo.Dilog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour chooser dialog built in code: a preview swatch and red, green and blue sliders (plus
 * alpha when supported), starting at the given colour. OK reports the chosen colour, Cancel or
 * Back reports a cancel.
 */
public class ColorDialog extends AlertDialog {

    /**
     * onCancel comes both from the Cancel button and from a cancel such as Back; OK gives
     * onColorSelected instead.
     */
    public interface ColorDialogListener {
        void onColorSelected(ColorDialog dialog, int color);

        void onCancel(ColorDialog dialog);
    }

    private final View preview;
    private final SeekBar red, green, blue;
    // null when alpha is not supported; the colour is then opaque.
    private final SeekBar alpha;

    public ColorDialog(Context context, int color, boolean supportsAlpha, final ColorDialogListener listener) {
        super(context);
        // 16 dp padding in pixels. The preview is three times this tall, 144 px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));
        red = addSlider(layout, "R", Color.red(color));
        green = addSlider(layout, "G", Color.green(color));
        blue = addSlider(layout, "B", Color.blue(color));
        // When present, the alpha slider is the last row, under blue.
        alpha = supportsAlpha ? addSlider(layout, "A", Color.alpha(color)) : null;
        // Only at this point do all the sliders exist, so this is the first moment chosenColor can
        // read them.
        preview.setBackgroundColor(chosenColor());
        setView(layout);

        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colour is read from the sliders when OK is pressed, not from a stored value.
                listener.onColorSelected(ColorDialog.this, chosenColor());
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel(ColorDialog.this);
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back ends here, so the listener hears onCancel for it just as for the Cancel
                // button.
                listener.onCancel(ColorDialog.this);
            }
        });
    }

    private SeekBar addSlider(LinearLayout parent, String label, int value) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView text = new TextView(getContext());
        text.setText(label);
        row.addView(text);
        SeekBar bar = new SeekBar(getContext());
        // 255 matches one 8-bit channel, so the progress is the channel value itself.
        bar.setMax(255);
        // Set before the listener is attached, so no callback runs while the dialog is built.
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(chosenColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Width 0 with weight 1 gives the slider all the row's width left after the label.
        row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        parent.addView(row);
        return bar;
    }

    private int chosenColor() {
        // Color.argb packs the four channels into one int. Sliders at 255, 128, 0 with no alpha
        // slider give 0xFFFF8000.
        return Color.argb(alpha == null ? 255 : alpha.getProgress(), red.getProgress(), green.getProgress(), blue.getProgress());
    }
}
