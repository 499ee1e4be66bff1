// Stand-in for igalata Bubble-Picker (fork with positions, not served here): one bubble's content and looks.
package com.igalata.bubblepicker.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * One bubble. The picker draws the title, text colour, typeface, gradient (unselected) and
 * background colour (selected); the background image and overlay alpha are kept only.
 */
public class PickerItem {

    private String title;
    private BubbleGradient gradient;
    private int textColor = Color.WHITE;
    private Typeface typeface;
    private Drawable backgroundImage;
    private float overlayAlpha;
    private int backgroundColor = Color.GRAY;
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BubbleGradient getGradient() {
        return gradient;
    }

    public void setGradient(BubbleGradient gradient) {
        this.gradient = gradient;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setBackgroundImage(Drawable backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setOverlayAlpha(float overlayAlpha) {
        this.overlayAlpha = overlayAlpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
