package net.solvotia.profile;

import android.content.Context;

/**
 * Chips for the romantic expression answers of a profile.
 */
public class ProfileRomanticeExpressionAdapter extends ProfileChipAdapter {

    public ProfileRomanticeExpressionAdapter(Context context) {
        super(context);
    }
}
