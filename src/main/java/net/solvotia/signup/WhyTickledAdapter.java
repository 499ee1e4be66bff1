/*
 * Shows TickledType.Data entries as rows, each with a text label and a SparkButton thumb, and
 * reports taps to a single AdapterView.OnItemClickListener. doRefresh keeps a reference to the
 * caller's list rather than a copy, so isChecked changes made by the listener appear on the next
 * bind. Each bind sets the button from isChecked and re-registers its event listener. A tap on the
 * row is turned into a click on the button, so both paths reach onItemHolderClick.
 */
package net.solvotia.signup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.TickledType;

/**
 * This is an adapter for showing Why Tickled List
 */
public class WhyTickledAdapter extends RecyclerView.Adapter<WhyTickledAdapter.ViewHolder> {
    private ArrayList<TickledType.Data> mDataSet;
    private AdapterView.OnItemClickListener onItemClickListener;
    private Activity activity;
    /**
     * Chooses the row layout. It is false by default, set only by the two-argument doRefresh, and
     * read only when row views are created.
     */
    private Boolean isFromEducation_RelationShip = false;

    public WhyTickledAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list and redraws every row, so a pick that was rejected or changed is
     * shown from its current isChecked flag.
     */
    public void doRefresh(ArrayList<TickledType.Data> mDataSet) {
        this.mDataSet = mDataSet;
        notifyDataSetChanged();
    }

    /**
     * to refresh the data set based on the boolean flag
     *
     * @param mDataSet
     * @param isFromEducation_RelationShip
     */
    public void doRefresh(ArrayList<TickledType.Data> mDataSet, Boolean isFromEducation_RelationShip) {
        this.mDataSet = mDataSet;
        this.isFromEducation_RelationShip = isFromEducation_RelationShip;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        onItemClickListener = mOnItemClickListener;
    }

    /**
     * Forwards the tap to the listener with a null parent, the holder's current adapter position
     * and its item id; nothing happens when no listener is set.
     */
    private void onItemHolderClick(WhyTickledAdapter.ViewHolder itemHolder) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    @Override
    public WhyTickledAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The flag affects only holders created after it is set; rows already created keep their
        // layout.
        if (isFromEducation_RelationShip) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_relation_ship_education_selection, parent, false);
        } else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_profile_selection, parent, false);
        WhyTickledAdapter.ViewHolder vh = new WhyTickledAdapter.ViewHolder(view, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while filling a row is printed, and the row keeps whatever it showed
        // before.
        try {
            holder.setDataToView(mDataSet.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView tv_item;
        SparkButton thumb_button;
        WhyTickledAdapter mAdapter;

        ViewHolder(View view, WhyTickledAdapter adapter) {
            super(view);
            mAdapter = adapter;
            tv_item = view.findViewById(R.id.tv_item);
            thumb_button = view.findViewById(R.id.thumb_button);
            view.setOnClickListener(this);
        }


        void setDataToView(TickledType.Data data, int pos) throws Exception {
            tv_item.setText(data.desc_lookup);

            // Checked rows replay the button animation on every bind, including the rebinds that
            // follow doRefresh.
            if (data.isChecked) {
                thumb_button.setChecked(true);
                thumb_button.playAnimation();
            } else {
                thumb_button.setChecked(false);
            }

            // The listener is replaced on each bind so it refers to this holder. Only onEvent
            // reports the tap, and it uses the position at tap time rather than pos.
            thumb_button.setEventListener(new SparkEventListener() {
                @Override
                public void onEvent(ImageView button, boolean buttonState) {
                    mAdapter.onItemHolderClick(WhyTickledAdapter.ViewHolder.this);

                }

                @Override
                public void onEventAnimationEnd(ImageView button, boolean buttonState) {

                }

                @Override
                public void onEventAnimationStart(ImageView button, boolean buttonState) {

                }
            });
        }

        @Override
        public void onClick(View view) {
            // Sends a tap anywhere on the row through the button's own click handling, so the row
            // and the button share one path to the listener.
            thumb_button.performClick();
        }
    }
}
