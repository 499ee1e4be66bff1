/*
 * Static helpers for Android views and files, with no instance state. A login flag is stored
 * through the Globals application object: the static globals field is fetched lazily from
 * Globals.getContext(), and isFromLogin keeps a copy of the last value read or written. Several
 * builders turn two drawables or colors into a StateListDrawable or ColorStateList keyed on the
 * checked, pressed or selected state. For images, compressBitmap scales and JPEG-encodes a file
 * into a Bitmap, and SaveCompressImage writes a Bitmap into the folder that getThumbnailFolderPath
 * builds and creates.
 */
package net.solvotia.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import net.solvotia.R;
import net.solvotia.utility.Globals;

public class Utils {
    public static Globals globals;

    public static boolean isFromLogin = true;

    /**
     * Reads the flag back from the Globals store under the key "isfromlogin" and refreshes the
     * static copy. If no Globals instance can be obtained it returns false and leaves the static
     * field as it was.
     */
    public static boolean getIsFromLogin() {
        if (globals == null) {
            globals = ((Globals) Globals.getContext());
        }
        if (globals != null) {
            isFromLogin = globals.getLoginBoolen("isfromlogin");
            return isFromLogin;
        }
        return false;
    }

    /**
     * Writes the value to the Globals store first and then to the static field, so a later
     * getIsFromLogin call returns the same value.
     */
    public static void setIsFromLogin(boolean isFromLogin) {
        if (globals == null) {
            globals = ((Globals) Globals.getContext());
        }
        globals.setLoginBoolen("isfromlogin", isFromLogin);
        Utils.isFromLogin = isFromLogin;
    }

    /**
     * Mutable public statics shared by every caller in the process, so assigning one of them
     * changes the value everywhere it is read.
     */
    public static Double rawNudityViolence = 0.5;
    public static Double partialNudityViolence = 0.8;
    public static Double noNudityViolence = 0.5;
    public static Double weaponViolence = 0.5;
    public static Double alcoholViolence = 0.5;
    public static Double drugsViolence = 0.5;
    public static Double scamProbViolence = 0.5;
    public static Double offensiveProbViolence = 0.5;
    public static Double maleConstant = 0.5;
    public static Double femaleConstant = 0.5;
    public static Double minorConstant = 0.8;

    //intercom event code
    public static String INTERCOM_EVENT_WELCOME_MESSAGE = "EVENT_WELCOME_MESSAGE";
    public static String INTERCOM_EVENT_INTRO_OPEN = "EVENT_INTRO_OPEN";
    public static String INTERCOM_EVENT_CHAT_OPEN = "EVENT_CHAT_OPEN";

    public static final void showToast(Context contex, String text) {
        Toast toast = Toast.makeText(contex, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns the same Settings.Secure.ANDROID_ID value as androidID below.
     */
    public static final String getDeviceID(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }

    /**
     * Reads the versionName of this app's own package from the PackageManager, using flags 0.
     */
    public static final String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * getColor(int, Theme) exists only from API 23, so older devices use the single-argument form;
     * a null theme resolves the color without theme attributes.
     */
    public static void setButtonBackgroundColor(Context context, Button mBtnSubmit, int id) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            mBtnSubmit.setBackgroundColor(context.getResources().getColor(id, null));
        } else {
            mBtnSubmit.setBackgroundColor(context.getResources().getColor(id));
        }
    }

