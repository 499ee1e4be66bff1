package net.solvotia.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import java.util.Arrays;

import net.solvotia.R;

/**
 * Vertical LinearLayout whose first child is a header: tapping it expands or collapses the other
 * children with a height animation. Starts collapsed. Optional attributes expDuration,
 * expWithParentScroll and expExpandScrollTogether fill Settings.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnExpandListener {
        void onExpand(boolean expanded);
    }

    private final Settings mSettings = new Settings();
    private int mExpandState = ExpandState.PRE_INIT;
    private int mExpandedHeight;
    private int mCollapsedHeight;
    private int mAnimatedHeight;
    private ValueAnimator mAnimator;
    private ScrolledParent mScrolledParent;
    private OnExpandListener mOnExpandListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        if (attrs == null) return;
        // obtainStyledAttributes needs the ids in ascending order.
        int[] ids = {R.attr.expDuration, R.attr.expWithParentScroll, R.attr.expExpandScrollTogether};
        Arrays.sort(ids);
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        mSettings.expandDuration = a.getInt(Arrays.binarySearch(ids, R.attr.expDuration), Settings.EXPAND_DURATION);
        mSettings.expandWithParentScroll = a.getBoolean(Arrays.binarySearch(ids, R.attr.expWithParentScroll), false);
        mSettings.expandScrollTogether = a.getBoolean(Arrays.binarySearch(ids, R.attr.expExpandScrollTogether), false);
        a.recycle();
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        mOnExpandListener = onExpandListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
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
        boolean expand = mExpandState != ExpandState.EXPANDED && mExpandState != ExpandState.EXPANDING;
        if (expand) {
            animateTo(mExpandedHeight, ExpandState.EXPANDING, ExpandState.EXPANDED);
        } else {
            animateTo(mCollapsedHeight, ExpandState.CLOSING, ExpandState.CLOSED);
        }
        if (mOnExpandListener != null) {
            mOnExpandListener.onExpand(expand);
        }
    }

    private void animateTo(int targetHeight, int runningState, int endState) {
        ValueAnimator previous = mAnimator;
        final ValueAnimator animator = ValueAnimator.ofInt(getHeight(), targetHeight);
        // Replaced before the old one is cancelled, so its end callback sees it is stale.
        mAnimator = animator;
        if (previous != null) {
            previous.cancel();
        }
        mExpandState = runningState;
        mAnimatedHeight = getHeight();
        animator.setDuration(mSettings.expandDuration);
        animator.addUpdateListener(animation -> {
            mAnimatedHeight = (int) animation.getAnimatedValue();
            requestLayout();
            if (runningState == ExpandState.EXPANDING && mSettings.expandScrollTogether) {
                scrollParent(mAnimatedHeight, false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != mAnimator) return;
                mExpandState = endState;
                requestLayout();
                if (endState == ExpandState.EXPANDED && !mSettings.expandScrollTogether) {
                    scrollParent(targetHeight, true);
                }
            }
        });
        animator.start();
    }

    /**
     * With expWithParentScroll, scrolls the enclosing scroll view so a section of the given height
     * is fully visible, without moving the header above the top edge.
     */
    private void scrollParent(int height, boolean smooth) {
        if (!mSettings.expandWithParentScroll) return;
        if (mScrolledParent == null) {
            mScrolledParent = findScrolledParent();
            if (mScrolledParent == null) return;
        }
        ViewGroup scrolledView = mScrolledParent.scrolledView;
        int top = getTop();
        View view = this;
        for (int i = 0; i < mScrolledParent.childBetweenParentCount; i++) {
            view = (View) view.getParent();
            top += view.getTop();
        }
        int visibleBottom = scrolledView.getScrollY() + scrolledView.getHeight() - scrolledView.getPaddingBottom();
        int dy = Math.min(top + height - visibleBottom, top - scrolledView.getScrollY());
        if (dy <= 0) return;
        if (smooth && scrolledView instanceof ScrollView) {
            ((ScrollView) scrolledView).smoothScrollBy(0, dy);
        } else if (smooth && scrolledView instanceof NestedScrollView) {
            ((NestedScrollView) scrolledView).smoothScrollBy(0, dy);
        } else {
            scrolledView.scrollBy(0, dy);
        }
    }

    private ScrolledParent findScrolledParent() {
        ViewParent parent = getParent();
        int count = 0;
        while (parent instanceof ViewGroup) {
            if (parent instanceof ScrollView || parent instanceof NestedScrollView) {
                ScrolledParent scrolledParent = new ScrolledParent();
                scrolledParent.scrolledView = (ViewGroup) parent;
                scrolledParent.childBetweenParentCount = count;
                return scrolledParent;
            }
            count++;
            parent = parent.getParent();
        }
        return null;
    }
}
