package com.drarinix.paintandwrite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drarinix.paintandwrite.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start: the launcher's MAIN/LAUNCHER intent resolved from the packaged manifest,
 * the activity driven through create, start and resume. {@code mvn test -Dtest=StartTest} also
 * leaves target/start.png, a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Starts the app as the launcher does; the activity is resumed. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the same intent the launcher would send for this package.
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that the packaged manifest names for the intent, as Android does. */
    static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the packaged manifest. If nothing there matches the intent,
        // resolveActivity gives null and this line throws.
        Class<? extends Activity> launcher = Class.forName(context.getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume. The idle then runs work
        // posted meanwhile, such as the consent dialog.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void showsTheHomeScreenAndAsksForPrivacyConsent() throws Exception {
        MainActivity activity = (MainActivity) launch().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainScreen).getVisibility());
        assertTrue(activity.findViewById(R.id.toPaintBoardB).isShown());
        assertTrue(activity.findViewById(R.id.toNotePadB).isShown());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNotNull(privacy.findViewById(R.id.agreeB));

        screenshot(activity, privacy, new File("target/start.png"));
    }

    /** Draws the activity's window and the dialog over it into a PNG. */
    static void screenshot(Activity activity, Dialog dialog, File file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out window. A window that has no width or height yet makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Half-black dim over the screen, as behind a shown dialog.
            canvas.drawARGB(128, 0, 0, 0);
            // Centres the dialog's window on the screen.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f,
                    (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Creates the target folder when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
