package com.drarinix.paintandwrite.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.binding.MainActivityBinding;
import app.db.MemoDatabaseHelper;
import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;
import com.yalantis.ucrop.UCropActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does: taps, strokes and dialog buttons, from the program's start. */
final class AppDriver {
    final ActivityController<? extends Activity> controller;
    final MainActivity activity;
    final MainActivityBinding binding;

    private AppDriver(ActivityController<? extends Activity> controller) {
        this.controller = controller;
        this.activity = (MainActivity) controller.get();
        this.binding = activity.binding;
    }

    /** Closes the app (through onDestroy) and starts it again. */
    AppDriver restart() throws Exception {
        // Closes in the order a real close runs, so onDestroy's work happens before the new start.
        controller.pause().stop().destroy();
        return start();
    }

    /** Starts the app as the launcher does; agrees to the privacy policy on a first run. */
    static AppDriver start() throws Exception {
        return start(null);
    }

    /** Starts the app for the intent another app sends (the launcher's when null). */
    static AppDriver start(Intent intent) throws Exception {
        // Reset comes first, so the new activity cannot reuse singletons from an earlier run.
        newProcess();
        AppDriver app = new AppDriver(intent == null ? StartTest.launch() : StartTest.launch(intent));
        android.app.Dialog privacy = ShadowDialog.getLatestDialog();
        // The top dialog may be missing or of another kind; only the consent dialog has agreeB.
        if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.agreeB) != null) {
            app.click(privacy.findViewById(R.id.agreeB));
            // the tutorial prompt follows the consent: not now
            app.button(AlertDialog.BUTTON_NEGATIVE);
        }
        return app;
    }

    /** A new process starts with the app's singletons unset. */
    static void newProcess() throws Exception {
        // These field names must match the fields in the classes, or the reflection throws
        // NoSuchFieldException.
        Field database = MemoDatabaseHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        Field updates = UiHelper.class.getDeclaredField("appUpdateManager");
        updates.setAccessible(true);
        updates.set(null, null);
        // Otherwise, tasks queued by the previous run would still be waiting.
        UiHelper.getTaskQueue().clear();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(View view) {
        // performClick fires even on a disabled view, so this assertion keeps a test from pressing
        // what a user couldn't.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        // Runs the main-thread work that the click posted, so its results can be checked.
        idle();
    }

    void click(int id) {
        click(activity.findViewById(id));
    }

    /** The dialog on top, of any kind. */
    static android.app.Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    AlertDialog dialog() {
        // This throws ClassCastException when the top dialog is not an AlertDialog; latest()
        // covers the other kinds.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top. */
    void button(int which) {
        Button button = dialog().getButton(which);
        click(button);
    }

    /** Waits for work on other threads, running the main looper meanwhile. */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s by failing the test, not by returning.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
        // A last idle lets main-thread work posted at completion run.
        idle();
    }

    /** Chooses a colour in the colour picker on top, by its hex code (with alpha unless opaque). */
    void pickColor(int color) {
        button(AlertDialog.BUTTON_NEUTRAL);
        EditText hex = dialog().findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_hex);
        hex.requestFocus();
        // 0xFFFF0000 is typed as "FF0000", and 0x80FF0000 as "80FF0000".
        hex.setText(Color.alpha(color) == 0xFF ? String.format("%06X", color & 0xFFFFFF) : String.format("%08X", color));
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /** The first text field of the dialog on top. */
    EditText dialogText() {
        return find(dialog().getWindow().getDecorView(), EditText.class);
    }

    /**
     * Searches depth first in child order and returns the first match, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Answers the activity started for a result, as its user would: the picker returns the uri,
     * the crop screen (the UCrop stand-in) runs and returns its own result.
     */
    void answer(Uri picked) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the next activity started for a result; with none started, the following lines
        // throw.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (picked != null) {
            shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        } else {
            // The crop activity is created with the app's own intent, and whatever result it sets
            // is handed back.
            Activity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).create().get();
            ShadowActivity cropShadow = shadowOf(crop);
            shadow.receiveResult(started.intent, cropShadow.getResultCode(), cropShadow.getResultIntent());
        }
        idle();
    }

    /** Opens the drawing board on a canvas the size of the screen. */
    void openBoard() {
        click(R.id.toPaintBoardB);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /** A finger stroke through the given points, in the view's coordinates. */
    void stroke(View view, float... xy) throws InterruptedException {
        // Every event carries the same down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // xy holds x, y pairs. At least one pair is needed, and an odd count runs past the end.
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, down, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        // a press of 10 ms or less counts as a dot, not a stroke
        Thread.sleep(15);
        touch(view, down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Two fingers move from (ax, ay) and (bx, by) to (ax2, ay2) and (bx2, by2); during runs while
     * they are still down.
     */
    void pinch(View view, float ax, float ay, float bx, float by, float ax2, float ay2, float bx2,
               float by2, Runnable during) {
        long down = SystemClock.uptimeMillis();
        // The pointer index 1 in the action marks the second finger as the one going down.
        pointers(view, down, MotionEvent.ACTION_DOWN, ax, ay);
        pointers(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                ax, ay, bx, by);
        pointers(view, down, MotionEvent.ACTION_MOVE, ax2, ay2, bx2, by2);
        // Idling before during lets it see the state mid-pinch, with both fingers still down.
        idle();
        during.run();
        pointers(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                ax2, ay2, bx2, by2);
        // With one pointer left, ACTION_UP ends the pinch in ZoomView.
        pointers(view, down, MotionEvent.ACTION_UP, ax2, ay2);
        idle();
    }

    private void pointers(View view, long downTime, int action, float... xy) {
        // Pointer ids run from 0 to count−1 in the order the coordinates are given.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
                properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** What the board shows on the white canvas behind it. */
    static Bitmap board(View paintBoard) {
        Bitmap bitmap = Bitmap.createBitmap(paintBoard.getWidth(), paintBoard.getHeight(), Bitmap.Config.ARGB_8888);
        // Pixels the board leaves transparent read as white here, unlike in pixels().
        bitmap.eraseColor(Color.WHITE);
        paintBoard.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** What the view shows, drawn into a bitmap. */
    static Bitmap pixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
