/*
 * Second launch screen that shows the GIF part of the splash layout for 2.2 seconds and then
 * routes the user. Each onResume creates a fresh Handler and posts the shared runnable with a 2200
 * ms delay, and onPause removes it. Leaving the screen early therefore restarts the full wait on
 * return. When the runnable fires, a stored user is registered with Intercom and sent to
 * DashboardActivity; otherwise IntroScreenActivity opens. Both paths finish this activity.
 */
package net.solvotia.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import net.solvotia.R;
import net.solvotia.home.DashboardActivity;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;

public class GifScreenActivity extends BaseAppCompatActivity {

    LinearLayout li_gif, li_text;
    Globals globals;
    Handler handler;
    /**
     * One shared instance, so onPause can cancel exactly what startHandler posted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            li_gif.setVisibility(View.VISIBLE);
            openNavigationActivity();
        }
    };

    public void initView() {
        try {
            li_text = findViewById(R.id.li_text);
            li_gif = findViewById(R.id.li_gif);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        Globals.hideStatusBar(getWindow());
        initView();


        // The application object is kept so openNavigationActivity can read the stored user
        // details.
        globals = ((Globals) getApplicationContext());
        // Same layout as SplashActivity with the visibilities swapped: the text block is hidden
        // and the GIF block shown.
        li_text.setVisibility(View.GONE);
        li_gif.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        performOperation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    public void performOperation() {
        startHandler();
    }

    public void openNavigationActivity() {
        if (globals.getUserDetails() != null) {
            // With environment E and id_user 42 this yields "E_id_42", so ids from different
            // environments stay distinct.
            String userID = Constant.CURRENT_APP_ENVIRONMENT + "_id_" + globals.getUserDetails().data.id_user;
            // Called before Intercom.client() is used to register the user below.
            Globals.getInstance().IntercomInitialize();
            UserAttributes userAttributes = new UserAttributes.Builder()
                    .withName(globals.getUserDetails().data.first_name + " " + globals.getUserDetails().data.last_name)
                    .build();
            Registration registration = Registration.create().withUserId(userID).withUserAttributes(userAttributes);
            Intercom.client().registerIdentifiedUser(registration);

            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
            // finish removes this screen so Back does not return to it.
            finish();
        } else {
            Intent intent = new Intent(this, IntroScreenActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void startHandler() {
        handler = new Handler();
        handler.postDelayed(runnable, 2200);
    }


}
