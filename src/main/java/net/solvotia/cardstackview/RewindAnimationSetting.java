package net.solvotia.cardstackview;

import android.view.animation.Interpolator;

/**
 * How CardStackView.rewind() brings the last swiped card back: the side it comes in from,
 * duration in ms and easing.
 */
public class RewindAnimationSetting {

    private final Direction direction;
    private final int duration;
    private final Interpolator interpolator;

    public RewindAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public Direction getDirection() {
        return direction;
    }

    public int getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
