/*
 * Binds a list of EventDayModel items to item_day rows, painting each row's background by the
 * item's isSelected flag. Row taps travel from the holder back through the adapter to an
 * AdapterView.OnItemClickListener set by the owner. The owner swaps in data with doRefresh, which
 * redraws every row.
 */
package net.solvotia.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.EventDayModel;

public class EventDayAdapter extends RecyclerView.Adapter<EventDayAdapter.ViewHolder> {

    private ArrayList<EventDayModel> eventFilterList = new ArrayList<>();
    private Context context;

    public void doRefresh(ArrayList<EventDayModel> eventList) {
        // The caller's list is kept by reference, not copied, so later changes to it show after
        // the next notifyDataSetChanged.
        eventFilterList = eventList;
        notifyDataSetChanged();
    }

    EventDayAdapter(Context context) {
        this.context = context;
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void onItemHolderClick(ViewHolder holder) {
        if (onItemClickListener != null) {
            // The parent argument is always null. The position is the holder's adapter position,
            // which can be RecyclerView.NO_POSITION while a layout update is pending, and the id
            // is NO_ID unless stable ids are turned on.
            onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A failing bind is only logged, and the row keeps whatever its recycled view last showed.
        try {
            holder.setDataToView(eventFilterList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to doRefresh counts as empty.
        return eventFilterList != null ? eventFilterList.size() : 0;
    }

    /**
     * Inner class, so setDataToView can use the adapter's context to look up colors.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tv_day;
        LinearLayout li_day;
        EventDayAdapter eventFilterAdapter;

        public ViewHolder(View itemView, EventDayAdapter eventAdapter) {
            super(itemView);
            tv_day = itemView.findViewById(R.id.tv_day);
            li_day = itemView.findViewById(R.id.li_day);
            this.eventFilterAdapter = eventAdapter;
            itemView.setOnClickListener(this);
        }

        public void setDataToView(final EventDayModel EventDayModel) {
            tv_day.setText(EventDayModel.getName());
            // Selected rows get the text_light_color background and others get white. Both
            // branches set a color, so a recycled row never keeps an old highlight.
            if (EventDayModel.isSelected) {
                li_day.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.text_light_color, null));
            } else {
                li_day.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white_color, null));
            }
        }

        @Override
        public void onClick(View v) {
            eventFilterAdapter.onItemHolderClick(ViewHolder.this);
        }
    }
}
