/*
 * Holds app-wide state and helpers for the whole process. On creation it stores itself and the
 * application context in static fields, sets up analytics, crash reporting and logging, opens a
 * Firebase Realtime Database root reference, and registers for process lifecycle events.
 * Persistent values live in one lazily opened SharedPreferences file written through a single
 * cached Editor, and each setter commits at once. The signed-in user is kept there as Gson JSON;
 * getUserDetails feeds Mixpanel identity, the super-user check and the online-presence writes made
 * when the app goes to the foreground or background. Static helpers that read the static context
 * only work after onCreate has run.
 */
package net.solvotia.utility;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.smartlook.sdk.smartlook.Smartlook;
import com.tooltip.Tooltip;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.solvotia.R;
import net.solvotia.apis.ConnectionDetector;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.EventFilterModel;
import net.solvotia.model.UserRegisterDetail;

import org.json.JSONObject;

/**
 * Its process lifecycle methods start receiving events once onCreate registers this object with
 * ProcessLifecycleOwner.
 */
public class Globals extends MultiDexApplication implements LifecycleObserver {
    /**
     * Matches a backslash, a 'u' and exactly four hex digits, the form encodeToNonLossyAscii
     * writes for chars at 0x100 and above; group 1 is parsed base 16 back into one char.
     */
    private static final Pattern UNICODE_HEX_PATTERN = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
    /**
     * Matches a backslash and exactly three octal digits, the form written for chars 0x80 to 0xFF;
     * for example 'é' (0xE9, 233) is written as "\351" and group 1 "351" parses base 8 back to
     * 233.
     */
    private static final Pattern UNICODE_OCT_PATTERN = Pattern.compile("\\\\([0-7]{3})");
    /**
     * Assigned first thing in onCreate; getInstance returns null before that.
     */
    private static Globals instance;
    /**
     * Application context, set in onCreate and read by static helpers such as setAnimationToView
     * and by showToolTip, soundPlay from doLogout and the connectivity check in onPause.
     */
    static Context context;
    /**
     * The player started by the latest soundPlay call; its completion listener releases it and
     * clears this field.
     */
    MediaPlayer mp;
    /**
     * Created in onCreate; every Mixpanel method below recreates it when it is null, so they can
     * run even if that step did not complete.
     */
    public MixpanelAPI mixpanel;
    /**
     * Only changed through setCurrentActivity; nothing in this class updates it on its own.
     */
    private Activity mCurrentActivity = null;
    /**
     * Written by setUserId together with the "UserId" preference; getUserId_2 reads the
     * preference, not this field.
     */
    private String userId;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Root database reference; onCreate sets it, checkSuperUser resets it, and onPause and
     * onResume write under Users/<id_user> through it.
     */
    private DatabaseReference ref;
    /**
     * Kept in memory only, so it returns to false whenever the process restarts.
     */
    boolean isProfileUpdate = false;
    /**
     * Copy of the last value given to setMatchScreenOpen; the isMatchScreenOpen() getter reads the
     * preference instead.
     */
    boolean isMatchScreenOpen = false;
    public boolean isFromLogin;
    public int restore_purchase_count = 1;
    /**
     * Holds the most recent tooltip built by showToolTip.
     */
    private Tooltip mTooltip;

    /**
     * Returns null until onCreate has assigned the application context.
     */
    public static Context getContext() {
        return context;
    }



