package net.solvotia.profile;

import android.content.Context;

/**
 * Chips for the "what tickles you" answers (category 3) of a profile.
 */
public class ProfileWhatTickleAdapter extends ProfileChipAdapter {

    public ProfileWhatTickleAdapter(Context context) {
        super(context);
    }
}
