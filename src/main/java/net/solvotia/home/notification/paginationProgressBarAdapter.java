/*
 * Supplies the loading row that the Paginate library shows at the end of a list while more pages
 * load. onCreateViewHolder inflates custom_loading_list_item into a bare holder. Binding does
 * nothing because the row carries no data.
 */
package net.solvotia.home.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.paginate.recycler.LoadingListItemCreator;

import net.solvotia.R;

public class paginationProgressBarAdapter implements LoadingListItemCreator {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_loading_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * A plain subclass is needed because RecyclerView.ViewHolder is abstract.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
