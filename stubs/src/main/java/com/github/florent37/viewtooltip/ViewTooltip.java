// Stand-in for ViewTooltip (florent37, not served here): a rounded text bubble shown above a view.
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A builder for a popup with HTML text, centred above its view (the only placement the callers
 * use). It hides on tap when clickToHide is set and after the autoHide delay.
 */
public class ViewTooltip {

    public enum ALIGN {
        CENTER
    }

    public enum Position {
        TOP
    }

    private final View view;
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private boolean clickToHide;
    private boolean autoHide;
    private long duration;

    private ViewTooltip(View view) {
        this.view = view;
        textView = new TextView(view.getContext());
        textView.setBackground(background);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(view);
    }

    public static ViewTooltip on(Fragment fragment, View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip corner(int corner) {
        background.setCornerRadius(corner);
        return this;
    }

    public ViewTooltip textColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    /**
     * The alignment is ignored here, as is the argument of position(), so the popup always sits
     * centred above the view; ViewTooltip itself places the tooltip by the given alignment and
     * position.
     */
    public ViewTooltip align(ALIGN align) {
        return this;
    }

    public ViewTooltip padding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
        return this;
    }

    public ViewTooltip textTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip color(int color) {
        background.setColor(color);
        return this;
    }

    public ViewTooltip position(Position position) {
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        textView.setTextSize(unit, size);
        return this;
    }

    public ViewTooltip text(String text) {
        textView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
        return this;
    }

    /** Shows the popup once the view is laid out and attached. */
    public void show() {
        view.post(() -> {
            if (!view.isAttachedToWindow()) {
                return;
            }
            final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setOutsideTouchable(true);
            if (clickToHide) {
                textView.setOnClickListener(v -> popup.dismiss());
            }
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int x = Math.max(0, location[0] + (view.getWidth() - textView.getMeasuredWidth()) / 2);
            int y = Math.max(0, location[1] - textView.getMeasuredHeight());
            popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
            if (autoHide) {
                view.postDelayed(() -> {
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                }, duration);
            }
        });
    }
}
