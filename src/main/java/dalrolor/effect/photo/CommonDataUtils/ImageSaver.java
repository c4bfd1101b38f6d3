/*
 * Writes a bitmap as a full-quality JPEG into a DSLREffects folder, preferring the public Pictures
 * directory and falling back to the external storage root when that folder cannot be made. The
 * file name is the prefix plus the current time in milliseconds. On success it shows a short toast
 * and returns the file path. A failed compress or I/O error returns null and removes the file,
 * while a folder that cannot be created returns an empty string, so callers must tell null and ""
 * apart.
 */
package dalrolor.effect.photo.CommonDataUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    static String fileNamePrefix = "DSLREffects_"+System.currentTimeMillis();

    public static String saveBitmap(Bitmap bitmap, Context context) {
          // The static prefix is recomputed at the start of every save, so the name reflects the
          // save time, not class loading.
          fileNamePrefix = "DSLREffects_"+System.currentTimeMillis();
        // Save image
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String file_path = null;
        File file = null;
        String strFolder = "";
        boolean isSuccess = true;

        strFolder = "DSLREffects";
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), strFolder);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                // Fall back to a folder in the external storage root
                file = new File(rootPath, strFolder);
                if (!file.exists()) {
                    // isSuccess becomes false only when the fallback folder is missing and cannot
                    // be made; an existing fallback folder is used as is.
                    isSuccess = file.mkdirs();
                }
            }
        }

        if (isSuccess) {
            file = new File(file, fileNamePrefix + "." + "jpg");
            FileOutputStream out;
            try {
                file.createNewFile();
                out = new FileOutputStream(file);
                try {
                    // Both format strings are constants, so the JPEG branch is the one taken, at
                    // quality 100.
                    if ("jpg".equalsIgnoreCase("png")) {
                        isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else if ("jpg".equalsIgnoreCase("jpg")) {
                        isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } else {
                        isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    if (isSuccess) {
                        Toast.makeText(context, "Save Image successfully", Toast.LENGTH_SHORT).show();
                        file_path = file.toString();
                    }
                } catch (Exception e) {
                    // Saving failed; the returned path stays null
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // The file could not be created; the returned path stays null
            }
            // A failed write leaves no empty or broken file behind.
            if (file_path == null) {
                file.delete();
            }
        } else {
            file_path = "";
        }

        return file_path;
    }

}
