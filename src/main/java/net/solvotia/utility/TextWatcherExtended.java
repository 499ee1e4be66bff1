package net.solvotia.utility;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher whose afterTextChanged also says whether the text got shorter (characters removed or
 * cleared). Subclasses may still override onTextChanged.
 */
public abstract class TextWatcherExtended implements TextWatcher {

    private int lastLength;

    public abstract void afterTextChanged(Editable s, boolean isCleared);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        afterTextChanged(s, s.length() < lastLength);
    }
}
