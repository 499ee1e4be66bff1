package net.solvotia.utility;

import android.widget.EditText;

/**
 * Form checks; each returns true when the check fails.
 */
public class UtilsValidation {

    /**
     * True when editText holds no text or only blanks.
     */
    public static boolean validateEmptyEditText(EditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }

    /**
     * True when the confirmation differs from the password.
     */
    public static boolean validateConfirmPassword(EditText password, EditText confirmPassword) {
        String first = password.getText() == null ? "" : password.getText().toString().trim();
        String second = confirmPassword.getText() == null ? "" : confirmPassword.getText().toString().trim();
        return !first.equals(second);
    }
}
