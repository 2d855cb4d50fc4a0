/*
 * Each test starts the app (AppDriver.start, or AppDriver.newProcess followed by StartTest.launch)
 * and checks one job begun at or after the start: privacy consent, the tutorial overlay, the
 * what's-new dialog, rating, prompts for other apps, ads, the update check, or cleanup of memo
 * picture files. Several tests launch or restart more than once within one test, so what a later
 * start shows depends on what an earlier start stored. ShadowDialog keeps every dialog shown
 * during a test, dismissed ones included, which lets consentDialogs count the launches that asked
 * for consent.
 */
package com.drarinix.paintandwrite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What happens at the start, and the information, rating, ads and update jobs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** Dialogs shown so far that ask for the privacy consent. */
    private static int consentDialogs() {
        // A dialog counts only if it holds the agree button; dismissed dialogs still count because
        // the shadow list keeps them.
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.agreeB) != null) count++;
        }
        return count;
    }

    private static MainActivity launch() throws Exception {
        // Each launch comes after newProcess, so the consent count across launches reflects only
        // what a start stored.
        AppDriver.newProcess();
        return (MainActivity) StartTest.launch().get();
    }

    @Test
    public void privacyConsentIsAskedUntilAgreedThenTheTutorialPromptFollows() throws Exception {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent.findViewById(R.id.agreeB));
        // back closes it without consent, and the next start asks again
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        launch();
        // The closed first dialog plus the one shown by the second launch.
        assertEquals(2, consentDialogs());

        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.agreeB).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        // Once consent is agreed, the latest dialog is the prompt offering the tutorial.
        AlertDialog tutorial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tutorialSure),
                ((android.widget.TextView) tutorial.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        launch();
        // The third launch asks nothing more, so the count stays at 2.
        assertEquals(2, consentDialogs());
    }

    private static ShowcaseView showcase(AppDriver app) {
        // Searches the whole window's view tree, because the overlay is added there rather than
        // into the activity's layout.
        return AppDriver.find(app.activity.getWindow().getDecorView(), ShowcaseView.class);
    }

    private static void startTutorial(AppDriver app) {
        app.click(R.id.tutorialB);
        // The positive button accepts the tutorial prompt, which starts the overlay.
        app.button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(showcase(app).isShowing());
    }

    @Test
    public void tutorialWalksThroughToItsEndAndRestoresTheScreen() throws Exception {
        AppDriver app = AppDriver.start();
        startTutorial(app);
        ShowcaseView showcase = showcase(app);
        Button next = AppDriver.find(showcase, Button.class);
        // 32 steps from the welcome screen to the end, which fades the overlay out
        int steps = 0;
        // The 60-step cap stops the loop if the overlay never closes; the 500 ms idle lets each
        // step's animation finish before the next click.
        while (showcase.isShowing() && steps < 60) {
            next.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            steps++;
        }
        assertFalse(showcase.isShowing());
        // Exactly 32 clicks are needed: fewer leave the overlay showing, and more would stop at
        // the same count because the loop exits on close.
        assertEquals(32, steps);
        assertEquals(View.VISIBLE, app.binding.mainScreen.getVisibility());
        assertTrue(app.binding.tutorialB.isEnabled());
        assertTrue(app.binding.toPaintBoardB.isEnabled());
    }

    @Test
    public void backEndsTheTutorial() throws Exception {
        AppDriver app = AppDriver.start();
        startTutorial(app);
        Button next = AppDriver.find(showcase(app), Button.class);
        for (int i = 0; i < 4; i++) {
            next.performClick();
            app.idle();
        }
        app.activity.onBackPressed();
        // Two seconds covers the fade-out, so the showing check sees the final state.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(showcase(app).isShowing());
        assertEquals(View.VISIBLE, app.binding.mainScreen.getVisibility());
        assertTrue(app.binding.toNotePadB.isEnabled() && app.binding.tutorialB.isEnabled());
    }

    @Test
    public void whatsNewOpensThePrivacyPolicyPageAndTheLicences() throws Exception {
        AppDriver app = AppDriver.start();
        // The package-replaced broadcast is what brings up the what's-new dialog here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        app.idle();
        AlertDialog whatsNew = app.dialog();
        assertNotNull(whatsNew.findViewById(R.id.newFunctionL));
        app.button(AlertDialog.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https", page.getData().getScheme());

        // The first dialog closed when its neutral button was pressed, so the broadcast is sent
        // again to reach the negative button, which opens the six-entry licence list.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        app.idle();
        app.button(AlertDialog.BUTTON_NEGATIVE);
        ListView licences = AppDriver.find(app.dialog().getWindow().getDecorView(), ListView.class);
        assertEquals(6, licences.getAdapter().getCount());
    }

    @Test
    public void rateOpensTheStoreForThisApp() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.rateB);
        assertNotNull(app.dialog().findViewById(R.id.ratingL));
        app.button(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(app.activity).getNextStartedActivity();
        // The rating intent targets the Play Store package directly, with no chooser, and its data
        // ends with this app's id.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().endsWith("id=" + app.activity.getPackageName()));
    }

    @Test
    public void otherAppPromptsShowUntilRejected() throws Exception {
        AppDriver app = AppDriver.start();
        assertEquals(View.VISIBLE, app.binding.eatitLayout.getVisibility());
        app.click(R.id.eatitInstallB);
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.drarinix.eatit4", store.getDataString());

        // Rejecting two prompts hides the first layout, but the other-apps layout stays until its
        // last prompt, quickNote, is rejected as well.
        app.click(R.id.eatitRejectB);
        app.click(R.id.brightEyesRejectB);
        assertEquals(View.GONE, app.binding.eatitLayout.getVisibility());
        assertEquals(View.VISIBLE, app.binding.otherAppsLayout.getVisibility());
        app.click(R.id.quickNoteRejectB);
        assertEquals(View.GONE, app.binding.otherAppsLayout.getVisibility());

        // After a restart both layouts remain hidden, so the rejections are stored.
        app = app.restart();
        assertEquals(View.GONE, app.binding.eatitLayout.getVisibility());
        assertEquals(View.GONE, app.binding.otherAppsLayout.getVisibility());
    }

    @Test
    public void adsLoadThroughTheStandInAndNoneIsShown() throws Exception {
        // The second start is the one that loads the full-screen ad; with none served, no activity
        // is started and the activity does not finish.
        AppDriver app = AppDriver.start().restart();
        // the banner is loaded at start; after a start (as after a save) the full-screen ad loads
        // and, none being served, nothing is shown
        assertEquals(View.VISIBLE, app.binding.adViewL.getVisibility());
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void updateCheckReportsAMissingStoreOrStartsAnImmediateUpdate() throws Exception {
        AppDriver app = AppDriver.start();
        app.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // On the test host the first start reports by toast that the store is missing.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Play Store"));

        FakeAppUpdateManager fake = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        // The fake offers an available update with version code 2.
        fake.setUpdateAvailable(2);
        AppDriver.newProcess();
        // The static field is set after newProcess and before the launch, so the next start's
        // update check uses the fake.
        Field manager = UiHelper.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        manager.set(null, fake);
        StartTest.launch();
        app.waitFor(fake::isImmediateFlowVisible);
    }

    @Test
    public void startKeepsTheFilesOfExistingMemosAndRemovesTheRest() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        MemoPadTest.waitForList(app);
        MemoPadTest.write(app, "memo one");
        ImageSaver saver = ImageSaver.getInstance();
        File pictures = saver.getNbDir(app.activity), previews = saver.getThumbnailDir(app.activity);
        File legacy = saver.getExternalNbDir(app.activity);
        previews.mkdirs();
        legacy.mkdirs();
        for (File file : new File[]{new File(pictures, "1.png"), new File(pictures, "7.png"),
                new File(previews, "1.png"), new File(previews, "7.png"), new File(legacy, "1_3.png")}) {
            // Only pictures numbered 1 have a matching memo; 7.png has none, and 1_3.png sits in
            // the legacy folder.
            java.nio.file.Files.write(file.toPath(), MemoFilesTest.png(0xFF00FF00));
        }

        app = app.restart();
        // Copied into a variable that is never reassigned, because the lambda cannot capture app,
        // which is reassigned.
        AppDriver started = app;
        // After the restart, orphan files numbered 7 are removed from both folders, and the legacy
        // 1_3.png is moved into the pictures folder.
        started.waitFor(() -> !new File(pictures, "7.png").exists() && !new File(previews, "7.png").exists()
                && new File(pictures, "1_3.png").exists());
        assertTrue(new File(pictures, "1.png").exists() && new File(previews, "1.png").exists());
        assertFalse(new File(legacy, "1_3.png").exists());

        // without the previews folder, the start makes a preview of each picture
        saver.deleteRecursively(previews, false);
        app = app.restart();
        AppDriver again = app;
        // Both pictures kept in the pictures folder get a new preview.
        again.waitFor(() -> new File(previews, "1_3.png").exists() && new File(previews, "1.png").exists());
    }
}
