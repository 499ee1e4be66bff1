// Stand-in for timehop sticky-headers-recyclerview (not served here for androidx; only an android.support build exists): draws section headers for a vertical list.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes room above the first row of each header id and draws that header there; the header of
 * the first visible row sticks to the top until the next header pushes it up. Headers are built
 * once per id and cached until invalidateHeaders(). A header the adapter hides (GONE) takes no
 * room. Rows past the adapter's count (such as a loading row) get no header.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    @SuppressWarnings("rawtypes")
    private final StickyRecyclerHeadersAdapter adapter;
    private final Map<Long, View> headers = new HashMap<>();

    @SuppressWarnings("rawtypes")
    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (startsSection(position)) {
            outRect.top = height(header(parent, position));
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int stickyPosition = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasHeader(position)) {
                continue;
            }
            if (stickyPosition == -1 && child.getBottom() > top) {
                stickyPosition = position;
            }
            if (startsSection(position) && position != stickyPosition) {
                View header = header(parent, position);
                draw(canvas, header, child.getLeft(), child.getTop() - height(header));
            }
        }
        if (stickyPosition == -1) {
            return;
        }
        View sticky = header(parent, stickyPosition);
        int y = top;
        // The next section's row pushes the sticky header up as it arrives.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > stickyPosition && startsSection(position)
                    && adapter.getHeaderId(position) != adapter.getHeaderId(stickyPosition)) {
                int nextTop = child.getTop() - height(header(parent, position));
                y = Math.min(y, nextTop - height(sticky));
                break;
            }
        }
        draw(canvas, sticky, parent.getPaddingLeft(), y);
    }

    private boolean hasHeader(int position) {
        return position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && adapter.getHeaderId(position) >= 0;
    }

    private boolean startsSection(int position) {
        return hasHeader(position) && (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1));
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            header.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), lp.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), lp.height));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }

    private static int height(View header) {
        return header.getVisibility() == View.GONE ? 0 : header.getMeasuredHeight();
    }

    private static void draw(Canvas canvas, View header, int left, int top) {
        if (header.getVisibility() == View.GONE) {
            return;
        }
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }
}
