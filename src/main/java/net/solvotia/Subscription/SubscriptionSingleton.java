/*
 * Connects to Google Play Billing, works out which subscription plan the user holds, and mirrors
 * that plan into app preferences and a backend service. connectBillingClient builds the client
 * with this object as the purchase listener and starts the server active-plan check at the same
 * time. On an OK setup, loadProduct queries the three subscription SKUs, and its callback runs
 * getPurchaseHistory, which stores the plan code and purchase JSON and then posts them through
 * sendCheckSubscriptionDataApi. State is shared through the single instance, the stored Activity
 * and the preference keys "UserAleardyPurchasePlan", "UserAleardyPurchasePlanHistory" and
 * "PlanIsExpire", so connectBillingClient has to run before the methods that use billingClient or
 * activity.
 */
package net.solvotia.Subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.HttpRequestHandler;
import net.solvotia.apis.PostRequest;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.CheckIsActive;
import net.solvotia.model.SubscriptionIsActive;
import net.solvotia.model.SubscriptionPurchaseHistory;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;

import org.json.JSONObject;

public class SubscriptionSingleton implements PurchasesUpdatedListener {

    /**
     * Created on the first getInstance call and kept for the life of the process, so listeners set
     * on it stay in place until they are replaced.
     */
    public static SubscriptionSingleton subscriptionSingleton;
    /**
     * Each of these three listener fields is checked for null before use, so leaving one unset
     * only skips its callbacks.
     */
    public BillingClientListner billingClientListner;
    public postSubscriptionDataListener postSubscriptionDataListener;
    public planExpireListener planExpireListener;

    ArrayList<SubscriptionModel> subscriptionModelArrayList = new ArrayList<>();

    /**
     * Built again on every connectBillingClient call and null before the first one; loadProduct
     * checks for null, but getPurchaseHistory does not, and its outer catch prints the resulting
     * exception.
     */
    public BillingClient billingClient;
    /**
     * Activity passed to connectBillingClient, and reused later for toasts, finish() in
     * handlePurchase and as the context of the active-plan GET request.
     */
    private Activity  activity ;
    /**
     * Set true only on an OK setup result and false only on USER_CANCELED; any other response code
     * leaves the previous value.
     */
    public boolean isBillingClientConnect=false;
    /**
     * In-memory flag that getPurchaseHistory sets to true when no matching history record is
     * found; no method in this class sets it back to false.
     */
    public boolean isPlanExpire = false;

    /**
     * These three product ids are queried together in loadProduct and compared with equals against
     * purchase and history SKUs, so they must match the store ids exactly.
     */
    public String oneWeekSku = "net.solvotia.1.week";
    public String threeMonthsSku = "net.solvotia.3.months";
    public String yearlyMonthSku = "net.solvotia.12.month";
    /**
     * Replaced with the list from the most recent OK SKU details response; stays empty until one
     * arrives.
     */
    public List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * Message text taken from the last check-subscription response.
     */
    public String alreadyCode = "";
    /**
     * True when the server's expiry day is strictly after today's date, as computed in
     * sendCheckSubscriptionDataApi.
     */
    public boolean checkAlreadyPlan = false;

    /**
     * Lazy creation with no locking, so the first call creates the instance and every later call
     * returns that same object.
     */
    public static SubscriptionSingleton getInstance() {
        if (subscriptionSingleton == null) {
            subscriptionSingleton = new SubscriptionSingleton();
        }
        return subscriptionSingleton;
    }

