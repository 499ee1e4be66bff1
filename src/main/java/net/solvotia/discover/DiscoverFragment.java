/*
 * Drives a swipeable card stack of user profiles with search, paging and a daily like limit.
 * onCreateView inflates and wires the layout once and caches it: initView binds widgets and builds
 * the card stack manager, and init starts the first paged load. doRequestForDiscoverData appends
 * server results to discoverUserList and the card adapter, while doRequestForSearch replaces the
 * list wholesale; both then switch between the card stack and the empty view. Each swipe posts a
 * status for the swiped profile, may update a like counter kept in Firebase, and asks for ten more
 * profiles when five cards remain from the top position. onResume reloads the avatar, re-reads the
 * like limit and the counter, and may prompt for a verified profile picture.
 */
package net.solvotia.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.paginate.Paginate;
import com.tooltip.OnDismissListener;
import com.tooltip.Tooltip;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.Subscription.OutOfLikes.OutOfLikesActivity;
import net.solvotia.Subscription.SubscriptionActivity;
import net.solvotia.Subscription.SubscriptionSingleton;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.cardstackview.CardStackLayoutManager;
import net.solvotia.cardstackview.CardStackListener;
import net.solvotia.cardstackview.CardStackView;
import net.solvotia.cardstackview.Direction;
import net.solvotia.cardstackview.RewindAnimationSetting;
import net.solvotia.cardstackview.StackFrom;
import net.solvotia.cardstackview.SwipeAnimationSetting;
import net.solvotia.cardstackview.SwipeableMethod;
import net.solvotia.home.DashboardActivity;
import net.solvotia.home.notification.NotificationListActivity;
import net.solvotia.model.DiscoverNewUserModel;
import net.solvotia.model.GetUserHintModel;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.FirebaseAnalyticsConstant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.utility.RippleBackground;
import net.solvotia.utility.TextWatcherExtended;
import net.solvotia.view.BaseFragment;

import org.json.JSONObject;

/**
 * Implements four listener interfaces so the dashboard's toolbar options, the search field's IME
 * action, pull-to-refresh and the header icon clicks all arrive at this one instance.
 */
