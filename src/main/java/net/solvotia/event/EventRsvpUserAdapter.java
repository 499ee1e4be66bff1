/*
 * A RecyclerView adapter that lists the users who replied to an event, each with a profile picture
 * and first name. A lead label appears only on the row whose id matches the userId given to
 * doRefresh. Row taps are passed on to an AdapterView.OnItemClickListener.
 */
package net.solvotia.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.EventRsvpUserModel;

public class EventRsvpUserAdapter extends RecyclerView.Adapter<EventRsvpUserAdapter.ViewHolder> {

    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ArrayList<EventRsvpUserModel.Data> eventRsvpUserList = new ArrayList<>();
    /**
     * The id of the user to mark as lead; it is 0 until doRefresh first runs.
     */
    private int userId;

    EventRsvpUserAdapter(Context context) {
        this.context = context;
    }

    //Refresh Method
    public void doRefresh(ArrayList<EventRsvpUserModel.Data> newList, int userId) {
        // Keeps the caller's list itself rather than a copy, so getAllItems returns that same
        // list.
        this.eventRsvpUserList = newList;
        this.userId = userId;
        // Every row is rebound, since the lead may change along with the list.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void onItemHolderClick(EventRsvpUserAdapter.ViewHolder itemHolder) {
        // Taps are ignored when no listener is set. The parent is passed as null, and the position
        // is the holder's adapter position, which is RecyclerView.NO_POSITION (-1) if the row has
        // left the data.
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public EventRsvpUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_rsvp_user_list, parent, false);
        EventRsvpUserAdapter.ViewHolder viewHolder = new EventRsvpUserAdapter.ViewHolder(view, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EventRsvpUserAdapter.ViewHolder holder, int position) {
        // A bind error is logged rather than thrown, so one bad item does not stop the list.
        try {
            holder.setDataToView(eventRsvpUserList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return eventRsvpUserList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView tv_name, tv_lead;
        SelectableRoundedImageView iv_profile_image;
        EventRsvpUserAdapter eventRsvpUserAdapter;

        public ViewHolder(View itemView, EventRsvpUserAdapter eventRsvpUserAdapter) {
            super(itemView);

            this.eventRsvpUserAdapter = eventRsvpUserAdapter;
            this.tv_name = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
            this.tv_lead = (AppCompatTextView) itemView.findViewById(R.id.tv_lead);
            this.iv_profile_image = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_profile_image);
            itemView.setOnClickListener(this);
        }


        public void setDataToView(EventRsvpUserModel.Data item, int position) {


            // With userId 42, only the row whose id_user is 42 shows the label; setting GONE on
            // the others also clears it from recycled rows.
            if (userId == item.id_user) {
                tv_lead.setVisibility(View.VISIBLE);
            } else {
                tv_lead.setVisibility(View.GONE);
            }

            iv_profile_image.setClipToOutline(true);

            // The placeholder shows while the picture loads and also when it is missing or fails.
            Glide.with(context)
                    .load(item.profile_picture)
                    .apply(new RequestOptions()
                            .centerInside()
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder))
                    .into(iv_profile_image);


            tv_name.setText(item.first_name);

        }

        @Override
        public void onClick(View v) {
            eventRsvpUserAdapter.onItemHolderClick(ViewHolder.this);

        }
    }


    /**
     * Returns the live list, so a caller can find the item at a clicked position.
     */
    ArrayList<EventRsvpUserModel.Data> getAllItems() {
        return eventRsvpUserList;
    }


}
