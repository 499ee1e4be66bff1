package net.solvotia.utility;

import com.google.firebase.database.DatabaseReference;

/**
 * Base of most screens: the swipe handling, status bar set-up and slide transitions of
 * GestureBaseAppCompatActivity (subclasses implement onSwipeRight/onSwipeLeft), plus the tab titles
 * shared with the dashboard fragments.
 */
public abstract class BaseAppCompatActivity extends GestureBaseAppCompatActivity {

    /**
     * Toolbar titles of the Discover, Go out and Meet tabs; null until set, the fragments then use
     * their default texts.
     */
    public static String discover_title, goout_title, place_title;

    protected DatabaseReference ref;
}