public class DiscoverFragment extends BaseFragment implements DashboardActivity.OnOptionClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Inflated layout, kept across onCreateView calls so widgets, adapters and listeners are built
     * only once; onActivityResult sets it to null to force a full rebuild.
     */
    private View view;
    /**
     * Host context captured in onAttach; onCreateView and the toolbar update cast it to
     * DashboardActivity, so the fragment must be hosted by that activity.
     */
    private Context mContext;

    AppCompatEditText et_search;
    SwipeRefreshLayout swipe_refresh_layout;

    ViewPager2 rv_discover;
    RelativeLayout tv_no_data;

    FrameLayout fl_no_data;
    private GridLayoutManager gridLayoutManager;
    private DiscoverPagerAdapter discoverPagerAdapter;
    private NewUserAdapter newUserAdapter;
    /**
     * Last parsed response from either the discover or the search request, overwritten on each
     * successful call.
     */
    private DiscoverNewUserModel discoverNewUserModel;
    private Globals globals;
    private Handler handler;
    /**
     * Index of the next search hint to show; it wraps to 0 once it reaches the length of the hint
     * array.
     */
    private int count;
    AppCompatImageView ll_main;
    private Runnable runnableCode;
    private boolean isShowTooltip;
    /**
     * Profiles currently backing the card stack. null is a meaningful state here: a reload sets it
     * to null so that the next discover success starts a new list and a new adapter instead of
     * appending to the old ones.
     */
    public ArrayList<DiscoverNewUserModel.Data> discoverUserList = new ArrayList<>();
    FrameLayout fl_search;
    AppCompatImageView iv_filter;
    AppCompatImageView iv_crownsubscription;
    AppCompatImageView iv_layout_type;
    AppCompatImageView iv_connection_search;
    AppCompatImageView iv_notifcation;
    /**
     * Number of profiles the discover URL asks for. It starts at 10 and grows by 10 each time more
     * profiles are wanted, so the second fetch asks for 20 and the third for 30.
     */
    private int pageSize = 10;
    /**
     * True while more pages are expected or being fetched; the pagination callbacks report it
     * through isLoading.
     */
    private boolean loading = false;
    /**
     * Becomes true once the accumulated list holds fewer than ten profiles or a response fails its
     * success check, which tells the paginator there is nothing more to load.
     */
    private boolean hasLoaded = false;
    /**
     * Most recently created instance, assigned in onCreateView and handed out by getInstance so
     * other screens can reach it.
     */
    public static DiscoverFragment discoverFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the fragment contribute to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static DiscoverFragment getInstance() {
        return discoverFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the cached-view check so getInstance points at this instance even when
        // the existing view is reused.
        discoverFragment = this;
        // Only the first call, or the first one after onActivityResult nulls the view, inflates
        // and wires everything; later calls return the cached view and only restart the hint
        // rotation and set the toolbar title.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_discover, container, false);
            ((DashboardActivity) mContext).setActivityListener(this);

            globals = (Globals) mContext.getApplicationContext();
            initView(view);
            init();
            handler = new Handler();
            final String[] searchHints = getResources().getStringArray(R.array.SearchHintArrayList);

            // Rotates the search hint every 2.5 seconds
            runnableCode = new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(this, 2500);
                    if (count == searchHints.length)
                        count = 0;
                    et_search.setHint(searchHints[count]);
                    count++;
                }
            };
            // Stores the starting layout mode as 2; onLayoutChangeClick then cycles it from 2 to
            // 0, to 1, and back to 2.
            globals.setGridValue(2);
        }
        // Posted on every onCreateView; onDestroyView removes the callback, so one rotation chain
        // runs at a time.
        handler.post(runnableCode);

        // Uses the shared title held by BaseAppCompatActivity when it is set, otherwise the
        // default Discover string.
        if (BaseAppCompatActivity.discover_title == null) {
            ((DashboardActivity) mContext).updateToolbarTitle(getString(R.string.text_discover));
        } else {
            ((DashboardActivity) mContext).updateToolbarTitle(BaseAppCompatActivity.discover_title);
        }

        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clear the search text when the view state is restored
        if (et_search.getText() != null)
            et_search.getText().clear();
    }

    private void init() {
        // Read once here; showTooltip clears the stored flag at the moment it displays the
        // tooltips.
        isShowTooltip = globals.isShowingTooltipDiscover();

        pageSize = 10;
        newUserAdapter = null;
        discoverUserList = new ArrayList<>();
        // Single-column grid manager; switchLayout also forces its span count back to 1.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        doRequestForDiscoverData();
        // The search button starts dimmed (alpha 127 of 255) and unclickable; onTextChanged
        // enables it once the query exceeds two characters.
        iv_connection_search.setImageAlpha(127);
        iv_connection_search.setClickable(false);

        et_search.addTextChangedListener(new TextWatcherExtended() {
            @Override
            public void afterTextChanged(Editable s, boolean isCleared) {
                // Reloads only when the watcher reports a clear and the field is empty. Paging
                // goes back to 10, and nulling the list makes the success handler rebuild both the
                // list and the adapter from scratch.
                if (isCleared) {
                    if (s.length() <= 0) {
                        pageSize = 10;
                        hasLoaded = false;
                        loading = false;
                        discoverUserList = null;
                        doRequestForDiscoverData();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Three or more characters enable the search button and turn the search box green;
                // anything shorter disables the button and turns the box gray. onEditorAction
                // applies the same three-character minimum.
                if (charSequence.length() > 2) {
                    iv_connection_search.setImageAlpha(255);
                    iv_connection_search.setClickable(true);
                    fl_search.setBackground(getResources().getDrawable(R.drawable.edittext_green_bg_extra_rounded));
                } else {
                    iv_connection_search.setImageAlpha(127);
                    iv_connection_search.setClickable(false);
                    fl_search.setBackground(getResources().getDrawable(R.drawable.edittext_gray_bg_extra_rounded));
                }
            }
        });
        et_search.setOnEditorActionListener(this);
        swipe_refresh_layout.setOnRefreshListener(this);

    }

    /**
     * Shows two tooltips, one below the filter icon and one above the layout icon, over the
     * ll_main overlay. The stored flag is cleared first so the tooltips are not shown again, and
     * dismissing either tooltip hides the overlay. Any exception is printed and swallowed.
     */
    private void showTooltip() {
        try {
            if (mContext != null) {
                Typeface font = ResourcesCompat.getFont(mContext, R.font.source_sanspro_bold);
                ll_main.setVisibility(View.VISIBLE);

                globals.setIsShowingTooltipDiscover(false);
                new Tooltip.Builder(iv_filter, R.style.Tooltip2)
                        .setCancelable(true)
                        .setCornerRadius(20f)
                        .setPadding(30)
                        .setTextColor(Color.BLACK)
                        .setGravity(Gravity.BOTTOM)
                        .setDismissOnClick(true)
                        .setBackgroundColor(Color.WHITE)
                        .setText(getString(R.string.tooltop_text_discover_filter))
                        .setTextSize(R.dimen._10sdp)
                        .setTypeface(font)
                        .setDismissOnClick(true)
                        .setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ll_main.setVisibility(View.GONE);
                            }
                        })
                        .show();
                new Tooltip.Builder(iv_layout_type, R.style.Tooltip2)
                        .setCancelable(true)
                        .setCornerRadius(20f)
                        .setPadding(30)
                        .setTextColor(Color.BLACK)
                        .setGravity(Gravity.TOP)
                        .setDismissOnClick(true)
                        .setBackgroundColor(Color.WHITE)
                        .setText(getString(R.string.tooltop_text_discover_layout))
                        .setTextSize(R.dimen._10sdp)
                        .setTypeface(font)
                        .setDismissOnClick(true)
                        .setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ll_main.setVisibility(View.GONE);
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doRequestForDiscoverData() {

        // Hides the empty view up front; the response handlers decide what is shown afterward.
        tv_no_data.setVisibility(View.GONE);

        final FragmentActivity activity = getActivity();
        // Stops when the fragment is detached, because the request needs an activity and
        // getResources needs an attached fragment.
        if (activity == null || !isAdded())
            return;

        // The URL template receives the requested count: 10 on the first load, 20 after one
        // load-more.
        String url = String.format(getResources().getString(R.string.get_user_profile), pageSize);

        new GetCall(activity, url, null, false, false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {

                // If parsing yields null, nothing changes, and the refresh spinner stays as it
                // was.
                discoverNewUserModel = new Gson().fromJson(response, DiscoverNewUserModel.class);

                if (discoverNewUserModel != null) {
                    if (discoverNewUserModel.success && discoverNewUserModel.data != null) {
                        if (discoverUserList == null) {
                            // a reload (refresh, cleared search): new cards from the first one
                            discoverUserList = new ArrayList<>();
                            newUserAdapter = null;
                        }
                        // Creates and attaches the card adapter only when none exists, so later
                        // pages feed their items into the same adapter.
                        setAdapter();
                        // Each returned profile is appended to the adapter and then, as a batch,
                        // to discoverUserList, so both grow together and onCardSwiped can look up
                        // a swiped card's profile by index.
                        for (int i = 0; i < discoverNewUserModel.data.size(); i++) {
                            newUserAdapter.addData(discoverNewUserModel.data.get(i));
                        }

                        discoverUserList.addAll(discoverNewUserModel.data);
                        // Fewer than ten accumulated profiles means the server has no more, so
                        // hasLoaded becomes true; ten or more keeps paging open. A first page of 7
                        // ends paging, while a first page of 10 leaves loading true for another
                        // fetch.
                        if (discoverUserList.size() < 10) {
                            hasLoaded = true;
                            loading = false;
                        } else {
                            hasLoaded = false;
                            loading = true;
                        }
                    } else {
                        // A response without success or without data also marks paging as
                        // finished.
                        hasLoaded = true;
                        loading = false;
                    }

                    // Clears loading, then shows the card stack when the list has items and the
                    // empty view otherwise.
                    setDiscoverUserAdapter();
                    swipe_refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String response) {
                swipe_refresh_layout.setRefreshing(false);
                // On failure, the cards already loaded stay visible; if none were loaded, the
                // empty view appears.
                handleEmptyList(discoverUserList != null && discoverUserList.size() > 0);
            }
        }).execute(globals.getUserDetails().data.token);
    }

    /**
     * Card stack view and its layout manager; the manager's top position determines which profile
     * a swipe refers to.
     */
    CardStackView cardStackView;
    CardStackLayoutManager manager;

    /**
     * Looks up every widget, wires the click handlers, builds the card manager and loads the
     * user's avatar into both profile images. Everything sits in one try block, so a missing view
     * stops the rest of the setup and only prints the stack trace.
     */
    public void initView(View v) {

        try {
            et_search = (AppCompatEditText) v.findViewById(R.id.et_search);
            iv_filter = (AppCompatImageView) v.findViewById(R.id.iv_filter);
            iv_crownsubscription = (AppCompatImageView) v.findViewById(R.id.iv_crownsubscription);
            iv_layout_type = (AppCompatImageView) v.findViewById(R.id.iv_layout_type);
            iv_connection_search = (AppCompatImageView) v.findViewById(R.id.iv_connection_search);
            iv_notifcation = (AppCompatImageView) v.findViewById(R.id.iv_notifcation);
            fl_search = (FrameLayout) v.findViewById(R.id.fl_search);
            swipe_refresh_layout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
            rv_discover = (ViewPager2) v.findViewById(R.id.rv_discover);
            fl_no_data = (FrameLayout) v.findViewById(R.id.fl_no_data);
            ll_main = (AppCompatImageView) v.findViewById(R.id.ll_main);
            cardStackView = (CardStackView) v.findViewById(R.id.card_stack_view);
            tv_no_data = (RelativeLayout) v.findViewById(R.id.tv_no_data);
            ivUserProfile = (CircleImageView) v.findViewById(R.id.ivUserProfile);
            ivUserProfile1 = (CircleImageView) v.findViewById(R.id.ivUserProfile1);
            ripplePulseLayout = (RippleBackground) v.findViewById(R.id.ripplePulseLayout);
            // Starts the pulsing ripple animation as soon as the view is bound.
            ripplePulseLayout.startRippleAnimation();
            iv_connection_search.setOnClickListener(this);
            iv_layout_type.setOnClickListener(this);
            iv_filter.setOnClickListener(this);
            iv_notifcation.setOnClickListener(this);
            iv_crownsubscription.setOnClickListener(this);
            // Must run after cardStackView has been found, because it attaches the new manager to
            // that view.
            setManager();
            Glide.with(this).load(globals.getUserDetails().data.profile_pic).apply(
                    new RequestOptions()
                            .centerInside()
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
            ).into(ivUserProfile);
            Glide.with(this).load(globals.getUserDetails().data.profile_pic).apply(
                    new RequestOptions()
                            .centerInside()
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
            ).into(ivUserProfile1);

            ivUserProfile1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ProfileSettingsActivity.class);
                    startActivity(intent);
                }
            });
            // The crown icon is visible only while the plan is expired. The singleton reports
            // changes through this listener, and onResume applies the same rule again.
            if (SubscriptionSingleton.getInstance() != null) {
                SubscriptionSingleton.getInstance().setonPlanxpireListener(new SubscriptionSingleton.planExpireListener() {
                    @Override
                    public void isPlanExpire(boolean isExpired) {
                        if (isExpired) {
                            iv_crownsubscription.setVisibility(View.VISIBLE);
                        } else {
                            iv_crownsubscription.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires the WhatWhyTickle profile detail request, then builds the card manager whose listener
     * holds all swipe handling, configures how the stack looks and attaches the manager to
     * cardStackView.
     */
    public void setManager() {
        try {
            WhatWhyTickleSignleton.getInstance().doRequestForProfileCardSingleDetail(globals, getContext(), getActivity());
            manager = new CardStackLayoutManager(mContext, new CardStackListener() {
                @Override
                public void onCardDragging(Direction direction, float ratio) {
                }

                @Override
                public void onCardSwiped(Direction direction) {
                    try {
                        try {

                            // Out of likes requires both an expired plan and a like count at or
                            // above the limit; with an active plan the limit does not block swipes
                            // here.
                            boolean isOutOfLikes = SubscriptionSingleton.getInstance().getPlanIsExpire() && lastLikeCount >= likelimit;
                            if (isOutOfLikes) {
                                // Ordinal 0 is the direction logged as a left swipe, and it still
                                // posts status 1303. Any other direction is undone by a delayed
                                // rewind, and the out-of-likes screen opens.
                                if (direction.ordinal() == 0) {
                                    // A dislike is still allowed when the like limit is reached
                                    int currentPos = manager.getTopPosition();
                                    // The swiped profile is taken as the one just before the top
                                    // position: after the first swipe the top position is 1 and
                                    // pos is 0. A top position of 0 also maps to 0.
                                    int pos = currentPos != 0 ? currentPos - 1 : 0;
                                    Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_DISCOVER_2_SWIPE_LEFT, "");
                                    doRequestForLikeDislike(pos, discoverUserList.get(pos).id_user, "1303");
                                } else {
                                    setRewindAnimated(direction);
                                    startActivity(new Intent(getContext(), OutOfLikesActivity.class));
                                }
                            } else {
                                // With no list loaded, the empty view is shown and no request is
                                // sent.
                                if (discoverUserList == null || discoverUserList.size() == 0) {
                                    handleEmptyList(discoverUserList != null ? (discoverUserList.size() > 0 ? true : false) : false);
                                } else {
                                    try {
                                        tv_no_data.setVisibility(View.GONE);
                                        int adapterSize = newUserAdapter.getItemCount();
                                        int currentPos = manager.getTopPosition();
                                        int pos = currentPos != 0 ? currentPos - 1 : 0;
                                        // Left swipes post 1303 and right swipes post 1301 for the
                                        // profile at pos.
                                        if (direction.ordinal() == 0) {
                                            Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_DISCOVER_2_SWIPE_LEFT, "");
                                            doRequestForLikeDislike(pos, discoverUserList.get(pos).id_user, "1303");
                                        }
                                        if (direction.ordinal() == 1) {
                                            Globals.getInstance().sendFirebaseAnalyticsEvent(FirebaseAnalyticsConstant.ANALYTICS_EVENT_DISCOVER_1_SWIPE_RIGHT, "");
                                            doRequestForLikeDislike(pos, discoverUserList.get(pos).id_user, "1301");
                                        }
                                        // Only right swipes made while the count is still below
                                        // the limit increase it. The new value is cached in
                                        // lastLikeCount at once and written to Firebase.
                                        if (direction.ordinal() == 1 && lastLikeCount < likelimit) {
                                            setLikeCountUserFirebase(lastLikeCount + 1);
                                        }
                                        // A top position equal to the adapter size means the last
                                        // card has left the stack.
                                        if (currentPos == adapterSize) {
                                            handleEmptyList(false);
                                        }
                                        // When the top position reaches 5, that is after the fifth
                                        // card has left, the WhatWhyTickle check runs.
                                        if (currentPos == 5) {
                                            WhatWhyTickleSignleton.getInstance().checkWhatWhyTickle();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after every swipe, whether or not the user is out of likes, in its
                        // own try block so a failure above does not skip paging.
                        try {
                            int adapterSize = newUserAdapter.getItemCount();
                            int currentPos = manager.getTopPosition();
                            // Prefetches when exactly five cards remain from the top position.
                            // With 10 items, top position 5 triggers a request for 20; with 20
                            // items, the next trigger is at 15 and asks for 30.
                            if (currentPos == (adapterSize - 5)) {
                                if (discoverUserList != null && discoverUserList.size() != 0) {
                                    loading = true;
                                    pageSize = pageSize + 10;
                                    doRequestForDiscoverData();
                                }
                            }
                            int pos = currentPos != 0 ? currentPos - 1 : 0;
                            if (discoverUserList.size() != 0 && pos == discoverUserList.size() - 1) {  //if the manager reached the end, pos is the last index of the list.
                                handleEmptyList(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCardRewound() {
                }

                @Override
                public void onCardCanceled() {
                }


                // The appear and disappear callbacks only log an empty message.
                @Override
                public void onCardAppeared(View view, int position) {
                    Logger.e("");
                }

                @Override
                public void onCardDisappeared(View view, int position) {
                    Logger.e("");
                }
            });
            // Stack settings: three visible cards, a swipe commits after 10% of drag, cards tilt
            // by at most 10 degrees, and only horizontal directions are allowed, for swipes made
            // by hand or by code.
            manager.setStackFrom(StackFrom.None);

            manager.setVisibleCount(3);
            manager.setTranslationInterval(2.0f);
            manager.setScaleInterval(0.5f);
            manager.setSwipeThreshold(0.1f);
            manager.setMaxDegree(10.0f);
            manager.setDirections(Direction.HORIZONTAL);
            manager.setCanScrollHorizontal(true);
            manager.setCanScrollVertical(true);
            manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
            // Returns 1 for every drag ratio, so the overlay is at full strength as soon as a drag
            // begins.
            Interpolator overlayInterpolator = new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    return 1f;
                }
            };
            manager.setOverlayInterpolator(overlayInterpolator);
            cardStackView.setLayoutManager(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    CircleImageView ivUserProfile1;
    CircleImageView ivUserProfile;
    private DatabaseReference ref;
    /**
     * Daily like limit, 10 by default and replaced by the App_Setting value, and today's like
     * count; onCardSwiped compares the two.
     */
    long likelimit = 10, lastLikeCount = 0;
    /**
     * Date stored with the count, compared with today to decide whether to reset the count.
     */
    String lastLikeDate = "";


    RippleBackground ripplePulseLayout;

    //getting like limit from firebase app setting
    public void getLikeCountAppSettingFirebase() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                String userId = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                // Reads App_Setting/likeLimit once and casts the value straight to long, which
                // matches how Firebase returns whole numbers. Whether or not a value exists, the
                // user's own count is read next, so the limit is in place before the count
                // arrives.
                ref.child("App_Setting").child(Constant.likeLimit).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (dataSnapshot.exists()) {
                                if (dataSnapshot.getValue() != null) {
                                    if (dataSnapshot.getValue() != null) {
                                        likelimit = (long) dataSnapshot.getValue();
                                    }
                                }
                            }
                            // Chained here so the count is read only after the limit read has
                            // finished; a cancelled read skips it.
                            getLikeCountUserFirebase();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Logger.e(databaseError.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //set like count with user id in firebase database
    public void setLikeCountUserFirebase(long count) {
        try {
            // Cached before the write so that a following swipe sees the new count even if the
            // write has not finished yet.
            this.lastLikeCount = count;
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                Map<String, Object> chatMessageMap = new HashMap<>();
                // Stored with today's date so getLikeCountUserFirebase can tell a count from an
                // earlier day from a current one.
                chatMessageMap.put("date", Globals.TodayDate());
                chatMessageMap.put("count", count);
                String userId = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                // updateChildren merges only date and count under Users/id/BT_Like. A successful
                // write triggers a re-read, and a failed write is ignored.
                ref.child("Users")
                        .child(userId).child(Constant.BT_Like).updateChildren(chatMessageMap)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                getLikeCountUserFirebase();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get like count with user id from firebase database
    public void getLikeCountUserFirebase() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                String userId = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                ref.child("Users").child(userId).child(Constant.BT_Like).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            if (dataSnapshot.exists()) {
                                if (dataSnapshot.getValue() != null) {
                                    if (dataSnapshot.getValue() != null) {
                                        // The node is read as a map; a missing date counts as
                                        // today and a missing count as 0.
                                        Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                                        if (map.containsKey("date"))
                                            lastLikeDate = (String) map.get("date");
                                        else
                                            lastLikeDate = Globals.TodayDate();

                                        if (map.containsKey("count"))
                                            lastLikeCount = (long) map.get("count");
                                        else
                                            lastLikeCount = 0;

                                        // Reset the count on a new day
                                        try {
                                            // A stored date other than today writes count 0 with
                                            // today's date. That write's success handler reads
                                            // again, finds the dates equal, and the cycle stops.
                                            if (!lastLikeDate.equals(Globals.TodayDate()))
                                                setLikeCountUserFirebase(0);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            if (!lastLikeDate.equals(Globals.TodayDate()))
                                                setLikeCountUserFirebase(0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Logger.e(databaseError.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Runs on every return to the screen: reloads both avatar images, checks verification
            // unless a new picture was just accepted, re-reads the limit and the count, and
            // applies the crown rule again.
            Glide.with(this).load(globals.getUserDetails().data.profile_pic).apply(
                    new RequestOptions()
                            .centerInside()
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
            ).into(ivUserProfile);
            Glide.with(this).load(globals.getUserDetails().data.profile_pic).apply(
                    new RequestOptions()
                            .centerInside()
                            .placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder)
            ).into(ivUserProfile1);
            // isVerifyImage turns true only when AddNewProfileActivity returns RESULT_OK; from
            // then on the Firebase verification check is skipped.
            if (!isVerifyImage) {
                checkisProfilePicVerified();
            }
            getLikeCountAppSettingFirebase();
            if (SubscriptionSingleton.getInstance().getPlanIsExpire()) {
                iv_crownsubscription.setVisibility(View.VISIBLE);
            } else {
                iv_crownsubscription.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Routes header icon clicks by view id; any other id does nothing.
            switch (view.getId()) {
                case R.id.iv_filter:
                    onFilterClick();
                    break;
                case R.id.iv_notifcation:
                    gotoNotification();
                    break;
                case R.id.iv_crownsubscription:
                    gotoSubscriptionPage();
                    break;
                case R.id.iv_layout_type:
                    onLayoutChangeClick();
                    break;
                case R.id.iv_connection_search:
                    onConnectionSearch();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotoNotification() {
        try {
            startActivity(new Intent(mContext, NotificationListActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotoSubscriptionPage() {
        try {
            // Opens the subscription screen only for an expired plan, the same state in which the
            // crown icon is visible.
            if (SubscriptionSingleton.getInstance().getPlanIsExpire())
                startActivity(new Intent(getContext(), SubscriptionActivity.class).putExtra(Constant.BT_From, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setAdapter() {
        try {
            // The guard keeps a single card adapter across pages; a reload nulls it first so that
            // a new one is created here.
            if (discoverUserList != null && newUserAdapter == null) {

                newUserAdapter = new NewUserAdapter(mContext, getActivity());

                // The click listener is empty, so tapping a card in the stack opens nothing.
                newUserAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
                cardStackView.setAdapter(newUserAdapter);
                cardStackView.setItemAnimator(new DefaultItemAnimator());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores msg and shows the empty view in place of the card stack.
     */
    public void noData(String msg) {
        cardStackView.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);

    }

    private void setDiscoverUserAdapter() {
        try {
            loading = false;
            handleEmptyList(discoverUserList != null ? (discoverUserList.size() > 0 ? true : false) : false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is true when the list has items: true shows the card stack, false shows the
     * empty view. Every caller passes either whether discoverUserList is non-null and non-empty,
     * or false outright.
     */
    private void handleEmptyList(boolean isEmpty) {
        if (isEmpty) {
            tv_no_data.setVisibility(View.GONE);
            cardStackView.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            cardStackView.setVisibility(View.GONE);
        }
    }

    private void doRequestForSearch(String keywords) {
        String url = "";

        // Picks the active, new or nearby search endpoint from the stored mode, and formats each
        // with a count of 10 and the keywords. Any other mode value leaves url empty.
        switch (globals.getDiscoverUrlValue()) {
            case 0:
                url = getString(R.string.search_active_user_url);

                url = String.format(url, 10, keywords);
                break;

            case 1:
                url = getResources().getString(R.string.search_new_user_url);
                url = String.format(url, 10, keywords);
                break;

            case 2:
                url = getResources().getString(R.string.search_nearby_user_url);
                url = String.format(url, 10, keywords);
                break;
        }

        new GetCall(getActivity(), url, null, false, false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                discoverNewUserModel = new Gson().fromJson(response, DiscoverNewUserModel.class);

                if (discoverNewUserModel != null) {
                    if (discoverNewUserModel.success && discoverNewUserModel.data != null) {
                        // Search results replace the list entirely instead of appending. An
                        // unsuccessful response sets the list to null, which the adapter update
                        // treats as no results.
                        discoverUserList = new ArrayList<>();
                        discoverUserList.addAll(discoverNewUserModel.data);
                        if (discoverUserList.size() < 10) {
                            hasLoaded = true;
                            loading = false;
                        } else {
                            hasLoaded = false;
                            loading = true;
                        }
                    } else {
                        hasLoaded = true;
                        loading = false;
                        discoverUserList = null;
                    }
                    // Unlike the discover path, this attaches the adapter on every search and also
                    // switches the dashboard's swipe on or off.
                    setSearchActiveUserAdapter();
                    swipe_refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onFailedToPostCall(int errorCode, String response) {
                swipe_refresh_layout.setRefreshing(false);
                handleEmptyList(discoverUserList != null && discoverUserList.size() > 0);
            }
        }).execute(globals.getUserDetails().data.token);
    }

    private void setSearchActiveUserAdapter() {
        if (newUserAdapter == null) {
            newUserAdapter = new NewUserAdapter(mContext, getActivity());
        }
        // doRefresh hands the whole result list to the adapter, which is then attached to the card
        // stack again.
        newUserAdapter.doRefresh(discoverUserList);
        cardStackView.setAdapter(newUserAdapter);
        handleSearchEmptyList(discoverUserList != null ? (discoverUserList.size() > 0 ? true : false) : false);
    }


    /**
     * When there are results, the dashboard's swipe is turned off and the cards are shown; when
     * there are none, it is turned back on and the empty view is shown.
     */
    private void handleSearchEmptyList(boolean isEmpty) {
        if (isEmpty) {
            DashboardActivity.getInstance().swipeable(false);
            tv_no_data.setVisibility(View.GONE);
            cardStackView.setVisibility(View.VISIBLE);
        } else {
            DashboardActivity.getInstance().swipeable(true);
            tv_no_data.setVisibility(View.VISIBLE);
            cardStackView.setVisibility(View.GONE);
        }
    }


    /**
     * Posts status for user id to set_user_hint. Only a successful 1301 response is tracked in
     * Mixpanel as a profile like; when it reports both users connected, the match screen opens
     * with currentPos. Failures are ignored, and the swipe stays in place.
     */
    public void doRequestForLikeDislike(int currentPos, int id, String status) {
        try {

            JSONObject object = HttpRequestHandler.getInstance().doHi(String.valueOf(id), status);
            new PostRequest(getActivity(), object, getString(R.string.set_user_hint), false, false, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    GetUserHintModel feedLike = new Gson().fromJson(response, GetUserHintModel.class);
                    if (feedLike != null && feedLike.success) {
                        if (feedLike.data != null) {
                            if (status.equals("1301")) {
                                if (feedLike.data != null && feedLike.data.both_are_connected) {
                                    // A non-null instance means a match screen already exists, so
                                    // a second one is not started.
                                    if (MatchProfileActivity.getInstance() == null)
                                        startActivity(new Intent(mContext, MatchProfileActivity.class).putExtra(Constant.BT_Position, currentPos).putExtra(Constant.BT_From, "discover"));
                                }
                                Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_LIKE);
                                Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_LIKE, 1);
                            }
                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int errorCode, String response) {
                }
            }).execute(globals.getUserDetails().data.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProfileClick() {
        startActivity(new Intent(getContext(), ProfileSettingsActivity.class));
    }

    @Override
    public void onNotiClick() {
        startActivity(new Intent(getContext(), NotificationListActivity.class));
    }


    /**
     * Called from the search button, which onTextChanged enables only past two characters;
     * searches the trimmed text and closes the keyboard.
     */
    void onConnectionSearch() {
        Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_DISCOVER_SEARCH);

        doRequestForSearch(et_search.getText().toString().trim());
        Globals.hideKeyboard(getActivity());
    }

    void onLayoutChangeClick() {
        // Cycles the stored mode from 0 to 1, to 2, and back to 0, updating the icon and logging
        // the new mode; a value outside 0 to 2 is left unchanged.
        if (globals.getGridValue() == 0) {
            globals.setGridValue(1);
            iv_layout_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_singleview));
            Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_DISCOVER_VIEW_MODE_GALLERY);
        } else if (globals.getGridValue() == 1) {
            globals.setGridValue(2);
            iv_layout_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_listview));
            Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_DISCOVER_VIEW_MODE_SINGLE);
        } else if (globals.getGridValue() == 2) {
            globals.setGridValue(0);
            iv_layout_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_gridview));
            Globals.getInstance().mixpanel.track(MixPanelConstant.MIXPANEL_EVENT_DISCOVER_VIEW_MODE_LIST);
        }

        // Rebuilds the pager only when there are profiles to show.
        if (discoverUserList != null && discoverUserList.size() > 0)
            switchLayout();
    }


    /**
     * Builds a fresh adapter and binds it to the rv_discover pager through setLayoutChangeAdapter,
     * which works on the newUserAdapter field. It then puts the card adapter back into
     * newUserAdapter, so the swipe handling keeps reading the card stack's item count.
     */
    private void switchLayout() {
        try {
            gridLayoutManager.setSpanCount(1);
            NewUserAdapter cardAdapter = newUserAdapter;
            newUserAdapter = new NewUserAdapter(mContext, getActivity());
            setLayoutChangeAdapter();
            newUserAdapter.notifyItemRangeChanged(0, newUserAdapter.getItemCount());
            newUserAdapter = cardAdapter;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayoutChangeAdapter() {
        loading = false;
        newUserAdapter.doRefresh(discoverUserList);
        rv_discover.setAdapter(newUserAdapter);
        // Kept in a final local because the field is set back to the card adapter right after this
        // method returns, while the click handler must read positions from the pager's adapter.
        final NewUserAdapter layoutAdapter = newUserAdapter;
        newUserAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, UserProfileActivity1.class);
                intent.putExtra("UserId", ((DiscoverNewUserModel.Data) layoutAdapter.getItems().get(position)).id_user);
                // Opens the tapped profile with request code 101; an OK result makes
                // onActivityResult rebuild the whole fragment.
                startActivityForResult(intent, 101);
            }
        });
        handleEmptyList(discoverUserList != null ? (discoverUserList.size() > 0 ? true : false) : false);
    }

    /**
     * Started through the activity, so the 101 result goes to the host activity's onActivityResult
     * rather than straight to this fragment.
     */
    public void onFilterClick() {
        if (getActivity() != null) {
            Intent intent = new Intent(mContext, FilterActivity.class);
            getActivity().startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only the IME search action: it searches when the trimmed text exceeds two
        // characters, hides the keyboard either way and returns true to consume the action. Other
        // actions return false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            if (v.getText().toString().trim().length() > 2)
                doRequestForSearch(v.getText().toString().trim());

            Globals.hideKeyboard(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the hint rotation so the runnable no longer updates et_search once the view has
        // been torn down.
        handler.removeCallbacks(runnableCode);
    }

    /**
     * Pagination hooks in the Paginate library's shape: load-more grows pageSize by 10 and fetches
     * again, while loading and hasLoaded answer its state queries.
     */
    private Paginate.Callbacks callbacks = new Paginate.Callbacks() {

        @Override
        public void onLoadMore() {
            loading = true;
            pageSize = pageSize + 10;
            doRequestForDiscoverData();
        }

        @Override
        public boolean isLoading() {
            // Indicate whether new page loading is in progress or not
            return loading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            // Indicate whether all data (pages) are loaded or not
            return hasLoaded;
        }
    };

    int pageCount = 7;
    /**
     * Request code for AddNewProfileActivity; an OK result with it sets isVerifyImage.
     */
    int PROFILE_PIC_CODE = 202;
    boolean isVerifyImage = false;
    /**
     * Firebase child key under Users/id that holds the verification flag.
     */
    public String isProfilePicVerified = "is_profile_pic_verified";

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == PROFILE_PIC_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    isVerifyImage = true;
                }
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    // Request 102 carries a status extra: like plays a right swipe and dislike a
                    // left swipe on the card stack.
                    if (requestCode == 102) {
                        if (data.getStringExtra("status") != null && data.getStringExtra("status").equals("like")) {
                            setAnimated(Direction.Right);
                        }
                        if (data.getStringExtra("status") != null && data.getStringExtra("status").equals("dislike")) {
                            setAnimated(Direction.Left);
                        }

                    }
                    // Request 101 clears the view, the adapter and the list, then detaches and
                    // reattaches the fragment, so onCreateView inflates it again and init loads
                    // from a page size of 10.
                    if (requestCode == 101) {
                        view = null;
                        newUserAdapter = null;
                        discoverUserList = null;
                        if (getFragmentManager() != null) {
                            getFragmentManager().beginTransaction().detach(DiscoverFragment.this).attach(DiscoverFragment.this).commit();
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 200 ms, then installs a 300 ms accelerating swipe setting and swipes the top card in
     * the given direction.
     */
    public void setAnimated(Direction direction) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        SwipeAnimationSetting setting = new SwipeAnimationSetting(direction, 300, new AccelerateInterpolator());
                        manager.setSwipeAnimationSetting(setting);
                        cardStackView.swipe();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 200 ms delay, then a 300 ms decelerating rewind that brings back the last swiped card;
     * onCardSwiped uses it when an out-of-likes swipe is refused.
     */
    public void setRewindAnimated(Direction direction) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RewindAnimationSetting setting = new RewindAnimationSetting(direction, 300, new DecelerateInterpolator());
                manager.setRewindAnimationSetting(setting);
                cardStackView.rewind();
            }
        }, 200);
    }


    /**
     * Pull-to-refresh resets paging and nulls the list, then runs the current search again if the
     * box has text, and otherwise reloads discover from the first page.
     */
    @Override
    public void onRefresh() {
        if (globals.isSoundON())
            globals.soundPlay(mContext, R.raw.pull_to_refresh);
        pageSize = 10;
        hasLoaded = false;
        loading = false;
        discoverUserList = null;
        if (!et_search.getText().toString().trim().isEmpty()) {
            doRequestForSearch(et_search.getText().toString().trim());
        } else {
            doRequestForDiscoverData();
        }
    }

    public void checkisProfilePicVerified() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                String userId = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                ref.child("Users").child(userId).child(isProfilePicVerified).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // The dialog appears unless the flag exists and is true; a missing,
                            // null or false value all bring up the prompt.
                            if (!(dataSnapshot.exists() && dataSnapshot.getValue() != null && dataSnapshot.getValue() != null && (boolean) dataSnapshot.getValue())) {
                                showProfileDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Logger.e(databaseError.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Dialog dialog;

    /**
     * Builds a dialog the user cannot cancel, showing their picture. Its single button closes it
     * and opens AddNewProfileActivity for PROFILE_PIC_CODE. A new dialog is built only when none
     * is showing, so repeated checks do not stack dialogs.
     */
    public void showProfileDialog() {
        try {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new Dialog(mContext, R.style.DialogSlideAnim);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_popup_profile_verified);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                AppCompatButton btn_dissmiss = (AppCompatButton) dialog.findViewById(R.id.btn_dissmiss);
                ImageView imageView = dialog.findViewById(R.id.iv_profile);
                Glide.with(mContext)
                        .load(Globals.getInstance().getUserDetails().data.profile_pic)
                        .error(R.drawable.small_placeholder)
                        .placeholder(R.drawable.small_placeholder)
                        .into(imageView);
                btn_dissmiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        try {
                            startActivityForResult(new Intent(mContext, AddNewProfileActivity.class), PROFILE_PIC_CODE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                // Shows the dialog only while the host activity is not finishing.
                if (!getActivity().isFinishing()) {

                    if (!dialog.isShowing())
                        dialog.show();
                    else
                        dialog.hide();


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
