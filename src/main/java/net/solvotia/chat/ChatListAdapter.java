/*
 * Shows a list of chat messages, one row each, with the sender's name, avatar, a preview line, a
 * date and a typeface that marks new incoming messages. doRefresh hands in the messages and the
 * Globals holding the current user, and must run before the list is shown, because getItemCount
 * reads messageList directly. Taps on a whole row go from ViewHolder.onClick to onItemHolderClick
 * and then to the optional OnItemClickListener. Taps on an avatar call OnActionListener.openImage
 * with the position the row was bound at.
 */
package net.solvotia.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.solvotia.R;
import net.solvotia.model.ChatMessageModel;
import net.solvotia.utility.Globals;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear on the next
     * bind or refresh.
     */
    ArrayList<ChatMessageModel> messageList;
    /**
     * Used only while binding, to read the current user's id and tell incoming messages from
     * outgoing ones.
     */
    Globals globals;

    private AdapterView.OnItemClickListener onItemClickListener;

    private OnActionListener listener;

    /**
     * Receives the position captured at bind time, not a live adapter position.
     */
    public interface OnActionListener {
        void openImage(int pos);
    }

    public ChatListAdapter(Activity activity, OnActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Replaces both fields and redraws every row, since there is no diffing.
     */
    public void doRefresh(ArrayList<ChatMessageModel> messages, Globals globals) {
        this.messageList = messages;
        this.globals = globals;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }


    /**
     * There is no AdapterView here, so the parent argument is passed as null. The position comes
     * from the holder at click time.
     */
    private void onItemHolderClick(ViewHolder itemHolder) {

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_list, viewGroup, false);
        return new ViewHolder(v, this);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setDataToView(messageList.get(position), position);

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ChatListAdapter mAdapter;
        CircleImageView iv_avatar;
        AppCompatTextView tv_name;
        AppCompatTextView tv_message;
        AppCompatTextView tv_time;
        private final ColorStateList defaultMessageColors;

        ViewHolder(final View itemView, ChatListAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_message = itemView.findViewById(R.id.tv_message);
            // Saves the layout's own colours before any bind changes them. A recycled row that was
            // greyed can then get them back when it shows a new incoming message.
            defaultMessageColors = tv_message.getTextColors();
            tv_time = itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        void setDataToView(final ChatMessageModel model, final int pos) {
            tv_name.setText(model.getFirstname() + " " + model.getLastname());
            Glide.with(activity)
                    .load(model.getProfile_pic())
                    .error(R.drawable.small_placeholder)
                    .placeholder(R.drawable.small_placeholder)
                    .into(iv_avatar);
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the pos captured when this row was bound. The listener passed to the
                    // constructor must not be null.
                    listener.openImage(pos);
                }
            });
            // Text and the four call types show the stored message. Image, Audio and Sticker show
            // a fixed label, any other type shows "Text", and a null type clears the line.
            if (model.getMessage_Type() != null) {
                switch (model.getMessage_Type()) {
                    case "Text":
                        tv_message.setText(model.getMessage());
                        break;
                    case "Image":
                        tv_message.setText("Image");
                        break;
                    case "Call_Cancelled":
                        tv_message.setText(model.getMessage());
                        break;
                    case "Call_Missed":
                        tv_message.setText(model.getMessage());
                        break;
                    case "Call_Establish":
                        tv_message.setText(model.getMessage());
                        break;
                    case "Call_Ended":
                        tv_message.setText(model.getMessage());
                        break;
                    case "Audio":
                        tv_message.setText("Audio");
                        break;
                    case "Sticker":
                        tv_message.setText("Sticker");
                        break;
                    default:
                        tv_message.setText("Text");
                        break;

                }
            } else {
                tv_message.setText("");
            }

            Typeface sourceSansProNormalCustomFont = ResourcesCompat.getFont(activity, R.font.source_sanspro_semi_bold);
            Typeface sourceSansProBoldCustomFont = ResourcesCompat.getFont(activity, R.font.source_sanspro_bold);
            // Only a new message from someone other than the current user is bold in the default
            // colours. Every other case is semi-bold and grey. Both branches set the typeface and
            // the colour so that nothing carries over from a recycled row.
            if (model.isIsNew()) {
                if (!model.getSender_ID().equals(String.valueOf(globals.getUserDetails().data.id_user))) {
                    tv_message.setTypeface(sourceSansProBoldCustomFont);
                    tv_message.setTextColor(defaultMessageColors);

                } else {
                    tv_message.setTypeface(sourceSansProNormalCustomFont);
                    tv_message.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.text_gray_color, null));
                }
            } else {
                tv_message.setTypeface(sourceSansProNormalCustomFont);
                tv_message.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.text_gray_color, null));
            }

            // Message_Date must be a decimal count of epoch milliseconds, otherwise parseLong
            // throws. For example, "0" shows as 1970-01-01, or as the day before, depending on the
            // device's default time zone, which SimpleDateFormat uses.
            long timeStamp = Long.parseLong(model.getMessage_Date());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date netDate = new java.util.Date(timeStamp);
            tv_time.setText(sdf.format(netDate));
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position and onCreateViewHolder runs once for each distinct position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
