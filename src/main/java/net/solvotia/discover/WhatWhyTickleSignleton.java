/*
 * Holds, as one shared instance, the state that decides whether the user still has to pick "what
 * tickles you" and "why tickles you" entries, and makes the network calls behind it.
 * doRequestForProfileCardSingleDetail must run first. It stores the context, Globals and a weak
 * reference to the activity, loads the profile and splits its entries by category. It then sets
 * the two flags and fetches lookup lists for any category still empty. checkWhatWhyTickle opens
 * the why picker, or else the what picker, passing the fetched lookup list as an extra.
 * doRequestForUpdateLookupCode posts the chosen codes with the user's token.
 */
package net.solvotia.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.PostWithToken;
import net.solvotia.apis.ResponseListener;
import net.solvotia.model.GetProfileSingleModel;
import net.solvotia.model.TickledType;
import net.solvotia.utility.ConstantEnum;
import net.solvotia.utility.Globals;

import org.json.JSONObject;

public class WhatWhyTickleSignleton {
    public static WhatWhyTickleSignleton whatWhyTickleSignleton;

    /**
     * True when the profile already has entries of that kind. It is also set by the what picker
     * after a save, which stops it from being opened again.
     */
    public boolean isWhatTickleData = false;
    public boolean isWhyTickleData = false;

    /**
     * Lookup lists fetched from the server. Each stays null until its request succeeds, and that
     * value is what the picker intents carry.
     */
    ArrayList<TickledType.Data> whatTickledataArrayList;
    ArrayList<TickledType.Data> whyTickledataArrayList;

    ArrayList<GetProfileSingleModel.Data> whatTickleList = new ArrayList<>();
    ArrayList<GetProfileSingleModel.Data> whyTickleList = new ArrayList<>();

    Globals globals;
    Context context;
    /**
     * The activity is held weakly so the shared instance does not keep a finished screen alive.
     * Each method looks it up again through getActivity.
     */
    WeakReference<Activity> activityRef;

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Created on the first call, then the same instance is returned every time.
     */
    public static WhatWhyTickleSignleton getInstance() {
        if (whatWhyTickleSignleton == null) {
            whatWhyTickleSignleton = new WhatWhyTickleSignleton();
            return whatWhyTickleSignleton;
        } else {
            return whatWhyTickleSignleton;
        }
    }


