package net.solvotia.profile;

import android.content.Context;

/**
 * Chips for the "why I'm here" answers (category 5) of a profile.
 */
public class ProfileWhyTickleAdapter extends ProfileChipAdapter {

    public ProfileWhyTickleAdapter(Context context) {
        super(context);
    }
}
