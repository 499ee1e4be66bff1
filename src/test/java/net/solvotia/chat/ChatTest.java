/*
 * Runs the chat screens of matched users against the backend that Host.boot starts, covering the
 * chat list, sending each kind of message, reactions, deleting, the common-interest note and the
 * rule that a first message must be answered before its sender writes again. setUp makes Anna and
 * Ben like each other and logs both in. Each test opens one ChatActivity per side with open, sends
 * with type, and checks the screens through shows, row and messagesList. Host.runUntil polls a
 * condition up to a timeout; given a condition that never holds, it just lets that many
 * milliseconds pass. Results of child screens such as the cropper and the recorder are handed back
 * to the chat by hand through receiveResult.
 */
package net.solvotia.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.ChatMessageModel;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.utility.Globals;
import net.solvotia.utility.RecordingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.backend.Backend;
import stubs.backend.SocialData;

/**
 * The chat list and chatting with a match: text, photo, sticker, voice, reactions and deleting.
 * Both phones' screens run in this one process; Users.logIn says whose phone acts next.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The heart emoji with its emoji-presentation selector; shows compares texts exactly, so a
     * bare heart character would not be found.
     */
    private static final String HEART = "\u2764\uFE0F";

    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener
     * in setUp; the voice test reads the last one to learn what was played.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private Backend backend;
    private UserRegisterDetail anna;
    private UserRegisterDetail ben;

    @Before
    public void setUp() throws Exception {
        backend = Host.boot();
        app = RuntimeEnvironment.getApplication();
        // the device's media stack: every source plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Granted up front, so the camera, gallery and voice steps run with these permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        anna = Users.create("Anna", new JSONObject());
        ben = Users.create("Ben", new JSONObject());
        // Liking each other both ways makes Anna and Ben a match before any test runs; the tests
        // that add Cleo repeat the same two calls for her.
        like(anna, ben);
        like(ben, anna);
        // Both log in so each has a session, and Anna logs in last, so tests begin acting as her.
        Users.logIn(ben);
        Users.logIn(anna);
    }

    /**
     * Posts from's like of to to the hints endpoint, sent as from; each like is one hint record
     * naming the liked user's id.
     */
    private void like(UserRegisterDetail from, UserRegisterDetail to) throws Exception {
        Users.post(backend, "/api/v1/users/hints/", new JSONObject().put("id_user_hint", to.data.id_user)
                .put("hint_code_lookup", "1301").put("hint_code_lookup_category", 13), from);
    }

    /** me opens the chat with other as the connection strip does (no channel yet). */
    private ChatActivity open(UserRegisterDetail me, UserRegisterDetail other) {
        // Logs me in first, so the screen built next acts and loads as me.
        Users.logIn(me);
        Intent i = new Intent(app, ChatActivity.class).putExtra("UserId", String.valueOf(other.data.id_user))
                .putExtra("Chat_Channel", "").putExtra("name", other.data.first_name).putExtra("url", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        // The message list gets its adapter only after setup returns, so without this wait callers
        // would see no rows; the test fails if the adapter does not come within five seconds.
        assertTrue(Host.runUntil(() -> chat.rv_messages_list.getAdapter() != null, 5000));
        return chat;
    }

    /**
     * Sends as whoever is logged in, through the same text field and send button a user would use;
     * the send can be refused, as the reply-rule test shows.
     */
    private static void type(ChatActivity chat, String text) {
        chat.et_message.setText(text);
        chat.iv_send.performClick();
    }

    /**
     * True only when some text in the message list equals text exactly; a message that holds it
     * inside longer text does not count.
     */
    private static boolean shows(ChatActivity chat, String text) {
        return Host.texts(chat.rv_messages_list).contains(text);
    }

    /** The row of the newest message that matches, scrolled into view. */
    private static View row(ChatActivity chat, Predicate<ChatMessageModel> which) {
        // Walks from the end so the newest matching message wins; with two Hi Ben rows, the later
        // one is returned.
        for (int i = chat.messagesList.size() - 1; i >= 0; i--) {
            if (which.test(chat.messagesList.get(i))) {
                chat.rv_messages_list.scrollToPosition(i);
                // Gives the scroll a moment to lay the row out, because findViewByPosition returns
                // null for a position that is not attached yet.
                Host.runUntil(() -> false, 100);
                return chat.rv_messages_list.getLayoutManager().findViewByPosition(i);
            }
        }
        // Null when no message matches; the tests poll on this until a sent message arrives.
        return null;
    }

    private static Predicate<ChatMessageModel> ofType(String type) {
        // equals is called on the wanted value, so a message whose type is null just fails to
        // match instead of throwing.
        return m -> type.equals(m.getMessage_Type());
    }

    private static Predicate<ChatMessageModel> saying(String text) {
        // Handles null the same way as ofType, but matches against the message body.
        return m -> text.equals(m.getMessage());
    }

    /** Anna's dashboard on the chat tab; the list once it shows what holds. */
    private RecyclerView chatTab(Predicate<List<String>> holds) {
        // Always acts as Anna, whichever user acted last.
        Users.logIn(anna);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Each call takes one started intent off the queue, so the empty loop runs until none is
        // left and later lookups see only what this test starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the dashboard opens on its own are not this test's
        }
        dashboard.findViewById(R.id.tv_tab_chat).performClick();
        RecyclerView list = dashboard.findViewById(R.id.rv_chat);
        // Waits up to eight seconds for the list to satisfy holds, fails the test otherwise, and
        // returns the list for further checks.
        assertTrue(Host.runUntil(() -> holds.test(Host.texts(list)), 8000));
        return list;
    }

    @Test
    public void theChatListShowsTheLastMessageAndOpensTheChat() throws Exception {
        // Ben writes first and Anna answers, so the list should show Anna's reply as the last
        // message and not Ben's earlier one.
        ChatActivity b = open(ben, anna);
        type(b, "Hi Anna");
        ChatActivity a = open(anna, ben);
        assertTrue(Host.runUntil(() -> shows(a, "Hi Anna"), 5000));
        type(a, "See you at eight");
        assertTrue(Host.runUntil(() -> shows(a, "See you at eight"), 5000));
        a.finish();

        RecyclerView list = chatTab(texts -> texts.contains("See you at eight"));
        assertTrue(Host.texts(list).contains("Ben Test"));
        assertFalse(Host.texts(list).contains("Hi Anna"));
        // Anna has messages only with Ben, so the first row is his channel.
        list.getChildAt(0).performClick();
        ChatActivity chat = (ChatActivity) Host.next();
        assertTrue(Host.runUntil(() -> shows(chat, "Hi Anna") && shows(chat, "See you at eight"), 5000));
        assertEquals("Ben Test", chat.tv_name.getText().toString());
    }

    @Test
    public void aBlockedUsersChannelIsLeftOutOfTheChatList() throws Exception {
        UserRegisterDetail cleo = Users.create("Cleo", new JSONObject());
        like(anna, cleo);
        like(cleo, anna);
        type(open(cleo, anna), "Hello from Cleo");
        type(open(ben, anna), "Hello from Ben");
        // Lets both messages reach the backend before the block is written.
        Host.runUntil(() -> false, 300);
        // Ben blocked Anna: the profile screen files the block under both users
        DatabaseReference blocks = FirebaseDatabase.getInstance().getReference().child("BlockUser");
        // Two entries are written, one under each user's id, and each holds the other user's id.
        blocks.child(String.valueOf(ben.data.id_user)).push().setValue(String.valueOf(anna.data.id_user));
        blocks.child(String.valueOf(anna.data.id_user)).push().setValue(String.valueOf(ben.data.id_user));

        // Cleo's row appearing shows the list has loaded; the extra half second gives a late Ben
        // row time to show before the checks that it stays out.
        RecyclerView list = chatTab(texts -> texts.contains("Hello from Cleo"));
        Host.runUntil(() -> false, 500);
        assertFalse(Host.texts(list).contains("Hello from Ben"));
        assertFalse(Host.texts(list).contains("Ben Test"));
    }

    @Test
    public void matchesExchangeTextPhotoStickerAndVoice() throws Exception {
        ChatActivity a = open(anna, ben);
        type(a, "Hi Ben");
        assertTrue(Host.runUntil(() -> shows(a, "Hi Ben"), 5000));
        ChatActivity b = open(ben, anna);
        assertTrue(Host.runUntil(() -> shows(b, "Hi Ben"), 5000));
        type(b, "Hi Anna");
        // Switches back to Anna's side before checking her screen.
        Users.logIn(anna);
        assertTrue(Host.runUntil(() -> shows(a, "Hi Anna"), 5000));

        // Anna sends a photo from the gallery, through the cropper
        File picture = new File(app.getCacheDir(), "beach.png");
        // A real 40 by 30 PNG file serves as the gallery pick, so the cropper has an image to
        // decode.
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.iv_camera.performClick();
        assertTrue(Host.runUntil(() -> a.dialog != null && a.dialog.isShowing(), 3000));
        a.dialog.findViewById(R.id.btn_gallery).performClick();
        // The gallery is asked for with ACTION_GET_CONTENT, and its result is handed back to the
        // chat with the file's URI.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = Host.next();
        clickText(crop, app.getString(android.R.string.ok));
        // The cropper's result code and data go back to the chat as if the cropper had returned on
        // its own.
        shadowOf(a).receiveResult(new Intent(app, crop.getClass()), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Users.logIn(ben);
        assertTrue(Host.runUntil(() -> row(b, ofType("Image")) != null, 5000));
        row(b, ofType("Image")).findViewById(R.id.iv_chat_image).performClick();
        // Tapping the image Ben received opens a popup window.
        assertTrue(Host.runUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing(), 5000));

        // Ben sends a sticker
        b.iv_sticker.performClick();
        // The sticker panel opens at once, with no wait.
        assertEquals(View.VISIBLE, b.ll_sticker.getVisibility());
        // This wait is not asserted, but the click below fails anyway if no sticker row shows
        // within three seconds.
        Host.runUntil(() -> b.sticker_list.getChildCount() > 0, 3000);
        b.sticker_list.getChildAt(0).performClick();
        Users.logIn(anna);
        assertTrue(Host.runUntil(() -> row(a, ofType("Sticker")) != null, 5000));
        // The first sticker in the panel arrives on Anna's side as the sticker_1 drawable.
        assertEquals(R.drawable.sticker_1, shadowOf(((ImageView) row(a, ofType("Sticker")).findViewById(R.id.iv_chat_image)).getDrawable()).getCreatedFromResId());

        // Anna records a voice message
        a.iv_mic.performClick();
        ChatSoundActivity recorder = (ChatSoundActivity) Host.next();
        // The first tap asks for the recording service; Robolectric only records that start, so
        // the test creates and starts the service itself from the captured intent.
        recorder.iv_record.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1);
        // The file at the app's sound path is overwritten with the raw tone, so the saved voice
        // message has known bytes to compare after upload.
        String path = Globals.getInstance().getSoundPath();
        byte[] tone;
        try (InputStream in = app.getResources().openRawResource(R.raw.chat_reaction)) {
            tone = in.readAllBytes();
        }
        Files.write(new File(path).toPath(), tone);
        // The second tap stops recording, and the service is then destroyed by hand.
        recorder.iv_record.performClick();
        service.destroy();
        recorder.tv_save.performClick();
        assertTrue(Host.runUntil(recorder::isFinishing, 5000));
        shadowOf(a).receiveResult(new Intent(app, ChatSoundActivity.class), shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // Ben plays it back
        Users.logIn(ben);
        assertTrue(Host.runUntil(() -> row(b, ofType("Audio")) != null, 5000));
        row(b, ofType("Audio")).findViewById(R.id.iv_chat_audio).performClick();
        ChatSoundActivity player = (ChatSoundActivity) Host.next();
        String sound = b.messagesList.stream().filter(ofType("Audio")).findFirst().get().getMessage();
        String url = backend.url() + "/o/" + Uri.encode(sound.substring("gs://app.example/".length()));
        // The uploaded file must hold exactly the tone written before saving.
        assertArrayEquals(tone, Host.download(url));
        // The newest media player must have been given that same URL as its data source.
        assertTrue(Host.runUntil(() -> !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getDataSource().equals(DataSource.toDataSource(url)), 5000));
        // The player screen must finish on its own within five seconds.
        assertTrue(Host.runUntil(player::isFinishing, 5000));
    }

    @Test
    public void aReactionAndADeleteShowOnBothSidesAndOnlyOwnMessagesCanBeDeleted() throws Exception {
        ChatActivity a = open(anna, ben);
        type(a, "Hi Ben");
        assertTrue(Host.runUntil(() -> shows(a, "Hi Ben"), 5000));
        ChatActivity b = open(ben, anna);
        type(b, "Hi Anna");
        assertTrue(Host.runUntil(() -> shows(b, "Hi Ben") && shows(b, "Hi Anna"), 5000));

        // Ben puts a heart on Anna's message
        row(b, saying("Hi Ben")).findViewById(R.id.iv_chat_reaction).performClick();
        PopupWindow reactions = shadowOf(app).getLatestPopupWindow();
        reactions.getContentView().findViewById(R.id.ic_heart).performClick();
        Users.logIn(anna);
        // Both screens must show the heart, which needs the reaction to be stored and sent back to
        // each side.
        assertTrue(Host.runUntil(() -> shows(a, HEART) && shows(b, HEART), 5000));

        // Anna cannot delete Ben's message; she deletes her own
        Host.runUntil(() -> false, 500);
        // A long press on Ben's message is not handled at all, so no delete option is added to
        // Anna's window.
        assertFalse(row(a, saying("Hi Anna")).findViewById(R.id.ll_chat_bubble).performLongClick());
        assertNull(a.getWindow().getDecorView().findViewById(R.id.tv_delete));
        // A long press on Anna's own message shows tv_delete in her window, and tapping it deletes
        // the message for both sides.
        row(a, saying("Hi Ben")).findViewById(R.id.ll_chat_bubble).performLongClick();
        a.getWindow().getDecorView().findViewById(R.id.tv_delete).performClick();
        assertTrue(Host.runUntil(() -> !shows(a, "Hi Ben") && shows(a, "Hi Anna"), 5000));
        assertTrue(Host.runUntil(() -> !shows(b, "Hi Ben") && shows(b, "Hi Anna"), 5000));
    }

    @Test
    public void olderMessagesStayListedWhenNewOnesPushThemOutOfTheLoadedWindow() throws Exception {
        ChatActivity a = open(anna, ben);
        ChatActivity b = open(ben, anna);
        // Twelve messages alternate sender: the even ones (m0, m2 and so on up to m10) are Anna's,
        // the odd ones Ben's.
        for (int i = 0; i < 12; i++) {
            ChatActivity chat = i % 2 == 0 ? a : b;
            Users.logIn(i % 2 == 0 ? anna : ben);
            String text = "m" + i;
            type(chat, text);
            // The newest row may sit off screen, so having the message in the list is enough.
            assertTrue(Host.runUntil(() -> shows(a, text) || a.messagesList.stream().anyMatch(saying(text)), 5000));
        }
        assertTrue(Host.runUntil(() -> a.messagesList.size() == 12 && b.messagesList.size() == 12, 5000));

        // Anna deletes one of hers: an older message slides into the window and is not listed again
        Users.logIn(anna);
        // m10 is Anna's, because its number is even.
        row(a, saying("m10")).findViewById(R.id.ll_chat_bubble).performLongClick();
        a.getWindow().getDecorView().findViewById(R.id.tv_delete).performClick();
        // Ben's list losing m10 shows the delete has reached him; the wait after it gives any
        // duplicate row time to arrive.
        assertTrue(Host.runUntil(() -> b.messagesList.stream().noneMatch(saying("m10")), 5000));
        Host.runUntil(() -> false, 500);
        for (ChatActivity chat : new ChatActivity[]{a, b}) {
            List<String> ids = chat.messagesList.stream().map(ChatMessageModel::getMessage_ID).collect(Collectors.toList());
            // A list equals its own distinct, sorted copy only when its ids are unique and already
            // in order; for example, [1,2,2] and [2,1] both fail.
            assertEquals(ids.stream().distinct().sorted().collect(Collectors.toList()), ids);
            // Twelve messages sent, minus the one deleted.
            assertEquals(11, ids.size());
        }
    }

    /** With one message each way, reopening the chat adds the note written from the backend's common places. */
    @Test
    public void reopenedAfterOneMessageEachWayTheChatShowsTheCommonInterestNote() throws Exception {
        UserRegisterDetail cleo = Users.create("Cleo", new JSONObject());
        like(anna, cleo);
        like(cleo, anna);
        // A place from the backend's social data where both Anna and Cleo check in; Ben never
        // does.
        SocialData.Place pub = SocialData.PLACES[2];
        for (UserRegisterDetail user : new UserRegisterDetail[]{anna, cleo}) {
            JSONObject location = new JSONObject().put("id_foursquare_location", pub.id).put("loc_name", pub.name)
                    .put("loc_latitude", String.valueOf(pub.lat)).put("loc_longitude", String.valueOf(pub.lng));
            // The check-in body names the place and a category with a duration of one, and it is
            // posted as the user.
            Users.post(backend, "/api/v1/checkins/", new JSONObject().put("checkin", new JSONObject()
                    .put("category_id", pub.icon()).put("checkin_duration", "1")).put("location", location), user);
        }
        String common = "You both like to visit " + pub.name + ". Why not set a meeting?";
        // Ben shares no place with Anna and gets the fallback note; Cleo gets the note that names
        // the pub.
        for (UserRegisterDetail other : new UserRegisterDetail[]{ben, cleo}) {
            // The other user writes first and Anna answers, one message each way, before the chat
            // is opened again.
            type(open(other, anna), "Hi Anna");
            ChatActivity a = open(anna, other);
            assertTrue(Host.runUntil(() -> shows(a, "Hi Anna"), 5000));
            type(a, "Hi " + other.data.first_name);
            assertTrue(Host.runUntil(() -> shows(a, "Hi " + other.data.first_name), 5000));
            ChatActivity again = open(anna, other);
            assertTrue(Host.runUntil(() -> again.messagesList.stream().anyMatch(ofType("CommonInterest")), 5000));
            String note = again.messagesList.stream().filter(ofType("CommonInterest")).findFirst().get().getMessage();
            assertTrue(other == cleo ? note.equals(common) : note.contains("any common 'points of interests'"));
            assertTrue(Host.runUntil(() -> shows(again, note), 5000));
            // The note must also be stored in Channel_Message at the backend, not only shown.
            assertTrue(Host.read("Channel_Message").toString().contains(note));
        }
    }

    @Test
    public void aFirstMessageMustBeAnsweredBeforeItsSenderWritesAgain() throws Exception {
        ChatActivity a = open(anna, ben);
        type(a, "Hi Ben");
        assertTrue(Host.runUntil(() -> shows(a, "Hi Ben"), 5000));
        type(a, "Are you there?");
        // A second message before any answer is refused with a dialog showing err_10049.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.err_10049)));
        ShadowDialog.getLatestDialog().dismiss();
        // Stickers are held back the same way: the panel stays closed.
        a.iv_sticker.performClick();
        assertEquals(View.GONE, a.ll_sticker.getVisibility());
        Host.runUntil(() -> false, 500);
        // After half a second, the refused text still has not appeared in the chat.
        assertFalse(shows(a, "Are you there?"));

        ChatActivity b = open(ben, anna);
        type(b, "Hi Anna");
        assertTrue(Host.runUntil(() -> shows(b, "Hi Anna"), 5000));
        // answered: Anna writes twice within the same second and both messages stay
        Users.logIn(anna);
        type(a, "Dinner?");
        type(a, "At eight");
        // The earlier message must still be shown once the later one is.
        assertTrue(Host.runUntil(() -> shows(a, "At eight"), 5000));
        assertTrue(shows(a, "Dinner?"));
    }

    /**
     * Clicks the first view in the activity's window found with the given text, and fails with a
     * message naming the text when there is none.
     */
    private static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text, found.isEmpty());
        found.get(0).performClick();
    }
}
