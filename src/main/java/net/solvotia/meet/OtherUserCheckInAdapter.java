/*
 * Lists the check-ins of other users at one place, identified by id_foursquare_location. A
 * non-null entry renders as a user row with a photo, name, expiry time, optional description, a
 * tickle button that turns into a notified button, a message icon that opens chat, and a row tap
 * that opens the profile with a shared-element transition. An entry whose profile_pic is the
 * literal "ic_square_placeholder" renders as a blank tile, and a null entry renders the place's
 * first coupon offer and first event from PlacesSignleton. The tickle state lives in each entry's
 * tickle string: binding reads it and the tickle handlers set it to "true" after calling
 * OnCustomClickListener.onClickTickle.
 */
package net.solvotia.meet;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.solvotia.R;
import net.solvotia.chat.ChatActivity;
import net.solvotia.model.OtherUserCheckInDetailModel;
import net.solvotia.model.SocialHourCouponEvent;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;

public class OtherUserCheckInAdapter extends RecyclerView.Adapter<OtherUserCheckInAdapter.ViewHolder> {
    public int VIEW_ITEM = 0;
    public int VIEW_PROGRESS = 1;
    Activity context;
    /**
     * Key for looking up this place's coupon and event in PlacesSignleton when binding null
     * entries.
     */
    public String id_foursquare_location;
    /**
     * May contain null entries, and each null marks a coupon/event row.
     */
    private ArrayList<OtherUserCheckInDetailModel.Data> otherCheckInDetailList;
    private OnCustomClickListener onCustomClickListener;
    private boolean isNotified = false;


    OtherUserCheckInAdapter(Activity context, OnCustomClickListener onCustomClickListener, String id_foursquare_location) {

        this.context = context;
        this.onCustomClickListener = onCustomClickListener;
        this.id_foursquare_location = id_foursquare_location;

    }

