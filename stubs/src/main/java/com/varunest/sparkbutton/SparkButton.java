// Stand-in for SparkButton (com.varunest:sparkbutton, not served here): an image that toggles checked on click and bounces.
package com.varunest.sparkbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the layout's sparkbutton_activeImage when checked and sparkbutton_inActiveImage when
 * not (android:src stays if neither is set). A click flips the state, tells the listener and
 * bounces when the button becomes checked.
 */
public class SparkButton extends AppCompatImageView {

    private final int activeImage;
    private final int inactiveImage;
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        activeImage = attrResource(context, attrs, "sparkbutton_activeImage");
        int inactive = attrResource(context, attrs, "sparkbutton_inActiveImage");
        inactiveImage = inactive != 0 ? inactive : activeImage;
        showState();
        setOnClickListener(v -> {
            checked = !checked;
            showState();
            if (listener != null) {
                listener.onEvent(this, checked);
            }
            if (checked) {
                playAnimation();
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showState();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    /** Bounces the image from 60 % back to full size. */
    public void playAnimation() {
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        if (listener != null) {
            listener.onEventAnimationStart(this, checked);
        }
        animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator())
                .withEndAction(() -> {
                    if (listener != null) {
                        listener.onEventAnimationEnd(this, checked);
                    }
                });
    }

    private void showState() {
        int image = checked ? activeImage : inactiveImage;
        if (image != 0) {
            setImageResource(image);
        }
    }

    /** Reads a resource reference from an app attribute of the given name, or 0. */
    private static int attrResource(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        int value = a.getResourceId(0, 0);
        a.recycle();
        return value;
    }
}
