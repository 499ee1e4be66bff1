/*
 * Abstract activity base that gives subclasses horizontal swipe handling, a light status bar and
 * slide animations. onCreate creates a GestureDetector fed with SwipeDetector. dispatchTouchEvent
 * passes each touch to that detector before normal dispatch. A qualifying fling calls the
 * subclass's onSwipeRight or onSwipeLeft. startActivity and finish are overridden so that opening
 * and closing screens slide in opposite directions.
 */
package net.solvotia.utility;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import net.solvotia.R;

public abstract class GestureBaseAppCompatActivity extends AppCompatActivity {
    public GestureDetector gestureDetector;
    /**
     * Taken from the application context in onCreate; if that cast throws, the catch also skips
     * creating gestureDetector, leaving it null.
     */
    Globals globals;
    public boolean isGestureEnableOrDisable = true;

    /**
     * Limits are compared with MotionEvent coordinates and fling velocity: e.g. a fling from x=100
     * to x=300 with y drift 50 and velocityX 800 passes (200 > 120, 50 <= 250, 800 > 200) and
     * counts as a right swipe.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            globals = (Globals) getApplicationContext();
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// Clear Status Bar
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // Set Status Bar Color
                if (Build.VERSION.SDK_INT >= 23) {
                    int flags = window.getDecorView().getSystemUiVisibility(); // Light Status Bar
                    // OR sets the light status bar flag, keeping it set if the theme already set
                    // it.
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    window.getDecorView().setSystemUiVisibility(flags);
                }
            }
            // Created last inside the try, so any earlier failure leaves it null;
            // dispatchTouchEvent checks for that.
            gestureDetector = new GestureDetector(this, new SwipeDetector());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onSwipeRight();

    protected abstract void onSwipeLeft();

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
            // The transition is overridden after the start call so it applies to the activity just
            // started.
            overridePendingTransition(R.anim.from_right_in, R.anim.from_left_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reversed animations for closing, so a finished screen slides back the way it came.
        overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Runs the detector before children see the event, so a fling is caught even over views
        // that consume touches; only a handled event stops normal dispatch.
        if (gestureDetector != null && gestureDetector.onTouchEvent(e)) {
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            try {
                // Vertical drift is checked first, so a mostly vertical fling is rejected before
                // any horizontal test.
                if (Math.abs(event1.getY() - event2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // left to right swipe
                if ((event2.getX() > event1.getX()) && (event2.getX() - event1.getX() > SWIPE_MIN_DISTANCE) && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onSwipeRight();
                    return true;
                } else if ((event1.getX() > event2.getX()) && (event1.getX() - event2.getX() > SWIPE_MIN_DISTANCE) && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onSwipeLeft();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Flings that are too short or too slow fall through and are reported as not handled.
            return false;
        }
    }

    public void disableGesture() {
    }

    public void enableGesture() {
    }
}
