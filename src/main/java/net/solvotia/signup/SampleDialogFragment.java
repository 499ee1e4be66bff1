package net.solvotia.signup;

import androidx.fragment.app.DialogFragment;

/**
 * Type of the dialog-fragment field kept by AddProfileActivity; the screen never shows one.
 */
public class SampleDialogFragment extends DialogFragment {
}
