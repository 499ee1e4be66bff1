/*
 * Holds two expansion flags and an animation duration defaulting to 300.
 */
package net.solvotia.expandablelayout;

public class Settings {
    static final int EXPAND_DURATION = 300;
    boolean expandWithParentScroll;
    boolean expandScrollTogether;
    int expandDuration = EXPAND_DURATION;
}
