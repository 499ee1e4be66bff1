/*
 * First launch screen. onCreate clears Glide's disk cache on a worker thread, sets Firebase
 * messaging and crash flags, and starts Smartlook. It also loads "App_Setting" from the Firebase
 * Realtime Database into Singleton, falling back to a default DefaultAppSetting. Outside dev,
 * performOperation fetches a version JSON through Retrofit. An installed versionCode below
 * minVersionCode shows a non-cancelable update dialog; otherwise, and on any failure of the check,
 * startHandler schedules GifScreenActivity after 1.5 seconds.
 */
package net.solvotia.intro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.smartlook.sdk.smartlook.Smartlook;

import net.solvotia.R;
import net.solvotia.apis.APIService;
import net.solvotia.apis.ConnectionDetector;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.model.DefaultAppSetting;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.BuildConstants;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.Singleton;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends BaseAppCompatActivity {
    /**
     * Built at most once; while it is showing, performOperation returns without starting another
     * check.
     */
    AlertDialog alertDialog;
    LinearLayout li_gif;
    LinearLayout li_text;
    Handler handler;
    /**
     * Shared by startHandler and onDestroy so the pending navigation can be cancelled.
     */
    Runnable runnable = () -> openNavigationActivity();
    Singleton singleton;
    /**
     * Stays 0 if the package lookup fails, and then any minVersionCode above 0 brings up the
     * update dialog.
     */
    int currentVersion;
    DefaultAppSetting defaultAppSetting;
    private String TAG = SplashActivity.class.getSimpleName();
    private static final String SIREN_JSON_URL = "https://www.app-host.example/app_update_check.json";
    private DatabaseReference ref;
    String newVersion = "";
    /**
     * Set when the first connectivity check in onCreate fails and cleared in onResume once a check
     * succeeds.
     */
    boolean waitingForConnection = false;


    public void initView() {
        try {
            li_text = findViewById(R.id.li_text);
            li_gif = findViewById(R.id.li_gif);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int currentTimeMillis() {
        long time = System.currentTimeMillis();
        // System time is positive, so the remainder lies in 0 to Integer.MAX_VALUE - 1 and the
        // cast never turns negative.
        return (int) (time % Integer.MAX_VALUE);
    }

    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Glide requires clearDiskCache to run off the main thread, hence the separate
                    // thread.
                    Glide.get(SplashActivity.this).clearDiskCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        Globals.TodayDate();
        Globals.hideStatusBar(getWindow());
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        Globals.getInstance().setMatchScreenOpen(false);
        initView();
        FirebaseCrash.setCrashCollectionEnabled(BuildConstants.isEnableFabric);

        ref = FirebaseDatabase.getInstance().getReference();
        li_gif.setVisibility(View.GONE);
        li_text.setVisibility(View.VISIBLE);
        singleton = Singleton.getInstance();

        // Navigation does not wait for this asynchronous read, so the settings may arrive after
        // the version check has finished.
        if (ConnectionDetector.internetCheck(this, false)) {
            ref.child("App_Setting").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // getValue is null when the node is absent; that case, a failed conversion, a
                    // cancelled read and an offline start all store a fresh DefaultAppSetting.
                    if (dataSnapshot.getValue() != null) {
                        defaultAppSetting = dataSnapshot.getValue(DefaultAppSetting.class);
                        if (defaultAppSetting != null) {
                            singleton.setDefaultAppSetting(defaultAppSetting);

                        } else {
                            defaultAppSetting = new DefaultAppSetting();
                            singleton.setDefaultAppSetting(defaultAppSetting);

                        }
                    } else {
                        defaultAppSetting = new DefaultAppSetting();
                        singleton.setDefaultAppSetting(defaultAppSetting);

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e(TAG, databaseError.toString());
                    defaultAppSetting = new DefaultAppSetting();
                    singleton.setDefaultAppSetting(defaultAppSetting);

                }
            });
        } else {
            defaultAppSetting = new DefaultAppSetting();
            singleton.setDefaultAppSetting(defaultAppSetting);
        }

        try {
            // Wrapped so a recording failure cannot stop the rest of startup.
            Smartlook.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In dev the version check is skipped and navigation is scheduled directly. Outside dev,
        // navigation waits for the version check; when internetCheck fails, the check runs in
        // onResume once a connection is there.
        if (!Constant.CURRENT_APP_ENVIRONMENT.equals(Constant.APP_ENVIRONMENT_DEV)) {

            if (ConnectionDetector.internetCheck(this, true)) {
                performOperation();
            } else {
                waitingForConnection = true;
            }

        } else {

            startHandler();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the wireless settings the no-internet dialog opens: the version check runs
        // now if connected, else the dialog shows again.
        if (waitingForConnection && ConnectionDetector.internetCheck(this, true)) {
            // The flag is cleared first so a later resume does not start a second check.
            waitingForConnection = false;
            performOperation();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending navigation is cancelled only here, not in onPause, so it still fires if the app
        // goes to the background during the delay.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    public void performOperation() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }

            Retrofit retrofit = RetrofitClient.getClient("https://www.app-host.example/");

            APIService apiService = retrofit.create(APIService.class);
            Call<ResponseBody> call = apiService.checkVersion();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // Any other status, including other 2xx codes, skips the check and
                        // navigates.
                        if (response.code() == 200 && response.isSuccessful()) {

                            String bodyString = response.body().string();

                            // Minimum supported version code is stored under the app's package name
                            JSONObject jsonBody = new JSONObject(bodyString);
                            // The JSON is expected to look like {"<package name>":
                            // {"minVersionCode": N}}. A missing key throws and is caught below,
                            // which leads to navigation. With N = 12, an installed version 10
                            // shows the dialog and version 12 proceeds.
                            int latestVersionCode = jsonBody.getJSONObject(getPackageName()).getInt("minVersionCode");

                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                currentVersion = pInfo.versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (currentVersion < latestVersionCode) {
                                // The null check keeps a repeated response from building a second
                                // dialog.
                                if (alertDialog == null) {
                                    alertDialog = new AlertDialog.Builder(SplashActivity.this)
                                            .setTitle("Update Available")
                                            .setMessage("A new version of Tickle is available. Please update to version "
                                                    + latestVersionCode + " now.")
                                            .setPositiveButton("Update",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            String appPackageName = getPackageName();
                                                            try {
                                                                // The market: link opens the installed store app;
                                                                // when no app handles it, the web store page opens
                                                                // instead.
                                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                            } catch (ActivityNotFoundException anfe) {
                                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                            }

                                                            // The screen closes after opening the store without
                                                            // navigating further, so the user has to relaunch
                                                            // the app after updating.
                                                            finish();

                                                        }
                                                    }).create();
                                    // Not cancelable, so Back and outside taps cannot dismiss it;
                                    // the Update button is the only way out.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();

                                }


                            } else {
                                startHandler();
                            }


                        } else {
                            startHandler();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse and body errors are treated like an up-to-date app, so startup
                        // continues.
                        startHandler();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures also proceed, so being unable to reach the host never
                    // blocks launch.
                    startHandler();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNavigationActivity() {
        // Routing by login state happens in GifScreenActivity; this screen always goes there.
        Intent intent = new Intent(SplashActivity.this, GifScreenActivity.class);
        startActivity(intent);
        finish();
    }

    private void startHandler() {
        // new Handler() binds to the calling thread's Looper. Retrofit on Android delivers
        // callbacks on the main thread, so the post runs there. The field holds the latest Handler
        // for onDestroy.
        handler = new Handler();
        handler.postDelayed(runnable, 1500);
    }

}
