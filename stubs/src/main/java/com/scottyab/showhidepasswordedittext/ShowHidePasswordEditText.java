// Stand-in for ShowHidePasswordEditText (scottyab, not served here): a password field with an eye icon that shows or hides the text.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/** Starts hidden; a tap on the icon at the end toggles between hidden and plain text. */
public class ShowHidePasswordEditText extends AppCompatEditText {

    private final Drawable icon;
    private boolean visible;

    public ShowHidePasswordEditText(Context context) {
        this(context, null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_view);
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
        showPassword(false);
    }

    private void showPassword(boolean visible) {
        this.visible = visible;
        int selection = getSelectionEnd();
        setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        if (selection >= 0) {
            setSelection(selection);
        }
        if (icon != null) {
            icon.setAlpha(visible ? 255 : 110);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            int edge = icon.getBounds().width() + getPaddingEnd();
            boolean onIcon = rtl ? event.getX() <= edge : event.getX() >= getWidth() - edge;
            if (onIcon) {
                showPassword(!visible);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
