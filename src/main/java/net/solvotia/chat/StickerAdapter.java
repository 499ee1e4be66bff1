/*
 * Shows one sticker image for each entry of a name list in a RecyclerView and reports taps to an
 * optional AdapterView.OnItemClickListener. Each name is resolved to one of the app's drawable
 * resources at bind time and loaded with Glide.
 */
package net.solvotia.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.solvotia.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Stored as given, not copied, so the caller's list is read directly and changes to it appear
     * only after the caller notifies the adapter.
     */
    private ArrayList<String> stickerUrl;
    private AdapterView.OnItemClickListener onItemClickListener;

    StickerAdapter(Activity activity, ArrayList<String> stickerUrl) {
        this.activity = activity;
        this.stickerUrl = stickerUrl;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Passes null as the AdapterView. The position is -1 (RecyclerView.NO_POSITION) if the holder
     * has no current position, and the id is RecyclerView.NO_ID.
     */
    private void onItemHolderClick(final ViewHolder holder) {
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker, parent, false);
        return new ViewHolder(itemView, this);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setDataToView(position);
    }

    @Override
    public int getItemCount() {
        return stickerUrl.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private StickerAdapter mAdapter;

        AppCompatImageView iv_image;

        ViewHolder(View itemView, StickerAdapter adapter) {
            super(itemView);
            this.mAdapter = adapter;
            iv_image = itemView.findViewById(R.id.iv_image);
            itemView.setOnClickListener(this);
        }

        void setDataToView(int pos) {
            String image = stickerUrl.get(pos);

            // Get the resource ID from the drawable folder
            int resourceId = activity.getResources().getIdentifier(image.toLowerCase(), "drawable", activity.getPackageName());

            Glide.with(activity).load(resourceId).into(iv_image);
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(ViewHolder.this);
        }
    }
}
