/*
 * Supplies card views from the ArrayAdapter's own storage, which doRefresh refills from a new list
 * of discover users. Each card shows name with age, location, display name and the single picture
 * in the user's media field. Inflated views are reused through a holder kept in each view's tag. A
 * position-based OnItemClickListener can be registered, and onItemHolderClick passes a position to
 * it when one is set.
 */
package net.solvotia.discover;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.DiscoverNewUserModel;
import net.solvotia.utility.Globals;

public class NewUserCardAdapter extends ArrayAdapter<DiscoverNewUserModel.Data> {
    private ArrayList<DiscoverNewUserModel.Data> discoverNewUserList = new ArrayList<>();
    private Context context;
    private Activity activity;

    private Globals globals;
    private OnItemClickListener onItemClickListener;

    public NewUserCardAdapter(Context context, Activity activity) {
        // The layout resource given to ArrayAdapter is 0. getView is overridden and inflates its
        // own card layout, so that resource is not used by the views built here.
        super(context, 0);
        this.context = context;
        this.activity = activity;
        this.globals = (Globals) context.getApplicationContext();
    }

    public void doRefresh(ArrayList<DiscoverNewUserModel.Data> carsArrayList) {
        // The field keeps the caller's list by reference. The cards shown are the copies added to
        // the superclass storage below, so later changes to the caller's list do not reach them
        // until the next doRefresh.
        this.discoverNewUserList = carsArrayList;
        // getCount and getItem read the ArrayAdapter's own list, so the cards are copied into it.
        clear();
        addAll(carsArrayList);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(int position) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder = null;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cardview_discover_new_user_single, parent, false);
                viewHolder = new ViewHolder(convertView);
                // The holder is stored as the tag so a reused view skips the findViewById lookups.
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Get the data item for this position
            DiscoverNewUserModel.Data data = getItem(position);
            // Same name format as the discover list rows: first and last name, then age after a
            // comma.
            viewHolder.tv_name.setText(data.first_name + " " + data.last_name + ", " + data.age);

            viewHolder.tv_location.setText(data.loc_name);
            viewHolder.tv_display_name.setText(data.display_name);
            // Only the single media url is loaded; an empty or failing url shows the placeholder.
            Glide.with(context).load(data.media).apply(new RequestOptions().centerInside().placeholder(R.drawable.place_holder).error(R.drawable.place_holder)).into(viewHolder.iv_profile_image);
        } catch (Exception e) {
            // A failed bind is only printed, and the view is still returned, possibly showing a
            // reused card's old content.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Static nested class, so a holder keeps no reference to the adapter instance.
     */
    private static class ViewHolder {
        LinearLayout cvMain;
        ImageView iv_profile_image;
        AppCompatTextView tv_name, tv_distance, tv_display_name, tv_location;

        public ViewHolder(View v) {
            super();
            cvMain = v.findViewById(R.id.cvMain);
            iv_profile_image = v.findViewById(R.id.iv_profile_image);
            tv_name = v.findViewById(R.id.tv_name);
            tv_display_name = v.findViewById(R.id.tv_display_name);
            tv_location = v.findViewById(R.id.tv_location);

        }
    }
}
