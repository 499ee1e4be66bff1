package net.solvotia.meet;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the check-in detail screens (viewpager_checkindetail). It adds nothing to
 * ViewPager; it exists so the layouts can name it.
 */
public class ChinViewPager extends ViewPager {

    public ChinViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
