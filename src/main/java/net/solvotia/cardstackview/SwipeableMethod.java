package net.solvotia.cardstackview;

/**
 * Which swipes are allowed: Automatic is CardStackView.swipe(), Manual is dragging by touch.
 */
public enum SwipeableMethod {
    AutomaticAndManual,
    Automatic,
    Manual,
    None;

    boolean canSwipeAutomatically() {
        return this == AutomaticAndManual || this == Automatic;
    }

    boolean canSwipeManually() {
        return this == AutomaticAndManual || this == Manual;
    }
}
