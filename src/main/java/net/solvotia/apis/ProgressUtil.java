package net.solvotia.apis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Shows and hides the small blocking progress dialog used while a request runs.
 */
public class ProgressUtil {

    private static ProgressUtil mInstance;

    public static ProgressUtil getInstance() {
        if (mInstance == null)
            mInstance = new ProgressUtil();
        return mInstance;
    }

    /**
     * Builds a transparent, non-cancelable dialog holding a spinner and shows it at once. Returns
     * null when the context cannot host a dialog (null or a finishing activity).
     */
    public Dialog initProgressBar(Context context) {
        if (!canShow(context)) return null;
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows dialog when isShow is true and it is not already showing.
     */
    public void showDialog(Context context, Dialog dialog, ProgressBar progressBar, boolean isShow) {
        if (dialog == null || !isShow || !canShow(context)) return;
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses dialog if it is showing. A null dialog does nothing; a dialog whose activity is
     * already gone is dropped quietly.
     */
    public void hideDialog(Context context, Dialog dialog, ProgressBar progressBar) {
        if (dialog == null) return;
        try {
            if (progressBar != null) {
                progressBar.setIndeterminate(false);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canShow(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
