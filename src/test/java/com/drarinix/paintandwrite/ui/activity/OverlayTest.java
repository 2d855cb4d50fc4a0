/*
 * Tests the movable box (ViewControl) that holds a shape, text, picture or cut selection over the
 * drawing board, each from a fresh start with the board open. Content is put into the box, moved,
 * turned or edited with simulated touches, and committed with the confirm button in apply. Results
 * are checked as pixels: box() renders the box, and shown and inked read the board as
 * AppDriver.board renders it. box() is called before each drag because the handles take their
 * places only when the box is drawn. Native graphics mode makes the bitmaps hold real drawn
 * pixels.
 */
package com.drarinix.paintandwrite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The jobs that place a movable box over the board and apply it, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {

    private static int shown(AppDriver app, int x, int y) {
        // The ARGB colour at x, y of the board as rendered now.
        return AppDriver.board(app.binding.paintBoard).getPixel(x, y);
    }

    /**
     * True if any pixel in the half-open rectangle from left to right and top to bottom is not
     * pure white, so antialiased edges also count as ink.
     */
    private static boolean inked(AppDriver app, int left, int top, int right, int bottom) {
        Bitmap shown = AppDriver.board(app.binding.paintBoard);
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (shown.getPixel(x, y) != Color.WHITE) return true;
            }
        }
        return false;
    }

    /** The box as drawn now (handles find their places when the box is drawn). */
    private static Bitmap box(AppDriver app) {
        // Some tests use the returned pixels; others call it only so that the draw places the
        // handles before a drag.
        return AppDriver.pixels(app.binding.viewControl);
    }

    private static void apply(AppDriver app) {
        // Both visibility checks confirm the box was committed and the main button row came back.
        app.click(R.id.textOrImageInsertCheckB);
        assertEquals(View.GONE, app.binding.viewControl.getVisibility());
        assertEquals(View.VISIBLE, app.binding.imageButtonsL.getVisibility());
    }

    @Test
    public void shapeIsDrawnIntoAMovableBoxAndApplied() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        // Spinner position 5 selects a figure, which puts the board in shape mode.
        app.binding.figureSpinner.setSelection(5);
        app.idle();
        assertEquals(app.binding.paintBoard.modeShape, app.binding.paintBoard.currentMode);
        // Dragging from 60,100 to 160,180 draws the shape into a box in frame mode, not onto the
        // board, so the area stays white.
        app.stroke(app.binding.paintBoard, 60, 100, 110, 140, 160, 180);
        assertEquals(View.VISIBLE, app.binding.viewControl.getVisibility());
        assertEquals(ViewControl.MODE_FRAME, app.binding.viewControl.getControlMode());
        assertEquals(View.VISIBLE, app.binding.textButtonsL.getVisibility());
        assertFalse(inked(app, 50, 90, 170, 190));

        // move it 100 px down by its middle, then widen it from the bottom-right handle
        box(app);
        // The box spans 60 to 160 by 100 to 180, so its middle is 110,140; moving that point 100
        // down shifts the box to 200 to 280.
        app.stroke(app.binding.viewControl, 110, 140, 110, 200, 110, 240);
        box(app);
        // The bottom-right handle is now at 160,280; dragging it to 200,280 moves the right edge
        // to x 200.
        app.stroke(app.binding.viewControl, 160, 280, 180, 280, 200, 280);
        apply(app);
        // After applying, the old place is clear, and ink lies along the left edge near x 60 and
        // the new right edge near x 200, from y 190 to 290.
        assertFalse(inked(app, 50, 90, 170, 150));
        assertTrue(inked(app, 57, 190, 63, 290));
        assertTrue(inked(app, 197, 190, 203, 290));
    }

    @Test
    public void shapeBoxTurnsWithTheFingerAndIsAppliedTurned() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.binding.figureSpinner.setSelection(5);
        app.idle();
        // The stroke is centred on the box middle and is 100 wide by 40 tall.
        float px = app.binding.viewControl.getWidth() / 2f, py = app.binding.viewControl.getHeight() / 2f;
        app.stroke(app.binding.paintBoard, px - 50, py - 20, px, py, px + 50, py + 20);

        // the turn handle sits 30 px above the box; a quarter turn round the middle
        box(app);
        // The box top is at py-20, so the handle is at py-50; the drag follows a radius-50 arc
        // through 45 degrees (35.36 is 50 over root 2) to the right side, a quarter turn
        // clockwise.
        app.stroke(app.binding.viewControl, px, py - 50, px + 35.36f, py - 35.36f, px + 50, py);
        assertEquals(90f, app.binding.viewControl.getRotation(), 1f);
        // the crop button ignores rotation, so it is off while the box is turned
        assertFalse(app.binding.cropB.isEnabled());

        apply(app);
        int x = (int) px, y = (int) py;
        // Turned, the 100 by 40 shape is 40 wide, so there is ink near x-20 and none near x-50,
        // where the unturned left edge was.
        assertTrue(inked(app, x - 23, y - 10, x - 17, y + 10));
        assertFalse(inked(app, x - 53, y - 5, x - 47, y + 5));
    }

    @Test
    public void textIsTypedSizedColouredEditedAndApplied() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.click(R.id.textInsertB);
        app.dialogText().setText("Hello");
        app.button(AlertDialog.BUTTON_POSITIVE);
        // Confirming the text dialog starts text editing with a box in text mode.
        assertTrue(app.activity.inTextEditing);
        assertEquals(ViewControl.MODE_TEXT, app.binding.viewControl.getControlMode());
        assertEquals(View.VISIBLE, app.binding.viewControl.getVisibility());

        app.click(R.id.textOrImageConfigB);
        assertEquals(View.VISIBLE, app.binding.textOrImageConfigL.getVisibility());
        app.binding.insertedTextSizeSeekBar.setProgress(4);
        // The inserted-text size has a floor of 10, so setting 4 reads back 10.
        assertEquals(10, app.binding.insertedTextSizeSeekBar.getProgress());
        app.binding.insertedTextSizeSeekBar.setProgress(40);
        assertEquals("Text size 40", app.binding.insertedTextSizeTextView.getText().toString());
        app.click(R.id.insertedTextOrImageConfigConfirmB);

        app.click(R.id.textColorConfigBInPaint);
        app.pickColor(Color.RED);
        assertEquals(Color.RED, app.binding.viewControl.getTextColor());

        // a tap on the box opens the text again, filled in
        Bitmap box = box(app);
        // Tapping at a red pixel lands on the text, and a tap there opens the dialog again filled
        // with the current text.
        int[] red = reddest(box);
        long down = SystemClock.uptimeMillis();
        app.touch(app.binding.viewControl, down, MotionEvent.ACTION_DOWN, red[0], red[1]);
        app.touch(app.binding.viewControl, down, MotionEvent.ACTION_UP, red[0], red[1]);
        app.idle();
        assertEquals("Hello", app.dialogText().getText().toString());
        app.dialogText().setText("Hi");
        app.button(AlertDialog.BUTTON_POSITIVE);

        apply(app);
        assertFalse(app.activity.inTextEditing);
        Bitmap board = AppDriver.board(app.binding.paintBoard);
        int[] spot = reddest(board);
        // Only the count is used here: some mostly red pixels reached the board after applying.
        assertTrue("red text on the board", spot[2] > 0);
    }

    /** The x, y of the reddest pixel and how many pixels are mostly red. */
    private static int[] reddest(Bitmap bitmap) {
        // best holds x, y and a count; x and y are overwritten at each match, so they end as the
        // last match, scanning column by column and top to bottom within each.
        int[] best = {0, 0, 0};
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts when its alpha is above 128, its red above 200 and its green
                // below 80; blue is not checked.
                if (Color.alpha(c) > 128 && Color.red(c) > 200 && Color.green(c) < 80) {
                    best[0] = x;
                    best[1] = y;
                    best[2]++;
                }
            }
        }
        return best;
    }

    @Test
    public void textCanBeDeleted() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.click(R.id.textInsertB);
        app.dialogText().setText("Gone");
        app.button(AlertDialog.BUTTON_POSITIVE);
        app.click(R.id.deleteTextB);
        app.button(AlertDialog.BUTTON_POSITIVE);
        // After the confirmed delete the box is gone, editing has ended and the board has no ink.
        assertEquals(View.GONE, app.binding.viewControl.getVisibility());
        assertFalse(app.activity.inTextEditing);
        assertFalse(inked(app, 0, 0, 300, 400));

        // the next text's options open at the first tap
        app.click(R.id.textInsertB);
        app.dialogText().setText("Next");
        app.button(AlertDialog.BUTTON_POSITIVE);
        app.click(R.id.textOrImageConfigB);
        // A single press of the config button must open the panel for the new text.
        assertEquals(View.VISIBLE, app.binding.textOrImageConfigL.getVisibility());
    }

    /**
     * Writes a solid-colour PNG of the given size to the cache as picked.png, replacing any
     * earlier one, and returns its file Uri.
     */
    private static Uri picture(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void pictureIsPickedCroppedShownAndApplied() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.click(R.id.pictureLoadB);
        // The first answer returns the 2000 by 100 picture, far wider than the board; the second
        // answers the next request with null, after which the box shows in image mode.
        app.answer(picture(2000, 100, Color.BLUE));
        app.answer(null);
        assertEquals(View.VISIBLE, app.binding.viewControl.getVisibility());
        assertEquals(ViewControl.MODE_IMAGE, app.binding.viewControl.getControlMode());

        // scaled to the board and centred
        Bitmap box = box(app);
        int middle = app.binding.viewControl.getHeight() / 2;
        // Blue 40 pixels in from each side at mid-height shows the picture spans the box width.
        assertEquals(Color.BLUE, box.getPixel(40, middle));
        assertEquals(Color.BLUE, box.getPixel(box.getWidth() - 40, middle));

        // transparency, floor 10%
        app.click(R.id.textOrImageConfigB);
        assertEquals(View.VISIBLE, app.binding.insertedImageAlphaSeekBar.getVisibility());
        app.binding.insertedImageAlphaSeekBar.setProgress(0);
        // Transparency has a floor of 10, so setting 0 reads back 10.
        assertEquals(10, app.binding.insertedImageAlphaSeekBar.getProgress());
        app.binding.insertedImageAlphaSeekBar.setProgress(50);
        assertEquals("Transparency 50%", app.binding.insertedTextOrImageAlphaTextView.getText().toString());

        apply(app);
        int applied = shown(app, 40, middle);
        // Blue at 50 percent over white mixes to about 127 red and full blue, so red above 100 and
        // blue above 200 show the blend.
        assertTrue(Color.blue(applied) > 200 && Color.red(applied) > 100);
    }

    /**
     * Enters area selection and drags corner to corner through the midpoint; the selection becomes
     * a box in bitmap mode.
     */
    private static void select(AppDriver app, float left, float top, float right, float bottom)
            throws InterruptedException {
        app.click(R.id.selectAreaB);
        app.stroke(app.binding.paintBoard, left, top, (left + right) / 2, (top + bottom) / 2, right, bottom);
        app.idle();
        assertEquals(View.VISIBLE, app.binding.viewControl.getVisibility());
        assertEquals(ViewControl.MODE_BITMAP, app.binding.viewControl.getControlMode());
    }

    /**
     * Draws a 40-wide pencil stroke from x 100 to 150 at y 200, so 120,200 is black for the
     * selection tests.
     */
    private static AppDriver boardWithABlock() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.click(R.id.penSortB);
        app.click(R.id.pencilS);
        app.binding.widthSeekBar.setProgress(40);
        app.stroke(app.binding.paintBoard, 100, 200, 150, 200);
        assertEquals(Color.BLACK, shown(app, 120, 200));
        return app;
    }

    @Test
    public void selectionIsCutIntoTheBoxMovedAndApplied() throws Exception {
        AppDriver app = boardWithABlock();
        select(app, 60, 150, 190, 250);
        // Selecting cuts: the board under the selection turns white while its pixels move into the
        // box, and the copy and crop buttons appear.
        assertEquals(Color.WHITE, shown(app, 120, 200));
        assertEquals(View.VISIBLE, app.binding.copyB.getVisibility());
        assertEquals(View.VISIBLE, app.binding.cropB.getVisibility());

        box(app);
        // Moving the box 100 down by a point inside it carries the block with it, so after
        // applying 120,300 is black and 120,200 stays white.
        app.stroke(app.binding.viewControl, 120, 200, 120, 250, 120, 300);
        apply(app);
        assertEquals(Color.WHITE, shown(app, 120, 200));
        assertEquals(Color.BLACK, shown(app, 120, 300));
    }

    @Test
    public void copyStampsTheSelectionAndKeepsOneFloating() throws Exception {
        AppDriver app = boardWithABlock();
        select(app, 60, 150, 190, 250);
        app.click(R.id.copyB);
        // Copy stamps the selection back onto the board and keeps a floating copy in the box.
        assertEquals(Color.BLACK, shown(app, 120, 200));
        assertEquals(View.VISIBLE, app.binding.viewControl.getVisibility());

        box(app);
        // Dragging the copy 150 down moves the block's y 180 to 220 to 330 to 370, so 130,360 is
        // inked once applied.
        app.stroke(app.binding.viewControl, 130, 210, 130, 300, 130, 360);
        apply(app);
        assertEquals(Color.BLACK, shown(app, 120, 200));
        assertEquals(Color.BLACK, shown(app, 130, 360));
    }

    @Test
    public void cropMakesTheCanvasTheSelectionUnlessUnderFifty() throws Exception {
        AppDriver app = boardWithABlock();
        // A 30 by 25 selection is under the 50-pixel minimum, so crop shows the error toast and
        // the board keeps its full width.
        select(app, 110, 190, 140, 215);
        app.click(R.id.cropB);
        assertTrue(ShadowToast.showedToast(app.activity.getString(R.string.error) + ": " + app.activity.getString(R.string.tooSmallArea)));
        assertEquals(Color.BLACK, shown(app, 120, 200));
        int fullWidth = app.binding.paintBoard.getWidth();
        assertEquals(fullWidth, app.binding.backgroundL.getWidth());

        select(app, 60, 150, 190, 250);
        app.click(R.id.cropB);
        // The 130 by 100 selection becomes the canvas size.
        assertEquals(130, app.binding.canvasLayout.getLayoutParams().width);
        assertEquals(100, app.binding.canvasLayout.getLayoutParams().height);
        // The layout params change first; the wait lets the board take its new width before pixels
        // are read.
        app.waitFor(() -> app.binding.paintBoard.getWidth() == 130);
        // The block's old 120,200 is now at 60,50 (minus 60 and minus 150), and the corner stays
        // white.
        assertEquals(Color.BLACK, shown(app, 60, 50));
        assertEquals(Color.WHITE, shown(app, 5, 5));
    }
}
