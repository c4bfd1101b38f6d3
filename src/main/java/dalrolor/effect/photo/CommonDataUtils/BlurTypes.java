package dalrolor.effect.photo.CommonDataUtils;

import java.util.ArrayList;

import dalrolor.effect.photo.R;

/**
 * The item lists shown in the editors' strips. In blurIcons and blurNames, index 0 is the plain
 * item and 1 to 5 are emboss, oil paint, vignette, sketch and mosaic. colorSwatchIds are the
 * background choices: gallery, pattern, colour and clear, then the textures of textureIds in the
 * same order.
 */
public class BlurTypes {
    public static int[] blurIcons = {R.drawable.blur_none, R.drawable.blur_emboss, R.drawable.blur_oil_paint,
            R.drawable.blur_vignette, R.drawable.blur_sketch, R.drawable.blur_mosaic};
    public static String[] blurNames = {"Blur", "Emboss", "Oil Paint", "Vignette", "Sketch", "Mosaic"};

    public static int[] textureIds = {R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3,
            R.drawable.texture_4, R.drawable.texture_5, R.drawable.texture_6, R.drawable.texture_7,
            R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10, R.drawable.texture_11,
            R.drawable.texture_12, R.drawable.texture_13, R.drawable.texture_14, R.drawable.texture_15,
            R.drawable.texture_16, R.drawable.texture_17};
    public static int[] colorSwatchIds = new int[4 + textureIds.length];

    static {
        colorSwatchIds[0] = R.drawable.swatch_gallery;
        colorSwatchIds[1] = R.drawable.swatch_pattern;
        colorSwatchIds[2] = R.drawable.swatch_color;
        colorSwatchIds[3] = R.drawable.swatch_clear;
        System.arraycopy(textureIds, 0, colorSwatchIds, 4, textureIds.length);
    }

    public static int[] patternIds = {R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3,
            R.drawable.pattern_4};

    public static ArrayList<EffectItem> emojiItems = new ArrayList<>();
    public static ArrayList<EffectItem> effectItems = new ArrayList<>();
}
