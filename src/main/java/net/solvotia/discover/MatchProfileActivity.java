/*
 * Shows the match screen: the other user's picture and the signed-in user's picture slide in from
 * opposite sides, hearts pop up and the buttons rise into place, with options to open a chat or go
 * back to swiping. The other user comes from one of two places. When opened from discover, it is
 * the fragment's card at the position passed in the intent. When opened from a notification, it
 * comes from a profile-card request whose success callback fills the same fields. Both paths end
 * in init, which binds views and starts the animations, and redirectTOChat later reads firstName,
 * imageUrl and id_user. A static reference to the open screen is set on create and start and
 * cleared on each exit path, while the application's match-screen flag is set on resume and
 * cleared on destroy.
 */
package net.solvotia.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.chat.ChatActivity;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.DiscoverNewUserModel;
import net.solvotia.model.GetProfileDetailModel;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;

public class MatchProfileActivity extends BaseAppCompatActivity {
    public TextView tv_keep_swiping;
    public TextView tv_likes_you;
    public CardView cvHeart;
    public CardView cvSendMsg;
    public RelativeLayout heartShape1, heartShape2;
    public ImageView tvImage;
    public ImageView tvImage1;
    public LinearLayout main_layout;
    Globals globals;
    /**
     * Points at this screen while it is open. It is set in onCreate and onStart and set back to
     * null by the keep-swiping button, back press and chat redirect, so getInstance returns null
     * once one of those has run.
     */
    public static  MatchProfileActivity matchProfileActivity;
    public static MatchProfileActivity getInstance() {
        return matchProfileActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Marks the match screen as showing each time it comes to the foreground; onDestroy
            // resets the flag.
            globals.setMatchScreenOpen(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Reads the application object again here, so clearing the flag does not depend on the
            // field having been set in onCreate.
            globals = (Globals) this.getApplicationContext();
            globals.setMatchScreenOpen(false);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restored on every start, so getInstance finds this screen again whenever it becomes
        // visible.
        matchProfileActivity=this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_profile);
        matchProfileActivity=this;
        try {
            globals = (Globals) this.getApplicationContext();
            if(getIntent()!=null){
                // The source extra picks the data path. An absent extra makes equals throw, which
                // the catch below only prints, so init never runs and the views stay unbound.
                if(getIntent().getStringExtra(Constant.BT_From).equals("discover")){
                    // Reads the card straight from the discover fragment's list, so that fragment
                    // must still exist and its list must not have shifted since the position was
                    // put in the intent; a missing position falls back to index 0.
                    data = DiscoverFragment.getInstance().discoverUserList.get(getIntent().getIntExtra(Constant.BT_Position, 0));
                    firstName = data.first_name;
                    // Uses the first media entry. An empty list leaves the image url empty, so the
                    // placeholder is shown.
                    imageUrl = data.all_media.isEmpty() ? "" : data.all_media.get(0);
                    id_user = String.valueOf(data.id_user);

                    init();

                }else if(getIntent().getStringExtra(Constant.BT_From).equals("notification")) {
                    // The notification carries the other user's id as a string. It is parsed to an
                    // int for the request, and a non-numeric id throws NumberFormatException into
                    // the catch, leaving the screen unbound.
                    id_user=getIntent().getStringExtra(Constant.actor_user_id);
                    // Here init runs later, from the request's success callback, once name and
                    // picture are known.
                    doRequestForProfileCardDetail(Integer.parseInt(id_user));
                }

            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * firstName, imageUrl and id_user are filled by onCreate or by the profile request, then read
     * by init for display and by redirectTOChat as chat extras.
     */
    String firstName = "";
    String imageUrl = "";
    public DiscoverNewUserModel.Data data;
    String id_user = "";

    /**
     * Must run after firstName and imageUrl are set, since it reads them only once. Calling it
     * again repeats the view lookups, image loads, listeners and animations.
     */
    public void init() {
        try {

            cvSendMsg = (CardView) findViewById(R.id.cvSendMsg);
            cvHeart = (CardView) findViewById(R.id.cvHeart);
            main_layout = (LinearLayout) findViewById(R.id.main_layout);
            heartShape1 = (RelativeLayout) findViewById(R.id.heartShape1);
            heartShape2 = (RelativeLayout) findViewById(R.id.heartShape2);
            tvImage = (ImageView) findViewById(R.id.tvImage);
            tvImage1 = (ImageView) findViewById(R.id.tvImage1);
            tv_likes_you = (TextView) findViewById(R.id.tv_likes_you);
            tv_keep_swiping = (TextView) findViewById(R.id.tv_keep_swiping);
            tv_likes_you.setText(firstName + " likes you too!");

            // The other user's picture goes into tvImage, and the signed-in user's own profile
            // picture from the stored user details goes into tvImage1; an empty or failing url
            // shows the placeholder drawable.
            Glide.with(this).load(imageUrl).apply(new RequestOptions().centerInside().placeholder(R.drawable.place_holder).error(R.drawable.place_holder)).into(tvImage);
            Glide.with(this).load(globals.getUserDetails().data.profile_pic).
                    apply(new RequestOptions().centerInside().placeholder(R.drawable.place_holder).error(R.drawable.place_holder)).into(tvImage1);


            tvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectTOChat();
                }
            });
            tv_keep_swiping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // Cleared before finishing so getInstance stops returning a screen that is
                    // going away. A dashboard is started only when none is running, so the user
                    // has a screen to land on after this one closes.
                    matchProfileActivity = null;
                    if (DashboardActivity.getInstance() == null) {
                        intent = new Intent(MatchProfileActivity.this, DashboardActivity.class);
                        startActivity(intent);

                    }
                    finish();
                }
            });
            cvSendMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    redirectTOChat();
                }
            });
            // Both buttons start 1000 px below their place and rise over 1300 ms; fill-after keeps
            // them at the end position.
            slideBottomToTop(cvSendMsg);
            slideBottomToTop(tv_keep_swiping);

            // The two pictures slide toward each other over the same 1300 ms; only the left
            // picture's listener reveals the hearts when it finishes.
            tvImage1.startAnimation(inFromRightAnimation());
            tvImage.startAnimation(inFromLeftAnimation());
            // The headline fades in at the same time, using the fade_in_one animation resource.
            Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_one);
            tv_likes_you.startAnimation(ani);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void slideRightToLeft(View v) {
        // Absolute offsets: v starts 1000 px to the right of its laid-out place and moves to it
        // over one second, keeping the final position.
        TranslateAnimation animation = new TranslateAnimation(1000.0f, 0.0f, 0.0f, 0.0f);
        animation.setDuration(1000);  // animation duration
        animation.setRepeatCount(0);  // animation repeat count

        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    public void slideLeftToRight(View v) {
        // These offsets move v only vertically: it starts 1000 px below its place and rises to it
        // over one second.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,1000.0f, 0.0f);
        animation.setDuration(1000);  // animation duration
        animation.setRepeatCount(0);  // animation repeat count

        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    public void slideBottomToTop(View v) {
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,1000.0f, 0.0f);
        animation.setDuration(1300);  // animation duration
        animation.setRepeatCount(0);  // animation repeat count

        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    private Animation inFromLeftAnimation() {
        // RELATIVE_TO_SELF with -1.0 starts the view one full width of itself to the left, ending
        // at its layout position; AccelerateInterpolator makes it speed up toward the end.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inFromLeft.setDuration(1300);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        inFromLeft.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Show the hearts once the image has slid in
                Animation ani1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_up);
                heartShape1.setVisibility(View.VISIBLE);
                heartShape2.setVisibility(View.VISIBLE);
                cvHeart.setVisibility(View.VISIBLE);
                // The single pop_up Animation instance is shared by all three views, so both heart
                // shapes and the heart card pop at the same moment.
                heartShape1.startAnimation(ani1);
                heartShape2.startAnimation(ani1);
                cvHeart.startAnimation(ani1);


            }
        });
        return inFromLeft;
    }

    private Animation inFromRightAnimation() {
        // Mirror of inFromLeftAnimation, starting one own width to the right with the same
        // duration and acceleration. It has no listener, so the hearts wait on the left picture
        // alone.
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inFromRight.setDuration(1300);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;

    }
    public void redirectTOChat() {
        // Logs a Mixpanel event, then opens the chat with the other user's id, name and picture,
        // passing the channel extra empty. The static reference is cleared and this screen
        // finished, so going back from the chat does not return here.
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_PROFILE_CARD_CHAT);
        Intent i = new Intent(Globals.getContext(), ChatActivity.class);
        i.putExtra("UserId", id_user);
        i.putExtra("Chat_Channel", "");
        i.putExtra("name", firstName);
        i.putExtra("url", imageUrl);
        startActivity(i);
        matchProfileActivity = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already starts finishing; the dashboard check after it opens a
        // dashboard when none is running, as the keep-swiping button does.
        super.onBackPressed();
        Intent intent;
        matchProfileActivity =null;
        if(DashboardActivity.getInstance() == null) {
            intent = new Intent(MatchProfileActivity.this, DashboardActivity.class);
            startActivity(intent);

        }
        finish();
    }

    @Override
    protected void onSwipeLeft() {

    }

    @Override
    protected void onSwipeRight() {

    }

    /**
     * Maps elapsed fraction t to 1 - e^(-t/amplitude)·cos(frequency·t), a decaying wave around 1
     * that overshoots and settles. With amplitude 1 and frequency 10, t=0 gives 0 and t=1 gives
     * about 1 - 0.368·(-0.839) ≈ 1.31.
     */
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    private void doRequestForProfileCardDetail(int userId) {
        try {

            // The string resource is a format pattern filled with the user id.
            String url = String.format(getString(R.string.get_profile_card_detail_url),userId);

            // The request is started with the stored user's token passed to execute, and the
            // success callback parses the JSON body with Gson.
            new GetCall(this, url, null, true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    try {
                        GetProfileDetailModel mGetProfileDetailModel = new Gson().fromJson(response, GetProfileDetailModel.class);

                        // Only a parsed, successful response carrying data fills the name and
                        // picture and builds the screen. Anything else, like the empty failure
                        // callback, leaves init unrun.
                        if (mGetProfileDetailModel != null && mGetProfileDetailModel.success) {
                            if (mGetProfileDetailModel.data != null) {
                                firstName=mGetProfileDetailModel.data.profile_card.first_name;
                                // Here the picture is the single profile_card.media url, while the
                                // discover path takes the first entry of all_media.
                                imageUrl=mGetProfileDetailModel.data.profile_card.media;
                                init();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedToPostCall(int responseCode, String response) {
                }
            }).execute(globals.getUserDetails().data.token);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
