/*
 * A RecyclerView adapter for a list of events. Each row shows the event image, place, RSVP count,
 * formatted time and description, plus a flag icon chosen by whether the current user owns the
 * event and by its RSVP lookup code. Binding parses the event's UTC datetime to decide past or
 * future, tints the time to match, and writes isFuture and isFirstTime back into the data objects.
 * A tap goes to an AdapterView.OnItemClickListener, and a long press goes to the
 * OnCustomClickListener given to the constructor. doRefresh swaps in a new list and redraws.
 */
package net.solvotia.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.solvotia.R;
import net.solvotia.model.EventListModel;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    /**
     * Replaced by reference in doRefresh and may become null, which getItemCount treats as an
     * empty list.
     */
    private ArrayList<EventListModel.Data> eventList = new ArrayList<>();
    /**
     * Flag for the whole adapter: the first past event bound after construction is marked
     * isFirstTime, and after that this stays false for the adapter's lifetime.
     */
    private boolean isFirstTime = true;
    private Context context;
    private Globals globals;
    private OnCustomClickListener onCustomClickListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    EventAdapter(Context context, OnCustomClickListener onCustomClickListener) {
        this.context = context;
        this.onCustomClickListener = onCustomClickListener;
        // Requires the application object to be a Globals; it is used later to get the logged-in
        // user's id.
        this.globals = (Globals) this.context.getApplicationContext();
    }

    public interface OnCustomClickListener {
        void onLongTouchEvent(int pos, View v);
    }

    /**
     * Keeps the caller's list object rather than copying it, so later changes the caller makes
     * show up on the next redraw.
     */
    public void doRefresh(ArrayList<EventListModel.Data> eventList) {
        this.eventList = eventList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void onItemHolderClick(EventAdapter.ViewHolder holder) {
        if (onItemClickListener != null) {
            // The AdapterView argument is null, so listeners must use only the view, position and
            // id. The id is RecyclerView's NO_ID unless stable ids are turned on.
            onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false);
        return new EventAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(@NonNull EventAdapter.ViewHolder holder, int position) {

        try {
            // An exception while binding is printed and the row is left partly bound.
            holder.setDataToView(eventList.get(position), position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return eventList == null ? 0 : eventList.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    ArrayList<EventListModel.Data> getAllItems() {
        return eventList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CircleImageView iv_profile_image;
        CircleImageView iv_flag;
        CircleImageView iv_tickle_icon;

        AppCompatTextView tv_place_name;
        AppCompatTextView rsvp_count;
        AppCompatTextView tv_time;
        AppCompatTextView tv_loc_description;

        FrameLayout fl_past_events;

        EventAdapter eventAdapter;

        public ViewHolder(View v, EventAdapter eventAdapter) {
            super(v);
            this.eventAdapter = eventAdapter;

            iv_profile_image = v.findViewById(R.id.iv_profile_image);
            iv_flag = v.findViewById(R.id.iv_flag);
            tv_place_name = v.findViewById(R.id.tv_place_name);
            rsvp_count = v.findViewById(R.id.rsvp_count);
            tv_time = v.findViewById(R.id.tv_time);
            tv_loc_description = v.findViewById(R.id.tv_loc_description);
            fl_past_events = v.findViewById(R.id.fl_past_events);

            iv_tickle_icon = v.findViewById(R.id.iv_tickle_icon);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        public void setDataToView(EventListModel.Data eventData, int position) {

            Glide.with(context).load(eventData.media).into(iv_profile_image);

            tv_place_name.setText(eventData.checkin_place);
            // A zero count hides the number and shows the launcher icon. Any other count shows the
            // number with the flag_bg drawable.
            if(eventData.rsvp_count == 0){
                rsvp_count.setVisibility(View.GONE);
                iv_tickle_icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, null));
            }else {
                rsvp_count.setVisibility(View.VISIBLE);
                rsvp_count.setText(String.valueOf(eventData.rsvp_count));
                iv_tickle_icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.flag_bg, null));

            }
            tv_time.setText(DateTimeUtil.getDateTimeString(eventData.datetime));
            tv_loc_description.setText(eventData.loc_description);

            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            try {
                // The stored datetime is read as UTC "yyyy-MM-dd HH:mm:ss".
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date eventDate = inputFormat.parse(eventData.datetime);
                inputFormat.setTimeZone(TimeZone.getDefault());

                // Formatting in the local zone and parsing back in that same zone gives the same
                // instant, to the second, so d matches eventDate.
                Date d = inputFormat.parse(inputFormat.format(eventDate));

                Date currentDate = new Date();
                // The event counts as future only if it is strictly after the current moment.
                if (currentDate.before(d)) {
                    eventData.isFuture = true;
                    eventData.isFirstTime = false;
                    fl_past_events.setVisibility(View.GONE);
                    tv_time.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
                } else {
                    // Which past event is marked isFirstTime depends on binding order: the first
                    // past row bound gets it, and rows that already carry the mark keep it.
                    if (isFirstTime || (eventData.isFirstTime)) {
                        fl_past_events.setVisibility(View.GONE);
                        eventData.isFirstTime = true;
                        isFirstTime = false;
                    } else {
                        fl_past_events.setVisibility(View.GONE);
                        eventData.isFirstTime = false;

                    }
                    eventData.isFuture = false;
                    tv_time.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_gray_color, null));

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The user's own events get the ellipse icon whatever their RSVP code.
            if (eventData.id_user == globals.getUserDetails().data.id_user) {
                iv_flag.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ellipse, null));
            } else {
                // A null or unknown code shows gray, Red shows pink, and Green shows the ellipse.
                if (eventData.rsvp_checkin_lookup_code == null) {
                    iv_flag.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_drawable_gray, null));
                }else {
                    if (eventData.rsvp_checkin_lookup_code.equals(ConstantEnum.rsvpCheckInLookup.Gray.getId())) {
                        iv_flag.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_drawable_gray, null));
                    } else if (eventData.rsvp_checkin_lookup_code.equals(ConstantEnum.rsvpCheckInLookup.Red.getId())) {
                        iv_flag.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_drawable_pink, null));
                    } else if (eventData.rsvp_checkin_lookup_code.equals(ConstantEnum.rsvpCheckInLookup.Green.getId())) {
                        iv_flag.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ellipse, null));
                    } else {
                        iv_flag.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.circle_drawable_gray, null));

                    }
                }

            }
        }

        @Override
        public void onClick(View view) {
            eventAdapter.onItemHolderClick(ViewHolder.this);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so onClick does not also fire for it.
            onCustomClickListener.onLongTouchEvent(getAdapterPosition(), view);
            return true;
        }
    }
}
