/*
 * Robolectric tests of the two stages of profile completion that follow sign-up. Each test signs
 * up a fresh user through Users.create with gender_lookup 102 and logs them in. It then either
 * lets DashboardActivity's check open stage 1 or builds a stage directly. Stage 1 is driven
 * through its RecyclerView sections with pick, and stage 2 through its bubble picker with bubble.
 * The checks read the is_profile_complete and is_profile_complete_2 flags under Users/<id> in
 * Firebase, the screens each stage starts, and the dialogs it shows.
 */
package net.solvotia.activity.CompleteProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.solvotia.Host;
import net.solvotia.R;
import net.solvotia.Users;
import net.solvotia.apis.RetrofitClient;
import net.solvotia.home.DashboardActivity;
import net.solvotia.model.UserRegisterDetail;
import net.solvotia.settings.profile.ProfileSettingsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Completing the profile after sign-up: the dashboard's check, both stages, and what they insist on. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    @Before
    public void setUp() throws Exception {
        // Boots before each test so Users.create and the screens find the backend and Firebase
        // ready.
        Host.boot();
    }

    @Test
    public void aNewUserCompletesBothStagesFromTheDashboardAndTheProfileShowsTheAnswers() throws Exception {
        // The gender given at sign-up is what makes section 0 of stage 1 come preselected.
        UserRegisterDetail user = Users.create("Cora", new JSONObject().put("gender_lookup", "102"));
        Users.logIn(user);
        // created only: its Meet tab's map needs the Play services meta-data the manifest lacks here
        Robolectric.buildActivity(DashboardActivity.class).create();
        // Host.next picks up the activity the dashboard's check started. The cast fails if
        // anything other than stage 1 was started.
        CompleteProfileActivity1 stage1 = (CompleteProfileActivity1) Host.next();
        // gender comes preselected from sign-up; education, relationship, identity, ethnicity, religion are picked
        assertTrue(Host.runUntil(() -> isChecked(stage1, 0), 10000));
        // Section indices follow the order of the rows in stage 1. pick scrolls to each row and
        // runs the looper for 300 ms after each tap.
        pick(stage1, 1, "Bachelor");
        pick(stage1, 2, "Single");
        pick(stage1, 3, "Straight");
        pick(stage1, 4, "Korean");
        pick(stage1, 5, "Buddhist");
        stage1.cvSaveContinue.performClick();
        // Saving with every section answered finishes stage 1 at once, and stage 2 follows.
        assertTrue(stage1.isFinishing());
        CompleteProfileActivity2 stage2 = (CompleteProfileActivity2) Host.next();
        // Two bubbles is the fewest stage 2 accepts, as the second test shows.
        bubble(stage2, "Good Jokes").performClick();
        bubble(stage2, "Life").performClick();
        stage2.cvSaveContinue.performClick();
        // Waits up to 10 s for the stage 2 flag. By then the stage 1 flag is already true as well.
        assertTrue(Host.runUntil(() -> Boolean.TRUE.equals(Host.read("Users/" + user.data.id_user + "/is_profile_complete_2")), 10000));
        assertEquals(Boolean.TRUE, Host.read("Users/" + user.data.id_user + "/is_profile_complete"));

        // A fresh settings screen reads the saved answers back. The picks appear joined by a comma
        // and a space, in the order they were tapped.
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> Host.texts(profile.getWindow().getDecorView()).contains("Buddhist"), 10000));
        assertTrue(Host.texts(profile.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Bachelor", "Korean", "Good Jokes, Life")));

        // with both stages done, the dashboard's check opens nothing
        Robolectric.buildActivity(DashboardActivity.class).create();
        // A second dashboard with both flags set starts no activity within a second of looper
        // time.
        Host.runUntil(() -> false, 1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void neitherStageLetsAUserOnWithAnUnansweredSectionOrFewerThanTwoPicks() throws Exception {
        UserRegisterDetail user = Users.create("Dina", new JSONObject().put("gender_lookup", "102"));
        Users.logIn(user);
        // Built directly, without the dashboard, and section 3 is deliberately left unanswered.
        CompleteProfileActivity1 stage1 = Robolectric.buildActivity(CompleteProfileActivity1.class).setup().get();
        assertTrue(Host.runUntil(() -> isChecked(stage1, 0), 10000));
        pick(stage1, 1, "PhD");
        pick(stage1, 2, "Single");
        pick(stage1, 4, "Arab");
        pick(stage1, 5, "Sikh");
        stage1.cvSaveContinue.performClick();
        Host.runUntil(() -> false, 500);
        // The save does nothing: the screen stays open, no activity is started, and no flag is
        // written.
        assertFalse(stage1.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(Host.read("Users/" + user.data.id_user + "/is_profile_complete"));

        CompleteProfileActivity2 stage2 = Robolectric.buildActivity(CompleteProfileActivity2.class).setup().get();
        // With one bubble the continue button is not shown. performClick still reaches its
        // listener, which answers with the dialog below.
        bubble(stage2, "People").performClick();
        assertFalse(stage2.cvSaveContinue.isShown());
        stage2.cvSaveContinue.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("Please select at least 2 options."));
        Host.runUntil(() -> false, 500);
        assertFalse(stage2.isFinishing());
        // No stage 2 flag is written after the refused save.
        assertNull(Host.read("Users/" + user.data.id_user + "/is_profile_complete_2"));
    }

    /** A stage-two save that cannot reach the backend leaves the screen open with an error dialog. */
    @Test
    public void aStageTwoSaveThatCannotReachTheBackendKeepsTheScreenOpenWithAnError() throws Exception {
        UserRegisterDetail user = Users.create("Edda", new JSONObject().put("gender_lookup", "102"));
        Users.logIn(user);
        CompleteProfileActivity2 stage2 = Robolectric.buildActivity(CompleteProfileActivity2.class).setup().get();
        bubble(stage2, "Good Jokes").performClick();
        bubble(stage2, "Life").performClick();
        // The current backend address is saved here so the finally block can restore it for later
        // tests.
        String host = System.getProperty(RetrofitClient.BACKEND_PROPERTY);
        // Nothing listens on port 1 of the loopback address, so the save's call fails. The switch
        // comes after the screen is set up, so the test relies on the property being read when the
        // save runs.
        System.setProperty(RetrofitClient.BACKEND_PROPERTY, "http://127.0.0.1:1");
        try {
            stage2.cvSaveContinue.performClick();
            // Waits up to 10 s for a showing dialog whose texts include "Oops!".
            assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Oops!"), 10000));
        } finally {
            System.setProperty(RetrofitClient.BACKEND_PROPERTY, host);
        }
        assertFalse(stage2.isFinishing());
    }

    private static boolean isChecked(CompleteProfileActivity1 a, int section) {
        // A null list means the sections have not loaded yet, which keeps runUntil waiting instead
        // of throwing.
        return a.dataArrayList != null && a.dataArrayList.get(section).isCheck();
    }

    private static RecyclerView.ViewHolder holder(CompleteProfileActivity1 a, int section) {
        // RecyclerView binds only rows on screen, so the row is scrolled into view before its
        // holder is looked up.
        a.rv_Profile.scrollToPosition(section);
        Host.runUntil(() -> a.rv_Profile.findViewHolderForAdapterPosition(section) != null, 2000);
        // Still null if the row was not bound within 2 s, in which case pick fails on its first
        // use of it.
        return a.rv_Profile.findViewHolderForAdapterPosition(section);
    }

    /** Taps the option chip titled title in a section and waits until the answer is saved. */
    private static void pick(CompleteProfileActivity1 a, int section, String title) {
        ViewGroup options = holder(a, section).itemView.findViewById(R.id.fl_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Matches a chip only when one of its visible texts equals title exactly. The first
            // matching chip is tapped.
            if (Host.texts(options.getChildAt(i)).contains(title)) {
                options.getChildAt(i).performClick();
                Host.runUntil(() -> false, 300);
                return;
            }
        }
        // Reached only when no chip in the section carries title.
        throw new AssertionError("no option " + title);
    }

    private static android.view.View bubble(CompleteProfileActivity2 a, String title) {
        // Only the picker's direct children are checked, and the first whose texts contain title
        // is returned.
        for (int i = 0; i < a.picker.getChildCount(); i++) {
            if (Host.texts(a.picker.getChildAt(i)).contains(title)) {
                return a.picker.getChildAt(i);
            }
        }
        throw new AssertionError("no bubble " + title);
    }
}
