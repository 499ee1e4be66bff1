// Stand-in for igalata Bubble-Picker (not served here): items laid out as tappable text chips instead of floating bubbles.
package com.igalata.bubblepicker.rendering;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.igalata.bubblepicker.BubblePickerListener;
import com.igalata.bubblepicker.adapter.BubblePickerAdapter;
import com.igalata.bubblepicker.model.BubbleGradient;
import com.igalata.bubblepicker.model.PickerItem;

/**
 * Wraps the adapter's items as rounded chips. A tap toggles a chip's selection and tells the
 * listener; an unselected chip shows its gradient, a selected one its background colour with a
 * border in the text colour.
 */
public class BubblePicker extends FlexboxLayout {

    private BubblePickerListener listener;

    public BubblePicker(Context context) {
        this(context, null);
    }

    public BubblePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
        setJustifyContent(JustifyContent.CENTER);
    }

    public void setAdapter(BubblePickerAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getTotalCount(); i++) {
            addView(chip(adapter.getItem(i)));
        }
    }

    public void setListener(BubblePickerListener listener) {
        this.listener = listener;
    }

    private TextView chip(final PickerItem item) {
        int dp = Math.round(getResources().getDisplayMetrics().density);
        TextView chip = new TextView(getContext());
        chip.setText(item.getTitle());
        chip.setTextColor(item.getTextColor());
        if (item.getTypeface() != null) {
            chip.setTypeface(item.getTypeface());
        }
        chip.setGravity(Gravity.CENTER);
        chip.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(6 * dp, 6 * dp, 6 * dp, 6 * dp);
        chip.setLayoutParams(lp);
        chip.setBackground(background(item, false));
        chip.setOnClickListener(v -> {
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            v.setBackground(background(item, selected));
            if (listener != null) {
                if (selected) {
                    listener.onBubbleSelected(item);
                } else {
                    listener.onBubbleDeselected(item);
                }
            }
        });
        return chip;
    }

    private GradientDrawable background(PickerItem item, boolean selected) {
        float density = getResources().getDisplayMetrics().density;
        BubbleGradient gradient = item.getGradient();
        GradientDrawable d;
        if (selected || gradient == null) {
            d = new GradientDrawable();
            d.setColor(item.getBackgroundColor());
        } else {
            GradientDrawable.Orientation orientation = gradient.getDirection() == BubbleGradient.VERTICAL
                    ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT;
            d = new GradientDrawable(orientation, new int[]{gradient.getStartColor(), gradient.getEndColor()});
        }
        d.setCornerRadius(100 * density);
        if (selected) {
            d.setStroke(Math.round(2 * density), item.getTextColor());
        }
        return d;
    }
}