    /**
     * Keeps the caller's list, so the tickle flags set by the click handlers are written into the
     * caller's entries.
     */
    public void doRefresh(ArrayList<OtherUserCheckInDetailModel.Data> otherCheckInDetailList) {
        this.otherCheckInDetailList = otherCheckInDetailList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_user_checkin_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {


            // Both layouts have their visibility set on every bind because a recycled holder may
            // last have shown the other kind of row.
            if (otherCheckInDetailList.get(position) != null) {

                holder.rl_main.setVisibility(View.VISIBLE);
                holder.rl_couponEvent.setVisibility(View.GONE);

                OtherUserCheckInDetailModel.Data data = otherCheckInDetailList.get(position);


                // Compared as a literal string. A null profile_pic throws here and the outer catch
                // leaves the row as previously bound.
                if (otherCheckInDetailList.get(position).profile_pic.equals("ic_square_placeholder")) {

                    holder.card_view.setVisibility(View.GONE);
                    // Clearing the row click means a placeholder tile cannot open a profile even
                    // when its holder was recycled from a user row.
                    holder.rl_main.setOnClickListener(null);

                    holder.rl_main.setBackground(context.getDrawable(R.drawable.ic_square_placeholder));


                } else {
                    holder.card_view.setVisibility(View.VISIBLE);
                    // A color of 0 is fully transparent, which removes the placeholder drawable a
                    // recycled holder may still carry.
                    holder.rl_main.setBackgroundColor(0);

                    // Clipping makes the photo follow the shape of the view's outline.
                    holder.iv_profile_image.setClipToOutline(true);

                    Glide.with(context).load(data.profile_pic).apply(new RequestOptions()
                            .centerInside()
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder))
                            .into(holder.iv_profile_image);


                    // Java string concatenation renders a null name part as "null", for example
                    // "Ann null".
                    holder.tv_name.setText(data.first_name + " " + data.last_name);

                    holder.tv_expire_time.setText(DateTimeUtil.getTimeStringFromTime(data.expire_datetime_str));

                    if (data.checkin_description != null && !data.checkin_description.isEmpty()) {
                        holder.tv_description.setVisibility(View.VISIBLE);
                        holder.tv_description.setText(data.checkin_description);
                    } else {
                        holder.tv_description.setVisibility(View.GONE);
                    }

                    // The tickle flag is a string, and only the exact value "true" shows the
                    // notified state.
                    if (otherCheckInDetailList.get(position).getTickle().equals("true")) {

                        holder.btn_notified.setVisibility(View.VISIBLE);
                        holder.btn_tickin.setVisibility(View.GONE);

                    } else {
                        holder.btn_tickin.setVisibility(View.VISIBLE);
                        holder.btn_notified.setVisibility(View.GONE);
                    }

                    // Replaces the holder-level listener set in the constructor. It captures the
                    // bind-time position, so the callback and the flag update use that index even
                    // if the row has moved since without a rebind.
                    holder.btn_tickin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                // The callback runs first. If it throws, the buttons stay as they
                                // are and the flag is not set, because the catch skips the next
                                // steps.
                                onCustomClickListener.onClickTickle(position, view);

                                holder.btn_notified.setVisibility(View.VISIBLE);
                                holder.btn_tickin.setVisibility(View.GONE);

                                // Recording the flag on the entry makes later binds of this row
                                // show the notified button instead of the tickle button.
                                otherCheckInDetailList.get(position).setTickle("true");

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                    });

                    holder.ivMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The intent is built with the context from Globals.getContext() but
                            // started from the activity. The user id is sent as a string and the
                            // chat channel as an empty string.
                            Intent intent = new Intent(Globals.getContext(), ChatActivity.class);
                            intent.putExtra("UserId", String.valueOf(data.id_user));
                            intent.putExtra("Chat_Channel", "");
                            intent.putExtra("name", data.first_name);
                            intent.putExtra("url", data.profile_pic);
                            context.startActivity(intent);
                        }
                    });

                    holder.rl_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The transition names "viewpager", "name" and "mainview" must match
                            // the ones in the profile screen for the shared-element animation to
                            // pair the views.
                            @SuppressWarnings("unchecked")
                            Pair<View, String>[] name = new Pair[]{Pair.create((View) holder.iv_profile_image, "viewpager"), Pair.create((View) holder.tv_name, "name"), Pair.create((View) holder.rl_main, "mainview")};

                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(context, name);
                            Intent in = new Intent(context, UserProfileActivity1.class);
                            // Here the id is passed in its own type, unlike the string form sent
                            // to chat. Age, location and headline are sent empty, and the single
                            // profile photo is sent as a one-item image list.
                            in.putExtra("UserId", data.id_user);
                            in.putExtra(Constant.BT_From_Discover, false);
                            in.putExtra("first_name", data.first_name);
                            in.putExtra("last_name", data.last_name);
                            in.putExtra("age", "");
                            in.putExtra("display_location", "");
                            ArrayList<String> images = new ArrayList<>();
                            images.add(data.profile_pic);
                            in.putExtra("Image", images);
                            in.putExtra("display_headline", "");

                            context.startActivity(in, options.toBundle());
                        }
                    });
                }
            } else {
                // A null entry is the row showing the place's coupon and event
                holder.rl_main.setVisibility(View.GONE);
                holder.rl_couponEvent.setVisibility(View.VISIBLE);

                // When PlacesSignleton has no entry for this place, the coupon and event views are
                // left as they were.
                if (PlacesSignleton.getInstance() != null && PlacesSignleton.getInstance().getSocialHourCouponEvent(id_foursquare_location) != null) {

                    try {
                        SocialHourCouponEvent socialHourCouponEvent = PlacesSignleton.getInstance().getSocialHourCouponEvent(id_foursquare_location);
                        List<SocialHourCouponEvent.Offer> offers = new ArrayList<>();
                        offers = socialHourCouponEvent.getOffers();
                        // Only the first offer is shown. With no offers the coupon card is hidden
                        // and its code and validity texts are cleared.
                        if (offers != null && socialHourCouponEvent.getOffers().size() != 0) {
                            holder.llCoupon.setVisibility(View.VISIBLE);
                            SocialHourCouponEvent.Offer offer = socialHourCouponEvent.getOffers().get(0);
                            holder.tv_coupon_code.setText(offer.getCode());
                            holder.tv_offer_title.setText(offer.getOfferName());
                            // A null or empty validity is shown as an empty string, so no stale
                            // text remains.
                            if (offer.getOfferValid() != null && !offer.getOfferValid().isEmpty()) {
                                holder.tv_valid_till.setText(offer.getOfferValid());
                            } else {
                                holder.tv_valid_till.setText("");
                            }
                        } else {
                            holder.llCoupon.setVisibility(View.GONE);
                            holder.tv_coupon_code.setText("");
                            holder.tv_valid_till.setText("");
                        }
                        // Only the first event is shown, and the event card is hidden when the
                        // list is null or empty.
                        if (socialHourCouponEvent.getEvents() != null && socialHourCouponEvent.getEvents().size() != 0) {
                            holder.llSocialEvent.setVisibility(View.VISIBLE);
                            SocialHourCouponEvent.Event event = socialHourCouponEvent.getEvents().get(0);
                            holder.tvEventTitle.setText(event.getEventTitle());
                            holder.tvEventName.setText(event.getEventName());
                            holder.tvEventDateTime.setText(event.getEventValid());
                        } else {
                            holder.llSocialEvent.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A failure here is printed and swallowed, leaving the user-row views
                        // hidden as already set above.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A list never set by doRefresh counts as zero rows.
        if (otherCheckInDetailList != null) {
            return otherCheckInDetailList.size();

        } else
            return 0;
    }

    ArrayList<OtherUserCheckInDetailModel.Data> getItems() {
        return otherCheckInDetailList;
    }

    /**
     * Holds the views of both row kinds, because every row inflates the same layout and only
     * visibility decides which part shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatImageView iv_profile_image, ivMessage;
        AppCompatTextView tv_name, tv_expire_time;
        AppCompatButton btn_tickin, btn_notified;
        CardView card_view;
        RelativeLayout rl_main, rl_couponEvent;
        TextView tv_description;


        CardView llCoupon, llSocialEvent;
        TextView tv_coupon_code, tv_offer_title, tv_valid_till;
        TextView tvEventTitle, tvEventName, tvEventDateTime;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_profile_image = itemView.findViewById(R.id.iv_profile_image);
            ivMessage = itemView.findViewById(R.id.ivMessage);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_expire_time = itemView.findViewById(R.id.tv_expire_time);
            btn_tickin = itemView.findViewById(R.id.btn_tickin);
            btn_notified = itemView.findViewById(R.id.btn_notified);
            card_view = itemView.findViewById(R.id.card_view);
            rl_main = itemView.findViewById(R.id.rl_main);
            rl_couponEvent = itemView.findViewById(R.id.rl_couponEvent);
            tv_description = itemView.findViewById(R.id.tv_description);

            llCoupon = itemView.findViewById(R.id.llCoupon);
            llSocialEvent = itemView.findViewById(R.id.llSocialEvent);
            tv_coupon_code = itemView.findViewById(R.id.tv_coupon_code);
            tv_offer_title = itemView.findViewById(R.id.tv_offer_title);
            tv_valid_till = itemView.findViewById(R.id.tv_valid_till);
            tvEventTitle = itemView.findViewById(R.id.tvEventTitle);
            tvEventName = itemView.findViewById(R.id.tvEventName);
            tvEventDateTime = itemView.findViewById(R.id.tvEventDateTime);

            // This holder-level listener handles tickle taps only until onBindViewHolder replaces
            // it with a per-row listener on user rows.
            btn_tickin.setOnClickListener(this);
        }

        /**
         * Renders the user-row fields as onBindViewHolder does, but sets no description, message
         * or row-tap handlers. Its placeholder branch also leaves the row click listener as it
         * was.
         */
        public void setDataToView(OtherUserCheckInDetailModel.Data data) {

            if (data.profile_pic.equals("ic_square_placeholder")) {

                card_view.setVisibility(View.GONE);

                rl_main.setBackground(context.getDrawable(R.drawable.ic_square_placeholder));


            } else {

                card_view.setVisibility(View.VISIBLE);
                rl_main.setBackgroundColor(0);

                iv_profile_image.setClipToOutline(true);

                Glide.with(context).load(data.profile_pic).apply(new RequestOptions()
                        .centerInside()
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder))
                        .into(iv_profile_image);


                tv_name.setText(data.first_name + " " + data.last_name);

                tv_expire_time.setText(DateTimeUtil.getTimeStringFromTime(data.expire_datetime_str));

                if (data.getTickle().equals("true")) {

                    btn_notified.setVisibility(View.VISIBLE);
                    btn_tickin.setVisibility(View.GONE);

                } else {
                    btn_tickin.setVisibility(View.VISIBLE);
                    btn_notified.setVisibility(View.GONE);
                }
            }

        }

        @Override
        public void onClick(View view) {
            // Reads the position at click time, then sets the flag and calls notifyItemChanged.
            // The resulting rebind sees tickle equal to "true" and keeps the notified button
            // visible.
            if (view.getId() == R.id.btn_tickin) {

                onCustomClickListener.onClickTickle(getAdapterPosition(), view);

                btn_notified.setVisibility(View.VISIBLE);
                btn_tickin.setVisibility(View.GONE);

                otherCheckInDetailList.get(getAdapterPosition()).setTickle("true");

                notifyItemChanged(getAdapterPosition());
            }
        }
    }

    /**
     * onClickTickle receives the row position and the tapped button, and is called before the
     * adapter marks that entry as tickled.
     */
    public interface OnCustomClickListener {
        void onClickTickle(int position, View view);

        void onClickItem(int position, View view);
    }

}
