/*
 * Acts as the device gallery: it registers under the MediaStore authority, keeps one ContentValues
 * row per inserted image, and stores each image's bytes in a cache file named after the row's id.
 * Tests use add to put in pictures the app can pick, and use rows and images to read back what the
 * app saved. The id of a row is its index in rows, so rows are never removed.
 */
package com.drarinix.paintandwrite.ui.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Test host only: the device's gallery, a MediaStore that keeps each image in a file. */
public class FakeMediaStore extends ContentProvider {
    /**
     * The index in this list is the row id used in every uri this provider hands out.
     */
    final List<ContentValues> rows = new ArrayList<>();

    /** Mounts the shared storage and puts this gallery in place. */
    static FakeMediaStore install() {
        // Storage is mounted first, so the app's checks for shared storage pass before it writes
        // to the gallery.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    private File file(Uri uri) {
        // parseId reads the trailing id, so the uri ending in 0 maps to the file "gallery-0" in
        // the cache directory.
        return new File(getContext().getCacheDir(), "gallery-" + ContentUris.parseId(uri));
    }

    /** Puts a picture into the gallery, as the camera would; returns its uri. */
    Uri add(byte[] bytes, String mimeType) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // The row is inserted before the bytes are written, because the file name comes from the
        // id that insert returns.
        Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        java.nio.file.Files.write(file(uri).toPath(), bytes);
        return uri;
    }

    /** The saved images, decoded, oldest first. */
    List<Bitmap> images() {
        List<Bitmap> images = new ArrayList<>();
        // Ids run from 0 to size minus 1, in the order the rows were inserted. decodeFile gives
        // null for a row whose file holds no image.
        for (int i = 0; i < rows.size(); i++) {
            images.add(BitmapFactory.decodeFile(file(ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i)).getPath()));
        }
        return images;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is stored, so later changes to the caller's values do not alter the row.
        rows.add(new ContentValues(values));
        // The first insert returns id 0, the second returns id 1, and so on.
        return ContentUris.withAppendedId(uri, rows.size() - 1);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The new values are merged into the row, which is how a later update such as setting
        // is_pending to 0 becomes visible to the tests.
        rows.get((int) ContentUris.parseId(uri)).putAll(values);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The app writes and reads the image bytes through this descriptor, in the mode it asks
        // for.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Returns the MIME type stored when the row was added, for example image/gif.
        return rows.get((int) ContentUris.parseId(uri)).getAsString(MediaStore.Images.Media.MIME_TYPE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
