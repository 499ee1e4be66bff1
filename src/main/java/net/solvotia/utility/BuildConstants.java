package net.solvotia.utility;

import net.solvotia.BuildConfig;

/**
 * Build switches of the live flavour: debug logging follows the build type, crash collection is
 * on.
 */
public class BuildConstants {

    /**
     * Gates the Logger adapter in Globals.
     */
    public static final boolean isDebuggable = BuildConfig.DEBUG;

    /**
     * Crash collection switch passed to FirebaseCrash at start-up.
     */
    public static final boolean isEnableFabric = true;
}
