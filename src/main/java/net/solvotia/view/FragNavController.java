package net.solvotia.view;

/**
 * Type of the fragment-stack controller field kept by SettingsActivity; the screen never builds
 * or uses one.
 */
public class FragNavController {
}
