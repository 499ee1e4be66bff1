/*
 * Lists venues with a name, a category icon and a marker chosen by distance, and filters them by
 * name as the user types. doRefresh points both the full list and the shown list at the same
 * object. The Filter from getFilter only reassigns the shown list, so each new query starts again
 * from the full list. Row taps and filter outcomes go to the OnFilterListener given to the
 * constructor. Positions passed to onSearchItemClick index the shown list, which is what
 * getAllItems returns.
 */
package net.solvotia.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.FourSquareResponseModel;

public class SearchPlaceAdapter extends RecyclerView.Adapter<SearchPlaceAdapter.ViewHolder> {
    private Context context;
    private ArrayList<FourSquareResponseModel.Venues> venuesArrayList;
    private ArrayList<FourSquareResponseModel.Venues> mFiltervenuesArrayList;
    /**
     * Compared against each venue's location.distance after that value is truncated to int.
     */
    private int checkInDistance;

    private OnFilterListener onFilterListener;

    public interface OnClickListner {
        void onClick();
    }

    public interface OnFilterListener {
        void onFilter(boolean b);

        void onSearchItemClick(int position, View view);
    }

    SearchPlaceAdapter(Context context, OnFilterListener onFilterListener) {
        this.context = context;
        this.onFilterListener = onFilterListener;
    }

    void doRefresh(ArrayList<FourSquareResponseModel.Venues> venuesArrayList, int checkInDistance) {
        this.venuesArrayList = venuesArrayList;
        // The filter never changes this list's contents; it only replaces mFiltervenuesArrayList
        // with another list.
        this.mFiltervenuesArrayList = venuesArrayList;
        this.checkInDistance = checkInDistance;
        notifyDataSetChanged();
    }

    public OnClickListner onClickListner;

    public void setOnClickListner(OnClickListner onClickListner) {
        this.onClickListner = onClickListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_place, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            holder.setDataToView(mFiltervenuesArrayList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ArrayList<FourSquareResponseModel.Venues> getAllItems() {
        return mFiltervenuesArrayList;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count shrinks and grows with the current query.
        return mFiltervenuesArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView tv_name;
        AppCompatImageView iv_location, iv_marker;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_location = itemView.findViewById(R.id.iv_location);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_marker = itemView.findViewById(R.id.iv_marker);
            itemView.setOnClickListener(this);


        }

        public void setDataToView(FourSquareResponseModel.Venues venues, int position) {
            try {
                tv_name.setText(venues.name);
                // The icon URL is prefix, then the size segment "88", then suffix. A venue with no
                // categories gets no icon.
                if (venues.categories != null && !venues.categories.isEmpty()) {
                    Glide.with(context).load(venues.categories.get(0).icon.prefix + "88" + venues.categories.get(0).icon.suffix).into(iv_location);
                } else {
                    // Clearing stops a recycled row from showing the previous venue's icon.
                    Glide.with(context).clear(iv_location);
                }
                // The cast truncates, so a distance of 150.9 with checkInDistance 150 becomes 150,
                // which is not greater, and the row gets the selected marker.
                if ((int) venues.location.distance > checkInDistance) {
                    Glide.with(context).load(context.getDrawable(R.drawable.ic_place_marker_deselected)).into(iv_marker);
                } else {
                    Glide.with(context).load(context.getDrawable(R.drawable.ic_place_marker_selected)).into(iv_marker);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            // The position is within the filtered list, not the full one.
            onFilterListener.onSearchItemClick(getAdapterPosition(), view);
        }
    }

    Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<FourSquareResponseModel.Venues> result;
                // An empty query returns the full list object itself, which restores every venue.
                if (charString.isEmpty()) {
                    result = venuesArrayList;
                } else {
                    ArrayList<FourSquareResponseModel.Venues> filteredList = new ArrayList<>();
                    for (FourSquareResponseModel.Venues venues : venuesArrayList) {
                        // This is a case-insensitive substring match: the query "caf" keeps "Blue
                        // Cafe" but drops "Tea House".
                        if (venues.name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(venues);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFiltervenuesArrayList = (ArrayList<FourSquareResponseModel.Venues>) filterResults.values;
                // Reports true when at least one venue matched and false for zero matches, before
                // the list redraws.
                onFilterListener.onFilter(mFiltervenuesArrayList != null && mFiltervenuesArrayList.size() > 0);
                notifyDataSetChanged();
            }
        };
    }

}
