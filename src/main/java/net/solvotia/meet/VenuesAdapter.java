/*
 * Shows nearby venues with name, address, category icon, a marker chosen from distance and partner
 * status, and a favourite toggle. doRefresh replaces the list and the distance threshold, then
 * redraws every row. A row tap goes to onClickPlace, and a favourite tap goes to
 * onClickFavourites, each with the holder's current adapter position. The adapter never writes
 * isFavourite itself, so the checked state only survives a rebind if the owner updates
 * location.isFavourite.
 */
package net.solvotia.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.FourSquareResponseModel;

public class VenuesAdapter extends RecyclerView.Adapter<VenuesAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FourSquareResponseModel.Venues> venuesArrayList;
    private OnCustomClickListener onCustomClickListener;
    /**
     * Compared against each venue's location.distance after that value is truncated to int.
     */
    private int checkInDistance;

    VenuesAdapter(Context context, OnCustomClickListener onCustomClickListener) {
        this.context = context;
        this.onCustomClickListener = onCustomClickListener;
    }

    void doRefresh(ArrayList<FourSquareResponseModel.Venues> venuesArrayList, int checkInDistance) {
        // The list is kept by reference, and getItems returns that same object.
        this.venuesArrayList = venuesArrayList;
        this.checkInDistance = checkInDistance;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_place_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // An exception from setDataToView is only logged, leaving that row partly filled.
            holder.setDataToView(venuesArrayList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ArrayList<FourSquareResponseModel.Venues> getItems() {
        return venuesArrayList;
    }

    @Override
    public int getItemCount() {
        return venuesArrayList.size();
    }

    public interface OnCustomClickListener {

        void onClickPlace(int position, View view);

        void onClickFavourites(int position, View view);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements SparkEventListener, View.OnClickListener {

        AppCompatTextView tv_name, tv_location;
        SparkButton iv_favourite;
        AppCompatImageView iv_location, iv_marker, iv_tickle_partner;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_location = itemView.findViewById(R.id.tv_location);
            iv_location = itemView.findViewById(R.id.iv_location);
            iv_marker = itemView.findViewById(R.id.iv_marker);
            iv_tickle_partner = itemView.findViewById(R.id.iv_tickle_partner);
            iv_favourite = itemView.findViewById(R.id.iv_favourite);
            iv_favourite.setEventListener(this);
            itemView.setOnClickListener(this);
        }

        public void setDataToView(FourSquareResponseModel.Venues venues, int position) {

            tv_name.setText(venues.name);
            tv_location.setText(venues.location.address);
            // This line has no guard on categories, so an empty or null list throws here. The rest
            // of setDataToView, the marker and the favourite state, is then skipped for that row.
            Glide.with(context).load(venues.categories.get(0).icon.prefix + "88" + venues.categories.get(0).icon.suffix).into(iv_location);

            // Being out of range overrides partner status. For example, with a threshold of 100, a
            // partner venue at 80.4 truncates to 80 and gets the partner marker, while the same
            // venue at 120 gets the deselected marker.
            if ((int) venues.location.distance > checkInDistance) {
                Glide.with(context).load(context.getDrawable(R.drawable.ic_place_marker_deselected)).into(iv_marker);
            } else {
                if (venues.isPartner) {
                    Glide.with(context).load(context.getDrawable(R.drawable.ic_marker_partner_place)).into(iv_marker);
                } else {
                    Glide.with(context).load(context.getDrawable(R.drawable.ic_place_marker_selected)).into(iv_marker);
                }
            }
            // The state is set on every bind so a recycled holder does not keep another venue's
            // toggle.
            if (venues.location.isFavourite) {
                iv_favourite.setChecked(true);
            } else {
                iv_favourite.setChecked(false);

            }
        }

        @Override
        public void onEvent(ImageView button, boolean buttonState) {
            // Only the position and button are forwarded; buttonState is dropped, so the listener
            // must read the new state from the button or the model.
            onCustomClickListener.onClickFavourites(getAdapterPosition(), button);
        }

        @Override
        public void onEventAnimationEnd(ImageView button, boolean buttonState) {
        }

        @Override
        public void onEventAnimationStart(ImageView button, boolean buttonState) {

        }

        @Override
        public void onClick(View view) {
            onCustomClickListener.onClickPlace(getAdapterPosition(), view);
        }
    }
}