    /**
     * Replaces the field with a new list on every call, so each caller gets a fresh two-entry
     * list, and a list returned earlier is never changed afterward.
     */
    public ArrayList<SubscriptionModel> AddSubscriotionSliderData() {
        try {
            subscriptionModelArrayList = new ArrayList<>();
            subscriptionModelArrayList.add(new SubscriptionModel("Travel Pass","Travel Pass to anywhere around the world", R.drawable.ic_travel_pass_new,"#B24FF5","#6FC2F9"));
            subscriptionModelArrayList.add(new SubscriptionModel("Send unlimited likes","Swipe right as much as you want", R.drawable.ic_send_like,"#F1AD5C","#EB5EB0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriptionModelArrayList;
    }

    boolean isPlanActive = false;


    /**
     * Data for one promotional slide: a title, a description, a drawable resource id, and start
     * and end colors as "#RRGGBB" strings. As a non-static inner class, each instance keeps a
     * reference to the singleton.
     */
    public class SubscriptionModel {
        public String title = "";
        public String description = "";
        public int image;
        String startColor = "";
        String endColor = "";

        public SubscriptionModel(String title, String description, int image,String startColor,String endColor) {
            this.title = title;
            this.description = description;
            this.image = image;
            this.startColor = startColor;
            this.endColor = endColor;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getImage() {
            return image;
        }

        public void setImage(int image) {
            this.image = image;
        }

        public String getStartColor() {
            return startColor;
        }

        public void setStartColor(String startColor) {
            this.startColor = startColor;
        }

        public String getEndColor() {
            return endColor;
        }

        public void setEndColor(String endColor) {
            this.endColor = endColor;
        }
    }

    /**
     * Only one billing listener is held, and a new call replaces the previous one.
     */
    public void setBillingClientListner(BillingClientListner billingClientListner) {
        this.billingClientListner = billingClientListner;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if(billingClientListner!=null)
            billingClientListner.onPurchasesUpdated(billingResult,purchases);
    }

    /**
     * Builds a new client from the application context returned by Globals.getContext(), registers
     * this object for purchase updates, and connects asynchronously. Exceptions thrown while
     * setting up are printed and swallowed.
     */
    public void connectBillingClient(Activity activity) {
        try {
            this.activity = activity;
            billingClient = BillingClient.newBuilder(Globals.getContext())
                    .enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The listener hears the setup result before the connection flag is updated
                    // and before the product load starts.
                    if (billingClientListner != null) {
                        billingClientListner.onBillingSetupFinished(billingResult);
                    }
                    // Only an OK setup moves on to the SKU query, which in turn leads to the
                    // purchase history check and the backend post.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                       isBillingClientConnect = true;
                        // The billing client is ready.
                        loadProduct();  // load in-app purchase []
                    }
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        isBillingClientConnect = false;
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                    // Only notifies the listener and logs; no reconnect is attempted here,
                    // although a later loadProduct call reconnects when the client is not ready.
                    if (billingClientListner != null) {
                        billingClientListner.onBillingServiceDisconnected();
                    }

                    Logger.e("");

                }
            });
            // Runs right after startConnection returns, without waiting for billing setup, so the
            // server check and the billing chain proceed independently of each other.
            getChekIsPlanActiveApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Play for subscription purchase history, records the plan from the first record in
     * preferences, and reports it to the backend.
     */
    public void getPurchaseHistory() {
        try {
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            boolean isHistroyFound = false;


                            Logger.e("");
                            // only the first history record is checked
                            Iterator<PurchaseHistoryRecord> iterator = list.iterator();
                            // An empty list skips this block, leaving isHistroyFound false, so the
                            // user is treated as free; a null list throws inside the try and is
                            // printed.
                            if (iterator.hasNext()) {
                                PurchaseHistoryRecord purchaseHistoryRecord = iterator.next();
                                // A SKU can equal at most one of the three ids, so at most one of
                                // these branches runs. The week SKU is stored under the ONE_MONTH
                                // constant and the three-month SKU under SIX_MONTH, which are the
                                // codes getUserSubscriptionType returns.
                                if (purchaseHistoryRecord.getSku().equals(oneWeekSku)) {
                                    isHistroyFound = true;
                                    setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_ONE_MONTH);
                                    setUserAleardyPurchasePlanHistory(purchaseHistoryRecord.getOriginalJson());

                                }
                                if (purchaseHistoryRecord.getSku().equals(threeMonthsSku)) {
                                    isHistroyFound = true;
                                    setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_SIX_MONTH);
                                    setUserAleardyPurchasePlanHistory(purchaseHistoryRecord.getOriginalJson());

                                }

                                if (purchaseHistoryRecord.getSku().equals(yearlyMonthSku)) {
                                    isHistroyFound = true;
                                    setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_ONE_YEAR);
                                    setUserAleardyPurchasePlanHistory(purchaseHistoryRecord.getOriginalJson());

                                }
                            }

                            // With no matching record, the plan is set to FREE, the in-memory
                            // expired flag is set, and the stored history is cleared.
                            if (!isHistroyFound) {
                                isPlanExpire = true;
                                setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_FREE);
                                setUserAleardyPurchasePlanHistory("");
                            }

