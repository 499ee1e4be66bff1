package net.solvotia.profile;

import android.content.Context;

/**
 * Chips for the enticement answers of a profile.
 */
public class ProfileEnticementsAdapter extends ProfileChipAdapter {

    public ProfileEnticementsAdapter(Context context) {
        super(context);
    }
}
