/*
 * Shows a full-screen "out of likes" prompt and routes the user either to the subscription screen
 * or back. onCreate inflates the layout before init runs, because init looks up views that only
 * exist once the layout is set. Both text actions call gotoSubscription, which opens
 * SubscriptionActivity with an extra marking likes as the source and then closes this screen. The
 * close icon takes the same path as the back button.
 */
package net.solvotia.Subscription.OutOfLikes;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.solvotia.R;
import net.solvotia.Subscription.SubscriptionActivity;
import net.solvotia.utility.BaseAppCompatActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;

public class OutOfLikesActivity extends BaseAppCompatActivity {

    public LinearLayout llMain;
    public ImageView ivClose;
    public TextView tvShareToGetBoosts;
    public TextView tvGetUnlimitedLikes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_likes);
        Window window = getWindow();
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_more_like));
        Globals.hideStatusBar(window);
        init();
    }

    public void init() {
        // Any exception during setup is printed and swallowed. A null view therefore stops the
        // remaining listeners from being attached.
        try {


            llMain = findViewById(R.id.llMain);
            ivClose = findViewById(R.id.ivClose);
            tvShareToGetBoosts = findViewById(R.id.tvShareToGetBoosts);
            tvGetUnlimitedLikes = findViewById(R.id.tvGetUnlimitedLikes);

            // A three-stop vertical gradient from top to bottom, built at runtime, replaces
            // whatever background llMain had in the layout.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    Color.parseColor("#EC7749"), Color.parseColor("#E84F5E"), Color.parseColor("#E73B71")
            });
            gradientDrawable.setCornerRadius(0f);
            llMain.setBackground(gradientDrawable);


            // Both text actions lead to the same subscription screen with the same extra.
            tvShareToGetBoosts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoSubscription();
                }
            });

            tvGetUnlimitedLikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoSubscription();
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calling finish after startActivity removes this prompt from the back stack, so leaving the
     * subscription screen does not return here.
     */
    public void gotoSubscription() {
        try {
            startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class)
                    .putExtra(Constant.BT_From, Constant.BT_Like));
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The close icon calls this method directly, so tapping it behaves the same as pressing back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Empty overrides of the base class swipe hooks, so swipe gestures do nothing on this screen.
     */
    @Override
    protected void onSwipeRight() {

    }

    @Override
    protected void onSwipeLeft() {

    }
}
