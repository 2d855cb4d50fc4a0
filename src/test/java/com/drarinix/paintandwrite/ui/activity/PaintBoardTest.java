/*
 * Tests the drawing board with native graphics, each from a fresh start: pens and their widths,
 * flood fill, colour picking, undo and redo, clearing, canvas size, pinch zoom and the tool bars.
 * Pixels come either from the board as rendered through AppDriver.board, or by reflection from its
 * private canvasBitmap, which already holds work that has not been redrawn yet. Each saved step
 * writes a numbered state file and a resume file in the background. saved() waits for both, so
 * tests call it before leaving the board or undoing.
 */
package com.drarinix.paintandwrite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.support.ImageSaver;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.ui.custom_view.PaintBoard;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The drawing-board jobs, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintBoardTest {

    private static File stateFile(AppDriver app, int state) {
        // The files are named state<n>.png; in these tests n counts saved steps from 1.
        return new File(ImageSaver.getInstance().getStateDir(app.activity), "state" + state + ".png");
    }

    private static File finalState(AppDriver app) {
        // The single resume file, which the board offers to load on the next visit.
        return new File(ImageSaver.getInstance().getFinalStateDir(app.activity), ImageSaver.finalStateFileName);
    }

    /** Waits until the stroke's state is saved in the background. */
    private static void saved(AppDriver app, int state) throws InterruptedException {
        File file = stateFile(app, state);
        // The numbered file exists, the resume file has the same length and undo is enabled;
        // together these are taken to mean the background save is done.
        app.waitFor(() -> file.exists() && finalState(app).length() == file.length()
                && app.binding.undoB.isEnabled());
    }

    private static int shown(AppDriver app, int x, int y) {
        return AppDriver.board(app.binding.paintBoard).getPixel(x, y);
    }

    /** The board's own bitmap, as drawn so far (package-private in another package). */
    private static Bitmap drawn(AppDriver app) throws ReflectiveOperationException {
        // getDeclaredField fails the test at once if the field is renamed.
        Field canvasBitmap = PaintBoard.class.getDeclaredField("canvasBitmap");
        canvasBitmap.setAccessible(true);
        return (Bitmap) canvasBitmap.get(app.binding.paintBoard);
    }

    private static String label(AppDriver app) {
        return app.binding.widthSeekBarTextView.getText().toString();
    }

    @Test
    public void opensOnTheCanvasSizeDialogOrResumesTheLastDrawing() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toPaintBoardB);
        AlertDialog sizeDialog = app.dialog();
        EditText width = sizeDialog.findViewById(R.id.widthEditText);
        // Opening the board first shows the canvas size dialog, filled in with the background's
        // full width.
        assertEquals(String.valueOf(app.binding.backgroundL.getWidth()), width.getText().toString());
        app.button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(sizeDialog.isShowing());
        // Confirming hides the main screen and shows the board.
        assertEquals(View.GONE, app.binding.mainScreen.getVisibility());

        app.stroke(app.binding.paintBoard, 20, 300, 100, 300, 200, 300);
        assertEquals(Color.BLACK, shown(app, 100, 300));
        // The wait makes sure the resume file holds the stroke before leaving.
        saved(app, 1);

        // leave without saving; the next visit offers the last drawing
        app.activity.onBackPressed();
        app.idle();
        // The negative button leaves without saving; on the next visit the board is white until
        // the resume prompt is accepted.
        app.button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, app.binding.mainScreen.getVisibility());
        app.click(R.id.toPaintBoardB);
        assertEquals(Color.WHITE, shown(app, 100, 300));
        assertEquals(app.activity.getString(R.string.getFinalState),
                ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString());
        app.button(AlertDialog.BUTTON_POSITIVE);
        // Accepting the prompt loads the resume file in the background, hence the wait for black.
        app.waitFor(() -> shown(app, 100, 300) == Color.BLACK);
    }

    @Test
    public void boardShowsAgainAfterTheMemoPad() throws Exception {
        AppDriver app = AppDriver.start();
        // Going into the memo pad and back first must not stop the board from showing and drawing
        // afterwards.
        app.click(R.id.toNotePadB);
        app.activity.onBackPressed();
        app.idle();
        assertEquals(View.VISIBLE, app.binding.mainScreen.getVisibility());
        app.openBoard();
        assertTrue(app.binding.paintBoard.isShown());
        app.stroke(app.binding.paintBoard, 20, 300, 200, 300);
        assertEquals(Color.BLACK, shown(app, 100, 300));
    }

    @Test
    public void eachPenDrawsWithItsOwnWidthKeptForTheNextStart() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        // Eight pens, each given width 4+i (4 to 11) and its own row, 30 pixels apart from y 160.
        int[] pens = {R.id.pencilS, R.id.penS, R.id.shadowPenS, R.id.highlighterS, R.id.neonPenS,
                R.id.outerPenS, R.id.squiggleS, R.id.sprayS};
        for (int i = 0; i < pens.length; i++) {
            app.click(R.id.penSortB);
            app.click(pens[i]);
            app.binding.widthSeekBar.setProgress(4 + i);
            assertEquals("Width " + (4 + i), label(app));
            int y = 160 + 30 * i;
            float[] xy = new float[40];
            // 20 points 10 apart, from x 20 to 210.
            for (int p = 0; p < 20; p++) {
                xy[2 * p] = 20 + 10 * p;
                xy[2 * p + 1] = y;
            }
            app.stroke(app.binding.paintBoard, xy);
            Bitmap shown = AppDriver.board(app.binding.paintBoard);
            int marked = 0;
            // Counts non-white pixels in a 25-pixel band around the row; more than 20 means the
            // pen drew, and x 300 stays white because the stroke ends at 210.
            for (int x = 20; x < 210; x++) {
                for (int dy = -12; dy <= 12; dy++) {
                    if (shown.getPixel(x, y + dy) != Color.WHITE) marked++;
                }
            }
            assertTrue("pen " + i + " drew", marked > 20);
            assertEquals(Color.WHITE, shown.getPixel(300, y));
        }

        // the eraser clears what it crosses
        app.click(R.id.eraserS);
        // Picking the eraser closes the pen list; erasing down x 100 clears the pencil's line at y
        // 160 there while x 30 on that line stays black.
        assertEquals(View.GONE, app.binding.penSortL.getVisibility());
        app.stroke(app.binding.paintBoard, 100, 140, 100, 250, 100, 400);
        Bitmap erased = AppDriver.board(app.binding.paintBoard);
        assertEquals(Color.WHITE, erased.getPixel(100, 160));
        assertEquals(Color.BLACK, erased.getPixel(30, 160));

        // the widths come back at the next start, each with its pen
        app = app.restart();
        app.openBoard();
        for (int i = 0; i < pens.length; i++) {
            app.click(R.id.penSortB);
            app.click(pens[i]);
            assertEquals("Width " + (4 + i), label(app));
        }
    }

    @Test
    public void widthHasAFloorOfOneButToleranceMayBeZero() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.click(R.id.penSortB);
        app.click(R.id.penS);
        app.binding.widthSeekBar.setProgress(0);
        // The pen width has a floor of 1, so setting 0 reads back 1.
        assertEquals(1, app.binding.widthSeekBar.getProgress());
        assertEquals("Width 1", label(app));

        // In fill mode the same seekbar sets a tolerance, which may be 0 and is shown as a
        // percent.
        app.click(R.id.paintS);
        app.binding.widthSeekBar.setProgress(0);
        assertEquals(0, app.binding.widthSeekBar.getProgress());
        assertEquals("Tolerance 0%", label(app));
    }

    @Test
    public void floodFillFillsTheTouchedRegionWithThePenColour() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.click(R.id.penSortB);
        app.click(R.id.pencilS);
        app.binding.widthSeekBar.setProgress(10);
        int bottom = app.binding.paintBoard.getHeight() + 20;
        // A 10-wide vertical line through x 150, from above the board to below it, splits the
        // board into left and right regions.
        app.stroke(app.binding.paintBoard, 150, -20, 150, bottom / 2f, 150, bottom);

        app.click(R.id.colorPaintPickB);
        app.pickColor(Color.RED);
        app.click(R.id.paintS);
        app.binding.widthSeekBar.setProgress(30);
        assertEquals("Tolerance 30%", label(app));
        // A single tap at 50,200 fills the left region red at 30 percent tolerance; the line and
        // the right region stay as they were.
        app.stroke(app.binding.paintBoard, 50, 200);
        // the fill is complete once the tap is handled, before the board is redrawn and saved
        assertEquals(Color.RED, drawn(app).getPixel(50, 200));

        Bitmap shown = AppDriver.board(app.binding.paintBoard);
        assertEquals(Color.RED, shown.getPixel(5, 5));
        assertEquals(Color.BLACK, shown.getPixel(150, 200));
        assertEquals(Color.WHITE, shown.getPixel(250, 200));

        // leave without saving; the resumed drawing holds the fill
        saved(app, 2);
        app.activity.onBackPressed();
        app.idle();
        app.button(AlertDialog.BUTTON_NEGATIVE);
        app.click(R.id.toPaintBoardB);
        app.button(AlertDialog.BUTTON_POSITIVE);
        app.waitFor(() -> shown(app, 150, 200) == Color.BLACK);
        assertEquals(Color.RED, shown(app, 50, 200));
    }

    @Test
    public void pipetteAndPickerSetThePenColour() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.click(R.id.colorPaintPickB);
        app.pickColor(Color.BLUE);
        // The picker sets the pen colour at once.
        assertEquals(Color.BLUE, app.binding.paintBoard.penPaint.getColor());
        app.click(R.id.penSortB);
        app.click(R.id.pencilS);
        app.binding.widthSeekBar.setProgress(20);
        app.stroke(app.binding.paintBoard, 20, 300, 200, 300);
        assertEquals(Color.BLUE, shown(app, 100, 300));

        app.click(R.id.colorPaintPickB);
        app.pickColor(Color.GREEN);
        assertEquals(Color.GREEN, app.binding.paintBoard.penPaint.getColor());

        app.click(R.id.pipetteB);
        // The pipette shows a usage toast; tapping the blue line makes blue the pen colour again
        // in place of green and closes the detect-colour panel.
        assertTrue(ShadowToast.showedToast(app.activity.getString(R.string.pipetteUsage)));
        app.stroke(app.binding.paintBoard, 100, 300);
        assertEquals(Color.BLUE, app.binding.paintBoard.penPaint.getColor());
        assertEquals(View.GONE, app.binding.detectColorL.getVisibility());

        // a half-transparent colour sprays dots that are seen and stay see-through
        app.click(R.id.colorPaintPickB);
        // 0x80000000 is black at alpha 128.
        app.pickColor(0x80000000);
        app.click(R.id.penSortB);
        app.click(R.id.sprayS);
        app.stroke(app.binding.paintBoard, 40, 200, 70, 200, 100, 200, 130, 200, 160, 200, 190, 200, 220, 200, 250, 200);
        Bitmap canvas = drawn(app);
        int most = 0;
        for (int x = 0; x < canvas.getWidth(); x++) {
            for (int y = 150; y < 250; y++) most = Math.max(most, Color.alpha(canvas.getPixel(x, y)));
        }
        // The canvas is scanned from y 150 to 250; the highest alpha must be above 0 and below
        // 255, so the spray shows and stays see-through.
        assertTrue("alpha " + most, most > 0 && most < 255);
    }

    @Test
    public void undoAndRedoStepThroughTheSavedStates() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.stroke(app.binding.paintBoard, 20, 200, 200, 200);
        saved(app, 1);
        app.stroke(app.binding.paintBoard, 20, 300, 200, 300);
        saved(app, 2);

        app.click(R.id.undoB);
        // Undo restores state 1: the second line is gone and the first stays.
        assertEquals(Color.WHITE, shown(app, 100, 300));
        assertEquals(Color.BLACK, shown(app, 100, 200));
        // the first saved state is the start of the history
        assertFalse(app.binding.undoB.isEnabled());
        assertTrue(app.binding.redoB.isEnabled());

        // Redo returns to state 2, the end of the history, so redo turns off again.
        app.click(R.id.redoB);
        assertEquals(Color.BLACK, shown(app, 100, 300));
        assertTrue(app.binding.undoB.isEnabled());
        assertFalse(app.binding.redoB.isEnabled());
    }

    @Test
    public void clearEmptiesTheBoardAndForgetsTheResumeFile() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        app.stroke(app.binding.paintBoard, 20, 200, 200, 200);
        saved(app, 1);
        assertTrue(finalState(app).exists());

        app.click(R.id.newPaintB);
        assertEquals(app.activity.getString(R.string.allClear),
                ((TextView) app.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming whites the board and deletes the resume file.
        app.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, shown(app, 100, 200));
        assertFalse(finalState(app).exists());
    }

    @Test
    public void canvasSizeAppliesRefusesUnderFiftyAndFillsTheFullSize() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        int fullWidth = app.binding.backgroundL.getWidth();
        app.click(R.id.changeCanvasSizeB);
        AlertDialog dialog = app.dialog();
        EditText width = dialog.findViewById(R.id.widthEditText);
        EditText height = dialog.findViewById(R.id.heightEditText);

        width.setText("40");
        // Width 40 is refused with the minimum-width toast, and the dialog stays open.
        app.button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast(app.activity.getString(R.string.min_width_is_50)));
        assertTrue(dialog.isShowing());

        app.button(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button refills the width with the full background width.
        assertEquals(String.valueOf(fullWidth), width.getText().toString());

        width.setText("200");
        height.setText("300");
        app.button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // 200 by 300 goes into canvasLayout's params; the board takes the new size only after the
        // next layout, hence the wait before drawing.
        assertEquals(200, app.binding.canvasLayout.getLayoutParams().width);
        assertEquals(300, app.binding.canvasLayout.getLayoutParams().height);
        app.waitFor(() -> app.binding.paintBoard.getWidth() == 200);
        app.stroke(app.binding.paintBoard, 20, 100, 180, 100);
        assertEquals(Color.BLACK, shown(app, 100, 100));
    }

    @Test
    public void pinchZoomsWithoutDrawingAndToolBarsHideAndMove() throws Exception {
        AppDriver app = AppDriver.start();
        app.openBoard();
        View zoom = app.binding.zoomView;
        // Two fingers at x 100 and 200 on y 200 spread to 40 and 260, zooming in; the check runs
        // mid-pinch, while drawing is off and a mini map, bluer than it is red, shows above the
        // lower button row.
        app.pinch(zoom, 100, 200, 200, 200, 40, 200, 260, 200, () -> {
            assertFalse(app.binding.paintBoard.isEnabled());
            Bitmap shown = AppDriver.pixels(zoom);
            int miniMap = shown.getPixel(10, app.binding.imageButtonsL2.getTop() - 20);
            assertTrue("mini map shown", Color.blue(miniMap) > Color.red(miniMap));
        });
        // After the pinch, drawing is back on, zoom is above 1, and the pinch left no ink at
        // 150,200.
        assertTrue(app.binding.paintBoard.isEnabled());
        assertTrue(app.binding.zoomView.getZoom() > 1f);
        assertEquals(Color.WHITE, shown(app, 150, 200));

        app.click(R.id.hideB);
        // hideB hides both button rows and shows showB.
        assertEquals(View.GONE, app.binding.imageButtonsL.getVisibility());
        assertEquals(View.GONE, app.binding.imageButtonsL2.getVisibility());
        assertEquals(View.VISIBLE, app.binding.showB.getVisibility());
        // After a long press, dragging from 10,10 to 120,150 moves showB off x 0; a plain click
        // then brings both rows back and hides showB.
        app.binding.showB.performLongClick();
        app.stroke(app.binding.showB, 10, 10, 120, 150, 120, 150);
        assertNotEquals(0f, app.binding.showB.getX());
        app.click(R.id.showB);
        assertEquals(View.VISIBLE, app.binding.imageButtonsL.getVisibility());
        assertEquals(View.GONE, app.binding.showB.getVisibility());
    }
}
