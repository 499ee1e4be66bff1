package net.solvotia.signup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for the profile photo taken with the camera: a temporary capture file, a screen
 * sized decode, saving as JPEG and deleting. All files live in app-specific external storage,
 * which the net.solvotia.provider FileProvider paths cover.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Creates an empty .jpg in the external cache dir (internal cache when unavailable) for the
     * camera to write into.
     */
    public static File createTempImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = context.getExternalCacheDir();
        if (storageDir == null) {
            storageDir = context.getCacheDir();
        }
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Decodes the image at imagePath, subsampled to about the screen size. Null when it cannot be
     * decoded.
     */
    public static Bitmap resamplePic(Context context, String imagePath) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int targetW = metrics.widthPixels;
        int targetH = metrics.heightPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int photoW = options.outWidth;
        int photoH = options.outHeight;

        int scaleFactor = 1;
        if (photoW > 0 && photoH > 0 && targetW > 0 && targetH > 0) {
            scaleFactor = Math.max(1, Math.min(photoW / targetW, photoH / targetH));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Saves image as a JPEG under the app's external Pictures dir and returns its path, or null on
     * failure.
     */
    public static String saveImage(Context context, Bitmap image) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = context.getFilesDir();
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            return null;
        }
        File imageFile = new File(storageDir, "JPEG_" + timeStamp + ".jpg");
        try (OutputStream out = new FileOutputStream(imageFile)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, "saveImage: " + e.getMessage());
            return null;
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Deletes the file at imagePath; false when there is none or it could not be deleted.
     */
    public static boolean deleteImageFile(Context context, String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) return false;
        File imageFile = new File(imagePath);
        return imageFile.exists() && imageFile.delete();
    }
}
