package net.solvotia.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays out the first visibleCount cards from topPosition on top of each other, the top card last
 * so it is drawn above the rest. The top card follows the drag offset kept here; a swipe moves it
 * off the screen and advances topPosition, a rewind steps topPosition back and slides that card in
 * again. The RecyclerView itself never scrolls.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    private static final int CANCEL_DURATION = 200;

    private final Context context;
    private final CardStackListener listener;

    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8.0f;
    private float scaleInterval = 0.95f;
    private float swipeThreshold = 0.3f;
    private float maxDegree = 20.0f;
    private List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private Interpolator overlayInterpolator = new LinearInterpolator();
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting(Direction.Right, 200, new AccelerateInterpolator());
    private RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting(Direction.Bottom, 200, new DecelerateInterpolator());

    private int topPosition = 0;
    private int appearedPosition = RecyclerView.NO_POSITION;
    private float dragX;
    private float dragY;
    private ValueAnimator animator;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (topPosition > count) {
            topPosition = count;
        }
        int last = Math.min(topPosition + visibleCount, count) - 1;
        // Added from the bottom card up, so the top card is the last child and drawn above.
        for (int position = last; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            applyTransform(child, position - topPosition);
        }
        if (topPosition < count && topPosition != appearedPosition) {
            appearedPosition = topPosition;
            View top = findViewByPosition(topPosition);
            if (listener != null && top != null) {
                listener.onCardAppeared(top, topPosition);
            }
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        stopAnimation();
        topPosition = 0;
        appearedPosition = RecyclerView.NO_POSITION;
        dragX = 0;
        dragY = 0;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    /**
     * Offset in dp between one card and the next, towards the stackFrom side.
     */
    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
        requestLayout();
    }

    /**
     * Each card under the top one is smaller by (1 - scaleInterval) of the full size per step.
     */
    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
        requestLayout();
    }

    /**
     * Fraction of the width (or height) a card must be dragged before release swipes it.
     */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    /**
     * Rotation in degrees of the top card when dragged a full width sideways.
     */
    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    /**
     * Maps the drag ratio to an overlay alpha. The app's cards have no overlay views, so it is only
     * stored.
     */
    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        this.overlayInterpolator = overlayInterpolator;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeAnimationSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        this.rewindAnimationSetting = rewindAnimationSetting;
    }

    boolean canScrollHorizontal() {
        return canScrollHorizontal;
    }

    boolean canScrollVertical() {
        return canScrollVertical;
    }

    /**
     * True when the top card may be dragged by touch now.
     */
    boolean canDrag() {
        return swipeableMethod.canSwipeManually() && topPosition < getItemCount() && !isAnimating();
    }

    /**
     * Moves the top card to the given offset from its place.
     */
    void drag(float dx, float dy) {
        dragX = canScrollHorizontal ? dx : 0;
        dragY = canScrollVertical ? dy : 0;
        updateChildren();
        if (listener != null) {
            listener.onCardDragging(dragDirection(), dragRatio());
        }
    }

    /**
     * The finger is up: past the threshold in an allowed direction the card is swiped, otherwise
     * it goes back.
     */
    void release() {
        Direction direction = dragDirection();
        if (dragRatio() >= swipeThreshold && directions.contains(direction)) {
            animateSwipe(direction, swipeAnimationSetting.getDuration(), new DecelerateInterpolator());
        } else {
            animateTo(0, 0, CANCEL_DURATION, new DecelerateInterpolator(), new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCardCanceled();
                    }
                }
            });
        }
    }

    /**
     * Swipes the top card with the swipe animation setting.
     */
    void swipeTop() {
        if (!swipeableMethod.canSwipeAutomatically() || topPosition >= getItemCount() || isAnimating()) {
            return;
        }
        animateSwipe(swipeAnimationSetting.getDirection(), swipeAnimationSetting.getDuration(), swipeAnimationSetting.getInterpolator());
    }

    /**
     * Brings the last swiped card back on top, sliding in from the rewind setting's side.
     */
    void rewindTop() {
        if (topPosition <= 0 || isAnimating()) {
            return;
        }
        topPosition--;
        float[] start = offScreen(rewindAnimationSetting.getDirection(), 0, 0);
        dragX = start[0];
        dragY = start[1];
        requestLayout();
        animateTo(0, 0, rewindAnimationSetting.getDuration(), rewindAnimationSetting.getInterpolator(), new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCardRewound();
                }
            }
        });
    }

    private void animateSwipe(final Direction direction, int duration, Interpolator interpolator) {
        float[] target = offScreen(direction, dragX, dragY);
        animateTo(target[0], target[1], duration, interpolator, new Runnable() {
            @Override
            public void run() {
                int swiped = topPosition;
                View view = findViewByPosition(swiped);
                topPosition++;
                dragX = 0;
                dragY = 0;
                if (listener != null && view != null) {
                    listener.onCardDisappeared(view, swiped);
                }
                requestLayout();
                if (listener != null) {
                    listener.onCardSwiped(direction);
                }
            }
        });
    }

    private void animateTo(float toX, float toY, int duration, Interpolator interpolator, final Runnable onEnd) {
        stopAnimation();
        final float fromX = dragX;
        final float fromY = dragY;
        final float endX = toX;
        final float endY = toY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                dragX = fromX + (endX - fromX) * f;
                dragY = fromY + (endY - fromY) * f;
                updateChildren();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                if (!canceled) {
                    dragX = endX;
                    dragY = endY;
                    updateChildren();
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private boolean isAnimating() {
        return animator != null;
    }

    /**
     * An offset that puts the card fully outside the view in the given direction.
     */
    private float[] offScreen(Direction direction, float x, float y) {
        float width = getWidth() * 1.5f;
        float height = getHeight() * 1.5f;
        switch (direction) {
            case Left:
                return new float[]{-width, y};
            case Right:
                return new float[]{width, y};
            case Top:
                return new float[]{x, -height};
            default:
                return new float[]{x, height};
        }
    }

    private Direction dragDirection() {
        if (Math.abs(dragX) >= Math.abs(dragY)) {
            return dragX < 0 ? Direction.Left : Direction.Right;
        }
        return dragY < 0 ? Direction.Top : Direction.Bottom;
    }

    private float dragRatio() {
        float ratioX = getWidth() > 0 ? Math.abs(dragX) / getWidth() : 0;
        float ratioY = getHeight() > 0 ? Math.abs(dragY) / getHeight() : 0;
        return Math.min(1f, Math.max(ratioX, ratioY));
    }

    private void updateChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                applyTransform(child, getPosition(child) - topPosition);
            }
        }
    }

    /**
     * level 0 is the top card; the cards below move up one step as the top card is dragged away.
     */
    private void applyTransform(View child, int level) {
        if (level <= 0) {
            child.setTranslationX(dragX);
            child.setTranslationY(dragY);
            float degree = getWidth() > 0 ? maxDegree * dragX / getWidth() : 0;
            child.setRotation(Math.max(-maxDegree, Math.min(maxDegree, degree)));
            child.setScaleX(1f);
            child.setScaleY(1f);
            return;
        }
        child.setRotation(0f);
        if (stackFrom == StackFrom.None) {
            child.setTranslationX(0f);
            child.setTranslationY(0f);
            child.setScaleX(1f);
            child.setScaleY(1f);
            return;
        }
        float step = level - dragRatio();
        float scale = Math.max(0f, 1f - step * (1f - scaleInterval));
        float offset = step * translationInterval * context.getResources().getDisplayMetrics().density;
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(stackFrom == StackFrom.Left ? -offset : stackFrom == StackFrom.Right ? offset : 0f);
        child.setTranslationY(stackFrom == StackFrom.Top ? -offset : stackFrom == StackFrom.Bottom ? offset : 0f);
    }
}
