package dalrolor.effect.photo.CommonDataUtils;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application object, named in the manifest. It hands the photo on between the screens:
 * pickedBitmap from the start screen to the crop screen, bitmap and eraserBitmap from the crop
 * screen to the two editors, and capturedBitmap from the effects screen.
 */
public class Eraser extends Application {
    public Bitmap pickedBitmap;
    public Bitmap bitmap;
    public Bitmap eraserBitmap;
    public Bitmap capturedBitmap;
}
