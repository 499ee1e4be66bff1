/*
 * Shows users already invited to a check-in, reusing the invite row layout with the add button
 * hidden and the added button shown. The activity hands over its list through doRefresh, which
 * keeps the reference and redraws all rows. Rows have no click handling.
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
import net.solvotia.model.InvitedConnectionModel;

public class InvitedConnectionAdapter extends RecyclerView.Adapter<InvitedConnectionAdapter.ViewHolder> {
    /**
     * Starts empty and is replaced by reference in doRefresh, so getItemCount is 0 until the first
     * refresh.
     */
    private ArrayList<InvitedConnectionModel.Data> invitedUserList = new ArrayList<>();
    Context context;

    InvitedConnectionAdapter(Context context) {
        this.context = context;
    }

    public void doRefresh(ArrayList<InvitedConnectionModel.Data> invitedUserList) {
        this.invitedUserList = invitedUserList;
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
            // Binding errors are printed and swallowed, so one bad entry does not stop the rest of
            // the list from drawing.
            holder.setDataToView(invitedUserList.get(position), position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return invitedUserList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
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
        }

        public void setDataToView(InvitedConnectionModel.Data data, int position) {
            // Reads the profile_picture, first_name and last_name fields of this model, which
            // differ from the fields InviteUserAdapter reads.
            Glide.with(context).load(data.profile_picture).into(iv_user_profile);
            tv_name.setText(String.format("%s %s", data.first_name, data.last_name));

            // Every row is shown in the added state because each entry is an existing invitation.
            btn_add.setVisibility(View.GONE);
            btn_added.setVisibility(View.VISIBLE);
        }


    }
}
