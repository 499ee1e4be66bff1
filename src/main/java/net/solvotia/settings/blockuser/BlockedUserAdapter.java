package net.solvotia.settings.blockuser;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.suke.widget.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.BlockedUserModel;

/**
 * Rows of blocked users, each with an unblock switch whose changes go to the listener passed to
 * doRefresh.
 */
public class BlockedUserAdapter extends RecyclerView.Adapter<BlockedUserAdapter.ViewHolder> {

    private Activity activity;
    ArrayList<BlockedUserModel.Data> mDataSet;
    private OnActionListener listener;

    public BlockedUserAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the given list itself, not a copy. Must run before the adapter is attached, since
     * getItemCount reads mDataSet.
     */
    public void doRefresh(ArrayList<BlockedUserModel.Data> list, OnActionListener listener) {
        this.mDataSet = list;
        this.listener = listener;
        notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(ViewHolder itemHolder) {
        // No AdapterView exists here, so the parent is null. The position may be NO_POSITION (-1)
        // while a layout is pending or after removal.
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private BlockedUserAdapter mAdapter;
        CircleImageView iv_avatar;
        AppCompatTextView tv_name;
        SwitchButton switch_unblock;

        /**
         * Keeps the adapter so row clicks go through onItemHolderClick.
         */
        ViewHolder(View view, BlockedUserAdapter mAdapter) {
            super(view);
            this.mAdapter = mAdapter;
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tv_name = view.findViewById(R.id.tv_name);
            switch_unblock = view.findViewById(R.id.switch_unblock);
            view.setOnClickListener(this);
        }

        // Bind the blocked user data
        void setDataToView(BlockedUserModel.Data des, int pos) {
            tv_name.setText(des.first_name);

            // The placeholder shows while loading and also when loading fails.
            Glide.with(activity).load(des.media).apply(new RequestOptions().placeholder(R.drawable.small_placeholder).error(R.drawable.small_placeholder)).into(iv_avatar);

            // A recycled row is switched back off; turning a switch off requests no unblock. The
            // listener is set on every bind so a recycled row reports its new position.
            switch_unblock.setChecked(false);
            switch_unblock.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    listener.onCheck(pos, isChecked);
                }
            });
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_user, parent, false);
        ViewHolder vh = new ViewHolder(view, this);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.setDataToView(mDataSet.get(position), position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public interface OnActionListener {
        /**
         * index is the row position at bind time; unblock is the switch's new checked state.
         */
        void onCheck(int index, boolean unblock);
    }
}
