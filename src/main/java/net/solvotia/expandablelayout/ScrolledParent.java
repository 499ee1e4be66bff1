/*
 * Pairs a scrolling ViewGroup with a count of intermediate child levels.
 */
package net.solvotia.expandablelayout;

import android.view.ViewGroup;

public class ScrolledParent {
    int childBetweenParentCount;
    ViewGroup scrolledView;
}
