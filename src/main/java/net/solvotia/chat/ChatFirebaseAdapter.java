/*
 * Maps each message to one of three view types from its Message_Type, inflating a separate system
 * layout for "CommonInterest" rows and one shared bubble layout for all others. Binding a bubble
 * row resets every content view, then shows the one its type needs; image rows finish later, when
 * a storage download URL resolves, guarded by a tag on the image view. Each holder wires its click
 * and long-press handlers once. The handlers look up the row's current adapter position and pass
 * it to OnActionListener, so all actions index into the same messagesList the adapter displays.
 */
package net.solvotia.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.solvotia.R;
import net.solvotia.model.ChatMessageModel;
import net.solvotia.utility.Globals;

/**
 * The messages of one chat. My messages sit on the right in pink bubbles, the other user's on the
 * left with their photo. By Message_Type a row shows text, an image (the message is a storage
 * reference), a sticker (a drawable name) or a play button (audio); "CommonInterest" rows are
 * centred system notes. The small icon beside a received message opens the reaction picker; a long
 * press on my own message opens copy/delete.
 */
public class ChatFirebaseAdapter extends RecyclerView.Adapter<ChatFirebaseAdapter.ViewHolder> {

    /**
     * Image, sticker and audio rows load their content later, so the caller keeps this type out of
     * the recycled pool.
     */
    private static final int TYPE_MEDIA = 0;
    /**
     * Also the fallback for any unknown or null Message_Type, since every equals test in
     * getItemViewType fails on null.
     */
    private static final int TYPE_TEXT = 1;
    /**
     * Holders of this type come from a layout without ll_chat_row, so only tv_chat_message is set
     * on them.
     */
    private static final int TYPE_SYSTEM = 2;

    private static final int SENT_COLOR = Color.parseColor("#E91E63");
    private static final int RECEIVED_COLOR = Color.parseColor("#F2F2F2");

    private final Context context;
    /**
     * Kept by reference and read on every call, so the caller must change it and send the matching
     * notify calls to the adapter.
     */
    private final ArrayList<ChatMessageModel> messagesList;
    private final Globals globals;
    private final String peerName;
    private final String peerImageUrl;
    /**
     * May be null; onClick and onLongClick then do nothing.
     */
    private final OnActionListener listener;

    public interface OnActionListener {
        void onAudioPlay(int pos);

        /**
         * Fired by a long press on the user's own message; messageType is "Text" when the message
         * has no type.
         */
        void onTextDelet(int pos, String messageType);

        /**
         * Receives that row's reaction icon view along with its position.
         */
        void onReactionClick(int pos, CircleImageView reactionIcon);

        void openImage(int pos, View view);

        void openSticker(int pos, View view);
    }

