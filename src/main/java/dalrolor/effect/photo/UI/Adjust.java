/*
 * Rebuilds the whole adjusted bitmap from the unchanged source on every slider change, so settings
 * never pile up. The three bar values are read together into one colour matrix, and applyMatrix
 * applies it pixel by pixel. resultBitmap starts as the source itself, so pressing Done without
 * moving a bar hands back that same bitmap object. The result leaves through the static
 * adjustedBitmap for the caller to read after RESULT_OK.
 */
package dalrolor.effect.photo.UI;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import dalrolor.effect.photo.R;

/**
 * Adjust screen: changes the brightness, contrast and saturation of EffectsActivity.sharedBitmap.
 * Each bar starts in its middle (100), which leaves the photo as it is. Done puts the adjusted copy
 * in adjustedBitmap and returns RESULT_OK; back returns nothing.
 */
public class Adjust extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Static so the result outlives this activity. It is set only on Done and never cleared here.
     */
    public static Bitmap adjustedBitmap;

    ImageView photoView;
    SeekBar brightnessBar, contrastBar, saturationBar;
    Bitmap sourceBitmap;
    Bitmap resultBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        ((TextView) toolbar.findViewById(R.id.txtTitle)).setText("Adjust");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustedBitmap = resultBitmap;
                setResult(RESULT_OK);
                finish();
            }
        });

        // Read once and never changed, so every adjustment starts again from this bitmap.
        sourceBitmap = EffectsActivity.sharedBitmap;
        resultBitmap = sourceBitmap;
        photoView = (ImageView) findViewById(R.id.imgAdjust);
        photoView.setImageBitmap(sourceBitmap);
        brightnessBar = (SeekBar) findViewById(R.id.seekbar_brightness);
        contrastBar = (SeekBar) findViewById(R.id.seekbar_contrast);
        saturationBar = (SeekBar) findViewById(R.id.seekbar_saturation);
        // One listener serves all three bars, since each change recomputes from all three values
        // anyway.
        brightnessBar.setOnSeekBarChangeListener(this);
        contrastBar.setOnSeekBarChangeListener(this);
        saturationBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Brightness adds (progress - 100) to each channel, contrast scales the channels around 128 by
     * progress / 100 and saturation mixes towards grey by progress / 100.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A contrast bar at 150 gives 1.5 and an offset of brightness shift + 128*(1-1.5) = shift
        // - 64, which keeps mid grey at 128*1.5 - 64 = 128.
        float contrast = contrastBar.getProgress() / 100f;
        float offset = (brightnessBar.getProgress() - 100) + 128 * (1 - contrast);
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 1 leaves colours as they are and 0 gives full grey. postConcat makes
        // contrast and brightness apply after saturation.
        matrix.setSaturation(saturationBar.getProgress() / 100f);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        // Each change makes a new bitmap, which replaces the previous result on screen.
        resultBitmap = applyMatrix(sourceBitmap, matrix.getArray());
        photoView.setImageBitmap(resultBitmap);
    }

    /** Applies the 4x5 colour matrix to every pixel, clamping each channel to 0..255. */
    static Bitmap applyMatrix(Bitmap bitmap, float[] m) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Red, green, blue, alpha matches the matrix column order. The unsigned shift keeps
            // alpha in 0..255 instead of sign-extending it when alpha is above 127.
            float[] in = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, (p >>> 24)};
            int out = 0;
            for (int row = 0; row < 4; row++) {
                // Each row is multiplied by (r, g, b, a, 1), and the fifth column is the constant
                // offset. Brightness 130 with contrast 1 adds 30 to every channel.
                float v = m[row * 5] * in[0] + m[row * 5 + 1] * in[1] + m[row * 5 + 2] * in[2] + m[row * 5 + 3] * in[3] + m[row * 5 + 4];
                // Clamping after rounding keeps each result in its own byte, so brightness 200
                // turns a channel of 200 into 255 instead of spilling into the next channel.
                int c = Math.max(0, Math.min(255, Math.round(v)));
                // Rows are red, green, blue, alpha; alpha goes to the top byte.
                out |= row == 3 ? c << 24 : c << (16 - 8 * row);
            }
            pixels[i] = out;
        }
        // The result is ARGB_8888 whatever the source's config.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Only the progress callback matters, so starting and stopping a touch do no work.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
