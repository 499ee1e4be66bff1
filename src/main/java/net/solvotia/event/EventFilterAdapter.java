/*
 * Binds EventFilterModel items to item_profile_single_list rows as labels styled by each item's
 * isSelected flag. doRefresh swaps in a new list and redraws all rows. A row tap travels from the
 * holder back through the adapter to the AdapterView.OnItemClickListener set by the owner.
 */
package net.solvotia.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.EventFilterModel;

public class EventFilterAdapter extends RecyclerView.Adapter<EventFilterAdapter.ViewHolder> {

    private ArrayList<EventFilterModel> eventFilterList = new ArrayList<>();
    private Context context;

    EventFilterAdapter(Context context) {
        this.context = context;
    }

    public void doRefresh(ArrayList<EventFilterModel> eventList) {
        // The caller's list is stored by reference, so the caller and this adapter share it. Edits
        // show once notifyDataSetChanged runs again.
        eventFilterList = eventList;
        notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void onItemHolderClick(ViewHolder holder) {
        if (onItemClickListener != null) {
            // The parent argument is always null. The position can be RecyclerView.NO_POSITION
            // during a pending layout update, and the id is NO_ID unless stable ids are turned on.
            onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_single_list, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // Exceptions while binding are logged and swallowed, leaving the recycled row as it
            // was.
            holder.setDataToView(eventFilterList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list from doRefresh as empty.
        return eventFilterList != null ? eventFilterList.size() : 0;
    }

    /**
     * Inner class, so the styling below can read the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tv_label;
        EventFilterAdapter eventFilterAdapter;

        public ViewHolder(View itemView, EventFilterAdapter eventAdapter) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            this.eventFilterAdapter = eventAdapter;
            itemView.setOnClickListener(this);
        }

        public void setDataToView(final EventFilterModel EventFilterModel) {
            tv_label.setText(EventFilterModel.getName());
            // Selected labels get white text on fill_rounded_green_rectangle, others colorPrimary
            // text on rounded_corner_red_rectangle. Both text color and background are set on
            // every bind, so recycled rows never carry old styling.
            if (EventFilterModel.isSelected) {
                tv_label.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white_color, null));
                tv_label.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.fill_rounded_green_rectangle, null));
            } else {
                tv_label.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
                tv_label.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.rounded_corner_red_rectangle, null));
            }
        }

        @Override
        public void onClick(View v) {
            // Hands the tap to the adapter, which adds the position and calls the listener.
            eventFilterAdapter.onItemHolderClick(ViewHolder.this);
        }
    }
}
