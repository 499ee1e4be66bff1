/*
 * Animates expanding, fading circles from the layout's centre. The constructor builds four
 * full-size circle views, places them beneath any layout children and collects three endlessly
 * repeating animators for each one (X scale, Y scale and alpha) into a single AnimatorSet. The
 * circles remain invisible until startRippleAnimation shows them and starts the set. The set is
 * cancelled when the view leaves the window.
 */
package net.solvotia.utility;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import net.solvotia.R;

/**
 * RelativeLayout that draws circles growing out of its centre and fading, behind its own children,
 * once startRippleAnimation is called.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final long RIPPLE_DURATION = 3000;
    private static final float RIPPLE_START_SCALE = 0.2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<RippleView> rippleViews = new ArrayList<>();
    private AnimatorSet animatorSet;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        ArrayList<Animator> animators = new ArrayList<>();
        // 3000 / 4 = 750 ms, so the circles start at 0, 750, 1500 and 2250 ms; since each repeats
        // every 3000 ms, they stay evenly spaced.
        long delay = RIPPLE_DURATION / RIPPLE_COUNT;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(context);
            // Kept hidden so no static circles appear before the animation starts.
            rippleView.setVisibility(INVISIBLE);
            // Index 0 keeps the circles behind the children declared in the layout.
            addView(rippleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            rippleViews.add(rippleView);

            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.SCALE_X, RIPPLE_START_SCALE, 1f), i * delay));
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.SCALE_Y, RIPPLE_START_SCALE, 1f), i * delay));
            // Each circle fades from 0.6 to fully transparent while it grows from 20% to full
            // size.
            animators.add(repeating(ObjectAnimator.ofFloat(rippleView, View.ALPHA, 0.6f, 0f), i * delay));
        }
        animatorSet = new AnimatorSet();
        // Setting the interpolator on the set applies it to every child animator.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animators);
    }

    private ObjectAnimator repeating(ObjectAnimator animator, long startDelay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(startDelay);
        animator.setDuration(RIPPLE_DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        // A second call while the set is running does nothing, so running ripples are not reset.
        if (animatorSet.isRunning()) return;
        for (RippleView rippleView : rippleViews) {
            rippleView.setVisibility(VISIBLE);
        }
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The repeats never end on their own, so they are stopped with the view.
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * One circle filling the shorter side of the layout; scale and alpha are animated.
     */
    private class RippleView extends View {

        RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Half the shorter side makes the circle fit the view; scaling about the default
            // centre pivot keeps it centred as it grows. The paint is the outer layout's shared
            // fill.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
