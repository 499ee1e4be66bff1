/*
 * Receives Firebase Cloud Messaging callbacks and routes them to the Globals application object,
 * local notifications and the Intercom push client. A new token is stored in Globals and forwarded
 * to Intercom. A message is dropped when Globals disallows notifications. Otherwise a notification
 * payload, while the app is not flagged as backgrounded, triggers a sync broadcast and a local
 * notification from NotificationUtils, and the data map is then offered to Intercom.
 */
package net.solvotia.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Map;

import net.solvotia.utility.Constant;
import net.solvotia.utility.Globals;

public class MyFcmListenerService extends FirebaseMessagingService {

    private final IntercomPushClient intercomPushClient = new IntercomPushClient();
    Intent detailIntent;
    /**
     * Action of the broadcast sent when a notification arrives while the app is not backgrounded.
     */
    public static String str_sync_details_receiver = "com.syncdetails.receiver";
    Context context;
    Globals globals = null;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The cast requires the application class to be Globals; a failure here is only
            // logged.
            globals = (Globals) getApplicationContext();
            context = getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("FCM Token", s);
        Logger.e("FCM Token -> " + s);
        globals = (Globals) getApplicationContext();
        globals.setFCM_DeviceToken(s);
        intercomPushClient.sendTokenToIntercom(getApplication(), s);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("remotemsssage -> FCm ->", "onMessageReceived ->" + remoteMessage);
            globals = (Globals) getApplicationContext();
            if (globals == null) {
                return;
            }

            if (!globals.isNotificationAllow()) {
                return;
            }

            // Created once and reused for every later message.
            if (detailIntent == null) {
                detailIntent = new Intent(str_sync_details_receiver);
            }


            if (remoteMessage == null) {
                return;
            }

            if (remoteMessage.getNotification() != null) {

                if (!Constant.isAppBackground) {
                    // Listeners are told before the notification is built, so a failure while
                    // building it does not suppress the broadcast.
                    sendBroadcast(detailIntent);
                    try {
                        if (remoteMessage.getNotification().getBody().equalsIgnoreCase("Like")) {
                            // A Like message whose data lacks actor_user_id throws here; the inner
                            // catch then skips the notification, but the Intercom handling below
                            // still runs.
                            String actor_user_id = remoteMessage.getData().get("actor_user_id").toString();

                            NotificationUtils.showNoti(getApplicationContext(), remoteMessage.getNotification().getTitle(),
                                    remoteMessage.getNotification().getBody(), actor_user_id);
                        } else {

                            NotificationUtils.showNoti(getApplicationContext(), remoteMessage.getNotification().getTitle(),
                                    remoteMessage.getNotification().getBody(), "");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            remoteMessage.getData();


            Map<String, String> data = remoteMessage.getData();
            // Intercom pushes are handled whatever the notification payload or app state, but only
            // after the notification-allowed check above.
            if (intercomPushClient.isIntercomPush(data)) {
                intercomPushClient.handlePush(getApplication(), data);
            }

        } catch (Exception e) {

            e.printStackTrace();
            Log.d("remotemsssage -> FCm ->", "onMessageReceived -> Main Exception ->" + e.getMessage());
        }

    }
}
