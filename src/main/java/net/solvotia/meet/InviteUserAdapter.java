/*
 * Shows candidate users as rows with a photo, full name and an add or added button, and reports
 * button taps back to a listener. The list it shows is the one handed to doRefresh, kept by
 * reference. getAllItems returns that same list, so the listener can change an entry's isInvited
 * flag in place. The buttons follow isInvited when a row is bound, and are also flipped right away
 * on a tap.
 */
package net.solvotia.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.model.GetInviteUserModel;

public class InviteUserAdapter extends RecyclerView.Adapter<InviteUserAdapter.ViewHolder> {
    /**
     * Replaced, not copied, by doRefresh. It starts empty, so getItemCount is 0 before the first
     * refresh.
     */
    private ArrayList<GetInviteUserModel.Data> inviteUserList = new ArrayList<>();
    private OnCustomClickListener onCustomClickListener;
    private Context context;

    InviteUserAdapter(Context context, OnCustomClickListener onCustomClickListener) {
        this.context = context;
        this.onCustomClickListener = onCustomClickListener;
    }

    /**
     * notifyDataSetChanged redraws every row because no record is kept of which rows changed.
     */
    void doRefresh(ArrayList<GetInviteUserModel.Data> inviteUserList) {
        this.inviteUserList = inviteUserList;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_user_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Any exception while binding is printed and swallowed, so one bad entry does not stop
            // the list from drawing.
            holder.setDataToView(inviteUserList.get(position), position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return inviteUserList.size();
    }

    /**
     * Returns the live list, not a copy, so a caller that changes an entry must notify the adapter
     * to redraw it.
     */
    ArrayList<GetInviteUserModel.Data> getAllItems() {
        return inviteUserList;
    }

    /**
     * Implemented by InviteConnectionActivity. The position passed is the holder's adapter
     * position at the moment of the tap.
     */
    public interface OnCustomClickListener {
        void onClickAdd(int position, View view);

        void onClickRemove(int position, View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView iv_user_profile;
        AppCompatTextView tv_name;
        AppCompatButton btn_add;
        AppCompatImageButton btn_added;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_user_profile = itemView.findViewById(R.id.iv_user_profile);
            tv_name = itemView.findViewById(R.id.tv_name);
            btn_add = itemView.findViewById(R.id.btn_add);
            btn_added = itemView.findViewById(R.id.btn_added);

            // One holder listens to both buttons, and onClick tells them apart by view id.
            btn_add.setOnClickListener(this);
            btn_added.setOnClickListener(this);
        }

        public void setDataToView(GetInviteUserModel.Data data, int position) {
            Glide.with(context).load(data.media).into(iv_user_profile);
            // String.format writes a null name part as the text null.
            tv_name.setText(String.format("%s %s", data.firstName, data.lastName));

            // The buttons are set from the model flag, so a recycled row shows the right state for
            // its new entry.
            if (data.isInvited) {
                btn_add.setVisibility(View.GONE);
                btn_added.setVisibility(View.VISIBLE);
            } else {
                btn_add.setVisibility(View.VISIBLE);
                btn_added.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_add:
                    // The listener runs first and updates the model flag. The buttons are then
                    // switched here without waiting for the row to be rebound.
                    onCustomClickListener.onClickAdd(getAdapterPosition(), view);
                    btn_add.setVisibility(View.GONE);
                    btn_added.setVisibility(View.VISIBLE);
                    break;

                case R.id.btn_added:
                    onCustomClickListener.onClickRemove(getAdapterPosition(), view);
                    btn_add.setVisibility(View.VISIBLE);
                    btn_added.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
