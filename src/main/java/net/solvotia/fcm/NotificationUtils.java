/*
 * Turns a push's title and body into a system notification whose tap target depends on the body
 * text. showNoti picks the Intent: a Like body opens MatchProfileActivity with the actor user id
 * unless the match screen is already open, and any other body opens DashboardActivity.
 * generateNotification wraps that Intent, registers a high-importance channel named after the app
 * on Android O and above, and posts under a time-derived id.
 */
package net.solvotia.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import net.solvotia.R;
import net.solvotia.discover.MatchProfileActivity;
import net.solvotia.home.DashboardActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;

class NotificationUtils {

    /**
     * Shared across calls; each call reassigns it from the supplied context, so that context must
     * be the Globals application object or the cast throws.
     */
    static Globals globals = (Globals) Globals.getContext();

    static void showNoti(Context context, String Tittle, String body, String actor_user_id) {

        Intent intent = null;
        globals = (Globals) context;

        Log.e("remotemsssage -> FCm ->", "showNoti -> " + Tittle + " " + body + " " + actor_user_id);

        // When Globals holds no user details, the method returns without posting anything.
        if (globals.getUserDetails() != null) {


            if (body.equalsIgnoreCase("Like")) {
                Log.e("remotemsssage -> FCm ->","Like ");

                // With the match screen open the intent stays null, so the notification is still
                // posted but opens nothing when tapped.
                if (globals.isMatchScreenOpen() == false) {
                    Log.e("remotemsssage -> FCm ->",""+globals.isMatchScreenOpen());
                    intent = new Intent(context, MatchProfileActivity.class);
                    // SINGLE_TOP reuses an instance already on top of the task instead of stacking
                    // another; NO_HISTORY keeps the opened activity off the back stack once the
                    // user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra(Constant.actor_user_id, actor_user_id);
                    intent.putExtra(Constant.BT_From, "notification");
                }
            } else {
                Log.e("remotemsssage -> FCm ->","Dashboard");
                intent = new Intent(context, DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);

            }

            generateNotification(context, Tittle, body, intent,actor_user_id);
        }
    }

    /**
     * Folds the epoch milliseconds into a non-negative int; for example 2147483650 % 2147483647
     * gives 3.
     */
    private static int currentTimeMillis() {
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }

    private static void generateNotification(Context context, String tittle, String body, Intent intent,String actor_user_id) {

        try {

            Log.e("remotemsssage -> FCm ->","generateNotification");

            globals = (Globals) context;

            // Used as both the PendingIntent request code and the notification id, so each post
            // normally gets its own PendingIntent and does not replace an earlier notification.
            int uniqueId = currentTimeMillis();

            String GROUP_ID = globals.getString(R.string.app_name);


            // No tap action when there is no intent to open
            PendingIntent pendingIntent = intent != null
                    ? PendingIntent.getActivity(context, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    : null;

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, GROUP_ID)
                    .setColor(ContextCompat.getColor(context, R.color.white));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.ic_betickledandyou);
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_betickledandyou);
            }

            mBuilder.setWhen(System.currentTimeMillis())
                    .setContentTitle(tittle)
                    .setContentText(body)
                    .setTicker(body)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher))

                    //Below are for bigContent
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            if (intent != null)
                mBuilder.setContentIntent(pendingIntent);

            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            /**
             * Notification channels are required from API level 26
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = GROUP_ID;
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                // Called on every post; re-creating an existing channel does not reset an
                // importance the user has changed.
                mNotificationManager.createNotificationChannel(channel);

            }


            // Build the notification and issues it with notification manager.
            mNotificationManager.notify(uniqueId, mBuilder.build());

            Log.e("remotemsssage -> FCm ->","notify");


        } catch (Exception e) {
            e.printStackTrace();

            Log.e("remotemsssage -> FCm ->","Exception ->"+e.getMessage());
        }
    }
}