    /**
     * Must run before the other request methods and checkWhatWhyTickle, since they read the
     * globals, context and activity (held weakly) stored here.
     */
    public void doRequestForProfileCardSingleDetail(final Globals globals, final Context context, final Activity activity) {
        try {

            this.globals = globals;
            // The application context is stored instead of the activity's, so later string lookups
            // and intents work after the activity is gone.
            this.context = context.getApplicationContext();
            this.activityRef = new WeakReference<>(activity);
            // The user id from the stored user details fills the placeholder in the profile-card
            // URL.
            String apiUrl = String.format(context.getResources().getString(R.string.get_profilecard_single_url), globals.getUserDetails().data.id_user);
            GetCall getCall = new GetCall(activity, apiUrl, null, false, false, new ResponseListener() {
                @Override
                public void onFailedToPostCall(int statusCode, String responsestr) {


                }

                @Override
                public void onSucceedToPostCall(String responsestr) {
                    try {

                        GetProfileSingleModel getProfileSingleModel = new Gson().fromJson(responsestr, GetProfileSingleModel.class);
                        if (getProfileSingleModel != null) {
                            if (getProfileSingleModel.success && getProfileSingleModel.data != null) {

                                // The lists are rebuilt on every successful response, so stale
                                // entries from an earlier call do not remain.
                                whatTickleList = new ArrayList<>();
                                whyTickleList = new ArrayList<>();
                                for (int i = 0; i < getProfileSingleModel.data.size(); i++) {

                                    // Category 3 entries go to the what list and category 5
                                    // entries to the why list. Any other category is dropped.
                                    if (getProfileSingleModel.data.get(i).profile_code_lookup_category == 3) {
                                        whatTickleList.add(getProfileSingleModel.data.get(i));
                                    } else if (getProfileSingleModel.data.get(i).profile_code_lookup_category == 5) {
                                        whyTickleList.add(getProfileSingleModel.data.get(i));
                                    }

                                }

                                // Each flag is set from its list on every response, so a profile
                                // that lost its entries resets the flag to false.
                                if (whatTickleList.size() != 0) {
                                    isWhatTickleData = true;
                                } else {
                                    isWhatTickleData = false;
                                }

                                if (whyTickleList.size() != 0) {
                                    isWhyTickleData = true;
                                } else {
                                    isWhyTickleData = false;
                                }

                                // A lookup list is requested only for a category with no profile
                                // entries. Nothing is fetched for a category that is already
                                // filled.
                                if (!isWhatTickleData) {
                                    doRequestForWhatTickledType();
                                }
                                if (!isWhyTickleData) {
                                    doRequestForWhyTickledType();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The user's token is passed to the call.
            getCall.execute(globals.getUserDetails().data.token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doRequestForWhyTickledType() {
        try {
            // May be null once the activity is gone; GetCall then runs without dialogs.
            final Activity activity = getActivity();
            // The why category id is appended straight to the lookup URL.
            String apiUrl = context.getString(R.string.lookup_url) + ConstantEnum.TickledType.Why_Tickle_Category_Code.getId();
            JSONObject getObject = new JSONObject();
            GetCall getCall = new GetCall(activity, apiUrl, getObject, false, true, new ResponseListener() {

                @Override
                public void onSucceedToPostCall(String responsestr) {
                    TickledType tickledType = new Gson().fromJson(responsestr, TickledType.class);
                    if (tickledType != null) {
                        if (tickledType.success && tickledType.data != null) {
                            // The list is replaced only on a successful, non-null response. A
                            // failure keeps the previous value, which may still be null.
                            whyTickledataArrayList = tickledType.data;


                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int statuscode, String responsestr) {


                }
            });
            getCall.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doRequestForWhatTickledType() {
        try {
            // May be null once the activity is gone; GetCall then runs without dialogs.
            final Activity activity = getActivity();
            // Same as the why request, but for the what category. The result goes to
            // whatTickledataArrayList.
            String apiUrl = context.getString(R.string.lookup_url) + ConstantEnum.TickledType.What_Tickles_you.getId();
            JSONObject getObject = new JSONObject();
            GetCall getCall = new GetCall(activity, apiUrl, getObject, false, true, new ResponseListener() {

                @Override
                public void onSucceedToPostCall(String responsestr) {
                    TickledType tickledType = new Gson().fromJson(responsestr, TickledType.class);
                    if (tickledType != null) {
                        if (tickledType.success && tickledType.data != null) {
                            whatTickledataArrayList = tickledType.data;

                        }
                    }
                }

                @Override
                public void onFailedToPostCall(int statuscode, String responsestr) {

                }
            });
            getCall.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The why picker takes priority. If both categories are empty, only the why picker opens on
     * this call.
     */
    public void checkWhatWhyTickle() {
        try {
            final Activity activity = getActivity();
            // Nothing opens without a live activity to start from.
            if (activity == null || activity.isFinishing()) return;
            if (!isWhyTickleData && whyTickleList.size() == 0) {

                // The why picker opens after 500 ms, while the what picker below opens at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have started finishing during the delay, so it is
                        // checked again before launching.
                        if (activity.isFinishing()) return;
                        Intent intent = new Intent(context, WhyTickleBubbleActivity.class);
                        // NO_HISTORY keeps the picker off the back stack once the user leaves it.
                        // CLEAR_TOP clears any activities above an existing instance of the
                        // picker.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("why_tickel_data", whyTickledataArrayList);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
                    }
                }, 500);

            } else if (!isWhatTickleData && whatTickleList.size() == 0) {
                Intent intent = new Intent(context, WhatTickleBubbleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("what_tickel_data", whatTickledataArrayList);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_up);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the payload built by the what picker. Only a missing resource is caught here; any
     * other exception reaches the caller.
     */
    public void doRequestForUpdateLookupCode(JSONObject jsonObject) {
        try {

            final Activity activity = getActivity();
            // The post is skipped silently if the activity is gone or no user details are stored.
            if (activity != null && globals.getUserDetails() != null) {

                String mURL = "https://api.service.example/" + context.getResources().getString(R.string.user_profile_Detail_url);
                Logger.e(String.valueOf(jsonObject));
                // The token is sent with the "TOKEN " prefix. The response is only logged, and a
                // failure is ignored.
                PostWithToken postWithToken = new PostWithToken(activity, mURL, "TOKEN " + globals.getUserDetails().data.token,
                        jsonObject, false, new PostWithToken.OnPostWithReqParamServiceCallListener() {
                    @Override
                    public void onSucceedToPostCall(JSONObject resultJsonObject) {
                        Logger.e(resultJsonObject + "");
                    }

                    @Override
                    public void onFailedToPostCall(int i, String message) {
                    }
                });
                postWithToken.execute();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
