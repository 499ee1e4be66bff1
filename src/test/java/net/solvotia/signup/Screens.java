package net.solvotia.signup;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import net.solvotia.Host;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the account screens: type into a field, tap, read the message dialog. */
public final class Screens {

    private Screens() {
    }

    public static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.runUntil(() -> false, 200);
    }

    /** Waits for a dialog with a message (not a progress spinner) to show and returns its texts. */
    public static String dialog() {
        Host.runUntil(() -> !texts().isEmpty(), 10000);
        return texts().toString();
    }

    private static List<String> texts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<>() : Host.texts(d.getWindow().getDecorView());
    }
}
