package net.solvotia.cardstackview;

import android.view.animation.Interpolator;

/**
 * What a card animation of CardStackView takes: a direction, a duration in ms and an easing.
 */
abstract class AnimationSetting {

    private final Direction direction;
    private final int duration;
    private final Interpolator interpolator;

    AnimationSetting(Direction direction, int duration, Interpolator interpolator) {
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
