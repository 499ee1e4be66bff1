// Stand-in for IndicatorSeekBar (warkiz, not served here): the values passed to onSeeking.
package com.warkiz.widget;

public class SeekParams {

    /** The bar's value. */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
