/*
 * Runs the subscription paywall: a ViewPager slider with page-dependent gradient backgrounds, a
 * three-column list of plans built from the singleton's loaded SkuDetails, and a Continue button
 * that starts a Play Billing purchase. init wires the views, the slider, the billing listener, the
 * plan list and the terms text, in that order. Purchase results come back through the listener
 * registered on SubscriptionSingleton and go to handlePurchase, which records the plan in the
 * singleton and reports it to the server. Before billing starts, a stored earlier purchase is
 * first checked with the server, and its reply decides whether the flow launches.
 */
package net.solvotia.Subscription;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import net.solvotia.R;
import net.solvotia.model.SubscriptionIsActive;
import net.solvotia.model.SubscriptionPurchaseHistory;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;

public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnContiune;
    View bg_gradient;
    ViewPager viewpager;
    PageIndicatorView indicator;
    LinearLayout llOneMonths, llThreeMonths, llTwelMonths;
    TextView tvOneMonthBG, tvThreeMonthBG, tvTwelMonthBG;
    /**
     * Index of the last settled slider page, updated only when scrolling goes idle; onPageScrolled
     * compares against it to pick the previous page's color.
     */
    private int currentPage;
    /**
     * Two-layer color blend built once per scroll gesture and reset to null when the pager goes
     * idle, so the next gesture rebuilds it from the new page's colors.
     */
    private LayerDrawable layersDrawable;
    private SubscriptionViewPagerAdapter newUserAdapter;
    AppCompatTextView tv_terms;
    ImageView ivClose;
    RecyclerView rvSubscription;
    SubscriptionAdapter subscriptionAdapter;
    SubscriptionSingleton subscriptionSingleton = SubscriptionSingleton.getInstance();
    private BillingClient billingClient;
    /**
     * Slider page data; each entry's start and end colors go through Color.parseColor, which
     * throws on a malformed color string.
     */
    ArrayList<SubscriptionSingleton.SubscriptionModel> subscriptionModelArrayList;
    /**
     * Plan rows shown in rvSubscription, ordered one-week, three-months, yearly by
     * setSubscriptionAdapter; lauchBillingFlow reads their selected flags.
     */
    public List<SubscriptionModel> subscriptionModelList;

    /**
     * Static handle to the running activity, set in onCreate and cleared in onDestroy; getInstance
     * returns null when no instance is alive.
     */
    public static SubscriptionActivity subscriptionActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // Assigned before init so that code reached through getInstance during setup already sees
        // this activity.
        subscriptionActivity = this;
        // The setStatusBarColor call with a theme-aware getColor is gated on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black, getTheme()));
        }

        init();
    }

    /**
     * May return null after onDestroy, so callers must check the result.
     */
    public static SubscriptionActivity getInstance() {
        return subscriptionActivity;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the field still points to this instance, so a newer activity created
        // before this one is destroyed keeps its reference.
        if (subscriptionActivity == this) {
            subscriptionActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Order matters: views are looked up first, then the slider is set up, then the billing
     * listener, then setSubscriptionAdapter, which needs billingClient already copied from the
     * singleton. Any exception stops the remaining steps and is only printed.
     */
    public void init() {

        try {
            btnContiune = findViewById(R.id.btnContiune);
            viewpager = findViewById(R.id.viewpager);
            bg_gradient = findViewById(R.id.bg_gradient);
            tv_terms = findViewById(R.id.tv_terms);
            indicator = findViewById(R.id.indicator);
            ivClose = findViewById(R.id.ivClose);

            rvSubscription = findViewById(R.id.rvSubscription);

            tvThreeMonthBG = findViewById(R.id.tvThreeMonthBG);
            tvOneMonthBG = findViewById(R.id.tvOneMonthBG);
            tvTwelMonthBG = findViewById(R.id.tvTwelMonthBG);

            llThreeMonths = findViewById(R.id.llThreeMonths);
            llOneMonths = findViewById(R.id.llOneMonths);
            llTwelMonths = findViewById(R.id.llTwelMonths);

            // The close icon and the three plan rows share this activity's onClick, which
            // dispatches on the view id.
            ivClose.setOnClickListener(this);

            llThreeMonths.setOnClickListener(this);
            llOneMonths.setOnClickListener(this);
            llTwelMonths.setOnClickListener(this);

            setAdapter();

            // Copied here because setSubscriptionAdapter passes it into SubscriptionAdapter and
            // lauchBillingFlow launches purchases with it.
            billingClient = subscriptionSingleton.billingClient;
            // Registering a new listener on the singleton routes purchase results to this
            // activity; only onPurchasesUpdated does any work, and the other callbacks are left
            // empty.
            subscriptionSingleton.setBillingClientListner(new SubscriptionSingleton.BillingClientListner() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                }

                @Override
                public void onProductLoad(BillingResult billingResult, List<SkuDetails> skuDetails) {

                }

                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                }

                @Override
                public void onPurchasesUpdated(BillingResult billingResult,
                                               List<Purchase> purchases) {
                    try {
                        // A purchase list is handled only on an OK response with a non-null list;
                        // each purchase goes through handlePurchase in turn.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // The store reports the item as already owned, so the user is told and
                            // the screen closes; other response codes, such as a user cancel, are
                            // ignored.
                            Toast.makeText(SubscriptionActivity.this, "You are already a premium member.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            setSubscriptionAdapter();
            spannText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a finished purchase: it shows the product id and token, stops unless the state is
     * PURCHASED, then matches the SKU against the singleton's three SKU fields. A SKU matching
     * none of them changes no state.
     */
    private void handlePurchase(Purchase purchase) {
        try {
            // Product id and purchase token are copied to the clipboard and shown in a toast
            // before the state check, so pending purchases reach this point too.
            subscriptionSingleton.setClipboard(getApplicationContext(), "Product id - " + purchase.getSku() + " " + "\nPurchase Token - " + purchase.getPurchaseToken());

            Toast.makeText(getApplicationContext()
                    , "Product id - " + purchase.getSku() + " " + "\nPurchase Token - " + purchase.getPurchaseToken(), Toast.LENGTH_SHORT).show();
            Logger.e("purcahse - " + purchase.getSku());

            // A PENDING or UNSPECIFIED purchase stops here without storing a plan or calling the
            // server.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                return;
            }

            // Each matching branch stores the plan constant and the raw purchase JSON in the
            // singleton, posts the purchase time, platform, SKU and token to the server, then
            // tells planExpireListener that the plan is not expired. The three checks are
            // independent ifs, not else-if.
            if (purchase.getSku().equals(subscriptionSingleton.oneWeekSku)) {
                subscriptionSingleton.setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_ONE_MONTH);
                subscriptionSingleton.setUserAleardyPurchasePlanHistory(purchase.getOriginalJson());
                Toast.makeText(this, "Now you are a premium member for one month enjoy the app.", Toast.LENGTH_SHORT).show();

                subscriptionSingleton.sendSubscriptionDataApi(SubscriptionActivity.this, purchase.getPurchaseTime(), "android", purchase.getSku()
                        , purchase.getPurchaseToken());

                // The listener is optional; with none registered only local state and the server
                // call are updated.
                if (subscriptionSingleton.planExpireListener != null) {
                    subscriptionSingleton.planExpireListener.isPlanExpire(false);
                }
            }
            // This SKU is stored under the six-month constant, and the toast text matches that
            // constant.
            if (purchase.getSku().equals(subscriptionSingleton.threeMonthsSku)) {
                subscriptionSingleton.setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_SIX_MONTH);
                subscriptionSingleton.setUserAleardyPurchasePlanHistory(purchase.getOriginalJson());
                Toast.makeText(this, "Now you are a premium member for six month enjoy the app.", Toast.LENGTH_SHORT).show();

                subscriptionSingleton.sendSubscriptionDataApi(SubscriptionActivity.this, purchase.getPurchaseTime(), "android", purchase.getSku()
                        , purchase.getPurchaseToken());

                if (subscriptionSingleton.planExpireListener != null) {
                    subscriptionSingleton.planExpireListener.isPlanExpire(false);
                }
            }
            if (purchase.getSku().equals(subscriptionSingleton.yearlyMonthSku)) {
                subscriptionSingleton.setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_ONE_YEAR);
                subscriptionSingleton.setUserAleardyPurchasePlanHistory(purchase.getOriginalJson());
                Toast.makeText(this, "Now you are a premium member for one year enjoy the app.", Toast.LENGTH_SHORT).show();

                subscriptionSingleton.sendSubscriptionDataApi(SubscriptionActivity.this, purchase.getPurchaseTime(), "android", purchase.getSku()
                        , purchase.getPurchaseToken());

                if (subscriptionSingleton.planExpireListener != null) {
                    subscriptionSingleton.planExpireListener.isPlanExpire(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the slider from the singleton's data, attaches the page indicator, installs the scroll
     * listener that swaps background gradients, and picks the first page from the launching
     * intent's BT_From extra.
     */
    public void setAdapter() {
        try {
            // Both the pager adapter and the scroll callbacks index this list by page position, so
            // it must hold at least as many entries as there are pages.
            subscriptionModelArrayList = subscriptionSingleton.AddSubscriotionSliderData();
            newUserAdapter = new SubscriptionViewPagerAdapter(this, subscriptionModelArrayList);
            viewpager.setAdapter(newUserAdapter);
            indicator.setViewPager(viewpager);

            // Scroll callbacks blend colors while the user drags, and the idle callback settles
            // the final gradient.
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // An offset of zero means the pager sits exactly on a page, with nothing to
                    // blend.
                    if (positionOffset == 0) {
                        return;
                    }

                    // The blend layers are created only on the first scroll event of a gesture and
                    // reused until idle resets the field.
                    if (layersDrawable == null) {
                        // Both branches of the conditional read the same end color, so the lower
                        // layer always takes the current position's end color and the upper layer
                        // its start color.
                        int lastFragmentColor = (position < currentPage) ? Color.parseColor(subscriptionModelArrayList.get(position).getEndColor()) :
                                Color.parseColor(subscriptionModelArrayList.get(position).getEndColor());
                        int nextFragmentColor = Color.parseColor(subscriptionModelArrayList.get(position).getStartColor());

                        Drawable[] drawables = new Drawable[2];
                        drawables[0] = new ColorDrawable(lastFragmentColor);
                        drawables[1] = new ColorDrawable(nextFragmentColor);
                        layersDrawable = new LayerDrawable(drawables);
                    }

                    // Fade the upper layer in proportion to the scroll offset
                    ((ColorDrawable) layersDrawable.getDrawable(1)).setAlpha((int) (positionOffset * 255));
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // Backgrounds change only once scrolling fully stops, not on every scroll
                    // frame.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {

                        // Recording the settled page here is what later scroll events compare
                        // position against.
                        currentPage = viewpager.getCurrentItem();

                        // Pages 0 to 3 each get their own gradient; any higher index keeps the
                        // previous background, though the fade animation still runs.
                        if (currentPage == 0) {
                            bg_gradient.setBackground(getResources().getDrawable(R.drawable.gradient_one_bg));
                        }

                        if (currentPage == 1) {
                            bg_gradient.setBackground(getResources().getDrawable(R.drawable.gradient_two_bg));
                        }

                        if (currentPage == 2) {
                            bg_gradient.setBackground(getResources().getDrawable(R.drawable.gradient_three_bg));
                        }

                        if (currentPage == 3) {
                            bg_gradient.setBackground(getResources().getDrawable(R.drawable.gradient_four_bg));
                        }

                        // The fade-in runs after each settle so the gradient change does not snap.
                        Animation animationFade = AnimationUtils.loadAnimation(SubscriptionActivity.this, R.anim.fade_in);
                        bg_gradient.startAnimation(animationFade);

                        // Dropping the blend makes the next gesture build fresh layers from the
                        // new page's colors.
                        layersDrawable = null;
                    }

                }
            });

            // The BT_From extra picks the opening slide: Travel pass opens page 0, Like opens page
            // 1. If the extra is absent, equals throws on null and the catch ends the method,
            // after the pager and listener are already set up.
            if (getIntent() != null) {
                if (getIntent().getStringExtra(Constant.BT_From).equals(Constant.BT_Travel_pass)) {
                    viewpager.setCurrentItem(0);
                }
                if (getIntent().getStringExtra(Constant.BT_From).equals(Constant.BT_Like)) {
                    viewpager.setCurrentItem(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row ids map to setbackground indexes: three-months to 1, one-month to 2, twelve-months
     * to 3.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivClose:
                onBackPressed();
                break;

            case R.id.llThreeMonths:
                setbackground(1);
                break;

            case R.id.llOneMonths:
                setbackground(2);
                break;

            case R.id.llTwelMonths:
                setbackground(3);
                break;

        }
    }

    /**
     * Highlights one plan row, clears the other two, and zooms the chosen row in while zooming the
     * others out. An index other than 1, 2 or 3 changes nothing, although both animations are
     * still loaded.
     */
    public void setbackground(int position) {
        Animation animationFade = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);

        // Each branch sets all three rows, so the previous highlight never lingers whatever was
        // selected before.
        if (position == 1) {
            llThreeMonths.setBackground(getResources().getDrawable(R.drawable.curved_gray_bg_other));
            tvThreeMonthBG.setBackground(getResources().getDrawable(R.drawable.gradient_two));
            tvThreeMonthBG.setVisibility(View.VISIBLE);

            llOneMonths.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvOneMonthBG.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvOneMonthBG.setVisibility(View.INVISIBLE);

            llTwelMonths.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvTwelMonthBG.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvTwelMonthBG.setVisibility(View.INVISIBLE);

            llThreeMonths.startAnimation(animationFade);
            llOneMonths.startAnimation(animationFadeOut);
            llTwelMonths.startAnimation(animationFadeOut);

        } else if (position == 2) {
            llThreeMonths.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvThreeMonthBG.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvThreeMonthBG.setVisibility(View.INVISIBLE);

            llOneMonths.setBackground(getResources().getDrawable(R.drawable.curved_gray_bg_other));
            tvOneMonthBG.setBackground(getResources().getDrawable(R.drawable.gradient_two));
            tvOneMonthBG.setVisibility(View.VISIBLE);

            llTwelMonths.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvTwelMonthBG.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvTwelMonthBG.setVisibility(View.INVISIBLE);

            llThreeMonths.startAnimation(animationFadeOut);
            llOneMonths.startAnimation(animationFade);
            llTwelMonths.startAnimation(animationFadeOut);

        } else if (position == 3) {
            llThreeMonths.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvThreeMonthBG.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvThreeMonthBG.setVisibility(View.INVISIBLE);

            llOneMonths.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvOneMonthBG.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvOneMonthBG.setVisibility(View.INVISIBLE);

            llTwelMonths.setBackground(getResources().getDrawable(R.drawable.curved_gray_bg_other));
            tvTwelMonthBG.setBackground(getResources().getDrawable(R.drawable.gradient_two));
            tvTwelMonthBG.setVisibility(View.VISIBLE);

            llThreeMonths.startAnimation(animationFadeOut);
            llOneMonths.startAnimation(animationFadeOut);
            llTwelMonths.startAnimation(animationFade);
        }
    }

    /**
     * finish runs after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the terms line as two clickable, underlined links joined by " and ", each opening a
     * web page, and makes the TextView pass touches to the spans.
     */
    public void spannText() {

        try {
            String text_terms = getString(R.string.text_terms);
            final String text_policy = getString(R.string.text_policy);
            final SpannableStringBuilder privacyStr = new SpannableStringBuilder();
            privacyStr.append(text_terms);
            // The span covers the text just appended, from builder length minus that text's length
            // to builder length. With a 12-character terms string it spans 0 to 12.
            privacyStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.sample-app.example/termsofuse/"));
                    // Starting the browser only when some activity can handle the intent avoids an
                    // ActivityNotFoundException on devices without a browser.
                    if (browserIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(browserIntent);
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.text_color_guided_meditation));
                    ds.setUnderlineText(true);
                }
            }, (privacyStr.length() - text_terms.length()), (privacyStr.length()), 0);

            // After " and " (5 characters) and a 14-character policy string, the builder is 31
            // long, so the second span runs 17 to 31 and skips the joining word.
            privacyStr.append(" and ");
            privacyStr.append(text_policy);
            privacyStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.sample-app.example/privacypolicy"));
                    if (browserIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(browserIntent);
                    }

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.text_color_guided_meditation));
                    ds.setUnderlineText(true);
                }
            }, (privacyStr.length() - text_policy.length()), (privacyStr.length()), 0);

            // Without LinkMovementMethod the ClickableSpans would draw styled but not react to
            // taps.
            tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
            tv_terms.setText(privacyStr, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the plan rows from skuDetailsList, shows them in a three-column grid, and wires
     * Continue to check a stored purchase with the server before launching billing. With a null or
     * empty SKU list the rows stay empty and lauchBillingFlow later returns without doing
     * anything.
     */
    public void setSubscriptionAdapter() {

        try {
            subscriptionModelList = new ArrayList<>();
            // Three passes over the same list fix the row order to one-week, three-months, yearly,
            // whatever order the store returned. A SKU present twice yields two rows.
            if (subscriptionSingleton.skuDetailsList != null && subscriptionSingleton.skuDetailsList.size() != 0) {
                for (int i = 0; i < subscriptionSingleton.skuDetailsList.size(); i++) {
                    SkuDetails skuDetails = subscriptionSingleton.skuDetailsList.get(i);
                    // The row label is the first whitespace-separated word of the store title: a
                    // title of "Monthly Plan (App)" gives "Monthly".
                    String[] subTitles = skuDetails.getTitle().split("\\s+");
                    if (skuDetails.getSku().equals(subscriptionSingleton.oneWeekSku)) {
                        subscriptionModelList.add(new SubscriptionModel(false, skuDetails.getPrice(), subTitles[0], subscriptionSingleton.skuDetailsList.get(i)));
                    }
                }

                for (int i = 0; i < subscriptionSingleton.skuDetailsList.size(); i++) {
                    SkuDetails skuDetails = subscriptionSingleton.skuDetailsList.get(i);
                    String[] subTitles = skuDetails.getTitle().split("\\s+");
                    if (skuDetails.getSku().equals(subscriptionSingleton.threeMonthsSku)) {
                        // Only the three-months row starts selected, so pressing Continue with no
                        // other change buys that plan.
                        subscriptionModelList.add(new SubscriptionModel(true, skuDetails.getPrice(), subTitles[0], subscriptionSingleton.skuDetailsList.get(i)));
                    }
                }

                for (int i = 0; i < subscriptionSingleton.skuDetailsList.size(); i++) {
                    SkuDetails skuDetails = subscriptionSingleton.skuDetailsList.get(i);
                    String[] subTitles = skuDetails.getTitle().split("\\s+");
                    if (skuDetails.getSku().equals(subscriptionSingleton.yearlyMonthSku)) {
                        subscriptionModelList.add(new SubscriptionModel(false, skuDetails.getPrice(), subTitles[0], subscriptionSingleton.skuDetailsList.get(i)));
                    }
                }
            }

            // The adapter receives the plan rows, the full SKU list and the billing client.
            subscriptionAdapter = new SubscriptionAdapter(this,
                    this, subscriptionModelList, subscriptionSingleton.skuDetailsList,
                    billingClient);

            rvSubscription.setHasFixedSize(false);

            subscriptionAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });

            // Three columns match the three possible plan rows.
            rvSubscription.setLayoutManager(new GridLayoutManager(this, 3));
            rvSubscription.setAdapter(subscriptionAdapter);

            // Continue acts only while checkAlreadyPlan is false; otherwise the click only writes
            // an empty log line.
            btnContiune.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (!subscriptionSingleton.checkAlreadyPlan) {
                            subscriptionSingleton.getUserAleardyPurchasePlanHistory();

                            // The stored purchase JSON is parsed into a history object; a null
                            // result means no earlier purchase is on record, and billing starts
                            // directly.
                            SubscriptionPurchaseHistory subscriptionPurchaseHistory = SubscriptionSingleton.toPurchaseDetails(subscriptionSingleton.getUserAleardyPurchasePlanHistory());

                            // With a stored purchase, its time, product id and token are sent to
                            // the server, and the reply listener is registered right after the
                            // send call.
                            if (subscriptionPurchaseHistory != null) {
                                subscriptionSingleton.sendContiuneSubscriptionDataApi(SubscriptionActivity.this, subscriptionPurchaseHistory.getPurchaseTime(), "android", subscriptionPurchaseHistory.getProductId()
                                        , subscriptionPurchaseHistory.getPurchaseToken());

                                // The reply decides the flow: one failure code means the
                                // subscription already exists and another means it belongs to a
                                // different user, and each shows a dialog that closes the screen.
                                // Any other reply launches billing. A null reply or a failed call
                                // does nothing.
                                subscriptionSingleton.setpostSubscriptionDataListener(new SubscriptionSingleton.postSubscriptionDataListener() {
                                    @Override
                                    public void onSucceedToPostCall(String response) {
                                        if (response != null) {
                                            try {
                                                SubscriptionIsActive subscriptionIsActive = new Gson().fromJson(response, SubscriptionIsActive.class);
                                                if (subscriptionIsActive != null && !subscriptionIsActive.getSuccess()
                                                        && subscriptionIsActive.getMessage().equals("0033")) {
                                                    Globals.showDialog(SubscriptionActivity.this, new Globals.OnDialogClickListener() {
                                                        @Override
                                                        public void OnDialogNegativeClick() {
                                                            finish();
                                                        }
                                                    }, "Subscription Purchase", "This subscription is already exists.", false, Gravity.CENTER);
                                                } else if (subscriptionIsActive != null && !subscriptionIsActive.getSuccess()
                                                        && subscriptionIsActive.getMessage().equals("0034")) {
                                                    Globals.showDialog(SubscriptionActivity.this, new Globals.OnDialogClickListener() {
                                                        @Override
                                                        public void OnDialogNegativeClick() {
                                                            finish();
                                                        }
                                                    }, "Subscription Purchase", "This subscription is already assigned to other user.", false, Gravity.CENTER);
                                                } else {
                                                    // A successful or unrecognized server reply falls
                                                    // through to the purchase flow with the current row
                                                    // selection.
                                                    lauchBillingFlow(subscriptionModelList);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Logger.e(e.getMessage());
                                            }
                                        }

                                    }

                                    @Override
                                    public void onFailedToPostCall(int code, String message) {

                                    }
                                });
                            } else {
                                // With no stored purchase there is nothing to verify, so billing
                                // starts at once.
                                lauchBillingFlow(subscriptionModelList);
                            }
                        }

                        Logger.e("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts Play Billing for the selected plan row, using the SkuDetails that row holds.
     */
    public void lauchBillingFlow(List<SubscriptionModel> subscriptionModelList) {

        // Returns silently when either the store's SKU list or the plan rows are null or empty, so
        // Continue does nothing before products load.
        if (subscriptionSingleton.skuDetailsList == null || subscriptionSingleton.skuDetailsList.size() == 0 || subscriptionModelList == null || subscriptionModelList.size() == 0) {
            return;
        }

        // Launch the purchase for the first selected plan
        for (int i = 0; i < subscriptionModelList.size(); i++) {
            // Only the first selected row is bought; the loop breaks after launching, so several
            // selected rows still give one purchase. With no row selected nothing launches.
            if (subscriptionModelList.get(i).isSelected()) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(subscriptionModelList.get(i).getSkuDetails())
                        .build();
                // The result arrives asynchronously through the singleton's onPurchasesUpdated
                // listener registered in init.
                billingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);
                break;
            }
        }
    }
}
