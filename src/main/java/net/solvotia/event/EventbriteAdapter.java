/*
 * Shows a scrollable list of events, each row with an image, a name, a local start time, an
 * address and a distance from a stored origin point. doRefresh swaps in the list and the origin,
 * then redraws. onCreateViewHolder inflates a row whose holder binds an event from the adapter's
 * shared context, globals and coordinates. A tap on a row goes through onItemHolderClick to
 * whichever item click listener is set at that moment.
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
import com.joooonho.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.EventbriteModel;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;

public class EventbriteAdapter extends RecyclerView.Adapter<EventbriteAdapter.ViewHolder> {

    /**
     * Starts empty so the count is zero before the first refresh. doRefresh keeps the caller's
     * list itself rather than a copy.
     */
    private ArrayList<EventbriteModel.Events> eventList = new ArrayList<>();
    private Globals globals;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Origin for each row's distance; both stay 0.0 until doRefresh is called.
     */
    private double latitude, longitude;

    /**
     * The list and origin are replaced together and every row is redrawn, because each row's
     * distance depends on the origin.
     */
    public void doRefresh(ArrayList<EventbriteModel.Events> eventList, double latitude, double longitude) {
        this.eventList = eventList;
        this.latitude = latitude;
        this.longitude = longitude;
        notifyDataSetChanged();
    }

    /**
     * The application context must be a Globals instance, or the cast throws here; the context
     * itself is later handed to Glide for each row's image.
     */
    EventbriteAdapter(Context context) {
        this.context = context;
        globals = (Globals) context.getApplicationContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event_new, parent, false);
        // The holder gets this adapter so its click can reach onItemHolderClick.
        return new ViewHolder(view, this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Taps are ignored while no listener is set. The parent argument is always null, and the id is
     * RecyclerView's default no-id value since getItemId is not overridden.
     */
    private void onItemHolderClick(ViewHolder itemHolder) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());

    }

    /**
     * Returns the live list, so changes made through it show only after a notify call.
     */
    ArrayList<EventbriteModel.Events> getAllItems() {
        return eventList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding (null name, start, venue or address, or unparsable
        // coordinates) is only logged, so the row keeps whatever was set before the failure.
        // The address and distance are cleared first, so they never show a recycled item's values.
        holder.tv_address.setText("");
        holder.tv_distance.setText("");
        try {
            holder.setDataToView(eventList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Covers a null list passed to doRefresh.
        if (eventList != null) {
            return eventList.size();
        } else {
            return 0;
        }
    }

    /**
     * An inner class, so binding reads the adapter's current globals, context and origin at bind
     * time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView tv_name_text, tv_date_time, tv_distance, tv_address;
        SelectableRoundedImageView iv_event_image;
        EventbriteAdapter eventbriteAdapter;


        public ViewHolder(View itemView, EventbriteAdapter eventbriteAdapter) {
            super(itemView);

            iv_event_image = itemView.findViewById(R.id.iv_event_image);
            tv_name_text = itemView.findViewById(R.id.tv_name_text);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_distance = itemView.findViewById(R.id.tv_distance);

            this.eventbriteAdapter = eventbriteAdapter;

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        public void setDataToView(EventbriteModel.Events events) {
            // Events without a logo show the bundled placeholder image.
            if (events.logo == null) {
                Glide.with(context).load(R.drawable.place_holder).into(iv_event_image);
            } else {
                Glide.with(context).load(events.logo.url).into(iv_event_image);
            }
            tv_name_text.setText(events.name.text);
            // The start time is held in UTC and converted to local time for display.
            tv_date_time.setText(DateTimeUtil.setUtcToLocalDateTimeString(events.start.utc));
            tv_address.setText(events.venue.address.localized_address_display);

            // Users in the US and Mexico see distances in miles, everyone else in kilometres
            if (globals.getUserDetails().data.iso_code.equals("US") || globals.getUserDetails().data.iso_code.equals("MX")) {
                // The result is treated as metres. Unparsable venue coordinates throw here, after
                // the image and text are set, which leaves the distance empty.
                double disInMeter = globals.getDistance(latitude, longitude, Double.parseDouble(events.venue.latitude), Double.parseDouble(events.venue.longitude));
                // Metres are divided by metres per mile, and "##.##" keeps at most two decimals
                // with trailing zeros dropped, e.g. 2500 m gives 1.5534… and shows "1.55 miles".
                tv_distance.setText(new DecimalFormat("##.##").format((disInMeter / 1609.3440057765)) + " miles");

            } else {
                // Same origin and coordinate parsing as the mile branch.
                double disInMeter = globals.getDistance(latitude, longitude, Double.parseDouble(events.venue.latitude), Double.parseDouble(events.venue.longitude));
                // E.g. 2500 m shows "2.5 km" and 12000 m shows "12 km", since trailing zeros are
                // dropped.
                tv_distance.setText(new DecimalFormat("##.##").format((disInMeter / 1000)) + " km");

            }
        }

        @Override
        public void onClick(View v) {
            // Goes through the adapter, so the listener set at tap time is the one called.
            eventbriteAdapter.onItemHolderClick(this);
        }
    }


}
