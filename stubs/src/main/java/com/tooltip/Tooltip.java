// Stand-in for the vihtarb Tooltip library (com.tooltip, not served here in a version with the calls used): a text bubble next to a view.
package com.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup bubble placed above, below or beside its view, shown once the view is attached. The
 * style given to the Builder is not read: the Builder's setters decide the looks.
 */
public class Tooltip {

    private final View anchor;
    private final int gravity;
    private final View content;
    private final PopupWindow popup;

    private Tooltip(Builder b) {
        anchor = b.anchor;
        gravity = Gravity.getAbsoluteGravity(b.gravity, anchor.getLayoutDirection());
        Context context = anchor.getContext();
        TextView text = new TextView(context);
        text.setText(b.text);
        text.setTextColor(b.textColor);
        if (b.textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.textSize);
        }
        if (b.typeface != null) {
            text.setTypeface(b.typeface);
        }
        text.setPadding(b.padding, b.padding, b.padding, b.padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(b.backgroundColor);
        background.setCornerRadius(b.cornerRadius);
        text.setBackground(background);

        boolean above = gravity == Gravity.TOP;
        if (b.arrowEnabled && (above || gravity == Gravity.BOTTOM)) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            View arrow = arrow(context, b.backgroundColor, above);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(Math.round(b.arrowWidth), Math.round(b.arrowHeight));
            if (above) {
                box.addView(text);
                box.addView(arrow, arrowParams);
            } else {
                box.addView(arrow, arrowParams);
                box.addView(text);
            }
            content = box;
        } else {
            content = text;
        }

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(b.cancelable);
        if (b.dismissOnClick) {
            content.setOnClickListener(v -> popup.dismiss());
        }
        if (b.onDismissListener != null) {
            popup.setOnDismissListener(b.onDismissListener::onDismiss);
        }
    }

    private static View arrow(Context context, int color, final boolean pointsDown) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                Path path = new Path();
                int w = getWidth();
                int h = getHeight();
                if (pointsDown) {
                    path.moveTo(0, 0);
                    path.lineTo(w, 0);
                    path.lineTo(w / 2f, h);
                } else {
                    path.moveTo(0, h);
                    path.lineTo(w, h);
                    path.lineTo(w / 2f, 0);
                }
                path.close();
                canvas.drawPath(path, paint);
            }
        };
    }

    private void showNow() {
        if (!anchor.isAttachedToWindow()) {
            return;
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + (anchor.getWidth() - w) / 2;
        int y = location[1] + (anchor.getHeight() - h) / 2;
        if (gravity == Gravity.TOP) {
            y = location[1] - h;
        } else if (gravity == Gravity.BOTTOM) {
            y = location[1] + anchor.getHeight();
        } else if (gravity == Gravity.LEFT) {
            x = location[0] - w;
        } else if (gravity == Gravity.RIGHT) {
            x = location[0] + anchor.getWidth();
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    /** Collects the tooltip's settings; sizes given as int resource ids are dimension resources. */
    public static class Builder {

        private final View anchor;
        private CharSequence text;
        private boolean cancelable;
        private boolean dismissOnClick;
        private float cornerRadius;
        private int padding;
        private int textColor = 0xFF000000;
        private float textSize;
        private Typeface typeface;
        private int gravity = Gravity.BOTTOM;
        private int backgroundColor = 0xFFFFFFFF;
        private boolean arrowEnabled;
        private float arrowHeight;
        private float arrowWidth;
        private OnDismissListener onDismissListener;

        public Builder(View anchor, int styleRes) {
            this.anchor = anchor;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /** Padding in pixels on every side. */
        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int dimenRes) {
            this.textSize = anchor.getResources().getDimension(dimenRes);
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /** Gravity.TOP, BOTTOM, START/LEFT or END/RIGHT of the view. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** An arrow towards the view, drawn for TOP and BOTTOM. */
        public Builder setArrowEnabled(boolean arrowEnabled) {
            this.arrowEnabled = arrowEnabled;
            return this;
        }

        public Builder setArrowHeight(int dimenRes) {
            this.arrowHeight = anchor.getResources().getDimension(dimenRes);
            return this;
        }

        public Builder setArrowWidth(int dimenRes) {
            this.arrowWidth = anchor.getResources().getDimension(dimenRes);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Tooltip show() {
            final Tooltip tooltip = new Tooltip(this);
            anchor.post(tooltip::showNow);
            return tooltip;
        }
    }
}
