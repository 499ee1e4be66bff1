/*
 * Shows one ViewPager page per entry of a caller-supplied list of other users' check-ins, with
 * null entries acting as slots for a venue coupon/event page. For a null entry, instantiateItem
 * fills the page from the SocialHourCouponEvent that PlacesSignleton returns for
 * id_foursquare_location. For any other entry, it fills a user card with photo, name, expiry,
 * optional description and a tickle button. Clicks are passed to OnCustomClickListener with the
 * page position. Each inflated view is added to the container, returned as its own key object, and
 * removed again in destroyItem.
 */
package net.solvotia.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.solvotia.R;
import net.solvotia.model.OtherUserCheckInDetailModel;
import net.solvotia.model.SocialHourCouponEvent;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;

public class CheckinPagerAdapter extends PagerAdapter {

    /**
     * Scale bounds: SMALL_SCALE works out to 1.0 - 0.3 = 0.7 of BIG_SCALE.
     */
    public static final float BIG_SCALE = 1.f;
    public static final float DIFF_SCALE = 0.3f;
    public static final float SMALL_SCALE = BIG_SCALE - DIFF_SCALE;

    private float mScale;

    private Context mContext;
    /**
     * The constructor replaces this with the caller's own list reference, so getCount and the
     * click handlers read and change that same list.
     */
    private ArrayList<OtherUserCheckInDetailModel.Data> otherCheckInDetailList = new ArrayList<>();
    private Globals globals;
    private OnCustomClickListener onCustomClickListener;
    /**
     * Venue key passed to PlacesSignleton when building the coupon/event page.
     */
    public String id_foursquare_location;

    public CheckinPagerAdapter(Context context,
                        OnCustomClickListener onCustomClickListener,
                        String id_foursquare_location,
                        ArrayList<OtherUserCheckInDetailModel.Data> checkInDetailList) {
        this.mContext = context;
        this.otherCheckInDetailList = checkInDetailList;
        // The application object must be a Globals; any other Application class makes this cast
        // throw a ClassCastException while the adapter is being built.
        globals = (Globals) context.getApplicationContext();
        this.onCustomClickListener = onCustomClickListener;
        this.id_foursquare_location = id_foursquare_location;
    }

