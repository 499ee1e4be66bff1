/*
 * Shows a row of circular profile images, one per PreviousCheckInUserModel.Data, loaded with
 * Glide. The owner passes the list to doRefresh, which swaps the reference and redraws every row.
 * getItemCount reads that list directly, so doRefresh has to run before the RecyclerView asks for
 * items. A tap on a row goes from the ViewHolder back to the adapter, which forwards it to the
 * optional AdapterView.OnItemClickListener.
 */
package net.solvotia.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.PreviousCheckInUserModel;

public class PreviousCheckinUserAdapter extends RecyclerView.Adapter<PreviousCheckinUserAdapter.ViewHolder> {
    private ArrayList<PreviousCheckInUserModel.Data> previousUserList;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    PreviousCheckinUserAdapter(Context context) {
        this.context = context;
    }

    void doRefresh(ArrayList<PreviousCheckInUserModel.Data> previousUserList) {
        // The caller's list is kept by reference, not copied.
        this.previousUserList = previousUserList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The position is read with getAdapterPosition at tap time, so it matches the row's current
     * place in the list. The parent argument is null because no AdapterView exists here, so
     * listeners must rely on the view and position.
     */
    private void onItemHolderClick(PreviousCheckinUserAdapter.ViewHolder itemHolder) {

        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());

    }

    @NonNull
    @Override
    public PreviousCheckinUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_previous_user_list, parent, false);
        return new PreviousCheckinUserAdapter.ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviousCheckinUserAdapter.ViewHolder holder, int position) {
        try {
            // A failing item, such as a null entry, is only logged, and that row keeps whatever
            // its recycled view last showed.
            holder.setDataToView(previousUserList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return previousUserList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The holder keeps the adapter so its own click handler can route taps through
         * onItemHolderClick.
         */
        PreviousCheckinUserAdapter previousCheckinUserAdapter;
        CircleImageView iv_profile_image;

        public ViewHolder(View itemView, PreviousCheckinUserAdapter previousCheckinUserAdapter) {
            super(itemView);
            this.previousCheckinUserAdapter = previousCheckinUserAdapter;
            iv_profile_image = itemView.findViewById(R.id.iv_profile_image);
            // The whole row is the tap target, not only the image.
            itemView.setOnClickListener(this);

        }

        public void setDataToView(PreviousCheckInUserModel.Data data) {

            // The literal "ic_online_placeholder" selects the bundled drawable instead of a URL. A
            // null profile_pic is handed to Glide as a null model, which clears the recycled view's
            // old image.
            if ("ic_online_placeholder".equals(data.profile_pic)) {

                Glide.with(context).load(R.drawable.ic_online_placeholder).into(iv_profile_image);

            } else {
                Glide.with(context)
                        .load(data.profile_pic).into(iv_profile_image);
            }
        }


        @Override
        public void onClick(View view) {
            previousCheckinUserAdapter.onItemHolderClick(ViewHolder.this);
        }
    }

    /**
     * Returns the adapter's own list reference, so positions from the click listener index
     * straight into it.
     */
    ArrayList<PreviousCheckInUserModel.Data> getAllItems() {
        return previousUserList;
    }
}
