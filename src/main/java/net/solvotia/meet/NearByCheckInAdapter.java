/*
 * Lists nearby places that have check-ins. Each row shows the place name, a comma-joined
 * city/state/country line, a stacked strip of the checked-in users' media, and a large image of
 * the first user's media. The list is replaced wholesale by doRefresh or extended one entry at a
 * time by addData, and getItems exposes the same list object. Row taps are forwarded from each
 * ViewHolder through onItemHolderClick to the optional listener, with a null parent view.
 */
package net.solvotia.meet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.com.stackimageview.customviews.StackImageView;
import app.com.stackimageview.interfaces.OnImageClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.solvotia.R;
import net.solvotia.model.NearByUniqueCheckIns;
import net.solvotia.utility.Globals;

public class NearByCheckInAdapter extends RecyclerView.Adapter<NearByCheckInAdapter.ViewHolder> {
    private Globals globals;
    private Context context;
    private Activity activity;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Starts out empty so the count is 0 before any refresh. doRefresh may later set it to null,
     * which getItemCount and addData both tolerate.
     */
    private ArrayList<NearByUniqueCheckIns.Data> discoverNewUserList = new ArrayList<>();


    public NearByCheckInAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        // The cast requires the application object to be a Globals instance; otherwise the
        // constructor throws ClassCastException.
        globals = (Globals) context.getApplicationContext();
    }

    /**
     * Stores the caller's list itself, not a copy, so later addData calls append to the caller's
     * list.
     */
    public void doRefresh(ArrayList<NearByUniqueCheckIns.Data> discoverNewUserList) {
        this.discoverNewUserList = discoverNewUserList;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does nothing without a listener. The position passed can be RecyclerView.NO_POSITION (-1) if
     * the row is mid-removal.
     */
    public void onItemHolderClick(NearByCheckInAdapter.ViewHolder itemHolder) {

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    @Override
    public NearByCheckInAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_by_checkins, parent, false);
        return new NearByCheckInAdapter.ViewHolder(view, NearByCheckInAdapter.this, viewType);
    }

    @Override
    public void onBindViewHolder(NearByCheckInAdapter.ViewHolder holder, int position) {
        // Any failure while binding, such as a null field, is printed and skips the remaining
        // steps, so that row keeps parts of its previous binding.
        try {

            holder.tv_location.setText(discoverNewUserList.get(position).locName);

            // Each part that is present gets a trailing comma except the country, and no spaces
            // are added. For example, "Austin", "TX" and "USA" give "Austin,TX,USA". With no
            // country the result is "Austin,TX,", and with all three empty the line is blank.
            String city = "";
            String state = "";
            String country = "";

            if (discoverNewUserList.get(position).locCity != null && !discoverNewUserList.get(position).locCity.isEmpty()) {
                city = discoverNewUserList.get(position).locCity + ",";
            }
            if (discoverNewUserList.get(position).locState != null && !discoverNewUserList.get(position).locState.isEmpty()) {
                state = discoverNewUserList.get(position).locState + ",";
            }
            if (discoverNewUserList.get(position).locCountry != null && !discoverNewUserList.get(position).locCountry.isEmpty()) {
                country = discoverNewUserList.get(position).locCountry;
            }

            holder.tv_country.setText(city + state + country);


            // A null user list makes size() throw. The catch below then leaves the stack and the
            // large image unchanged.
            List<NearByUniqueCheckIns.CheckinUser> checkinUsers = discoverNewUserList.get(position).getCheckinUsers();

            // Clears the stacked views left over from a recycled row before the new list is
            // applied.
            holder.stackImageView.removeAllViews();

            // Holds one media object per check-in user, in list order.
            ArrayList<Object> dObj = new ArrayList<>();

            for (int i = 0; i < checkinUsers.size(); i++) {
                dObj.add(checkinUsers.get(i).getMedia());
            }

            holder.stackImageView.setImageLists(dObj);

            holder.stackImageView.setOnImageClickListener(new OnImageClickListener() {
                @Override
                public void onClick() {

                }
            });
            // All styling is reapplied on every bind, after the image list has been set.
            holder.stackImageView.setMaxVisibleImage(5);
            holder.stackImageView.setImageGap(-10);
            holder.stackImageView.setImageDimen(65);
            holder.stackImageView.setImageBorderWidth(1);
            holder.stackImageView.setImageBorderColor(R.color.light_gray_color);
            holder.stackImageView.setImageLoaderVisibility(false);
            holder.stackImageView.setImageLoaderDimen(16);
            holder.stackImageView.setImageLoaderColor(R.color.white);
            holder.stackImageView.setImagePHVisibility(true);
            holder.stackImageView.setImagePHDimen(30);
            holder.stackImageView.setImagePlaceHolder(R.drawable.place_holder);
            holder.stackImageView.setImageBackgroundColor(R.color.white);


            holder.stackImageView.setCountDimen(0);
            holder.stackImageView.setCountBorderColor(R.color.colorPrimary);
            holder.stackImageView.setCountViewPosition(2);
            holder.stackImageView.setCountBgColor(R.color.colorPrimary);
            holder.stackImageView.setCountTextSize(R.dimen._15sdp);
            holder.stackImageView.setCountTextColor(R.color.white);
            holder.stackImageView.setCountTextFont(R.font.source_sanspro_regular);
            holder.stackImageView.setCountImageInsteadOfText(false);
            holder.stackImageView.setCountImageDimen(30);
            holder.stackImageView.setCountImageSource(R.drawable.ic_more_icon);

            holder.stackImageView.setOverlapType(4);

            // The large image is the first user's media. An empty user list loads no media, so the
            // placeholder is shown.
            Glide.with(context).load(checkinUsers.isEmpty() ? null : checkinUsers.get(0).getMedia()).apply(new RequestOptions()
                    .centerInside()
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder))
                    .into(holder.iv_profile_image);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which doRefresh can set, counts as no rows.
        if (discoverNewUserList != null) {
            return discoverNewUserList.size();
        }
        return 0;
    }

    public ArrayList<NearByUniqueCheckIns.Data> getItems() {
        return discoverNewUserList;
    }

    /**
     * Recreates the list if doRefresh left it null, then appends the entry.
     */
    public void addData(NearByUniqueCheckIns.Data data) {
        if (discoverNewUserList == null) {
            discoverNewUserList = new ArrayList<>();
        }

        discoverNewUserList.add(data);

        // After the add the list has at least one entry, so the notified index is the new last
        // position. For example, 3 rows become 4 and position 3 is reported as inserted.
        if (discoverNewUserList != null && discoverNewUserList.size() == 0) {
            notifyItemInserted(0);
        } else {
            notifyItemInserted(discoverNewUserList.size() - 1);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout cvMain;
        ImageView iv_profile_image;
        AppCompatTextView tv_country, tv_location;
        StackImageView stackImageView;
        NearByCheckInAdapter newUserAdapter;

        public ViewHolder(View itemView, NearByCheckInAdapter newUserAdapter, int viewType) {
            super(itemView);
            cvMain = itemView.findViewById(R.id.cvMain);
            iv_profile_image = itemView.findViewById(R.id.iv_profile_image);
            tv_country = itemView.findViewById(R.id.tv_country);
            tv_location = itemView.findViewById(R.id.tv_location);
            stackImageView = itemView.findViewById(R.id.stackImageView);


            this.newUserAdapter = newUserAdapter;

            // The whole row is the click target, and taps go back through the adapter that created
            // this holder.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            newUserAdapter.onItemHolderClick(NearByCheckInAdapter.ViewHolder.this);
        }
    }


}
