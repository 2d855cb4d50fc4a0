/*
 * Each test starts the app as the launcher does, opens the board and draws one horizontal pencil
 * stroke, then exercises the save menu, the storage permission request, or the back key. saveAs
 * carries a save from menu tap through the background crop screen into a fake gallery, then checks
 * the finished row and the board's state. The menu positions used are 0 (white background), 1
 * (transparent background) and 2 (share). Pixel checks rely on the stroke crossing (100, 200)
 * while (100, 50) stays untouched.
 */
package com.drarinix.paintandwrite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.support.ImageSaver;

import com.drarinix.paintandwrite.R;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Saving the drawing to the gallery, sharing it, and leaving the board, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveDrawingTest {
    /**
     * Used both to grant the permission on the application and to check which permission the
     * activity asked for.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The stroke runs along y = 200 from x = 20 to x = 200, so (100, 200) lies on it; the board is
     * left dirty, which the back-key test depends on.
     */
    private static AppDriver boardWithAStroke() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.click(R.id.penSortB);
        app.click(R.id.pencilS);
        app.binding.widthSeekBar.setProgress(20);
        app.click(R.id.widthLayoutConfirmB);
        app.stroke(app.binding.paintBoard, 20, 200, 200, 200);
        return app;
    }

    /** The save menu's item at the position, as a tap on it. */
    private static void saveMenu(AppDriver app, int item) {
        app.click(R.id.saveDrawingB);
        AlertDialog menu = app.dialog();
        // Position and id are both the item index, so the list's click listener gets the same
        // values as a real tap on that row; the view may be null because the list does not need it
        // here.
        menu.getListView().performItemClick(null, item, item);
        app.idle();
    }

    /** Waits for the crop screen that the save starts in the background, then confirms it. */
    private static void crop(AppDriver app) throws InterruptedException {
        // Peeking does not take the intent off the queue, so the driver's answer can still reach
        // the crop screen.
        app.waitFor(() -> shadowOf(app.activity).peekNextStartedActivityForResult() != null);
        app.answer(null);
    }

    private static Bitmap saveAs(int item) throws Exception {
        // The fake gallery is installed before the app starts, so the save's inserts land in its
        // rows.
        FakeMediaStore gallery = FakeMediaStore.install();
        // With the permission already held, the save goes straight to the crop screen without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        AppDriver app = boardWithAStroke();
        saveMenu(app, item);
        crop(app);
        // the saved message ends the save task, after the gallery row is complete
        app.waitFor(() -> gallery.rows.size() == 1 && gallery.rows.get(0).getAsInteger(MediaStore.Images.Media.IS_PENDING) == 0
                && ShadowToast.showedToast(app.activity.getString(R.string.savedInPictures)));
        // After the row is complete, the board must no longer be dirty and the intermediate
        // tempImage.png must be gone.
        assertEquals("image/png", gallery.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertFalse(app.binding.paintBoard.isDirty);
        assertFalse(new File(app.activity.getFilesDir(), "tempImage.png").exists());
        // The single row's picture, decoded, so callers can read its pixels.
        return gallery.images().get(0);
    }

    @Test
    public void savesThePngWithAWhiteBackground() throws Exception {
        Bitmap saved = saveAs(0);
        assertEquals(Color.BLACK, saved.getPixel(100, 200));
        assertEquals(Color.WHITE, saved.getPixel(100, 50));
    }

    @Test
    public void savesThePngWithTheUntouchedCanvasTransparent() throws Exception {
        Bitmap saved = saveAs(1);
        assertEquals(Color.BLACK, saved.getPixel(100, 200));
        // Alpha 0 means the untouched canvas was written with no background fill at all.
        assertEquals(0, Color.alpha(saved.getPixel(100, 50)));
    }

    @Test
    public void sharesTheSavedPng() throws Exception {
        FakeMediaStore gallery = FakeMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        AppDriver app = boardWithAStroke();
        saveMenu(app, 2);
        // Sharing starts a plain activity (the chooser) rather than one for result, and no crop
        // step is confirmed first.
        app.waitFor(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared picture is read back through the content resolver, so the Uri must resolve to
        // the stored PNG.
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.activity.getContentResolver().openInputStream(shared)) {
            assertEquals(Color.BLACK, BitmapFactory.decodeStream(in).getPixel(100, 200));
        }
        // Sharing also leaves exactly one row in the gallery.
        assertEquals(1, gallery.rows.size());
    }

    @Test
    public void savesOnlyOnceTheStoragePermissionIsGranted() throws Exception {
        // No permission is granted here, so the save menu tap has to request it.
        AppDriver app = boardWithAStroke();
        saveMenu(app, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        // The same code is passed back on both later calls, so the result reaches the activity's
        // handler for this request.
        assertEquals(2004, request.requestCode);
        assertEquals(WRITE, request.requestedPermissions[0]);
        // Clears any queued started-for-result intent, so the null check after the denial sees
        // only what the denial itself started.
        shadowOf(app.activity).getNextStartedActivityForResult();
        app.activity.onRequestPermissionsResult(2004, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        app.idle();
        assertNull(shadowOf(app.activity).peekNextStartedActivityForResult());

        // Granting on the application before delivering GRANTED keeps any later permission check
        // consistent with that result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        app.activity.onRequestPermissionsResult(2004, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        crop(app);
        // The crop screen was already taken, and none is left queued, so one grant leads to one
        // save.
        assertTrue(shadowOf(app.activity).getNextStartedActivityForResult() == null);
    }

    @Test
    public void leavingWithUnsavedStrokesAsksFirst() throws Exception {
        AppDriver app = boardWithAStroke();
        // The board holds an unsaved stroke, so back shows the ask-to-save dialog instead of
        // leaving.
        app.activity.onBackPressed();
        app.idle();
        AlertDialog ask = app.dialog();
        assertEquals(app.activity.getString(R.string.saveDrawingBeforeExit),
                ((android.widget.TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // cancel stays on the board
        app.button(AlertDialog.BUTTON_NEUTRAL);
        // GONE means the home screen is still hidden, so the board stays open.
        assertEquals(View.GONE, app.binding.mainScreen.getVisibility());

        // save opens the save menu
        app.activity.onBackPressed();
        app.idle();
        app.button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.dialog().getListView() != null && app.dialog().isShowing());
        app.dialog().dismiss();

        // don't save goes home and forgets the undo history
        app.waitFor(() -> new File(ImageSaver.getInstance().getStateDir(app.activity), "state1.png").exists());
        app.activity.onBackPressed();
        app.idle();
        app.button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, app.binding.mainScreen.getVisibility());
        // Once the undo history has been deleted, the state directory lists no files.
        app.waitFor(() -> ImageSaver.getInstance().getStateDir(app.activity).list().length == 0);

        // a new drawing with nothing drawn: back goes straight home
        app.click(R.id.toPaintBoardB);
        app.button(AlertDialog.BUTTON_NEGATIVE);
        app.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, app.binding.mainScreen.getVisibility());
        // With nothing drawn, back shows no dialog and goes straight home.
        app.activity.onBackPressed();
        app.idle();
        assertEquals(View.VISIBLE, app.binding.mainScreen.getVisibility());
    }
}
