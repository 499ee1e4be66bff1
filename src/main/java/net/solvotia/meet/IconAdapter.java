/*
 * Shows a row of circular category icons from a list of FilterCategoryModel that is supplied later
 * through doRefresh. doRefresh must run before the RecyclerView asks for a count, because
 * placeList starts null. An icon shows its selected image when its model is selected or ticked in.
 * A click on position 0 goes to OnCustomClickListener.onClickCalendar, and clicks elsewhere go to
 * the optional AdapterView.OnItemClickListener.
 */
package net.solvotia.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.FilterCategoryModel;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FilterCategoryModel> placeList;
    private OnCustomClickListener onCustomClickListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * When true, every bind marks the first list entry as ticked in.
     */
    private boolean isTickIn;

    IconAdapter(Context preapareSlotActivity, OnCustomClickListener onCustomClickListener) {
        this.context = preapareSlotActivity;
        this.onCustomClickListener = onCustomClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircleImageView iv_place;
        /**
         * Back-reference the holder uses to send clicks on positions other than 0.
         */
        IconAdapter meetAdapter;

        public ViewHolder(View itemView, IconAdapter meetAdapter) {
            super(itemView);
            iv_place = itemView.findViewById(R.id.iv_place);
            this.meetAdapter = meetAdapter;
            itemView.setOnClickListener(this);
        }

        void setDataToView(FilterCategoryModel filterCategoryModel, int pos) {

            // This changes the model at index 0 on every bind, whatever position is being bound.
            // The flag stays set on that object even if a later doRefresh passes false.
            if (isTickIn) {
                placeList.get(0).setTickIn(true);
            }

            // Selected is checked first, but selected and tick-in both show the same selected
            // image.
            if (filterCategoryModel.getSelected()) {
                iv_place.setImageResource(filterCategoryModel.getCategory_selected_image());
            } else if (filterCategoryModel.getTickIn()) {
                iv_place.setImageResource(filterCategoryModel.getCategory_selected_image());
            } else {
                iv_place.setImageResource(filterCategoryModel.getCategory_image());
            }
        }

        @Override
        public void onClick(@NonNull View v) {
            // getAdapterPosition returns -1 while a layout change is pending, and that case takes
            // the else branch.
            if (getAdapterPosition() == 0) {
                onCustomClickListener.onClickCalendar(getAdapterPosition(), v);
            } else {
                meetAdapter.onItemHolderClick(this);
            }
        }
    }

    void doRefresh(ArrayList<FilterCategoryModel> places, boolean isTickIn) {
        this.placeList = places;
        this.isTickIn = isTickIn;
        // Rebinds every visible item, so the new tickIn flag reaches the first entry.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(ViewHolder itemHolder) {
        if (onItemClickListener != null) {
            // The parent argument is always null, so listeners must rely on the view and position
            // only.
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_place_image, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Binding errors are printed and swallowed, leaving the holder's previous image in
            // place.
            holder.setDataToView(placeList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Throws a NullPointerException if called before doRefresh has set placeList.
        return placeList.size();
    }


    /**
     * Receives clicks on the first icon only.
     */
    public interface OnCustomClickListener {
        void onClickCalendar(int pos, View view);
    }
}
