package net.solvotia.settings.profile;

import androidx.appcompat.widget.AppCompatImageView;

import net.solvotia.view.BaseFragment;

/**
 * Fragment form of the profile settings screen. Only its tooltip overlay (ll_main) is known, bound
 * by ProfileSettingsFragment_ViewBinding; ProfileSettingsActivity is the screen in use.
 */
public class ProfileSettingsFragment extends BaseFragment {

    AppCompatImageView ll_main;
}
