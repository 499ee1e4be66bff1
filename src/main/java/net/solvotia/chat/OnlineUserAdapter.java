/*
 * Binds a list of users to RecyclerView rows that show an avatar and a first name. The signed-in
 * user's own row is hidden, and placeholder entries are drawn as a fixed image that cannot be
 * tapped. doRefresh replaces the list and supplies the Globals that the inner ViewHolder reads
 * while binding; until it is called the list is empty. Taps go from each ViewHolder back through
 * the adapter to an optional AdapterView.OnItemClickListener.
 */
package net.solvotia.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.DiscoverNewUserModel;
import net.solvotia.utility.Globals;

public class OnlineUserAdapter extends RecyclerView.Adapter<OnlineUserAdapter.ViewHolder> {

    private Context activity;
    /**
     * doRefresh copies the caller's items into this list, so later changes to the caller's list do
     * not reach the adapter until the next refresh.
     */
    private ArrayList<DiscoverNewUserModel.Data> mDataSet = new ArrayList<>();
    /**
     * Set only by doRefresh; setDataToView reads it through the enclosing adapter to get the
     * signed-in user's id.
     */
    private Globals globals;
    private AdapterView.OnItemClickListener onItemClickListener;

    OnlineUserAdapter(Context activity) {
        this.activity = activity;
    }

    public void doRefresh(ArrayList<DiscoverNewUserModel.Data> iList, Globals globals) {
        mDataSet.clear();
        mDataSet.addAll(iList);
        this.globals = globals;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Passes null as the AdapterView. The position comes from getAdapterPosition, which is
     * RecyclerView.NO_POSITION (-1) while an update is pending. The id is RecyclerView.NO_ID
     * because stable ids are not enabled. Does nothing if no listener is set.
     */
    private void onItemHolderClick(final ViewHolder holder) {
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_header, parent, false);
        return new ViewHolder(itemView, this);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setDataToView(mDataSet.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnlineUserAdapter mAdapter;
        CircleImageView iv_avatar;
        AppCompatTextView tv_name;
        AppCompatImageView iv_block;
        /**
         * Copy of the layout params the row was inflated with, kept so that a row collapsed for
         * the signed-in user can be restored when the holder is reused for someone else.
         */
        private final RecyclerView.LayoutParams defaultParams;


        ViewHolder(View itemView, OnlineUserAdapter adapter) {
            super(itemView);
            this.mAdapter = adapter;
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_block = itemView.findViewById(R.id.iv_block);
            defaultParams = new RecyclerView.LayoutParams((RecyclerView.LayoutParams) itemView.getLayoutParams());
            itemView.setOnClickListener(this);
        }

        void setDataToView(DiscoverNewUserModel.Data data, int pos) {
            try {
                // Holders are recycled, so each branch resets layout params, visibility and
                // clickability; otherwise a row last used for the signed-in user or a placeholder
                // would keep its collapsed or non-clickable state.
                if (data.id_user != globals.getUserDetails().data.id_user) {
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(defaultParams));
                    itemView.setVisibility(View.VISIBLE);
                    iv_block.setVisibility(View.GONE);
                    // An image value of exactly "ic_online_placeholder" marks a placeholder entry:
                    // it gets the bundled drawable and no name, and setClickable(false) keeps taps
                    // from reaching onClick.
                    if ("ic_online_placeholder".equals(data.image)) {
                        Glide.with(activity)
                                .load(R.drawable.ic_online_placeholder)
                                .into(iv_avatar);
                        tv_name.setVisibility(View.GONE);
                        itemView.setClickable(false);
                    } else {
                        itemView.setClickable(true);
                        Glide.with(activity)
                                .load(data.media)
                                .error(R.drawable.small_placeholder)
                                .placeholder(R.drawable.small_placeholder).into(iv_avatar);
                        tv_name.setText(data.first_name);
                        tv_name.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Hide the current user's own entry
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    itemView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception while binding is printed, and the row keeps whatever state was set
                // before it.
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(ViewHolder.this);
        }
    }
}
