/*
 * Drives the profile settings screen under Robolectric against the stub backend that Host.boot
 * starts, with a freshly created user logged in before each test. Each test clicks a row or
 * button, takes the screen that the click started from Host.next, and acts on it. It then hands
 * that screen's result back to the profile with returnResult and polls with Host.runUntil until
 * the profile shows the change. The profile field and app-wide singletons, such as the communities
 * limit and the global user details, are shared across these steps. The helpers find RecyclerView
 * rows by their text or position, and read a grid cell's data through reflection on the adapter.
 */
package net.solvotia.settings.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.activity.ProfileSettings.MyEnticementsActivity;
import net.solvotia.model.GetAllProfileMedia;
import net.solvotia.model.TickledType;
import net.solvotia.utility.Globals;
import net.solvotia.utility.RecordingService;
import net.solvotia.utility.Singleton;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/** The profile screen: its pickers, the photo grid and the intro voice. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * The screen under test, rebuilt in setUp for every test; open and returnResult both act on
     * it.
     */
    private ProfileSettingsActivity profile;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        // The login must happen before the activity is built so that the screen loads this user's
        // profile.
        Users.logIn(Users.create("Elsa", new JSONObject().put("gender_lookup", "102")));
        profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // The religion row reading "Add" is taken as the sign that the profile finished loading;
        // if it does not show within 10 s, setUp fails.
        assertTrue(Host.runUntil(() -> "Add".contentEquals(profile.tv_religion_value.getText()), 10000));
    }

    @Test
    public void religionEducationAndEnticementsAreSavedAndShownAgain() throws Exception {
        pickAndReturn(R.id.row_religion, "Christian");
        assertTrue(Host.runUntil(() -> "Christian".contentEquals(profile.tv_religion_value.getText()), 10000));
        pickAndReturn(R.id.row_education, "Master");
        assertTrue(Host.runUntil(() -> "Master".contentEquals(profile.tv_education_value.getText()), 10000));
        // Unlike religion and education, this picker takes several taps and is closed with a back
        // press, which the test relies on to set the result returned below.
        Activity picker = open(R.id.row_enticements);
        tapRow(picker, "Kindness");
        tapRow(picker, "Style");
        picker.onBackPressed();
        returnResult(picker);
        // The expected value is the two picked labels joined by a comma and a space.
        assertTrue(Host.runUntil(() -> "Kindness, Style".contentEquals(profile.tv_enticements_value.getText()), 10000));

        // A second, freshly built screen has to reload the profile, so matching values here show
        // that the picks were saved and not only displayed.
        ProfileSettingsActivity again = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> "Kindness, Style".contentEquals(again.tv_enticements_value.getText()), 10000));
        assertEquals("Christian", again.tv_religion_value.getText().toString());
        assertEquals("Master", again.tv_education_value.getText().toString());
    }

    @Test
    public void enticementsStopAtTheCommunitiesLimit() throws Exception {
        // The limit is lowered only while the picker opens; the finally block restores 5 so that
        // later tests see that value even if opening throws.
        Singleton.getInstance().getDefaultAppSetting().setCommunitiesLimit(2);
        MyEnticementsActivity picker;
        try {
            picker = (MyEnticementsActivity) open(R.id.row_enticements);
        } finally {
            Singleton.getInstance().getDefaultAppSetting().setCommunitiesLimit(5);
        }
        tapRow(picker, "Kindness");
        tapRow(picker, "Humor");
        // This third pick goes past the limit of 2, so it must bring up the error dialog instead
        // of being added.
        tapRow(picker, "Ambition");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog must show err_10039 formatted with the limit, here 2.
        assertTrue(Host.texts(dialog.getWindow().getDecorView())
                .contains(String.format(picker.getString(R.string.err_10039), 2)));
        picker.onBackPressed();
        List<String> picked = new ArrayList<>();
        // The result intent carries an ArrayList of TickledType.Data under "enticements_data"; the
        // desc_lookup of each item is collected in order.
        for (Object d : (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("enticements_data")) {
            picked.add(((TickledType.Data) d).desc_lookup);
        }
        // Only the first two taps count, and "Humor" selected the row whose label merely contains
        // it.
        assertEquals(Arrays.asList("Kindness", "Sense of Humor"), picked);
    }

    @Test
    public void aPhotoIsAddedToTheGridAndRemovedAgain() throws Exception {
        RecyclerView grid = profile.rv_profile_photos;
        // This user's grid starts with two cells; cell 1 has no media yet and is the one tapped to
        // add a photo.
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() == 2, 10000));
        holder(grid, 1).itemView.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("beach", ".jpg");
        // Eight arbitrary bytes are written as the picked file, because the upload is later
        // compared byte for byte and not decoded.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        // receiveResult delivers the pick to the profile as if the gallery had returned the file's
        // Uri.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() == 3, 10000));
        // The new photo lands in cell 1, and its media_aws URL must download to exactly the
        // written bytes.
        String url = item(grid, 1).media_aws;
        assertArrayEquals(bytes, Host.download(url));

        // Removing needs a confirmation, given by the dialog's btn_save.
        holder(grid, 1).itemView.findViewById(R.id.iv_remove_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() == 2, 10000));
        // After removal, cell 1 again has no media URL.
        assertTrue(item(grid, 1).media_aws == null);
    }

    @Test
    public void theProfilePhotoIsReplacedThroughThePhotoStep() throws Exception {
        // Granted up front so that the photo step does not stop to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity step = open(R.id.btn_change_photo);
        // The step first shows a dialog that is dismissed; the dialog that is latest after that
        // offers the gallery button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dissmiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        // A condition that is never true makes runUntil simply run the main looper for 300 ms,
        // which gives the gallery intent time to be started.
        Host.runUntil(() -> false, 300);
        Intent pick = shadowOf(step).getNextStartedActivityForResult().intent;
        // A 64×64 bitmap of random opaque pixels: seed 7 makes it identical on every run, and
        // OR-ing 0xFF000000 sets full alpha on each pixel.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        java.util.Random noise = new java.util.Random(7);
        for (int i = 0; i < 64 * 64; i++) {
            image.setPixel(i % 64, i / 64, 0xFF000000 | noise.nextInt(0xFFFFFF));
        }
        File photo = File.createTempFile("face", ".png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(step).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The step is expected to finish by itself once it has processed the picture, within 15 s.
        assertTrue(Host.runUntil(step::isFinishing, 15000));
        returnResult(step);
        // Cell 0 holds the profile photo, and its new URL must contain "/media/".
        assertTrue(Host.runUntil(() -> item(profile.rv_profile_photos, 0).media_aws != null
                && item(profile.rv_profile_photos, 0).media_aws.contains("/media/"), 10000));
        // The global user details must carry that same URL as profile_pic.
        assertEquals(item(profile.rv_profile_photos, 0).media_aws, Globals.getInstance().getUserDetails().data.profile_pic);
    }

    @Test
    public void anIntroVoiceIsRecordedUploadedAndPlayedBack() throws Exception {
        // No intro voice exists yet, so the play button starts hidden.
        assertEquals(View.GONE, profile.btn_play_voice.getVisibility());
        SoundActivity sound = (SoundActivity) open(R.id.btn_record_voice);
        // The record tap requests RecordingService; the test builds the service from the intent
        // that was started and runs its create and start command itself.
        sound.findViewById(R.id.iv_record).performClick();
        ServiceController<RecordingService> recorder = Robolectric.buildService(RecordingService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        String path = Globals.getInstance().getSoundPath();
        // Known bytes written to the sound path let the upload be checked byte for byte later.
        byte[] voice = "the microphone's m4a".getBytes("UTF-8");
        Files.write(new File(path).toPath(), voice);
        Host.runUntil(() -> false, 2000);
        sound.findViewById(R.id.iv_record).performClick();
        // Destroying the service after the stop tap ends its lifecycle before the save.
        recorder.destroy();
        sound.findViewById(R.id.tv_save).performClick();
        assertTrue(Host.runUntil(sound::isFinishing, 10000));
        returnResult(sound);
        assertTrue(Host.runUntil(() -> profile.btn_play_voice.getVisibility() == View.VISIBLE, 10000));

        // A one-element array lets the lambda below store the data source it is handed.
        String[] played = {null};
        // The shadow media player asks this provider about each source it prepares; it records the
        // source and reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played[0] = source.toString();
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        profile.btn_play_voice.performClick();
        Activity player = Host.next();
        assertTrue(Host.runUntil(player::isFinishing, 10000));
        // The player must have played exactly the intro_voice URL from its intent, and that URL
        // must download to the recorded bytes.
        assertEquals(DataSource.toDataSource(player.getIntent().getStringExtra("intro_voice")).toString(), played[0]);
        assertArrayEquals(voice, Host.download(player.getIntent().getStringExtra("intro_voice")));
    }

    /** Opens the screen a row or button of the profile starts. */
    private Activity open(int id) throws Exception {
        profile.findViewById(id).performClick();
        return Host.next();
    }

    private void pickAndReturn(int row, String option) throws Exception {
        Activity picker = open(row);
        tapRow(picker, option);
        // Single-choice pickers finish on the tap itself, so this fails if the tap selected
        // nothing.
        assertTrue(picker.isFinishing());
        returnResult(picker);
    }

    private void returnResult(Activity picker) {
        // The picker's own start intent serves as the request, together with its result code and
        // data, so the profile receives them as if the picker had returned.
        shadowOf(profile).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the picker row whose text contains option. */
    private static void tapRow(Activity picker, String option) {
        RecyclerView rv = picker.findViewById(R.id.rv_tickeld);
        // Waits up to 10 s for the list to load before searching it.
        assertTrue(Host.runUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000));
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // holder scrolls each position into view so that rows off screen get views too.
            View row = holder(rv, i).itemView;
            for (String text : Host.texts(row)) {
                // The match uses contains, and the first row with a matching text wins.
                if (text.contains(option)) {
                    row.performClick();
                    // Gives the click's handlers 100 ms of looper time before returning.
                    Host.runUntil(() -> false, 100);
                    return;
                }
            }
        }
        throw new AssertionError("no row " + option);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // Scrolling makes the RecyclerView bind the position; if it is still unbound after 2 s,
        // null is returned and the caller fails on it.
        rv.scrollToPosition(position);
        Host.runUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** The photo a grid cell shows. */
    @SuppressWarnings("unchecked")
    private static GetAllProfileMedia.Data item(RecyclerView grid, int position) {
        try {
            // The adapter keeps its list in the private field itemModels, so it is read
            // reflectively; a missing field is rethrown as an AssertionError.
            java.lang.reflect.Field f = ProfilePicAdapter.class.getDeclaredField("itemModels");
            f.setAccessible(true);
            return ((List<GetAllProfileMedia.Data>) f.get(grid.getAdapter())).get(position);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