                            // Parses the JSON just stored, or the cleared value, back into a
                            // history object.
                            SubscriptionPurchaseHistory subscriptionPurchaseHistory = SubscriptionSingleton.toPurchaseDetails(getUserAleardyPurchasePlanHistory());

                            // The check request is sent only when parsing gives a non-null object.
                            if (subscriptionPurchaseHistory != null) {

                                // Sends the purchase time, the fixed device type "android", the
                                // product id and the purchase token, using the Activity saved at
                                // connect time.
                                sendCheckSubscriptionDataApi(activity,subscriptionPurchaseHistory.getPurchaseTime(), "android", subscriptionPurchaseHistory.getProductId(),
                                        subscriptionPurchaseHistory.getPurchaseToken());
                            }
                        }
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
     * Returns only the in-memory flag set by getPurchaseHistory, not the persisted value that
     * getPlanIsExpire reads.
     */
    public boolean isPlanExpire() {
      return   isPlanExpire;
    }

    /**
     * For a purchase of one of the three SKUs, stores the plan code and purchase JSON, shows a
     * toast, and finishes the stored Activity. A purchase with any other SKU is ignored.
     */
    private void handlePurchase(Purchase purchase) {

        try {
            if(purchase.getSku().equals(oneWeekSku)) {
                setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_ONE_MONTH);
                setUserAleardyPurchasePlanHistory(purchase.getOriginalJson());
                Toast.makeText(activity,
                        "Now you are a premium member for one month enjoy the app.",
                        Toast.LENGTH_SHORT).show();
                activity.finish();

            }


            if(purchase.getSku().equals(threeMonthsSku)) {
                setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_SIX_MONTH);
                setUserAleardyPurchasePlanHistory(purchase.getOriginalJson());

                Toast.makeText(activity,
                        "Now you are a premium member for six month enjoy the app.",
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }

            if(purchase.getSku().equals(yearlyMonthSku)) {
                setUserAleardyPurchasePlan(Constant.BT_SUBSCRIPTION_TYPE_ONE_YEAR);
                setUserAleardyPurchasePlanHistory(purchase.getOriginalJson());
                Toast.makeText(activity,
                        "Now you are a premium member for one year enjoy the app.",
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void loadProduct() {
        try {
            // When the client is missing or not ready, this reconnects with the stored Activity.
            // An OK setup then calls loadProduct again, so the query is retried once per
            // successful connection.
            if (billingClient != null && billingClient.isReady()) {
                SkuDetailsParams skuDetailsParamsInApp = SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList(oneWeekSku, threeMonthsSku, yearlyMonthSku))
                        .setType(BillingClient.SkuType.SUBS)
                        .build();
                billingClient.querySkuDetailsAsync(skuDetailsParamsInApp, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // On a non-OK response, nothing is forwarded and neither the history check
                        // nor the field update happens.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Process the result.
                            if (billingClientListner != null) {
                                billingClientListner.onProductLoad(billingResult, skuDetailsList);
                            }
                            // checking purchase history
                            getPurchaseHistory();


                            // The qualified name is needed because the callback parameter has the
                            // same name as the field and would otherwise hide it.
                            SubscriptionSingleton.this.skuDetailsList = skuDetailsList;

                        }
                    }
                });
            } else {
                connectBillingClient(activity);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the locally stored plan code and returns it when it is one of the four known codes.
     * Otherwise it falls back to the plan code in the cached user details. For example, a stored
     * "" skips the first block, and a user-details value that matches no constant returns FREE.
     */
    public String getUserSubscriptionType(Activity activity) {
        try {

            // If the application object is not a Globals, the cast throws, the exception is
            // printed, and the method returns FREE.
            Globals globals = (Globals) activity.getApplicationContext();

            if (getUserAleardyPurchasePlan() != null && !getUserAleardyPurchasePlan().isEmpty()) {
                if (getUserAleardyPurchasePlan() != null && getUserAleardyPurchasePlan().equals(Constant.BT_SUBSCRIPTION_TYPE_FREE)) {
                    return Constant.BT_SUBSCRIPTION_TYPE_FREE;
                } else if (getUserAleardyPurchasePlan() != null && getUserAleardyPurchasePlan().equals(Constant.BT_SUBSCRIPTION_TYPE_ONE_MONTH)) {
                    return Constant.BT_SUBSCRIPTION_TYPE_ONE_MONTH;
                } else if (getUserAleardyPurchasePlan() != null && getUserAleardyPurchasePlan().equals(Constant.BT_SUBSCRIPTION_TYPE_SIX_MONTH)) {
                    return Constant.BT_SUBSCRIPTION_TYPE_SIX_MONTH;
                } else if (getUserAleardyPurchasePlan() != null && getUserAleardyPurchasePlan().equals(Constant.BT_SUBSCRIPTION_TYPE_ONE_YEAR)) {
                    return Constant.BT_SUBSCRIPTION_TYPE_ONE_YEAR;

                }
            }


            // A null user-details object or data object throws here, which also ends in the FREE
            // default.
            String type = globals.getUserDetails().data.subscription_plan_code_lookup;
            if (type != null && type.equals(Constant.BT_SUBSCRIPTION_TYPE_FREE)) {
                return Constant.BT_SUBSCRIPTION_TYPE_FREE;
            } else if (type != null && type.equals(Constant.BT_SUBSCRIPTION_TYPE_ONE_MONTH)) {
                return Constant.BT_SUBSCRIPTION_TYPE_ONE_MONTH;
            } else if (type != null && type.equals(Constant.BT_SUBSCRIPTION_TYPE_SIX_MONTH)) {
                return Constant.BT_SUBSCRIPTION_TYPE_SIX_MONTH;
            } else if (type != null && type.equals(Constant.BT_SUBSCRIPTION_TYPE_ONE_YEAR)) {
                return Constant.BT_SUBSCRIPTION_TYPE_ONE_YEAR;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return Constant.BT_SUBSCRIPTION_TYPE_FREE;
    }

    /**
     * Returns the stored plan code, or "" when the context is null, the key is empty, or reading
     * it throws.
     */
    public String getUserAleardyPurchasePlan() {
        try {
            Globals globals = (Globals) Globals.getContext();

            if (globals != null)
                if (!globals.getSingleDataPrefrence("UserAleardyPurchasePlan").isEmpty()) {
                    return globals.getSingleDataPrefrence("UserAleardyPurchasePlan");

                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * If the context is null or reading it fails, the exception is printed and nothing is saved.
     */
    public void setUserAleardyPurchasePlan(String type) {
        try {


            Globals globals = (Globals) Globals.getContext();
            globals.setSingleDataPrefrence("UserAleardyPurchasePlan", type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read pattern as getUserAleardyPurchasePlan, applied to the stored purchase JSON.
     */
    public String getUserAleardyPurchasePlanHistory() {
        try {
            Globals globals = (Globals) Globals.getContext();

            if (globals != null)
                if (!globals.getSingleDataPrefrence("UserAleardyPurchasePlanHistory").isEmpty()) {
                    return globals.getSingleDataPrefrence("UserAleardyPurchasePlanHistory");

                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Stores the raw purchase JSON, or "" to clear it, under its own preference key.
     */
    public void setUserAleardyPurchasePlanHistory(String type) {
        try {


            Globals globals = (Globals) Globals.getContext();
            globals.setSingleDataPrefrence("UserAleardyPurchasePlanHistory", type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for null input; malformed JSON throws JsonSyntaxException to the caller, and in
     * getPurchaseHistory that exception is caught by the surrounding try.
     */
    public static SubscriptionPurchaseHistory toPurchaseDetails(String json) {
        if (json == null) {
            return null;
        } else {
            Type type = new TypeToken<SubscriptionPurchaseHistory>() {
            }.getType();
            SubscriptionPurchaseHistory plan = new Gson().fromJson(json, type);
            return plan;
        }
    }

    /**
     * Formats epoch milliseconds with the device's default time zone and locale. For example, 0 ms
     * with "yyyy-MM-dd'T'HH:mm:ss" on a device set to UTC gives "1970-01-01T00:00:00".
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }


    /**
     * Single receiver for the results of sendContiuneSubscriptionDataApi, the only method that
     * calls it.
     */
    public void setpostSubscriptionDataListener(postSubscriptionDataListener postsubscriptionDataListener) {
        this.postSubscriptionDataListener = postsubscriptionDataListener;
    }

    public interface postSubscriptionDataListener {
        public void onSucceedToPostCall(String response);

        public void onFailedToPostCall(int responseCode, String txt);

    }


    /**
     * Below API 11 this uses the older text ClipboardManager; otherwise it sets a plain-text
     * ClipData labelled "Copied Text". Either way it then shows the copied text in a long toast.
     */
    public void setClipboard(Context context, String text) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(context, "" + text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Posts the purchase to the subscription URL, then uses the response's expiry date to set
     * alreadyCode and checkAlreadyPlan. It differs from the other two senders in passing false as
     * the fourth PostRequest argument and in what its callbacks do.
     */
    public void sendCheckSubscriptionDataApi(Activity activity,long purchaseTime,String device_type,String plan_code,String token) {
        try {
            Globals globals = (Globals) Globals.getContext();
            // The purchase time is rendered in device-local time with no zone suffix.
            String date = SubscriptionSingleton.getDate(purchaseTime, "yyyy-MM-dd'T'HH:mm:ss");

            // Besides the arguments, the body carries the fixed text "null", the user's last IP
            // address and id, the fixed value 63 as a string, the OS release, "android" and the
            // device model.
            JSONObject jsonObject = HttpRequestHandler.getInstance().addSubscription(date,device_type,plan_code,token,
                    "null",globals.getUserDetails().data.last_update_ip_address,
                    String.valueOf(globals.getUserDetails().data.id_user),
                    String.valueOf(63),
                    Build.VERSION.RELEASE,
                    "android",
                    Build.MODEL);

            String url = globals.getApplicationContext().getString(R.string.subscription_url);

            PostRequest postRequest = new PostRequest(activity, jsonObject, url, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    Logger.e(response);
                    if (response != null) {
                        try {
                            SubscriptionIsActive subscriptionIsActive = new Gson().fromJson(response, SubscriptionIsActive.class);
                            alreadyCode = subscriptionIsActive.getMessage();
                            if (subscriptionIsActive != null && subscriptionIsActive.getSuccess()) {


                                // expireAt is read as UTC, with milliseconds and a literal
                                // trailing Z.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date currentDate = dateFormat.parse(subscriptionIsActive.getData().getExpireAt());

                                // The expiry day is taken in Asia/Kolkata time (UTC+5:30). For
                                // example, an expiry at 18:30 UTC falls at 00:00 on the next day
                                // there, so the resulting yyyyMMdd number is one day later.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                                formatter.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                                String timeStringInNewTimezone = formatter.format(currentDate);
                                // Zero-padded yyyyMMdd numbers compare in date order, so integer
                                // comparison orders days correctly.
                                Integer integer = Integer.parseInt(timeStringInNewTimezone);

                                // Today's day number is taken in the device's default time zone,
                                // which can differ from the expiry's zone.
                                Calendar calendar = Calendar.getInstance();
                                Date time = calendar.getTime();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                                String date = simpleDateFormat.format(time);
                                Integer currentDateInteger = Integer.parseInt(date);
                                // The comparison is strict, so a plan expiring today sets
                                // checkAlreadyPlan to false.
                                if (integer > currentDateInteger) {
                                   checkAlreadyPlan = true;
                                } else {
                                    checkAlreadyPlan = false;
                                }
                                Logger.d("");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());

                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int responseCode, String txt) {
                    // A failed post closes the Activity that was passed in.
                    activity.finish();

                    Logger.e("");
                }
            });
            // The user's auth token goes to execute, and the request completes asynchronously.
            postRequest.execute(globals.getUserDetails().data.token);

        } catch (Exception e) {

        }

    }

    /**
     * Posts the same body as the check call. On a non-null response it reports the plan as not
     * expired, refreshes the server active-plan flag, and closes the Activity; a failure also
     * closes it.
     */
    public void sendSubscriptionDataApi(Activity activity,long purchaseTime,String device_type,String plan_code,String token) {
        try {
            Globals globals = (Globals) Globals.getContext();
            String date = SubscriptionSingleton.getDate(purchaseTime, "yyyy-MM-dd'T'HH:mm:ss");

            JSONObject jsonObject = HttpRequestHandler.getInstance().addSubscription(date,device_type,plan_code,token,
                    "null",globals.getUserDetails().data.last_update_ip_address,
                    String.valueOf(globals.getUserDetails().data.id_user),
                    String.valueOf(63),
                    Build.VERSION.RELEASE,
                    "android",
                    Build.MODEL);

            String url = globals.getApplicationContext().getString(R.string.subscription_url);

            PostRequest postRequest = new PostRequest(activity, jsonObject, url, true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    Logger.e("");
                    if (response != null) {
                        try {
                            // The listener hears false before the response is parsed, whatever the
                            // success field says.
                            if(planExpireListener!=null){
                                planExpireListener.isPlanExpire(false);
                            }

                            SubscriptionIsActive subscriptionIsActive = new Gson().fromJson(response, SubscriptionIsActive.class);
                            if (subscriptionIsActive != null  && subscriptionIsActive.getSuccess()) {

                            }
                            // Refreshes the persisted PlanIsExpire value from the server before
                            // the screen closes.
                            getChekIsPlanActiveApi();
                          activity.finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());

                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int responseCode, String txt) {
                    activity.finish();

                    Logger.e("");
                }
            });
            postRequest.execute(globals.getUserDetails().data.token);

        } catch (Exception e) {

        }

    }

    /**
     * Posts the same body and passes the raw response or failure straight to
     * postSubscriptionDataListener, leaving the Activity open.
     */
    public void sendContiuneSubscriptionDataApi(Activity activity,long purchaseTime,String device_type,String plan_code,String token) {
        try {
            Globals globals = (Globals) Globals.getContext();
            String date = SubscriptionSingleton.getDate(purchaseTime, "yyyy-MM-dd'T'HH:mm:ss");

            JSONObject jsonObject = HttpRequestHandler.getInstance().addSubscription(date,device_type,plan_code,token,
                    "null",globals.getUserDetails().data.last_update_ip_address,
                    String.valueOf(globals.getUserDetails().data.id_user),
                    String.valueOf(63),
                    Build.VERSION.RELEASE,
                    "android",
                    Build.MODEL);

            String url = globals.getApplicationContext().getString(R.string.subscription_url);

            PostRequest postRequest = new PostRequest(activity, jsonObject, url, true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    if( postSubscriptionDataListener!=null)
                        postSubscriptionDataListener.onSucceedToPostCall(response);

                    Logger.e("");
                    if (response != null) {
                        try {


                            SubscriptionIsActive subscriptionIsActive = new Gson().fromJson(response, SubscriptionIsActive.class);
                            if (subscriptionIsActive != null  && subscriptionIsActive.getSuccess()) {

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());

                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int responseCode, String txt) {
                    if( postSubscriptionDataListener!=null)
                        postSubscriptionDataListener.onFailedToPostCall(responseCode, txt);
                    Logger.e("");
                }
            });
            postRequest.execute(globals.getUserDetails().data.token);

        } catch (Exception e) {

        }

    }

    /**
     * Sends a GET with an empty JSON body and the user token to the is-active URL. The success
     * flag decides both the listener callback and the persisted PlanIsExpire value.
     */
    public void getChekIsPlanActiveApi() {

        try {

            Globals globals = (Globals) Globals.getContext();
            JSONObject jsonObject = new JSONObject();

            String url = globals.getApplicationContext().getString(R.string.subscription_isactive_url);

            GetCall getCall = new GetCall(activity, url, jsonObject, false, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    try {
                        Logger.e(response);

                        // A response that parses to null or has success false counts as expired.
                        CheckIsActive checkIsNonActive = new Gson().fromJson(response, CheckIsActive.class);
                        if (checkIsNonActive != null && checkIsNonActive.getSuccess()) {

                            if(planExpireListener!=null){
                                planExpireListener.isPlanExpire(false);
                            }

                            setPlanIsExpire(false);

                        } else {
                            if(planExpireListener!=null){
                                planExpireListener.isPlanExpire(true);
                            }

                            setPlanIsExpire(true);

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }



                }

                @Override
                public void onFailedToPostCall(int responseCode, String txt) {
                    // On failure it only logs, so the persisted flag keeps its previous value.
                    Logger.e("statusCode- " + responseCode + " msg - " + txt);
                }
            });
            getCall.execute(globals.getUserDetails().data.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives true for an expired plan and false for an active one, from the is-active check and
     * from a successful sendSubscriptionDataApi.
     */
    public  interface planExpireListener{
        void isPlanExpire(boolean isPlanExpire);
    }
    public  void setonPlanxpireListener( planExpireListener planExpireListener){
        this.planExpireListener = planExpireListener;
    }



    /**
     * Receives billing client events forwarded by this class. Every forwarding site checks for a
     * null listener before calling it.
     */
    public interface BillingClientListner {
        public void onProductLoad(BillingResult billingResult, List<SkuDetails> skuDetailsList);

        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list);

        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

        public void onBillingSetupFinished(BillingResult billingResult);
        public void onBillingServiceDisconnected();
    }

    /**
     * Treats an unknown state as expired: a missing key, any value other than exactly "true" or
     * "false", or an error all return true.
     */
    public boolean getPlanIsExpire() {
            try {
                Globals globals = (Globals) Globals.getContext();

                if (globals != null)
                    if (!globals.getSingleDataPrefrence("PlanIsExpire").isEmpty()) {
                        if (globals.getSingleDataPrefrence("PlanIsExpire").equals("true")) {
                            return true;
                        } else if (globals.getSingleDataPrefrence("PlanIsExpire").equals("false")) {
                            return false;
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return true;
    }
    /**
     * Writes the exact strings "true" and "false" that getPlanIsExpire compares against.
     */
    public void setPlanIsExpire(boolean status) {
        try {
            Globals globals = (Globals) Globals.getContext();
            if (status) {
                globals.setSingleDataPrefrence("PlanIsExpire", "true");
            }else {
                globals.setSingleDataPrefrence("PlanIsExpire", "false");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

       
    }
}
