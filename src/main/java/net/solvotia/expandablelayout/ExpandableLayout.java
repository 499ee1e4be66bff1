/*
 * Makes a vertical layout grow and shrink between two heights, a collapsed one that fits only the
 * first child and an expanded one that fits every child, and lets a tap on the first child switch
 * between them. onMeasure works out both heights on each pass and reports the one the current
 * state calls for. toggle picks the target, and animateTo runs a ValueAnimator whose updates store
 * mAnimatedHeight and request layout, so each frame goes back through onMeasure. mExpandState ties
 * these together; only the newest animator may set the state at its end.
 */
package net.solvotia.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout whose first child is a header: tapping it expands or collapses the other
 * children with a height animation. Starts collapsed.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnExpandListener {
        void onExpand(boolean expanded);
    }

    private final Settings mSettings = new Settings();
    /**
     * PRE_INIT lasts only until the first measure turns it into CLOSED; the running states are
     * replaced only by the end callback of the current animator.
     */
    private int mExpandState = ExpandState.PRE_INIT;
    private int mExpandedHeight;
    private int mCollapsedHeight;
    private int mAnimatedHeight;
    /**
     * Kept so a new toggle can cancel the running animation and the stale one can be told apart.
     */
    private ValueAnimator mAnimator;
    private OnExpandListener mOnExpandListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        mOnExpandListener = onExpandListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only a child present when inflation finishes gets this click listener.
            getChildAt(0).setOnClickListener(v -> toggle());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured without a height limit to learn the fully expanded height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mExpandedHeight = getMeasuredHeight();
        mCollapsedHeight = mExpandedHeight;
        if (getChildCount() > 0) {
            View header = getChildAt(0);
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            // With 8 px padding top and bottom, no margins and a 48 px header, the collapsed
            // height is 8 + 48 + 8 = 64.
            mCollapsedHeight = getPaddingTop() + lp.topMargin + header.getMeasuredHeight() + lp.bottomMargin + getPaddingBottom();
        }
        if (mExpandState == ExpandState.PRE_INIT) {
            mExpandState = ExpandState.CLOSED;
        }
        int height;
        switch (mExpandState) {
            case ExpandState.EXPANDED:
                height = mExpandedHeight;
                break;
            case ExpandState.EXPANDING:
            case ExpandState.CLOSING:
                height = mAnimatedHeight;
                break;
            default:
                height = mCollapsedHeight;
                break;
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * Expands when closed or closing, collapses otherwise, and tells the listener the new state.
     */
    public void toggle() {
        // A state still at PRE_INIT also expands.
        boolean expand = mExpandState != ExpandState.EXPANDED && mExpandState != ExpandState.EXPANDING;
        if (expand) {
            animateTo(mExpandedHeight, ExpandState.EXPANDING, ExpandState.EXPANDED);
        } else {
            animateTo(mCollapsedHeight, ExpandState.CLOSING, ExpandState.CLOSED);
        }
        if (mOnExpandListener != null) {
            // The listener hears the new state when the animation starts, not when it ends.
            mOnExpandListener.onExpand(expand);
        }
    }

    private void animateTo(int targetHeight, int runningState, int endState) {
        ValueAnimator previous = mAnimator;
        // Starting at the current height lets a toggle in mid-animation reverse from where the
        // view is.
        final ValueAnimator animator = ValueAnimator.ofInt(getHeight(), targetHeight);
        // Replaced before the old one is cancelled, so its end callback sees it is stale.
        mAnimator = animator;
        if (previous != null) {
            previous.cancel();
        }
        mExpandState = runningState;
        // Set before the first update so a measure in between keeps the current height.
        mAnimatedHeight = getHeight();
        animator.setDuration(mSettings.expandDuration);
        animator.addUpdateListener(animation -> {
            mAnimatedHeight = (int) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an animator also runs its end callback, so a replaced animator
                // returns here and cannot overwrite the newer state.
                if (animation != mAnimator) return;
                mExpandState = endState;
                requestLayout();
            }
        });
        animator.start();
    }
}