    public static void setButtonBackgroundColor(Context context, TextView mBtnSubmit, int id) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            mBtnSubmit.setBackgroundColor(context.getResources().getColor(id, null));
        } else {
            mBtnSubmit.setBackgroundColor(context.getResources().getColor(id));
        }
    }

    /**
     * Both ids must be bitmap resources, because the first is cast to BitmapDrawable. Its pixels
     * are copied into a new ARGB_8888 bitmap of the drawable's intrinsic size, so the selected
     * state gets its own bitmap rather than the one held by the resource.
     */
    public static Drawable setDrawableSelector(Context context, int pressed,
                                               int getDrawableFocused) {
        Drawable pressedDrawable = ContextCompat.getDrawable(context, pressed);
        Drawable getdrFocused = ContextCompat.getDrawable(context, getDrawableFocused);
        Bitmap pressedBitmap = ((BitmapDrawable) pressedDrawable).getBitmap();

        // Convert our selected bitmap into a drawable
        Bitmap newBitMap = Bitmap.createBitmap(pressedDrawable.getIntrinsicWidth(),
                pressedDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitMap);
        newCanvas.drawBitmap(pressedBitmap, 0, 0, new Paint());
        Drawable dSelected = new BitmapDrawable(context.getResources(), newBitMap);

        // Selected state shows the copied bitmap, enabled state the second drawable.
        StateListDrawable stateListDrawable = new StateListDrawable();

        // A StateListDrawable uses the first entry that matches. An enabled view that is also
        // selected matches both entries, so the selected entry must stay first.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, dSelected);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, getdrFocused);
        return stateListDrawable;
    }

    public static StateListDrawable selectorRadioImage(Context context, Drawable
            getdrPressed, Drawable getdrFocused) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The empty state set matches any state, so it acts as the fallback and must be added
        // last. Here the second argument shows when checked and the first argument otherwise.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, getdrFocused);
        stateListDrawable.addState(new int[]{}, getdrPressed);
        return stateListDrawable;
    }

    public static StateListDrawable selectorRadioButton(Context context, int getdrPressed, int
            getdrFocused) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The ints are color values, not resource ids, because they are wrapped directly in
        // ColorDrawable.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable
                (getdrFocused));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(getdrPressed));
        return stateListDrawable;
    }

    public static ColorStateList selectorRadioText(Context context, int getdrPressed, int
            getdrFocused) {
        // The states and colors arrays are parallel and matched in order. The checked row takes
        // the second argument, and the empty row catches every other state with the first.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // unchecked
        };
        int[] color = new int[]{
                getdrFocused,
                getdrPressed};
        ColorStateList colorstatelist = new ColorStateList(states, color);
        return colorstatelist;
    }

    public static StateListDrawable selectorRadioDrawable(Drawable getdrPressed, Drawable
            getdrFocused) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, getdrFocused);
        stateListDrawable.addState(new int[]{}, getdrPressed);
        return stateListDrawable;
    }

    public static StateListDrawable selectorBackgroundColor(Context context, int
            getdrPressed, int getdrFocused) {

        // Same layout as selectorRadioButton, but keyed on state_pressed: the second color shows
        // while pressed, the first at all other times.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable
                (getdrFocused));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(getdrPressed));
        return stateListDrawable;
    }

    public static StateListDrawable selectorBackgroundDrawable(Drawable getdrPressed, Drawable
            getdrFocused) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getdrFocused);
        stateListDrawable.addState(new int[]{}, getdrPressed);
        return stateListDrawable;
    }

    public static ColorStateList selectorText(Context context, int getdrPressed, int
            getdrFocused) {
        // Rows are matched in order, so a pressed view gets the second color and any other view
        // falls through to the first.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{} // default
        };

        int[] color = new int[]{
                getdrFocused,
                getdrPressed};
        ColorStateList colorstatelist = new ColorStateList(states, color);
        return colorstatelist;
    }

    /**
     * Builds the external storage root, then the foder_name string, then thumb_folder_name, with a
     * trailing separator, and creates any missing directories. If building the path throws, the
     * catch returns the initial empty string. If only mkdirs throws, the full path is still
     * returned.
     */
    public static String getThumbnailFolderPath() {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory() + File.separator +
                    Globals.getContext().getResources().getString(R.string
                            .foder_name) + File.separator + Globals.getContext().getResources()
                    .getString(R.string.thumb_folder_name) + File
                    .separator;

            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Compressor caps the image at maxWidth by maxHeight and encodes it as JPEG at qualityInt. An
     * IOException is printed and null is returned, so callers must check the result.
     */
    public static Bitmap compressBitmap(Context mContext, File actualImage, int qualityInt, int
            maxHeight, int maxWidth) {
        Bitmap bitmap = null;
        try {
            bitmap = new Compressor(mContext)
                    .setMaxWidth(maxWidth)
                    .setMaxHeight(maxHeight)
                    .setQuality(qualityInt)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .compressToBitmap(actualImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static File SaveCompressImage(Bitmap mBitmap, String name, int quality) {
        // Calls getThumbnailFolderPath, which already creates the folder; the exists check here
        // covers the case where that path exists but has not yet been created.
        String pathtemp = Utils.getThumbnailFolderPath();
        File cceFolder = new File(pathtemp);
        if (!cceFolder.exists()) {
            cceFolder.mkdirs();
        }
        File photo = new File(cceFolder, name);

        // An existing file with the same name is deleted, so the new JPEG replaces it instead of
        // being written over old data.
        if (photo.exists()) {
            photo.delete();
        }

        // Try-with-resources closes the stream even when compress throws. Any exception makes the
        // method return null, and the file may be left partly written.
        try (FileOutputStream fileOutputStream = new FileOutputStream(photo)) {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return photo;
    }

    public static String androidID(Context _context) {
        return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Divides by 1024-based units and formats to two decimals. For example, 1536 is below 1048576,
     * so it gives 1536 / 1024 = "1.50 Kb", and 500 gives "0.49 Kb".
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;

        // The size is widened to float for each comparison. The bounds are powers of two, so they
        // are exact in float, and 3145728 falls in the second branch as "3.00 Mb".
        if (size < sizeMb)
            return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";

        // Reached only for sizes of 1024^4 bytes or more, which return an empty string instead of
        // a labelled value.
        return "";
    }

}