    public ChatFirebaseAdapter(Context context, ArrayList<ChatMessageModel> messagesList, Globals globals, String peerName, String peerImageUrl, OnActionListener listener) {
        this.context = context;
        this.messagesList = messagesList;
        this.globals = globals;
        this.peerName = peerName;
        this.peerImageUrl = peerImageUrl;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null type matches none of the checks below and ends as TYPE_TEXT.
        String type = messagesList.get(position).getMessage_Type();
        if ("CommonInterest".equals(type)) {
            return TYPE_SYSTEM;
        }
        if ("Image".equals(type) || "Sticker".equals(type) || "Audio".equals(type)) {
            return TYPE_MEDIA;
        }
        return TYPE_TEXT;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Media and text rows share the bubble layout, so a recycled bubble holder can show either
        // kind.
        int layout = viewType == TYPE_SYSTEM ? R.layout.item_chat_message_system : R.layout.item_chat_message_bubble;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An exception while binding is printed and swallowed, so the row keeps whatever it showed
        // before.
        try {
            ChatMessageModel model = messagesList.get(position);
            // System holders must never reach setDataToView, whose views are null on them.
            if (getItemViewType(position) == TYPE_SYSTEM) {
                holder.tv_chat_message.setText(model.getMessage());
            } else {
                holder.setDataToView(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messagesList != null ? messagesList.size() : 0;
    }

    private boolean isMine(ChatMessageModel model) {
        // Compares the sender ID with the logged-in user's numeric id as a string (id_user 42
        // matches "42"); a null sender or missing user details counts as not mine.
        return model.getSender_ID() != null && globals.getUserDetails() != null
                && model.getSender_ID().equals(String.valueOf(globals.getUserDetails().data.id_user));
    }

    /**
     * Reaction codes: 102 smile, 103 heart, 104 laugh, 105 like; "0" or anything else is none.
     */
    private String reactionText(String reaction) {
        // Empty text makes setDataToView hide the reaction label.
        if (reaction == null) {
            return "";
        }
        switch (reaction) {
            case "102":
                return "\uD83D\uDE42";
            case "103":
                return "\u2764\uFE0F";
            case "104":
                return "\uD83D\uDE02";
            case "105":
                return "\uD83D\uDC4D";
            default:
                return "";
        }
    }

    /**
     * Message_Date is "yyyy-MM-dd'T'HH:mm:ssZ"; shown as the local time of day.
     */
    private String timeText(String date) {
        try {
            // The Z pattern reads an offset such as +0000, and the result is formatted in the
            // device's default time zone; a null or malformed date throws and yields an empty time
            // label.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(date);
            return new SimpleDateFormat("h:mm a", Locale.US).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout ll_chat_row;
        LinearLayout ll_chat_bubble;
        CircleImageView iv_chat_avatar;
        CircleImageView iv_chat_reaction;
        AppCompatTextView tv_chat_message;
        AppCompatTextView tv_chat_time;
        AppCompatTextView tv_chat_reaction;
        AppCompatImageView iv_chat_image;
        AppCompatImageView iv_chat_audio;

        ViewHolder(View itemView) {
            super(itemView);
            tv_chat_message = itemView.findViewById(R.id.tv_chat_message);
            ll_chat_row = itemView.findViewById(R.id.ll_chat_row);
            // Returning here leaves the bubble fields null for system rows.
            if (ll_chat_row == null) {
                return;
            }
            ll_chat_bubble = itemView.findViewById(R.id.ll_chat_bubble);
            iv_chat_avatar = itemView.findViewById(R.id.iv_chat_avatar);
            iv_chat_reaction = itemView.findViewById(R.id.iv_chat_reaction);
            tv_chat_time = itemView.findViewById(R.id.tv_chat_time);
            tv_chat_reaction = itemView.findViewById(R.id.tv_chat_reaction);
            iv_chat_image = itemView.findViewById(R.id.iv_chat_image);
            iv_chat_audio = itemView.findViewById(R.id.iv_chat_audio);
            // Set once per holder; the handlers resolve the message from the position at click
            // time, not from the bound model.
            iv_chat_image.setOnClickListener(this);
            iv_chat_audio.setOnClickListener(this);
            iv_chat_reaction.setOnClickListener(this);
            ll_chat_bubble.setOnLongClickListener(this);
            iv_chat_image.setOnLongClickListener(this);
            iv_chat_audio.setOnLongClickListener(this);
        }

        void setDataToView(final ChatMessageModel model) {
            boolean mine = isMine(model);
            // A null type is shown as text, matching getItemViewType.
            String type = model.getMessage_Type() != null ? model.getMessage_Type() : "Text";

            ll_chat_row.setGravity(mine ? Gravity.END : Gravity.START);
            iv_chat_avatar.setVisibility(mine ? View.GONE : View.VISIBLE);
            if (!mine) {
                iv_chat_avatar.setContentDescription(peerName);
                Glide.with(context).load(peerImageUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.small_placeholder).error(R.drawable.small_placeholder))
                        .into(iv_chat_avatar);
            }

            // A fresh drawable each bind; the 18 dp radius is converted to pixels, so with density
            // 2 it is 36 px.
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(18 * context.getResources().getDisplayMetrics().density);
            bubble.setColor(mine ? SENT_COLOR : RECEIVED_COLOR);
            ll_chat_bubble.setBackground(bubble);
            tv_chat_message.setTextColor(mine ? Color.WHITE : Color.parseColor("#212121"));
            tv_chat_time.setTextColor(mine ? Color.parseColor("#F8BBD0") : Color.parseColor("#757575"));
            tv_chat_time.setText(timeText(model.getMessage_Date()));

            // All three content views are hidden first because a recycled bubble holder may have
            // shown another type before.
            tv_chat_message.setVisibility(View.GONE);
            iv_chat_image.setVisibility(View.GONE);
            iv_chat_audio.setVisibility(View.GONE);
            // Records which message this row shows; loadImage compares against it when the URL
            // arrives.
            iv_chat_image.setTag(model.getMessage_ID());
            switch (type) {
                case "Image":
                    iv_chat_image.setVisibility(View.VISIBLE);
                    // The placeholder replaces any image left from an earlier binding while the
                    // new one loads.
                    iv_chat_image.setImageResource(R.drawable.place_holder);
                    loadImage(model);
                    break;
                case "Sticker":
                    iv_chat_image.setVisibility(View.VISIBLE);
                    // getIdentifier returns 0 when no drawable has that name, which selects the
                    // placeholder branch.
                    int resId = context.getResources().getIdentifier(model.getMessage(), "drawable", context.getPackageName());
                    if (resId != 0) {
                        iv_chat_image.setImageResource(resId);
                    } else {
                        iv_chat_image.setImageResource(R.drawable.place_holder);
                    }
                    break;
                case "Audio":
                    iv_chat_audio.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv_chat_message.setVisibility(View.VISIBLE);
                    tv_chat_message.setText(model.getMessage());
                    break;
            }

            String reaction = reactionText(model.getReaction());
            tv_chat_reaction.setText(reaction);
            // An unknown or absent reaction gives empty text and hides the label.
            tv_chat_reaction.setVisibility(reaction.isEmpty() ? View.GONE : View.VISIBLE);
            // Only the other user's messages can be reacted to.
            iv_chat_reaction.setVisibility(mine ? View.GONE : View.VISIBLE);
        }

        /**
         * Resolves the storage reference to a download URL, then shows it if this row still shows
         * the same message.
         */
        private void loadImage(final ChatMessageModel model) {
            final String messageId = model.getMessage_ID();
            // getReferenceFromUrl throws on a string that is not a storage URL, which the try in
            // onBindViewHolder catches; with only a success listener, a failed lookup leaves the
            // placeholder showing.
            FirebaseStorage.getInstance().getReferenceFromUrl(model.getMessage()).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    // If the row has since been rebound to another message, its tag differs and
                    // the late result is dropped.
                    if (messageId != null && messageId.equals(iv_chat_image.getTag())) {
                        Glide.with(context).load(uri)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.place_holder).error(R.drawable.place_holder))
                                .into(iv_chat_image);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the row is being removed or the adapter is updating.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            String type = messagesList.get(pos).getMessage_Type();
            switch (v.getId()) {
                case R.id.iv_chat_image:
                    // One image view serves both images and stickers, so the current message type
                    // picks the callback.
                    if ("Sticker".equals(type)) {
                        listener.openSticker(pos, v);
                    } else {
                        listener.openImage(pos, v);
                    }
                    break;
                case R.id.iv_chat_audio:
                    listener.onAudioPlay(pos);
                    break;
                case R.id.iv_chat_reaction:
                    // Passes the row's own icon view along with the position.
                    listener.onReactionClick(pos, iv_chat_reaction);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            // Long presses on other users' messages return false, so the event is not consumed.
            if (pos == RecyclerView.NO_POSITION || listener == null || !isMine(messagesList.get(pos))) {
                return false;
            }
            String type = messagesList.get(pos).getMessage_Type();
            // A null type is reported as "Text", matching how the row was drawn.
            listener.onTextDelet(pos, type != null ? type : "Text");
            return true;
        }
    }
}
