// Stand-in for EasyImage 1.x (jkwiecien:EasyImage, not served here): opens the camera or gallery and hands the picture back as a File.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera writes to a file in cache/EasyImage, shared through the app's FileProvider
 * "&lt;package&gt;.provider"; a gallery pick is copied there. The file path and the caller's type
 * are kept in preferences, so they survive the activity being recreated.
 */
public class EasyImage {

    /**
     * Only two sources exist here. The library also has DOCUMENTS and CAMERA_VIDEO sources, with
     * open methods to match.
     */
    public enum ImageSource {
        GALLERY, CAMERA_IMAGE
    }

    private static final int REQ_CAMERA = 0x7E01;
    private static final int REQ_GALLERY = 0x7E02;
    private static final String KEY_PHOTO = "last_photo";
    private static final String KEY_TYPE = "type";

    private EasyImage() {
    }

    public static void openCameraForImage(Activity activity, int type) {
        try {
            File photo = File.createTempFile("camera_", ".jpg", folder(activity));
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo);
            prefs(activity).edit().putString(KEY_PHOTO, photo.getAbsolutePath()).putInt(KEY_TYPE, type).apply();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQ_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQ_GALLERY);
    }

    /** Handles only the results of openCameraForImage and openGallery; others are ignored. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_CAMERA && requestCode != REQ_GALLERY) {
            return;
        }
        ImageSource source = requestCode == REQ_CAMERA ? ImageSource.CAMERA_IMAGE : ImageSource.GALLERY;
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (source == ImageSource.CAMERA_IMAGE) {
                file = new File(prefs(activity).getString(KEY_PHOTO, ""));
                prefs(activity).edit().remove(KEY_PHOTO).apply();
                if (!file.isFile() || file.length() == 0) {
                    throw new IOException("The camera saved no picture");
                }
            } else {
                if (data == null || data.getData() == null) {
                    throw new IOException("The gallery returned no picture");
                }
                file = copy(activity, data.getData());
            }
            // The list always holds one file here. The library can return several gallery picks
            // when multiple selection is turned on in its configuration.
            List<File> files = new ArrayList<>();
            files.add(file);
            callback.onImagesPicked(files, source, type);
        } catch (Exception e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    /** The camera file of a capture that was cancelled, or null; it is forgotten afterwards. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        prefs(context).edit().remove(KEY_PHOTO).apply();
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    private static File copy(Context context, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = File.createTempFile("gallery_", "." + (extension != null ? extension : "jpg"), folder(context));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static File folder(Context context) {
        File folder = new File(context.getCacheDir(), "EasyImage");
        folder.mkdirs();
        return folder;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easy_image", Context.MODE_PRIVATE);
    }
}
