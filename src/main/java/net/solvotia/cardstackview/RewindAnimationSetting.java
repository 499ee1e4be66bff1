package net.solvotia.cardstackview;

import android.view.animation.Interpolator;

/**
 * How CardStackView.rewind() brings the last swiped card back: the side it comes in from,
 * duration in ms and easing.
 */
public class RewindAnimationSetting extends AnimationSetting {

    public RewindAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        super(direction, duration, interpolator);
    }
}
