/*
 * Displays place-search results as a list of rows, each showing the feature's text beside the same
 * location icon, and forwards row taps to a single listener. doRefresh swaps in the caller's list
 * and redraws every row. getItemCount reads that list without a null check, so doRefresh must
 * supply one before the RecyclerView first asks for a count. A tap goes from the row's own click
 * listener, through onItemHolderClick, to the registered listener.
 */
package net.solvotia.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.MapBoxModel;

public class MapboxSearchAdapter extends RecyclerView.Adapter<MapboxSearchAdapter.ViewHolder> {


    /**
     * Receives row taps. While it is null, taps are silently dropped.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    private ArrayList<MapBoxModel.Feature> featureArrayList;
    private Context context;

    MapboxSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, so getAllItems returns that
     * same object. notifyDataSetChanged then rebinds every visible row.
     */
    public void doRefresh(ArrayList<MapBoxModel.Feature> featureList) {
        this.featureArrayList = featureList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_place, parent, false);
        return new ViewHolder(view, MapboxSearchAdapter.this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Any exception thrown while binding is printed and swallowed, so a recycled row keeps
            // whatever it showed before.
            holder.setDataToView(featureArrayList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return featureArrayList.size();
    }

    ArrayList<MapBoxModel.Feature> getAllItems() {
        return featureArrayList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(MapboxSearchAdapter.ViewHolder itemHolder) {
        // Passes null as the AdapterView parent, so the listener must work only from the view,
        // position and id. The position can be RecyclerView.NO_POSITION (-1) while the row is
        // being removed.
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView iv_location;
        AppCompatTextView tv_name;
        MapboxSearchAdapter mapboxSearchAdapter;


        public ViewHolder(View itemView, MapboxSearchAdapter mapboxSearchAdapter) {
            super(itemView);
            iv_location = itemView.findViewById(R.id.iv_location);
            tv_name = itemView.findViewById(R.id.tv_name);
            this.mapboxSearchAdapter = mapboxSearchAdapter;
            itemView.setOnClickListener(this);
        }

        public void setDataToView(MapBoxModel.Feature data, final int pos) {
            tv_name.setText(data.getText());
            // The white background and the icon are reapplied on every bind, and they are the same
            // for every feature.
            iv_location.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            Glide.with(context).load(context.getDrawable(R.drawable.ic_address_const)).into(iv_location);
        }

        @Override
        public void onClick(View view) {
            mapboxSearchAdapter.onItemHolderClick(ViewHolder.this);
        }


    }
}
