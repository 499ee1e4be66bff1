/*
 * A custom view that draws the 27 index labels in equal slots down its padded height and maps the
 * touch Y to a slot. While a finger is down it tints the background and highlights the chosen
 * label. choose holds the slot last reported, so a drag reports only when it enters a new slot,
 * and lifting or cancelling clears it.
 */
package net.solvotia.settings.invite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z (and "#") index. Touching or dragging over a letter reports it to the
 * OnTouchingLetterChangedListener once per change.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * The index into LETTERS of the highlighted label, or -1 for none.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each label gets an equal share of the padded height; for example, a 540 px content
        // height gives 20 px per slot.
        float singleHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // The text size is limited by both the slot height and the bar width, so labels neither
        // overlap nor spill sideways.
        paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == choose;
            paint.setColor(chosen ? Color.parseColor("#E91E63") : Color.parseColor("#757575"));
            paint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // drawText takes a baseline, so subtracting half of descent plus ascent centres each
            // glyph on the middle of its slot.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // With 540 px available and no top padding, a Y of 95 gives 95/540*27 = 4.75, truncated to
        // 4, which is "E". Truncation toward zero maps a Y less than one slot above the content to
        // slot 0, and a zero or negative height gives -1.
        int index = available <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / available * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                break;
            default:
                setBackgroundColor(Color.parseColor("#1F000000"));
                // Slots outside the range, from dragging past either end, are skipped, and staying
                // in the same slot does not report it again.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the gesture, so the following move and up events keep arriving
        // here.
        return true;
    }
}
