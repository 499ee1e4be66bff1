// Stand-in for SparkButton (com.varunest:sparkbutton, not served here): the button's event callbacks.
package com.varunest.sparkbutton;

import android.widget.ImageView;

/** Told when a SparkButton is toggled and when its bounce starts and ends. */
public interface SparkEventListener {

    void onEvent(ImageView button, boolean buttonState);

    void onEventAnimationEnd(ImageView button, boolean buttonState);

    void onEventAnimationStart(ImageView button, boolean buttonState);
}
