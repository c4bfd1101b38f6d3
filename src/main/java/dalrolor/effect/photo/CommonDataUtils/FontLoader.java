/*
 * Loads bundled TrueType fonts from the app's assets, one static method per file under font/. Each
 * call builds a new Typeface through Typeface.createFromAsset and nothing is cached, so a caller
 * that needs the same font often can keep the returned object. Asset paths are case-sensitive and
 * must match the packaged names exactly, including the mixed .TTF and .ttf extensions and the
 * mixed-case base names.
 */
package dalrolor.effect.photo.CommonDataUtils;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    /**
     * Any Context works, since only its AssetManager is used. createFromAsset throws a
     * RuntimeException when the named asset is absent rather than returning null.
     */
    public static Typeface getBlackJarTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/BLACKJAR.TTF");
    }

    public static Typeface getBlkChcryTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/BLKCHCRY.TTF");
    }

    public static Typeface getConstanbTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/constanb.TTF");
    }

    public static Typeface getHemiHeadTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/hemi_head.TTF");
    }

    public static Typeface getHotPizzaTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/hotpizza.TTF");
    }

    public static Typeface getRingMTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/RINGM.TTF");
    }

    public static Typeface getSfSportsNightTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/SFSportsNightNS.TTF");
    }

    public static Typeface getShindlerTypeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/ShindlerFont.TTF");
    }

    /**
     * The numbered fonts use lower-case .ttf extensions, unlike the named fonts above, so the two
     * groups cannot share one path pattern.
     */
    public static Typeface getFont3Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font3.ttf");
    }
    public static Typeface getFont5Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font5.ttf");
    }
    public static Typeface getFont6Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font6.ttf");
    }
    public static Typeface getFont8Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font8.ttf");
    }
    public static Typeface getFont16Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font16.ttf");
    }
    public static Typeface getFont17Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font17.ttf");
    }
    public static Typeface getFont20Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font20.ttf");
    }
    public static Typeface getFont29Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font29.ttf");
    }
    public static Typeface getFont30Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font30.ttf");
    }
    public static Typeface getFont32Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font32.ttf");
    }
    public static Typeface getFont34Typeface(Context context){
        return Typeface.createFromAsset(context.getAssets(),"font/font34.ttf");
    }
}