    /**
     * Clears the translucent-status flag, then lets the layout extend under the status bar;
     * LAYOUT_STABLE keeps the reported insets fixed while system bars change.
     */
    public static void hideStatusBar(Window w) {
        WindowManager.LayoutParams attrs = w.getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(attrs);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Same flag clearing as hideStatusBar but without LAYOUT_FULLSCREEN, so content is laid out
     * below the status bar again.
     */
    public static void showStatusBar(Window w) {
        WindowManager.LayoutParams attrs = w.getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(attrs);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Shows a one-button message dialog; nothing is shown when msg is null or empty. The context
     * is cast to Activity, so any other context throws ClassCastException, which the catch only
     * prints. aligngravity is applied to the message text.
     */
    public static void showDialog(Context context, final OnDialogClickListener listener, String title,String msg, boolean cancelable,int aligngravity) {
        try {
            if (msg != null && (!msg.isEmpty())) {
                final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(cancelable);
                dialog.setContentView(R.layout.custom_popup);
                // Full-width, content-high window so the slide-in style spans the screen.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                AppCompatTextView tv_text = dialog.findViewById(R.id.tv_text);
                AppCompatTextView tv_title = dialog.findViewById(R.id.tv_title);
                AppCompatButton btn_cancel = dialog.findViewById(R.id.btn_dissmiss);
                tv_title.setText(title);

                tv_text.setText(msg);
                tv_text.setGravity(aligngravity);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // The listener runs after the dialog is cancelled, inside the click
                        // handler and outside the try, so it must not be null.
                        listener.OnDialogNegativeClick();
                    }
                });

                // Showing a dialog for an Activity that is finishing can fail, so the dialog stays
                // hidden in that case.
                if ((!((Activity) context).isFinishing())) {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    } else {
                        dialog.hide();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One layout serves two modes: link entry, with the icon from imageid_int and the field
     * prefilled from value_str or hinted with hintue; and a yes/no confirmation when from equals
     * the twitter string resource or "profile_pic". Same Activity-cast and finishing rules as
     * showDialog.
     */
    public static void showCustomAlertDialog(Context context, final int imageid_int, String value_str, String hintue, final String from, final OnDialogPositiveClickListener positiveListener, boolean cancelable) {
        try {
            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.layout_pop_up_instagram_details);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final AppCompatEditText et_instagram_link = dialog.findViewById(R.id.et_link);
            AppCompatTextView tv_title_text = dialog.findViewById(R.id.tv_title);
            AppCompatButton btn_cancel = dialog.findViewById(R.id.btn_cancel);
            AppCompatButton btn_save = dialog.findViewById(R.id.btn_save);
            final AppCompatTextView tv_twitter_dec = dialog.findViewById(R.id.tv_twitter_dec);
            final LinearLayout ll_txt_title = dialog.findViewById(R.id.ll_twitter_title);
            AppCompatImageView iv_social = dialog.findViewById(R.id.iv_social);
            iv_social.setImageResource(imageid_int);

            final AppCompatTextView tv_url_error = dialog.findViewById(R.id.tv_url_error);

            // Confirmation mode hides the text field and icon and shows the description row;
            // "profile_pic" gets delete wording, the twitter case gets a "Yes" button, and both
            // get "No" on cancel.
            if (from.equalsIgnoreCase(context.getResources().getString(R.string.text_twitter)) || from.equalsIgnoreCase("profile_pic")) {
                if (from.equalsIgnoreCase("profile_pic")) {
                    tv_twitter_dec.setText(context.getString(R.string.text_are_you_sure_delete));
                    tv_title_text.setText(context.getResources().getString(R.string.text_delete));
                    btn_save.setText(context.getResources().getString(R.string.text_delete));
                } else {
                    btn_save.setText("Yes");

                }
                btn_cancel.setText("No");
                tv_twitter_dec.setVisibility(View.VISIBLE);
                et_instagram_link.setVisibility(View.GONE);
                iv_social.setVisibility(View.GONE);
                ll_txt_title.setVisibility(View.VISIBLE);
            }

            // Any edit hides an earlier URL error, so the message only shows until the user
            // changes the text.
            et_instagram_link.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    tv_url_error.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            if (value_str != null && (!value_str.isEmpty()))
                et_instagram_link.setText(value_str);
            else
                et_instagram_link.setHint(hintue);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    positiveListener.OnDialogNegativeClick();
                }
            });

            // With text present, "insta" and "youtube" each require their host substring before
            // the link is passed on and the dialog closes; for any other from value non-empty text
            // leaves the dialog open with no callback. Empty text always passes "" and closes,
            // which is the path the confirmation mode takes when no value_str was set, since its
            // field is hidden.
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!et_instagram_link.getText().toString().isEmpty()) {

                        // from is compared case-sensitively here, unlike the equalsIgnoreCase test
                        // above, and contains is also case-sensitive, so a host typed in capitals
                        // is reported as invalid.
                        if (from.equals("insta")) {

                            if (!et_instagram_link.getText().toString().contains("instagram.com")) {
                                tv_url_error.setVisibility(View.VISIBLE);
                                tv_url_error.setText("Invalid instagram profile url.");
                            } else {
                                tv_url_error.setVisibility(View.GONE);
                                positiveListener.OnDialogPositiveClick(et_instagram_link.getText().toString());
                                dialog.cancel();
                            }
                        } else if (from.equals("youtube")) {

                            if (!et_instagram_link.getText().toString().contains("youtube.com")) {

                                tv_url_error.setVisibility(View.VISIBLE);
                                tv_url_error.setText("Invalid youtube profile url.");
                            } else {
                                tv_url_error.setVisibility(View.GONE);
                                positiveListener.OnDialogPositiveClick(et_instagram_link.getText().toString());
                                dialog.cancel();
                            }
                        }

                    } else {
                        // Empty text is reported as an empty link rather than as an error.
                        positiveListener.OnDialogPositiveClick(et_instagram_link.getText().toString());
                        dialog.cancel();
                    }
                }
            });
            // Same finishing-Activity guard as in showDialog.
            if ((!((Activity) context).isFinishing())) {
                if (!dialog.isShowing()) {
                    dialog.show();
                } else {
                    dialog.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null yields null, which is how getUserDetails reports that no user is stored; malformed JSON
     * makes Gson throw, and this method does not catch it.
     */
    public static UserRegisterDetail toUserDetails(String userJsonString) {
        if (userJsonString == null) return null;
        Type User = new TypeToken<UserRegisterDetail>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(userJsonString, User);
    }

    /**
     * Null yields null, and setUserDetails stores that null, which removes the key.
     */
    public static String toJsonString(UserRegisterDetail user) {
        if (user == null) return null;
        Type User = new TypeToken<UserRegisterDetail>() {
        }.getType();
        Gson gson = new Gson();
        return gson.toJson(user, User);
    }

    /**
     * Only the read is synchronized; the value comes from the assignment in onCreate.
     */
    public static synchronized Globals getInstance() {
        return instance;
    }


    public static String encodeToNonLossyAscii(final String original) {
        if (Charset.forName("US-ASCII").newEncoder().canEncode(original)) {
            return original;
        }

        // A backslash already in the input is ASCII and copied as is, so the decoder will also
        // treat any matching sequence in the original text as an escape.
        final StringBuffer asciiEncodedString = new StringBuffer();
        for (int index = 0; index < original.length(); index++) {
            final char charAt = original.charAt(index);
            // Plain ASCII passes through unchanged.
            if (charAt < 0x80) {
                asciiEncodedString.append(charAt);
            } else if (charAt < 0x100) {
                // 0x80 to 0xFF are octal 200 to 377, always exactly three digits, which is what
                // UNICODE_OCT_PATTERN requires; for example 0xA9 (169) gives "251".
                final String octalEscape = Integer.toOctalString(charAt);
                asciiEncodedString.append("\\").append(octalEscape);
            } else {
                // always four hex digits so the decoder pattern can match it
                final String hexEscape = String.format(Locale.US, "%04x", (int) charAt);
                asciiEncodedString.append("\\u").append(hexEscape);
            }
        }
        return asciiEncodedString.toString();
    }

    public static String decodeFromNonLossyAscii(final String original) {
        final Matcher unicodeHexMatcher = UNICODE_HEX_PATTERN.matcher(original);

        final StringBuffer unicodeDecodedBuffer = new StringBuffer(original.length());
        // appendReplacement copies the text before each match, then the decoded char; appendTail
        // adds whatever follows the last match.
        while (unicodeHexMatcher.find()) {
            unicodeHexMatcher
                    .appendReplacement(unicodeDecodedBuffer, Character.toString((char) Integer.parseInt(unicodeHexMatcher.group(1), 16)));
        }
        unicodeHexMatcher.appendTail(unicodeDecodedBuffer);

        final String unicodeDecodedString = unicodeDecodedBuffer.toString();

        final Matcher unicodeOctalMatcher = UNICODE_OCT_PATTERN.matcher(unicodeDecodedString);

        final StringBuffer octDecodedBuffer = new StringBuffer(unicodeDecodedString.length());
        while (unicodeOctalMatcher.find()) {
            unicodeOctalMatcher
                    .appendReplacement(octDecodedBuffer, Character.toString((char) Integer.parseInt(unicodeOctalMatcher.group(1), 8)));
        }
        unicodeOctalMatcher.appendTail(octDecodedBuffer);

        final String octDecodedString = octDecodedBuffer.toString();
        return octDecodedString;
    }


    /**
     * Loads zoom_in and zoom_out from the static context, so onCreate must have run. Each
     * animation's end listener starts the other one, so once either runs the view keeps pulsing;
     * nothing here stops the cycle.
     */
    public static void setAnimationToView(final TextView toView) {

        final Animation animZoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        final Animation animZoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
        toView.setAnimation(animZoomIn);
        toView.setAnimation(animZoomOut);
        //animIn
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation first) {
            }

            @Override
            public void onAnimationEnd(Animation first) {
                toView.startAnimation(animZoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation first) {
            }
        });

        //animOut
        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation second) {
            }

            @Override
            public void onAnimationEnd(Animation second) {
                toView.startAnimation(animZoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation second) {
            }
        });
    }

    /**
     * When no view has focus, requireNonNull throws and the catch only prints it, so the keyboard
     * is left as it is.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Epoch milliseconds do not depend on the Calendar's time zone, so this is the current Unix
     * time in whole seconds, truncated by integer division.
     */
    public static long currentTimeSecsUTC() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
    }

    /**
     * Current instant formatted in UTC with a literal trailing 'Z'; this is the value written to
     * last_update_date in onPause and onResume.
     */
    public static String localToUTC() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        return formatter.format(date);
    }

    /**
     * Today's date in UTC as MM-dd-yyyy, which can differ from the device's local date near
     * midnight; the value is also logged.
     */
    public static String TodayDate() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String todayDateString = formatter.format(date);
        Logger.e("" + todayDateString);
        return todayDateString;
    }


    /**
     * A new Handler on each call, bound to the calling thread's Looper, so it must be called from
     * a thread that has one, such as the main thread.
     */
    public Handler handler() {
        return new Handler();
    }

    /**
     * instance and context are set first so that later steps and static helpers can use them.
     * Every step shares one try, so a failure in any step skips all the steps after it and is only
     * printed.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            instance = this;
            context = getApplicationContext();
            Smartlook.setup(Constant.Smartlook_KEY);
            MixpanelInitialize();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Fabric.with(this, new Crashlytics());
            // Log output goes through only when BuildConstants.isDebuggable is true.
            Logger.addLogAdapter(new AndroidLogAdapter() {
                @Override
                public boolean isLoggable(int priority, String tag) {
                    return BuildConstants.isDebuggable;
                }
            });
            ref = FirebaseDatabase.getInstance().getReference();
            // From here on the process lifecycle methods below run as the whole app moves between
            // foreground and background.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            MultiDex.install(this);
            IntercomInitialize();
            Logger.e(ref.toString());
            // Logs every VM-level StrictMode violation rather than crashing.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
            Logger.d("firebase" + ref.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    /**
     * Creates the shared Mixpanel client; a failure is printed and leaves mixpanel as it was.
     */
    public void MixpanelInitialize() {
        try {
            //Initialize the Mixpanel library
            mixpanel = MixpanelAPI.getInstance(this, Constant.MIXPANEL_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the client if needed, then records one named event.
     */
    public void MixpanelInitializeAndTrackEvent(String pEventName) {
        try {
            if (mixpanel == null)
                mixpanel = MixpanelAPI.getInstance(this, Constant.MIXPANEL_TOKEN);
            mixpanel.track(pEventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ties later Mixpanel events to the stored user's id_user; does nothing when no user is
     * stored. Each getUserDetails call parses the stored JSON again.
     */
    public void MixpanelAddUserID() {
        try {
            if (Globals.getInstance().getUserDetails() != null) {
                if (mixpanel == null)
                    MixpanelInitialize();
                String userId = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                mixpanel.identify(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the people profile for the stored user: uid, a full name built as first + " " + last,
     * and the two name parts; a null name part appears as the text "null" in the full name.
     */
    public void MixpanelAddUserDetail() {
        try {
            if (Globals.getInstance().getUserDetails() != null) {
                if (mixpanel == null)
                    MixpanelInitialize();
                String userId = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                mixpanel.getPeople().identify(userId);
                // Add properties to People Analytics
                mixpanel.getPeople().set("uid", userId);
                mixpanel.getPeople().set("$name", (Globals.getInstance().getUserDetails().data.first_name + " " + Globals.getInstance().getUserDetails().data.last_name));
                mixpanel.getPeople().set("$first_name", Globals.getInstance().getUserDetails().data.first_name);
                mixpanel.getPeople().set("$last_name", Globals.getInstance().getUserDetails().data.last_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears Mixpanel's identity and queued state; doLogout calls it last.
     */
    public void MixpanelReset() {
        try {
            if (mixpanel == null)
                MixpanelInitialize();
            mixpanel.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends queued Mixpanel events now; called from the process ON_DESTROY handler.
     */
    public void MixpanelFlush() {
        try {
            if (mixpanel == null)
                MixpanelInitialize();
            mixpanel.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate and again in doLogout right before Intercom.client().logout().
     */
    public void IntercomInitialize() {
        try {
            Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event carries the device-type parameter; the data parameter is added only when
     * dataPayload is non-empty. A null payload throws, and the catch only prints it. Nothing is
     * sent if onCreate never set mFirebaseAnalytics.
     */
    public void sendFirebaseAnalyticsEvent(String event, String dataPayload) {
        try {
            if (mFirebaseAnalytics != null) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalyticsConstant.EventKeyDeviceType, FirebaseAnalyticsConstant.EventValueDeviceType);
                if (!dataPayload.isEmpty())
                    params.putString(FirebaseAnalyticsConstant.EventKeyData, dataPayload);
                mFirebaseAnalytics.logEvent(event, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for showDialog's single button.
     */
    public interface OnDialogClickListener {
        void OnDialogNegativeClick();
    }

    /**
     * Callbacks for showCustomAlertDialog: the entered link on save, or a cancel.
     */
    public interface OnDialogPositiveClickListener {
        void OnDialogPositiveClick(String link);

        void OnDialogNegativeClick();
    }


    /**
     * Reads the Super_User node once and marks the stored user as a super user when any entry
     * value equals their id_user. With no stored user the first line throws and no query is made.
     * A match only ever writes "true"; no match leaves the saved flag as it was.
     */
    public void checkSuperUser() {

        try {
            String userId = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                ref.child("Super_User").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {

                            if (dataSnapshot.exists()) {

                                if (dataSnapshot.getValue() != null) {
                                    if (dataSnapshot.getValue() != null) {

                                        String superuserModel = dataSnapshot.getValue().toString();
                                        JSONObject jsonObject = new JSONObject(superuserModel);
                                        // Gson turns every JSON number into a Double, hence the
                                        // cast through Double below; for example a stored 42
                                        // arrives as 42.0, becomes int 42 and string "42", and
                                        // matches the user id "42".
                                        Map<String, Object> result = new Gson().fromJson(jsonObject.toString(), new TypeToken<HashMap<String, Object>>() {
                                        }.getType());
                                        if (result.size() != 0) {
                                            for (Map.Entry<String, Object> entry : result.entrySet()) {
                                                String key = (String) entry.getKey();
                                                // A value that is not a number throws
                                                // ClassCastException, which ends the loop and is
                                                // logged by the catch below.
                                                int value = (int) ((Double) entry.getValue()).doubleValue();
                                                if (userId.equalsIgnoreCase(String.valueOf(value))) {
                                                    setSingleDataPrefrence("is_super_user", "true");
                                                    break;
                                                }
                                            }
                                        }

                                        Logger.e("s-" + superuserModel);

                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.e(ex.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Logger.e(error.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the saved flag is exactly "true"; an empty or missing flag, or the "false"
     * written by doLogout, gives false.
     */
    public boolean isSuperUser() {
        try {
            if (getSingleDataPrefrence("is_super_user") != null && (!getSingleDataPrefrence("is_super_user").isEmpty())) {
                String userId = String.valueOf(Globals.getInstance().getUserDetails().data.id_user);
                if (getSingleDataPrefrence("is_super_user").equals("true")) {
                    return true;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Pushes queued Mixpanel events out when the process lifecycle reports destruction.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        MixpanelFlush();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        // Read elsewhere through Constant to tell whether the app is in the foreground.
        Constant.isAppBackground = false;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        Constant.isAppBackground = true;
    }

    /**
     * Marks the app as backgrounded and, for a signed-in user, registers a server-side write of
     * is_online=false for when the connection drops and stamps last_update_date. With no stored
     * user, getUserDetails returns null and the id check throws, which the catch prints.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        try {

            Constant.isAppBackground = true;
            if (getUserDetails().data.id_user != 0) {
                if (ConnectionDetector.internetCheck(context)) {
                    if (getUserDetails() != null && ref != null) {
                        ref.child("Users").child((String.valueOf(getUserDetails().data.id_user))).child("is_online").onDisconnect().setValue(false);
                        ref.child("Users").child((String.valueOf(getUserDetails().data.id_user))).child("last_update_date").setValue(localToUTC());
                    }
                }
                // Registered again whether or not the connectivity check passed, so the server
                // still clears is_online on disconnect.
                ref.child("Users").child((String.valueOf(getUserDetails().data.id_user))).child("is_online").onDisconnect().setValue(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Marks the app as foregrounded and, for a signed-in user with connectivity, sets
     * is_online=true and stamps last_update_date.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        try {
            Constant.isAppBackground = false;
            if (getUserDetails().data.id_user != 0) {
                if (ConnectionDetector.internetCheck(context)) {
                    if (getUserDetails() != null && ref != null) {
                        ref.child("Users").child((String.valueOf(getUserDetails().data.id_user))).child("is_online").setValue(true);
                        ref.child("Users").child((String.valueOf(getUserDetails().data.id_user))).child("last_update_date").setValue(localToUTC());
                    }
                }
                // Re-registers the disconnect handler so that, after being set online, the user is
                // marked offline if the connection later drops.
                ref.child("Users").child((String.valueOf(getUserDetails().data.id_user))).child("is_online").onDisconnect().setValue(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a cancellable tooltip above the view, with an arrow and the app's font and colours;
     * the message is parsed as HTML, so markup in it is rendered. Reads the static context, so
     * onCreate must have run.
     */
    public void showToolTip(AppCompatImageView view, String bt_is_show_tooltip_message) {
        final Typeface typeface = ResourcesCompat.getFont(context, R.font.source_sanspro_regular);
        mTooltip = new Tooltip.Builder(view, R.style.Tooltip)
                .setDismissOnClick(true)
                .setArrowEnabled(true)
                .setCancelable(true)
                .setDismissOnClick(true)
                .setArrowHeight(R.dimen._10sdp)
                .setArrowWidth(R.dimen._20sdp)
                .setPadding(30)
                .setTextSize(R.dimen._11sdp)
                .setTypeface(typeface)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary))
                .setTextColor(getResources().getColor(android.R.color.white))
                .setGravity(Gravity.TOP)
                .setText(Html.fromHtml(bt_is_show_tooltip_message))
                .show();
    }

    /**
     * Private preferences file, opened on first use and shared by every getter and setter below.
     */
    SharedPreferences sp;

    public SharedPreferences getSharedPref() {
        if (sp == null)
            sp = getSharedPreferences("secrets", MODE_PRIVATE);// name of file where your data stored
        return sp;
    }

    /**
     * The setters share this one Editor, so each commit also writes any pending put made through
     * it by another caller.
     */
    SharedPreferences.Editor editor;

    public SharedPreferences.Editor getEditor() {
        if (editor == null)
            editor = getSharedPref().edit();// to edit data in preference
        return editor;
    }

    /**
     * Stores a string and commits synchronously on the calling thread.
     */
    public void setSingleDataPrefrence(String key, String value) {

        try {

            getEditor().putString(key, value);// to set value in preference
            getEditor().commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean getLoginBoolen(String key) {


        return getSharedPref().getBoolean(key, true);
    }


    public void setLoginBoolen(String key, boolean value) {

        try {

            getEditor().putBoolean(key, value);// to set value in preference
            getEditor().commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty string rather than null when the key is missing.
     */
    public String getSingleDataPrefrence(String key_prefrence) {

        return getSharedPref().getString(key_prefrence, "");
    }

    /**
     * Parses the stored JSON on every call and returns a new object, so changes to it are lost
     * unless saved with setUserDetails; returns null when no user is stored.
     */
    public UserRegisterDetail getUserDetails() {
        return toUserDetails(getSharedPref().getString("USER_MAP", null));
    }




    /**
     * Passing null stores null, which removes the key, so getUserDetails then returns null;
     * doLogout relies on this.
     */
    public void setUserDetails(UserRegisterDetail userModel) {
        try {
            getEditor().putString("USER_MAP", toJsonString(userModel));// to set value in preference
            getEditor().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isProfileUpdate() {
        return isProfileUpdate;
    }

    public void setProfileUpdate(boolean profileUpdate) {
        isProfileUpdate = profileUpdate;
    }


    /**
     * Starts a new player on each call, so sounds may overlap. The completion listener releases
     * its own player and clears mp only if mp still points to it, so an earlier sound finishing
     * cannot clear a newer one.
     */
    public void soundPlay(Context context, int soundId) {
        try {
            mp = MediaPlayer.create(context, soundId);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                    if (mp == player)
                        mp = null;
                }
            });
            mp.start();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
    }


    /**
     * 0 when no time has been saved yet.
     */
    public long getSavedCurrentTime() {
        return getSharedPref().getLong("current_time", 0);
    }

    public void setSavedCurrentTime(long time) {
        getEditor().putLong("current_time", time);
        getEditor().commit();
    }

    /**
     * 0 until a count has been saved.
     */
    public int getResendCount() {
        return getSharedPref().getInt("resend_count", 0);
    }

    public void setResendCount(int resend_count) {
        getEditor().putInt("resend_count", resend_count);
        getEditor().commit();
    }

    /**
     * Travel-pass timestamp and count use their own keys, separate from current_time and
     * resend_count above.
     */
    public long getCurrentTimeForTravelPass() {
        return getSharedPref().getLong("travel_time", 0);
    }

    public void setCurrentTimeForTravelPass(long time) {
        getEditor().putLong("travel_time", time);// to set value in preference
        getEditor().commit();
    }

    public int getResendCountForTravelPass() {
        return getSharedPref().getInt("travel_count", 0);
    }

    public void setResendCountForTravelPass(int travel_pass_resend_count) {
        getEditor().putInt("travel_count", travel_pass_resend_count);// to set value in preference
        getEditor().commit();
    }

    /**
     * Sound is on by default until setSoundON stores false.
     */
    public boolean isSoundON() {
        return getSharedPref().getBoolean("isSoundOn", true);
    }

    public void setSoundON(boolean isSoundON) {
        getEditor().putBoolean("isSoundOn", isSoundON);
        getEditor().commit();
    }

    /**
     * Notifications count as allowed until setAllowedNotification stores false.
     */
    public boolean isNotificationAllow() {
        return getSharedPref().getBoolean("isNotify",true);
    }

    public void setAllowedNotification(boolean isAllow) {
        getEditor().putBoolean("isNotify",isAllow);
        getEditor().commit();
    }


    /**
     * Like the other tooltip flags below, this defaults to true, so each tooltip counts as pending
     * until its setter stores false.
     */
    public boolean isShowingTooltipProfile() {
        return getSharedPref().getBoolean("IS_SHOW_TOOLTIP_PROFILE", true);
    }

    public void setIsShowingTooltipProfile(boolean isShowingTooltip) {
        getEditor().putBoolean("IS_SHOW_TOOLTIP_PROFILE", isShowingTooltip);// to set value in preference
        getEditor().commit();
    }

    public boolean isShowingTooltipSettings() {
        return getSharedPref().getBoolean("IS_SHOW_TOOLTIP_SETTINGS", true);
    }

    public void setIsShowingTooltipSettings(boolean isShowingTooltip) {
        getEditor().putBoolean("IS_SHOW_TOOLTIP_SETTINGS", isShowingTooltip);// to set value in preference
        getEditor().commit();
    }

    public boolean isShowingTooltipChat() {
        return getSharedPref().getBoolean("BT_IS_SHOW_TOOLTIP_CHAT", true);
    }

    public void setIsShowingTooltipChat(boolean isShowingTooltip) {
        getEditor().putBoolean("BT_IS_SHOW_TOOLTIP_CHAT", isShowingTooltip);// to set value in preference
        getEditor().commit();
    }


    public boolean isShowingTooltipChatSound() {
        return getSharedPref().getBoolean("BT_IS_SHOW_TOOLTIP_CHAT_SOUND", true);
    }

    public void setIsShowingTooltipChatSound(boolean isShowingTooltip) {
        getEditor().putBoolean("BT_IS_SHOW_TOOLTIP_CHAT_SOUND", isShowingTooltip);// to set value in preference
        getEditor().commit();
    }


    public boolean isShowingTooltipTravelPass() {
        return getSharedPref().getBoolean("IS_SHOW_TOOLTIP_TRAVEL_PASS", true);
    }

    public void setIsShowingTooltipTravelPass(boolean isShowingTooltip) {
        getEditor().putBoolean("IS_SHOW_TOOLTIP_TRAVEL_PASS", isShowingTooltip);// to set value in preference
        getEditor().commit();
    }

    public boolean isShowingTooltipMap() {
        return getSharedPref().getBoolean("BT_IS_SHOW_TOOLTIP_MAP", true);
    }

    public void setIsShowingTooltipMap(boolean isShowingTooltip) {
        getEditor().putBoolean("BT_IS_SHOW_TOOLTIP_MAP", isShowingTooltip);// to set value in preference
        getEditor().commit();
    }

    public boolean isShowingTooltipProfileCard() {
        return getSharedPref().getBoolean("BT_IS_SHOW_TOOLTIP_PROFILECARD", true);
    }

    public void setIsShowingTooltipProfileCard(boolean isShowingTooltip) {
        getEditor().putBoolean("BT_IS_SHOW_TOOLTIP_PROFILECARD", isShowingTooltip);// to set value in preference
        getEditor().commit();
    }

    /**
     * Reads the preference, not the userId field; null when never set.
     */
    public String getUserId_2() {
        return getSharedPref().getString("UserId", null);
    }

    /**
     * Updates both the in-memory field and the preference, and commits.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        getEditor().putString("UserId", userId).commit();
    }

    /**
     * Null until a token has been saved.
     */
    public String getFCM_DeviceToken() {
        return getSharedPref().getString("device_token", null);
    }

    public void setFCM_DeviceToken(String deviceToken) {

        getEditor().putString("device_token", deviceToken);
        getEditor().commit();
    }

    /**
     * False for a null context or for an Activity that is destroyed or finishing; any other
     * context, such as the application context, counts as usable.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }


    public boolean isShowingTooltipDiscover() {
        return getSharedPref().getBoolean("BT_IS_SHOW_TOOLTIP_DISCOVER", true);
    }

    /**
     * Null when no path has been saved.
     */
    public String getSoundPath() {
        return getSharedPref().getString("soundpath", null);
    }

    public void setSoundPath(String soundPath) {
        getEditor().putString("soundpath", soundPath);
        Log.d("Sound Path", soundPath);
        getEditor().commit();
    }

    /**
     * Defaults to true, meaning the guide is still to be shown.
     */
    public boolean isSignupGuide() {
        return getSharedPref().getBoolean("IS_SHOW_SIGNUP_GUIDE_SETTINGS", true);
    }

    public void setIsSignupGuide(boolean isSignupGuide) {
        getEditor().putBoolean("IS_SHOW_SIGNUP_GUIDE_SETTINGS", isSignupGuide);// to set value in preference
        getEditor().commit();
    }


    public void setIsShowingTooltipDiscover(boolean isShowingTooltip) {
        getEditor().putBoolean("BT_IS_SHOW_TOOLTIP_DISCOVER", isShowingTooltip);// to set value in preference
        getEditor().commit();
    }

    /**
     * Check-in count, 0 when unset; its timestamp is kept separately under noOfCheckInTime.
     */
    public int getNumberOfCheckIn() {
        return getSharedPref().getInt("noOfCheckIn", 0);
    }

    public void setNumberOfCheckIn(int noOfCheckIn) {
        getEditor().putInt("noOfCheckIn", noOfCheckIn);// to set value in preference
        getEditor().commit();
    }


    /**
     * Signs the user out locally and from each service in order: super-user flag, dashboard
     * fragment stack, stored user, sound path, Intercom, optional logout sound, Firebase Auth and
     * finally Mixpanel. One try covers all steps, so a failure stops the steps after it.
     */
    public void doLogout(Globals globals) {
        try {
            setSingleDataPrefrence("is_super_user", "false");
            DashboardActivity.fragmentHistory.emptyStack();
            globals.setUserDetails(null);
            globals.setSoundPath("");
            IntercomInitialize();
            Intercom.client().logout();

            // Checked before anything else is cleared from preferences, using the setting that is
            // still stored.
            if (globals.isSoundON())
                globals.soundPlay(context, R.raw.logout_sound);
            FirebaseAuth.getInstance().signOut();
            MixpanelReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setGridValue(int setGridValue) {
        getEditor().putInt("GridValue", setGridValue);// to set value in preference
        getEditor().commit();
    }


    public long getCurrentTimeForNumberOfCheckIn() {
        return getSharedPref().getLong("noOfCheckInTime", 0);
    }


    public void setCurrentTimeForNumberOfCheckIn(long time) {
        getEditor().putLong("noOfCheckInTime", time);// to set value in preference
        getEditor().commit();
    }



    /**
     * 0 when no grid value has been saved.
     */
    public int getGridValue() {
        return getSharedPref().getInt("GridValue", 0);
    }

    public int getDiscoverUrlValue() {
        return getSharedPref().getInt("DiscoverUrlValue", 0);
    }

    /**
     * Negative inputs go through the same rounding.
     */
    public int convertKmsToMiles(double kms) {
        // The value is multiplied by 0.621371, so 10 gives 6.21, which rounds to 6.
        kms = kms * 0.621371;
        return roundInteger(kms);
    }

    /**
     * Rounds half away from zero using the absolute value's fractional part: 2.5 gives 3, -2.5
     * gives -3, 2.49 gives 2. Math.round would give -2 for -2.5.
     */
    public int roundInteger(double num) {
        double dAbs = Math.abs(num);
        int i = (int) dAbs;
        double result = dAbs - (double) i;
        if (result < 0.5) {
            return num < 0 ? -i : i;
        } else {
            return num < 0 ? -(i + 1) : i + 1;
        }
    }

    /**
     * The RecyclerView must already have an adapter. The data-change notification makes the items
     * lay out again, and scheduling the animation makes that new layout run the from-bottom
     * entrance.
     */
    public void runLayoutAnimation(final RecyclerView recyclerView) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Stored as a float, with 0.0 when unset, which cannot be told apart from a real reading at
     * latitude 0.
     */
    public float getLastLatitude() {
        return getSharedPref().getFloat("Latitude", 0.0f);
    }

    public void setLastLatitude(float latitude) {
        getEditor().putFloat("Latitude", latitude);// to set value in preference
        getEditor().commit();
    }

    public float getLastLongitude() {
        return getSharedPref().getFloat("Longitude", 0.0f);
    }

    public void setLastLongitude(float longitude) {
        getEditor().putFloat("Longitude", longitude);// to set value in preference
        getEditor().commit();
    }

    /**
     * Both mood flags default to true when never set.
     */
    public boolean getSelectedHappy() {
        return getSharedPref().getBoolean("happy", true);
    }

    public void setSelectedHappy(boolean selectedHappy) {
        getEditor().putBoolean("happy", selectedHappy);// to set value in preference
        getEditor().commit();
    }

    public boolean getSelectedNotHappy() {
        return getSharedPref().getBoolean("not_happy", true);
    }

    public void setSelectedNotHappy(boolean selectedNotHappy) {
        getEditor().putBoolean("not_happy", selectedNotHappy);// to set value in preference
        getEditor().commit();
    }


    /**
     * 0 when no date has been saved.
     */
    public long getNotHappyDate() {
        return getSharedPref().getLong("not_happy_date", 0);
    }

    public void setNotHappyDate(long date) {
        getEditor().putLong("not_happy_date", date);// to set value in preference
        getEditor().commit();
    }


    public void setDiscoverUrlValue(int setDiscoverUrlValue) {
        getEditor().putInt("DiscoverUrlValue", setDiscoverUrlValue);// to set value in preference
        getEditor().commit();
    }

    /**
     * True only when both coarse and fine location are granted; the loop stops at the first one
     * that is not.
     */
    public boolean checkLocationPermissionGranted() {
        final String perms[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        boolean isAllGranted = true;
        for (String perm : perms) {
            if (checkCallingOrSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }

    /**
     * Distance in metres along the WGS84 ellipsoid; the array has room for the initial bearing in
     * results[1], which is ignored.
     */
    public double getDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        float[] results = new float[2];
        Location.distanceBetween(startLatitude, startLongitude,
                endLatitude, endLongitude, results);
        return results[0];
    }

    /**
     * Builds a new list on every call with all thirteen tags unselected, so a caller can change
     * selections without affecting other callers.
     */
    public ArrayList<EventFilterModel> getConstantEventsFilter() {
        ArrayList<EventFilterModel> holdList = new ArrayList<>();
        holdList.add(new EventFilterModel("#free", false));
        holdList.add(new EventFilterModel("#singles", false));
        holdList.add(new EventFilterModel("#mixers", false));
        holdList.add(new EventFilterModel("#networking", false));
        holdList.add(new EventFilterModel("#dating", false));
        holdList.add(new EventFilterModel("#yoga", false));
        holdList.add(new EventFilterModel("#social hours", false));
        holdList.add(new EventFilterModel("#travel", false));
        holdList.add(new EventFilterModel("#fitness", false));
        holdList.add(new EventFilterModel("#photography", false));
        holdList.add(new EventFilterModel("#wine", false));
        holdList.add(new EventFilterModel("#bar crawl", false));
        holdList.add(new EventFilterModel("#meditation", false));
        return holdList;
    }

    /**
     * Opens this app's system details page. NEW_TASK is needed because the activity is started
     * from the Application, not from an Activity.
     */
    public void openSettings() {
        final Intent intent = new Intent();
        intent.setAction(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package",
                getContext().getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Gson reads every JSON number into the map as a Double; a null input gives a null map.
     */
    public Map<String, Object> jsonKeyValueToMap(String jsonKeyValue) {
        Map<String, Object> myMap = new Gson().fromJson(jsonKeyValue, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return myMap;
    }

    /**
     * Parses inputDate as UTC and formats it in the device's time zone; for example inputFormat
     * and outputFormat "HH:mm" with "12:00" on a UTC+2 device gives "14:00". Both patterns use the
     * default locale. An invalid pattern throws before the inner try and gives "".
     */
    public String convertUTCtoLocalDate(String inputFormat, String outputFormat, String inputDate) {
        try {
            SimpleDateFormat formatInput = new SimpleDateFormat(inputFormat);
            formatInput.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat formattedDate = new SimpleDateFormat(outputFormat);
            formattedDate.setTimeZone(TimeZone.getDefault());
            // an unparsable date is returned unchanged
            String outputDate = inputDate;
            try {
                outputDate = formattedDate.format(formatInput.parse(inputDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return outputDate;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Empty string when no country code is saved.
     */
    public String getCountryCode() {
        String countryCode = "";
        try {
            if (!getSingleDataPrefrence("countryCode").isEmpty())
                countryCode = getSingleDataPrefrence("countryCode");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        setSingleDataPrefrence("countryCode", countryCode);
    }

    /**
     * Reads the preference, not the field, and defaults to false.
     */
    public boolean isMatchScreenOpen() {
        try {
            return getSharedPref().getBoolean("isMatchScreenOpen", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the preference first, then updates the in-memory copy.
     */
    public void setMatchScreenOpen(boolean isOpen) {
        try {
            getEditor().putBoolean("isMatchScreenOpen", isOpen);
            getEditor().commit();
            isMatchScreenOpen = isOpen;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty string when no value is saved under "getQunrTime".
     */
    public String getQunrTime() {
        String qunrTime = "";
        try {
            if (!getSingleDataPrefrence("getQunrTime").isEmpty())
                qunrTime = getSingleDataPrefrence("getQunrTime");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return qunrTime;
    }

    public void setQunrTime(String qunrTime) {
        setSingleDataPrefrence("getQunrTime", qunrTime);

    }

}
