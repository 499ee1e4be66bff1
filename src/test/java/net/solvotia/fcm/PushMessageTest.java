/*
 * Drives the app's Firebase messaging service directly. deliver builds a RemoteMessage from a
 * bundle shaped like an incoming message and calls onMessageReceived on a created service. Each
 * test then reads the notifications recorded by the NotificationManager's shadow and the intent
 * each one opens. A Like from a user with a backend hint opens the match screen; other messages
 * open the dashboard. The notification list activity stays open so its reload can be observed, and
 * with the switch in Globals off, no notification is posted.
 */
package net.solvotia.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.discover.MatchProfileActivity;
import net.solvotia.home.DashboardActivity;
import net.solvotia.home.notification.NotificationListActivity;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.utility.Globals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** Push messages: Firebase Messaging hands a RemoteMessage to the app's service, which posts a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Read in setUp; its shadow records every notification posted during the test.
     */
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aLikePushWhileTheAppIsOpenPostsANotificationWhoseTapOpensTheMatchWithTheLiker() throws Exception {
        UserRegisterDetail me = Users.create("Zoe", new JSONObject());
        UserRegisterDetail ann = Users.create("Ann", new JSONObject());
        Users.logIn(ann);
        Users.logIn(me);
        // The open list is what the service's reload must refresh; one second lets its first load
        // finish.
        Activity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        Host.runUntil(() -> false, 1000);
        // The sender posts a hint for the receiver before the push arrives, so it exists when the
        // screens load.
        Users.post(Backend.start(), "/api/v1/users/hints/", new JSONObject().put("id_user_hint", me.data.id_user)
                .put("hint_code_lookup", "1301"), ann);

        // The actor is the sender's id, which the tap must carry through to the match screen.
        deliver("Ann", "Like", String.valueOf(ann.data.id_user));
        // the service's sync broadcast reloads the open list
        RecyclerView rv = list.findViewById(R.id.rv_notification_list);
        // Exactly one entry after the reload, polled for up to five seconds.
        assertTrue(Host.runUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 5000));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Like", shadowOf(posted.get(0)).getContentText().toString());

        // Sending the PendingIntent starts what a tap on the notification would.
        posted.get(0).contentIntent.send();
        Activity match = Host.next();
        assertEquals(MatchProfileActivity.class, match.getClass());
        TextView likes = match.findViewById(R.id.tv_likes_you);
        // The match screen fills this text after it opens, so it is polled.
        assertTrue(Host.runUntil(() -> "Ann likes you too!".contentEquals(likes.getText()), 10000));
    }

    @Test
    public void otherPushesOpenTheDashboardAndNothingIsPostedWithNotificationsOff() throws Exception {
        UserRegisterDetail me = Users.create("Uma", new JSONObject());
        Users.logIn(me);
        // The list activity is opened as in the first test, though this test never reads it.
        Robolectric.buildActivity(NotificationListActivity.class).setup();
        Host.runUntil(() -> false, 1000);

        // An empty actor id; the tap must then lead to the dashboard.
        deliver("Tickle", "You have a new message", "");
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The shadow keeps the intent the PendingIntent wraps, so its target can be read without
        // sending it.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(DashboardActivity.class.getName(), tap.getComponent().getClassName());

        // With the app's notification switch off, even a Like push adds nothing: the count stays
        // at the one posted before.
        Globals.getInstance().setAllowedNotification(false);
        deliver("Tickle", "Like", "5");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Puts the switch back for later tests.
        Globals.getInstance().setAllowedNotification(true);
    }

    /** A message with a notification part and data, as Firebase Messaging hands it to the service. */
    private static void deliver(String title, String body, String actor) {
        Bundle b = new Bundle();
        // A sender id plus a unique message id; nanoTime keeps ids from repeating across calls.
        b.putString("from", "1234567890");
        b.putString("google.message_id", "0:" + System.nanoTime());
        // Keys with the gcm.n. prefix form the message's notification part (title and body); other
        // keys such as actor_user_id arrive as data.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        b.putString("actor_user_id", actor);
        // The service is created and its handler called directly, as Firebase Messaging would do
        // on arrival.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(b));
        // A short wait lets work the handler queued on the main thread, such as the list's reload,
        // run.
        Host.runUntil(() -> false, 100);
    }
}