    @Override
    public int getCount() {
        return otherCheckInDetailList.size();
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        // instantiateItem returns the inflated view itself, so a page's key object and its view
        // are identical.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Any exception below is printed and swallowed; if it is thrown before addView, the page
        // is never attached and the caller gets null or a detached view.
        View view = null;
        try {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_other_user_checkin_list, container, false);

            AppCompatImageView iv_profile_image = view.findViewById(R.id.iv_profile_image);
            AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
            AppCompatTextView expire_time = view.findViewById(R.id.tv_expire_time);
            AppCompatTextView tv_description = view.findViewById(R.id.tv_description);
            AppCompatButton btn_tickin = view.findViewById(R.id.btn_tickin);
            AppCompatButton btn_notified = view.findViewById(R.id.btn_notified);

            CardView card_view = view.findViewById(R.id.card_view);

            RelativeLayout rlMain = view.findViewById(R.id.rl_main);
            RelativeLayout rlCouponEvent = view.findViewById(R.id.rl_couponEvent);

            CardView llCoupon = view.findViewById(R.id.llCoupon);
            AppCompatTextView tvCouponCode = view.findViewById(R.id.tv_coupon_code);
            AppCompatTextView tvValidity = view.findViewById(R.id.tv_valid_till);
            AppCompatTextView tvOfferTitle = view.findViewById(R.id.tv_offer_title);

            CardView llSocialEvent = view.findViewById(R.id.llSocialEvent);
            AppCompatTextView tvEventTitle = view.findViewById(R.id.tvEventTitle);
            AppCompatTextView tvEventName = view.findViewById(R.id.tvEventName);
            AppCompatTextView tvEventDateTime = view.findViewById(R.id.tvEventDateTime);

            // A null entry stands for the venue's coupon/event page
            if (otherCheckInDetailList.get(position) == null) {
                rlMain.setVisibility(View.GONE);
                rlCouponEvent.setVisibility(View.VISIBLE);

                // If the singleton or the venue's data is null, the coupon and event sections keep
                // whatever visibility the layout declares.
                if (PlacesSignleton.getInstance() != null) {
                    if (PlacesSignleton.getInstance().
                            getSocialHourCouponEvent(id_foursquare_location) != null) {
                        try {
                            SocialHourCouponEvent socialHourCouponEvent = PlacesSignleton.getInstance().
                                    getSocialHourCouponEvent(id_foursquare_location);
                            List<SocialHourCouponEvent.Offer> offersList = new ArrayList<>();
                            offersList = socialHourCouponEvent.getOffers();

                            try {
                                // Only the first offer is shown; with three offers, get(0) fills
                                // the coupon and the other two are ignored.
                                if (offersList != null && socialHourCouponEvent.getOffers().size() != 0) {
                                    llCoupon.setVisibility(View.VISIBLE);
                                    SocialHourCouponEvent.Offer offer = socialHourCouponEvent.getOffers().get(0);
                                    tvCouponCode.setText(offer.getCode());
                                    tvOfferTitle.setText(offer.getOfferName());

                                    String expDate = globals.convertUTCtoLocalDate("yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy", offer.getExpiryDate());

                                    // A null or empty validity string shows as blank text.
                                    if (offer.getOfferValid() != null && !offer.getOfferValid().isEmpty()) {
                                        tvValidity.setText(offer.getOfferValid());
                                    } else {
                                        tvValidity.setText("");
                                    }
                                } else {
                                    // With no offers, the coupon card is hidden and its texts are
                                    // cleared.
                                    llCoupon.setVisibility(View.GONE);
                                    tvCouponCode.setText("");
                                    tvValidity.setText("");
                                }

                                // As with offers, only the first event is shown, and its date line
                                // shows the event's own validity text.
                                if (socialHourCouponEvent.getEvents() != null && socialHourCouponEvent.getEvents().size() != 0) {
                                    llSocialEvent.setVisibility(View.VISIBLE);
                                    SocialHourCouponEvent.Event event = socialHourCouponEvent.getEvents().get(0);
                                    tvEventTitle.setText(event.getEventTitle());
                                    tvEventName.setText(event.getEventName());
                                    String fromDate = globals.convertUTCtoLocalDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm a", event.getWhen().getFrom());
                                    String toDate = globals.convertUTCtoLocalDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm a", event.getWhen().getTo());

                                    tvEventDateTime.setText(event.getEventValid());

                                } else {
                                    llSocialEvent.setVisibility(View.GONE);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            } else {
                rlMain.setVisibility(View.VISIBLE);
                rlCouponEvent.setVisibility(View.GONE);

                final OtherUserCheckInDetailModel.Data data = otherCheckInDetailList.get(position);
                // The literal "ic_square_placeholder" marks a filler entry: its card is hidden and
                // the placeholder drawable becomes the page background. A null profile_pic throws
                // here, and the outer catch handles it.
                if (data.profile_pic.equals("ic_square_placeholder")) {
                    card_view.setVisibility(View.GONE);
                    rlMain.setBackground(mContext.getDrawable(R.drawable.ic_square_placeholder));
                } else {
                    card_view.setVisibility(View.VISIBLE);
                    // A colour of 0 is fully transparent, which clears the background.
                    rlMain.setBackgroundColor(0);
                    // Clipping makes the photo follow its view's outline shape.
                    iv_profile_image.setClipToOutline(true);
                    // Glide loads the image asynchronously, showing place_holder while it loads
                    // and again if the load fails.
                    Glide.with(mContext).load(data.profile_pic).apply(new RequestOptions()
                            .centerInside()
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)).into(iv_profile_image);
                    tv_name.setText(data.first_name + " " + data.last_name);
                    expire_time.setText(DateTimeUtil.getTimeStringFromTime(data.expire_datetime_str));

                    if (data.checkin_description != null && !data.checkin_description.isEmpty()) {
                        tv_description.setVisibility(View.VISIBLE);
                        tv_description.setText(data.checkin_description);
                    } else {
                        tv_description.setVisibility(View.GONE);
                    }

                    // The tickle state is compared as the string "true"; any other value shows the
                    // tickle button, and a null value throws.
                    if (data.getTickle().equals("true")) {
                        btn_notified.setVisibility(View.VISIBLE);
                        btn_tickin.setVisibility(View.GONE);
                    } else {
                        btn_tickin.setVisibility(View.VISIBLE);
                        btn_notified.setVisibility(View.GONE);
                    }

                    // The listener is told first. Only when it returns normally does the button
                    // switch to notified and the entry's flag become "true", so a page rebuilt for
                    // this position later shows the notified state.
                    btn_tickin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // position is the final value captured when this page was created.
                                onCustomClickListener.onClickTickle(position, v);
                                btn_notified.setVisibility(View.VISIBLE);
                                btn_tickin.setVisibility(View.GONE);
                                otherCheckInDetailList.get(position).setTickle("true");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Whole-page clicks are wired only for user entries, never for the
                    // coupon/event page.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                onCustomClickListener.onClickItem(position, v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            // ViewPager needs the page added here, since destroyItem later removes this same view.
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void doRefresh(ArrayList<OtherUserCheckInDetailModel.Data> dataArrayList) {

    }

    public void setSocialCouponEventData(SocialHourCouponEvent socialHourCouponEvent) {

    }

    /**
     * Each callback receives the page position and the view that was clicked.
     */
    public interface OnCustomClickListener {
        void onClickTickle(int pos, View view);

        void onClickItem(int pos, View view);
    }

}
