/*
 * Runs the whole app through the driver to check how memos handle pictures and files. Pictures are
 * picked from the gallery provider and put into a memo, memos are saved as text files and as
 * gallery images, and text files are opened, re-decoded in another charset and written back. Most
 * steps happen on other threads, so each test starts an action and then waits on a condition while
 * the main looper runs.
 */
package com.drarinix.paintandwrite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.db.MemoDatabaseHelper;
import app.ui.support.ImageSaver;

import com.drarinix.paintandwrite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Pictures in memos, memos saved as files and images, and text files, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoFilesTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A small GIF kept as raw bytes, so the copy the app saves can be compared with it by length.
     */
    private static final byte[] GIF = Base64.decode(
            "R0lGODlhAgACAPAAAP8AAAAAACwAAAAAAgACAAACAoRRADs=", Base64.DEFAULT);

    /**
     * A 300 by 200 image filled with one colour, encoded as PNG. PNG is lossless, so the colour
     * comes back exactly.
     */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The memo pad with a new memo holding the text; storage allowed, as its user allowed it. */
    private static AppDriver newMemo(String text) throws Exception {
        // The permissions are granted before start, so no permission prompt appears during the
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        MemoPadTest.waitForList(app);
        app.click(R.id.newMemoB);
        app.binding.memoEditText.setText(text);
        // The cursor is placed at the end, so pictures are inserted after the text.
        app.binding.memoEditText.setSelection(text.length());
        return app;
    }

    /**
     * The picker is answered with the given uri. When crop is true, the crop screen is answered as
     * well. The method then waits until the dialog on top is no longer showing.
     */
    private static void insertPicture(AppDriver app, Uri picked, boolean crop) throws InterruptedException {
        app.click(R.id.memoImageOpenB);
        app.answer(picked);
        if (crop) app.answer(null);
        app.waitFor(() -> !AppDriver.latest().isShowing());
    }

    /**
     * Counts the pictures the editor shows as ImageSpans.
     */
    private static int spans(AppDriver app) {
        Editable text = app.binding.memoEditText.getText();
        return text.getSpans(0, text.length(), ImageSpan.class).length;
    }

    @Test
    public void picturesAndGifsGoIntoTheMemoAndOpenFullScreen() throws Exception {
        FakeMediaStore gallery = FakeMediaStore.install();
        AppDriver app = newMemo("a picture:");
        // The new memo is expected to be saved under the next id after the largest one, and its
        // picture files are named with that id.
        int id = MemoDatabaseHelper.getInstance(app.activity).getMaxId() + 1;
        insertPicture(app, gallery.add(png(Color.RED), "image/png"), true);
        // The test waits for the first picture to appear before inserting the second, so the two
        // tags end up in a fixed order.
        app.waitFor(() -> spans(app) == 1);
        insertPicture(app, gallery.add(GIF, "image/gif"), false);

        String text = app.binding.memoEditText.getText().toString();
        // The first picture's tag has an empty index and the second has index 0. These match the
        // files id.png and id_0.gif below.
        assertTrue(text, text.contains(";img;;") && text.contains(";img;0;"));
        File pictures = ImageSaver.getInstance().getNbDir(app.activity);
        File previews = ImageSaver.getInstance().getThumbnailDir(app.activity);
        assertTrue(new File(pictures, id + ".png").exists());
        // The GIF is stored with exactly as many bytes as it was given, while its preview is a PNG
        // like the other one.
        assertTrue(Files.readAllBytes(new File(pictures, id + "_0.gif").toPath()).length == GIF.length);
        assertTrue(new File(previews, id + ".png").exists() && new File(previews, id + "_0.png").exists());
        app.waitFor(() -> spans(app) == 2);

        // a tap on the picture shows it full screen; back returns to the memo
        tapTag(app, text.indexOf(";img;;"));
        app.waitFor(() -> app.binding.photoViewLayout.getVisibility() == View.VISIBLE
                && app.binding.photoViewImage.getDrawable() != null);
        assertEquals(View.GONE, app.binding.memojang.getVisibility());
        app.activity.onBackPressed();
        app.idle();
        assertEquals(View.VISIBLE, app.binding.memojang.getVisibility());
        assertEquals(View.GONE, app.binding.photoViewLayout.getVisibility());

        // saved, the memo's first picture becomes its thumbnail in the list
        app.click(R.id.memoSaveB);
        app.waitFor(() -> !AppDriver.latest().isShowing());
        // After saving, the memo's first picture is written as its list thumbnail under the memo's
        // id.
        assertTrue(new File(ImageSaver.getInstance().getFirstThumbnailDir(app.activity), id + ".png").exists());
    }

    private static void tapTag(AppDriver app, int offset) {
        EditText editor = app.binding.memoEditText;
        Layout layout = editor.getLayout();
        int line = layout.getLineForOffset(offset);
        // The tap lands 10 px to the right of where the tag starts, so it falls inside the span.
        // Padding is added because the layout's coordinates start inside the padding.
        float x = layout.getPrimaryHorizontal(offset) + editor.getTotalPaddingLeft() + 10;
        // The vertical position is the middle of the line the offset is on.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + editor.getTotalPaddingTop();
        long down = SystemClock.uptimeMillis();
        app.touch(editor, down, MotionEvent.ACTION_DOWN, x, y);
        // A down and an up at the same point count as a tap.
        app.touch(editor, down, MotionEvent.ACTION_UP, x, y);
        app.idle();
    }

    /**
     * The list items are picked by position: 0 saves a text file, 1 a screen image, 2 the whole
     * memo as one long image, and 3 exports the memo's pictures.
     */
    private static void saveAs(AppDriver app, int item) {
        app.click(R.id.saveMemoAsFileB);
        app.dialog().getListView().performItemClick(null, item, item);
        app.idle();
    }

    @Test
    public void savesTheMemoTextAsAFileOrRefusesEmptyAndHugeText() throws Exception {
        AppDriver app = newMemo("");
        saveAs(app, 0);
        assertTrue(ShadowToast.showedToast(app.activity.getString(R.string.plsEnterText)));

        StringBuilder huge = new StringBuilder();
        // 100001 characters are refused. The test does not show where exactly the limit lies.
        for (int i = 0; i < 100001; i++) huge.append('x');
        app.binding.memoEditText.setText(huge);
        saveAs(app, 0);
        assertTrue(ShadowToast.showedToast(app.activity.getString(R.string.toobigText)));

        // The picture tag is dropped from the saved file, leaving the two spaces around it: "keep
        // this".
        app.binding.memoEditText.setText("keep ;img;; this");
        saveAs(app, 0);
        File target = new File(app.activity.getCacheDir(), "memo.txt");
        app.answer(Uri.fromFile(target));
        app.waitFor(() -> ShadowToast.showedToast(app.activity.getString(R.string.saveTextFileSuccess)));
        assertEquals("keep  this", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void savesTheMemoAsOneScreenImage() throws Exception {
        FakeMediaStore gallery = FakeMediaStore.install();
        AppDriver app = newMemo("an image of this memo");
        saveAs(app, 1);
        // The row is first inserted and then updated. Waiting for is_pending to become 0 makes
        // sure the image has been written before it is read.
        app.waitFor(() -> gallery.rows.size() == 1 && gallery.rows.get(0).getAsInteger("is_pending") == 0);
        Bitmap saved = gallery.images().get(0);
        assertEquals(app.binding.memojang.getWidth(), saved.getWidth());
        // The pixel 5 px in from the bottom right corner must have this fixed colour.
        assertEquals(0xFFFFDA5E, saved.getPixel(saved.getWidth() - 5, saved.getHeight() - 5));
    }

    @Test
    public void savesTheWholeMemoAsOneLongImage() throws Exception {
        FakeMediaStore gallery = FakeMediaStore.install();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) text.append("line ").append(i).append('\n');
        AppDriver app = newMemo(text.toString());
        app.idle();
        // The visible height is measured before saving, and the saved image must be more than
        // twice that tall.
        int page = app.binding.memoScroll.getHeight();
        saveAs(app, 2);
        // The test also waits for the editor to hold the original text again after the long
        // capture.
        app.waitFor(() -> gallery.rows.size() == 1 && gallery.rows.get(0).getAsInteger("is_pending") == 0
                && text.toString().equals(app.binding.memoEditText.getText().toString()));
        Bitmap saved = gallery.images().get(0);
        assertTrue(saved.getHeight() + " > " + page, saved.getHeight() > 2 * page);
    }

    @Test
    public void exportsTheMemosPicturesOrSaysThereAreNone() throws Exception {
        FakeMediaStore gallery = FakeMediaStore.install();
        AppDriver app = newMemo("no pictures");
        saveAs(app, 3);
        // A memo without pictures only shows a toast.
        app.waitFor(() -> ShadowToast.showedToast(app.activity.getString(R.string.no_nb_files)));

        insertPicture(app, gallery.add(GIF, "image/gif"), false);
        // The row added by gallery.add is already counted here, so the export must add exactly one
        // more row.
        int before = gallery.rows.size();
        saveAs(app, 3);
        app.waitFor(() -> gallery.rows.size() == before + 1);
        assertEquals("image/gif", gallery.rows.get(before).getAsString("mime_type"));
    }

    /**
     * Every call writes to the same note.txt, replacing the file's earlier content.
     */
    private static File textFile(String text, Charset charset) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        Files.write(file.toPath(), text.getBytes(charset));
        return file;
    }

    @Test
    public void opensATextFileInAnotherEncodingAndWritesItBack() throws Exception {
        String korean = "안녕하세요";
        File file = textFile(korean, Charset.forName("EUC-KR"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        AppDriver app = AppDriver.start();
        app.click(R.id.toNotePadB);
        MemoPadTest.waitForList(app);
        app.click(R.id.textOpenB);
        app.answer(Uri.fromFile(file));
        app.waitFor(() -> !AppDriver.latest().isShowing());
        // The EUC-KR bytes are first read with another charset, so the Korean text does not appear
        // and the encoding button is shown.
        assertFalse(app.binding.memoEditText.getText().toString().contains(korean));
        assertEquals(View.VISIBLE, app.binding.encodeB.getVisibility());

        app.click(R.id.encodeB);
        assertEquals(View.VISIBLE, app.binding.encodingL.getVisibility());
        assertEquals(MainActivity.charsetNames.length, app.binding.encodingSpinner.getCount());
        // The spinner's position is looked up by name in charsetNames, which also gives the
        // spinner its entries.
        app.binding.encodingSpinner.setSelection(java.util.Arrays.asList(MainActivity.charsetNames).indexOf("EUC-KR"));
        app.click(R.id.encodingLConfirmB);
        // After decoding, the memo holds the text followed by "\r\n".
        app.waitFor(() -> app.binding.memoEditText.getText().toString().equals(korean + "\r\n"));

        // saving offers to write the memo back into the file
        app.click(R.id.memoSaveB);
        // The test waits for the alert whose message asks to write the memo back to the opened
        // file.
        app.waitFor(() -> AppDriver.latest() instanceof AlertDialog && AppDriver.latest().isShowing()
                && app.activity.getString(R.string.applyTextFile).equals(String.valueOf(
                        ((android.widget.TextView) app.dialog().findViewById(android.R.id.message)).getText())));
        app.button(AlertDialog.BUTTON_POSITIVE);
        // The file is read back as UTF-8 and must equal the memo text, ending in "\r\n".
        app.waitFor(() -> ShadowToast.showedToast(app.activity.getString(R.string.savedComplete))
                && new String(readAll(file), StandardCharsets.UTF_8).equals(korean + "\r\n"));
    }

    /**
     * An unreadable file gives an empty array, so the waiting condition stays false instead of
     * throwing.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void takesTextSharedOrOpenedByOtherApps() throws Exception {
        // The launcher start comes first, so the starts with intents that follow are not first
        // runs.
        AppDriver.start();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "from elsewhere");
        // Text sent with ACTION_SEND opens the memo pad with exactly that text.
        AppDriver app = AppDriver.start(send);
        assertEquals(View.VISIBLE, app.binding.memojang.getVisibility());
        assertEquals("from elsewhere", app.binding.memoEditText.getText().toString());

        File file = textFile("opened file", StandardCharsets.UTF_8);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        AppDriver opened = AppDriver.start(view);
        // The opened file loads on another thread, which is why the test waits for its text, with
        // "\r\n" added at the end.
        opened.waitFor(() -> opened.binding.memoEditText.getText().toString().equals("opened file\r\n"));
        assertEquals(View.VISIBLE, opened.binding.memojang.getVisibility());
    }
}
