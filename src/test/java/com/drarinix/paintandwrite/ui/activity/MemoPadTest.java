/*
 * Drives the memo pad end to end on the app's real database, with each test starting the program
 * through AppDriver and opening the memo pad from the main screen. The helpers write, back and
 * waitForList make up the usual cycle: create and save a memo in the editor, leave the editor,
 * then wait for the list to reload and lay it out. summary and the row clicks read the list's
 * child views, so they only work after waitForList has laid the list out. stored reads
 * MemoDatabaseHelper directly, so its results do not depend on what the list shows.
 */
package com.drarinix.paintandwrite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.db.MemoDatabaseHelper;
import app.model.Document;
import app.ui.support.ImageSaver;

import com.drarinix.paintandwrite.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The memo pad's jobs, each from the program's start, on the app's own SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class MemoPadTest {

    /**
     * Waits until the loading bar is gone and an adapter is set, then measures and lays the list
     * out at a fixed 320 by 400 pixels, so that its rows exist as child views for getChildAt and
     * performItemClick.
     */
    static void waitForList(AppDriver app) throws InterruptedException {
        app.waitFor(() -> app.binding.invalidatingMemoProgressBar.getVisibility() == View.GONE
                && app.binding.memoListView.getAdapter() != null);
        app.binding.memoListView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        app.binding.memoListView.layout(0, 0, 320, 400);
    }

    /** Writes a new memo in the memo pad and saves it; the editor stays open. */
    static void write(AppDriver app, String text) throws InterruptedException {
        // Waiting on AppDriver.latest() until it stops showing makes sure the save has finished
        // and the memo is in the database before the caller goes on.
        app.click(R.id.newMemoB);
        app.binding.memoEditText.setText(text);
        app.click(R.id.memoSaveB);
        app.waitFor(() -> !AppDriver.latest().isShowing());
    }

    /** Back from the editor to the list; answers a save prompt with the given button. */
    static void back(AppDriver app, Integer answer) throws InterruptedException {
        // A null answer means no prompt is expected, as when nothing changed since the last save;
        // otherwise it must be an AlertDialog button constant.
        app.activity.onBackPressed();
        app.idle();
        if (answer != null) app.button(answer);
        // memojang is the editor layout; waiting for it to be gone confirms the editor closed
        // before the list is reloaded.
        app.waitFor(() -> app.binding.memojang.getVisibility() == View.GONE);
        waitForList(app);
    }

    /**
     * Tests index 0 only when one memo is stored or when the newest one is meant.
     */
    static List<Document> stored() {
        return MemoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAllMemos();
    }

    /**
     * The row index counts child views of the fixed 400-pixel layout, which start at the list's
     * first item.
     */
    static String summary(AppDriver app, int row) {
        View view = app.binding.memoListView.getChildAt(row);
        return ((TextView) view.findViewById(R.id.memoContentSummaryText)).getText().toString();
    }

    @Test
    public void listsSavedMemosNewestFirstOrSaysThereAreNone() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        // A fresh start has no memos, so the empty-list text shows before anything is written.
        assertEquals(View.VISIBLE, app.binding.noMemoTextView.getVisibility());

        write(app, "first memo");
        back(app, null);
        write(app, "second memo");
        back(app, null);
        assertEquals(View.GONE, app.binding.noMemoTextView.getVisibility());
        assertEquals(2, app.binding.memoListView.getCount());
        // The second memo written is row 0, so the list orders newest first.
        assertEquals("second memo", summary(app, 0));
        assertEquals("first memo", summary(app, 1));
        TextView date = app.binding.memoListView.getChildAt(0).findViewById(R.id.memoDateText);
        // A newly saved memo must carry a readable date, not the unknown placeholder.
        assertFalse(date.getText().toString().equals(app.activity.getString(R.string.unknown)));
    }

    @Test
    public void memosOfAVersionOneDatabaseAreListedAfterTheUpgrade() throws Exception {
        // The file name must match the one the helper opens, so that this hand-made database is
        // the one the app finds at start.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("Memo3.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old MEMO table is created with raw SQL and stamped version 1, so the helper has to
        // upgrade it when the app opens it.
        db.execSQL("CREATE TABLE MEMO (list_id INTEGER, dbContentText LONGTEXT, dbsSize TEXT,"
                + " dbBackgroundColor INTEGER, dbMiniBmp LONGTEXT, dbDate TEXT)");
        // The row has an empty date and a NULL picture column; only its text is checked after the
        // upgrade.
        db.execSQL("INSERT INTO MEMO VALUES (7, 'old memo', '25', -256, NULL, '')");
        db.setVersion(1);
        // Closing before start lets the helper open the file itself.
        db.close();

        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        assertEquals("old memo", summary(app, 0));
    }

    @Test
    public void searchNarrowsTheListAndAnEmptyQueryShowsAll() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        write(app, "apples and pears");
        back(app, null);
        write(app, "just pears");
        back(app, null);

        app.binding.noteSearchView.setQuery("apples", false);
        // waitForList alone could pass on the unfiltered list, because the adapter is already set
        // and the bar already gone, so the count of 1 is awaited first.
        app.waitFor(() -> app.binding.memoListView.getCount() == 1);
        waitForList(app);
        assertEquals("apples and pears", summary(app, 0));

        // Setting an empty query restores both memos.
        app.binding.noteSearchView.setQuery("", false);
        waitForList(app);
        assertEquals(2, app.binding.memoListView.getCount());
    }

    @Test
    public void savingAnOpenedMemoUpdatesItsRowAndBackAsksAboutChanges() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        write(app, "draft");
        // The creation time is read while the memo is still open, before any edit.
        long created = stored().get(0).getTimestamp();
        back(app, null);

        ListView list = app.binding.memoListView;
        // Clicking row 0 opens that memo in the editor with its stored text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.idle();
        assertEquals("draft", app.binding.memoEditText.getText().toString());
        // The short sleep lets the clock move on, so the modified date can be strictly later than
        // the creation time.
        Thread.sleep(5);
        app.binding.memoEditText.setText("final");
        app.click(R.id.memoSaveB);
        app.waitFor(() -> !AppDriver.latest().isShowing());
        // Saving an opened memo updates its row in place: still one memo, the same creation time
        // and a later modified date.
        assertEquals(1, stored().size());
        assertEquals("final", stored().get(0).getText());
        assertEquals(created, stored().get(0).getTimestamp());
        assertTrue(stored().get(0).getModifiedDate() > created);

        // unsaved changes: cancel stays, don't save keeps the stored text, save stores them
        app.binding.memoEditText.setText("changed");
        app.activity.onBackPressed();
        app.idle();
        // The neutral button cancels leaving, so the editor stays visible.
        app.button(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(View.VISIBLE, app.binding.memojang.getVisibility());
        // The negative button leaves without saving, so the stored text stays "final".
        back(app, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("final", stored().get(0).getText());

        list.performItemClick(list.getChildAt(0), 0, 0);
        app.idle();
        app.binding.memoEditText.setText("kept");
        // The positive button saves, then leaves.
        back(app, AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, app.binding.memojang.getVisibility());
        assertEquals(1, stored().size());
        assertEquals("kept", stored().get(0).getText());
    }

    @Test
    public void fontSizeAndBackgroundColourAreKeptWithTheMemo() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        app.click(R.id.newMemoB);
        app.binding.memoEditText.setText("coloured");
        app.click(R.id.textColorB);
        // textColorB opens the background and size panel.
        assertEquals(View.VISIBLE, app.binding.memoBackgroundColorL.getVisibility());
        app.binding.memoSizeSeekbar.setProgress(5);
        // The size seekbar has a floor of 10, so setting 5 reads back 10.
        assertEquals(10, app.binding.memoSizeSeekbar.getProgress());
        app.binding.memoSizeSeekbar.setProgress(30);
        assertEquals("Text size 30", app.binding.textSizeText.getText().toString());
        // The editor's text size follows the seekbar, within half a unit of 30.
        assertEquals(30f, app.binding.memoEditText.getTextSize(), 0.5f);

        app.click(R.id.note_background_color_button);
        app.pickColor(0xFF202060);
        assertEquals(0xFF202060, ((ColorDrawable) app.binding.memojang.getBackground()).getColor());
        // A dark background turns the editor text white; choosing the default background later
        // turns it black again.
        assertEquals(Color.WHITE, app.binding.memoEditText.getCurrentTextColor());
        app.click(R.id.textBackgroundColorLConfirmB);
        app.click(R.id.memoSaveB);
        app.waitFor(() -> !AppDriver.latest().isShowing());
        // Both the size and the background colour are stored with the memo, and opening the memo
        // restores them.
        assertEquals(30, stored().get(0).getTextSize());
        assertEquals(0xFF202060, stored().get(0).getBackgroundColor());
        back(app, null);

        ListView list = app.binding.memoListView;
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.idle();
        assertEquals(30, app.binding.memoSizeSeekbar.getProgress());
        assertEquals(0xFF202060, ((ColorDrawable) app.binding.memojang.getBackground()).getColor());

        app.click(R.id.textColorB);
        app.click(R.id.memoDefaultBackgroundB);
        assertEquals(Color.BLACK, app.binding.memoEditText.getCurrentTextColor());
        // The default background is not a plain ColorDrawable.
        assertFalse(app.binding.memojang.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void checkedMemosAreDeletedAndCheckAllTogglesAll() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        // With newest first, rows 0, 1 and 2 end up as three, two and one.
        for (String text : new String[]{"one", "two", "three"}) {
            write(app, text);
            back(app, null);
        }
        // each memo has a picture and its preview
        ImageSaver saver = ImageSaver.getInstance();
        // Only the previews directory is created here; the files are named after ids 1 to 3, which
        // the assertions tie to the memos in the order written.
        File pictures = saver.getNbDir(app.activity), previews = saver.getThumbnailDir(app.activity);
        previews.mkdirs();
        for (int id = 1; id <= 3; id++) {
            new File(pictures, id + ".png").createNewFile();
            new File(previews, id + ".png").createNewFile();
        }
        ListView list = app.binding.memoListView;
        // A long press on row 1 enters selection mode with that row checked and shows the delete
        // button.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        app.idle();
        assertEquals(View.VISIBLE, app.binding.deleteCheckedMemoB.getVisibility());
        assertEquals(1, list.getCheckedItemCount());

        // checkAllNoteButton toggles: the first press checks all three rows, the second unchecks
        // them all.
        app.click(R.id.checkAllNoteButton);
        assertEquals(3, list.getCheckedItemCount());
        app.click(R.id.checkAllNoteButton);
        assertEquals(0, list.getCheckedItemCount());

        // Checks rows 0 and 2, which are "three" and "one".
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        app.click(R.id.deleteCheckedMemoB);
        app.button(AlertDialog.BUTTON_POSITIVE);
        app.waitFor(() -> !AppDriver.latest().isShowing());
        waitForList(app);
        assertEquals(1, stored().size());
        assertEquals("two", stored().get(0).getText());
        // Deleting a memo also removes its picture and preview files named by its id; the memo
        // that remains keeps both.
        assertTrue(new File(pictures, "2.png").exists() && new File(previews, "2.png").exists());
        assertFalse(new File(pictures, "1.png").exists() || new File(previews, "1.png").exists());
        assertFalse(new File(pictures, "3.png").exists() || new File(previews, "3.png").exists());
        assertEquals(1, list.getCount());
        // After deleting, the list leaves selection mode and hides the delete button.
        assertEquals(View.GONE, app.binding.deleteCheckedMemoB.getVisibility());
    }

    @Test
    public void clearEmptiesTheMemoText() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        app.click(R.id.newMemoB);
        app.binding.memoEditText.setText("to be cleared");
        app.click(R.id.textAllClearB);
        // Clearing asks first; the positive button empties the editor.
        app.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", app.binding.memoEditText.getText().toString());
    }

    @Test
    public void shareSendsTheMemoTextWithoutPictureTags() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        app.click(R.id.newMemoB);
        // Sharing strips the picture tag ";img;;" and keeps the spaces on each side, so the result
        // has two spaces.
        app.binding.memoEditText.setText("look ;img;; here");
        app.click(R.id.textShareB);
        // Share starts a chooser whose EXTRA_INTENT wraps the real ACTION_SEND intent.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("look  here", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dragScrollbarShowsAfterScrollingAndScrollsTheMemo() throws Exception {
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        waitForList(app);
        app.click(R.id.newMemoB);
        StringBuilder text = new StringBuilder();
        // 200 lines make the text taller than its scroll container, so the container can scroll.
        for (int i = 0; i < 200; i++) text.append("line ").append(i).append('\n');
        app.binding.memoEditText.setText(text);
        app.idle();
        app.binding.memoScroll.scrollTo(0, 300);
        // the window reports the scroll when it next draws
        java.lang.reflect.Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(app.binding.memoScroll.getViewTreeObserver());
        app.waitFor(() -> app.binding.magicScrollbar.getVisibility() == View.VISIBLE);

        View bar = app.binding.magicScrollbar;
        long down = android.os.SystemClock.uptimeMillis();
        // All three events share one down time, making a single gesture; dragging the bar 345
        // pixels down must move the scroll past 300.
        app.touch(bar, down, MotionEvent.ACTION_DOWN, 5, 5);
        app.touch(bar, down, MotionEvent.ACTION_MOVE, 5, 350);
        app.touch(bar, down, MotionEvent.ACTION_UP, 5, 350);
        assertTrue(app.binding.memoScroll.getScrollY() > 300);
    }
}
