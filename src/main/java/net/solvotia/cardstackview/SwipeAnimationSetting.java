package net.solvotia.cardstackview;

import android.view.animation.Interpolator;

/**
 * How CardStackView.swipe() moves the top card away: direction, duration in ms and easing.
 */
public class SwipeAnimationSetting extends AnimationSetting {

    public SwipeAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        super(direction, duration, interpolator);
    }
}
