/*
 * A RecyclerView adapter that inflates item_favourite_place and forces each row to the width given
 * at construction. It binds the name, the city and a Glide-loaded picture from
 * GetFavouritePlaceModel.Data. doRefresh swaps the whole list and redraws every row, and apart
 * from the context and width, the list is the only state the adapter keeps.
 */
package net.solvotia.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.GetFavouritePlaceModel;

/**
 * A horizontal row of the user's favourite places: photo, name and city, each itemWidth pixels
 * wide.
 */
public class FavouritePlaceAdapter extends RecyclerView.Adapter<FavouritePlaceAdapter.ViewHolder> {

    private final Context context;
    /**
     * The width in pixels given to every inflated row, replacing whatever width the layout
     * declares.
     */
    private final int itemWidth;
    private ArrayList<GetFavouritePlaceModel.Data> itemModels = new ArrayList<>();

    public FavouritePlaceAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void doRefresh(ArrayList<GetFavouritePlaceModel.Data> itemModels) {
        // A null argument becomes an empty list, so getItemCount returns 0 instead of failing. A
        // non-null list is kept by reference, not copied.
        this.itemModels = itemModels != null ? itemModels : new ArrayList<GetFavouritePlaceModel.Data>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_place, parent, false);
        // Because parent is passed to inflate with attachToRoot false, the view already has layout
        // params of the parent's type, so params is non-null and only its width changes.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetFavouritePlaceModel.Data data = itemModels.get(position);
        holder.tv_place_name.setText(data.locName);
        holder.tv_place_city.setText(data.locCity);
        // centerCrop fills the fixed-width cell. The same placeholder shows while the image loads
        // and again if loading fails.
        Glide.with(context).load(data.locImageUrl)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.place_holder).error(R.drawable.place_holder))
                .into(holder.iv_place);
    }

    @Override
    public int getItemCount() {
        return itemModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iv_place;
        AppCompatTextView tv_place_name;
        AppCompatTextView tv_place_city;

        /**
         * The views are looked up once here and then reused on every bind of this holder.
         */
        ViewHolder(View itemView) {
            super(itemView);
            iv_place = itemView.findViewById(R.id.iv_place);
            tv_place_name = itemView.findViewById(R.id.tv_place_name);
            tv_place_city = itemView.findViewById(R.id.tv_place_city);
        }
    }
}
