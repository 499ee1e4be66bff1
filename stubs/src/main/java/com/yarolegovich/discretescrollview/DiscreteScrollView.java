// Stand-in for DiscreteScrollView (yarolegovich, not served here): a plain RecyclerView carrying the item-changed callback type.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The app only implements OnItemChangedListener; the view itself adds nothing to RecyclerView. */
public class DiscreteScrollView extends RecyclerView {

    /** Told which item became the current one. */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public DiscreteScrollView(Context context) {
        super(context);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
