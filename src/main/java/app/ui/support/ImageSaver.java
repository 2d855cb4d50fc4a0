/*
 * Saves, copies, loads and shows images for the app, and resolves the private folders its notes
 * and thumbnails live in. Gallery exports split on API level 29: below it the image is first
 * written into a folder named after the app on external storage and registered through a
 * MediaStore row whose DATA column holds that path; from 29 on a pending MediaStore row is
 * inserted, its descriptor is filled, and IS_PENDING is then set to 0. Bitmaps read from files or
 * content URIs are turned upright from their EXIF orientation, and the thumbnail and size helpers
 * build on that decode. One shared object comes from getInstance.
 */
package app.ui.support;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.collection.ArraySet;
import androidx.exifinterface.media.ExifInterface;

import app.markup.ImageTagPatterns;
import app.model.Document;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.drarinix.paintandwrite.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSaver {
    /**
     * Static and not final, so any code may reassign the name that every reader then sees.
     */
    public static String finalStateFileName = "finalState.png";

    /**
     * Private so that instances come only from getInstance.
     */
    private ImageSaver() {}
    /**
     * Encodes the whole bitmap to PNG in memory; PNG is lossless, so the quality of 100 has no
     * effect, and the returned array grows with the image.
     */
    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    /**
     * Writes the bitmap into the app-named folder at the external storage root and returns the
     * absolute path. Errors are only printed, so the path is returned even when nothing was
     * written.
     */
    private String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File saveFileFolder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name));
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        try {
            // getCompressFormat maps any unknown extension to JPEG, so "a.bmp" is written as JPEG;
            // the PNG value set above stays only if this call throws.
            format = getCompressFormat(new File(fileName));
        } catch(Exception e) {
            e.printStackTrace();
        }
        if (!saveFileFolder.exists()) {
            saveFileFolder.mkdirs();
        }
        File temp = new File(saveFileFolder, fileName);
        // A file of the same name is removed first so the new image replaces it.
        if(temp.exists()) {
            temp.delete();
        }
        try{
            FileOutputStream out = new FileOutputStream(temp);
            // Quality 100 gives the least compression for JPEG and WEBP.
            bitmap.compress(format, 100, out);
            out.flush();
            out.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return temp.getAbsolutePath();
    }
    /**
     * Copies the source bytes in 256-byte chunks into the same app-named folder and returns the
     * target path; a failure is only printed and the path is still returned.
     */
    private String copyFileToAppDir(Context context, File source, String fileName) {
        File saveFileFolder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name));
        if (!saveFileFolder.exists()) {
            saveFileFolder.mkdirs();
        }
        File temp = new File(saveFileFolder, fileName);
        try(FileInputStream in = new FileInputStream(source);FileOutputStream out = new FileOutputStream(temp)){
            int size = 256;
            byte[] byteArray = new byte[size];
            int readLength;
            while((readLength = in.read(byteArray, 0, size)) != -1){
                out.write(byteArray, 0 , readLength);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return temp.getAbsolutePath();
    }

    /**
     * Matches the lowercased extension, so "PHOTO.PNG" gives PNG and "x.webp" gives WEBP; "jpg",
     * "jpeg", an empty extension and anything else give JPEG.
     */
    private Bitmap.CompressFormat getCompressFormat(File file) {
        String name = file.getName();
        String extension = getFileExtension(name).toLowerCase();
        Bitmap.CompressFormat format;
        switch (extension) {
            case "png":
                format = Bitmap.CompressFormat.PNG;
                break;
            case "webp":
                format = Bitmap.CompressFormat.WEBP;
                break;
            case "jpg":
            case "jpeg":
            default:
                format = Bitmap.CompressFormat.JPEG;
                break;
        }
        return format;
    }

    private static ImageSaver instance = null;
    /**
     * The instance is created on the first call and reused by every later one.
     */
    public static ImageSaver getInstance() {
        if(instance == null) {
            instance = new ImageSaver();
        }
        return instance;
    }

    /**
     * Only ROTATE_90, ROTATE_180 and ROTATE_270 rotate; a missing tag, normal and mirrored
     * orientations return the bitmap unchanged. A null bitmap is returned as is. When rotating,
     * the input is recycled, so callers must use only the returned bitmap afterwards.
     */
    private Bitmap applyExifRotation(ExifInterface exif,Bitmap bitmap){
        int orientation  = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        int degrees = 0;
        boolean rotate = false;

        Matrix matrix;

        switch(orientation){
            case ExifInterface.ORIENTATION_ROTATE_90 :
                matrix = new Matrix();
                rotate = true;
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180 :
                matrix = new Matrix();
                rotate = true;
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270 :
                matrix = new Matrix();
                rotate = true;
                degrees = 270;
                break;
            default:
                matrix = new Matrix();
                break;
        }

        if(rotate){matrix.postRotate(degrees);}

        if(rotate && bitmap != null){
            // Rotating a 4000x3000 bitmap by 90 or 270 degrees swaps the edges and gives
            // 3000x4000; the true flag asks for filtering while resampling.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
            // The source is freed once the rotated copy exists.
            bitmap.recycle();
            return rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * A volume mounted read-only reports a different state and also yields false.
     */
    private boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * Fourteen digits from year to second, then a dot and the extension, in the default time zone;
     * two calls within the same second give the same name.
     */
    public String generateFileName(String defaultExtension) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date()) + "." + defaultExtension;
    }

    /**
     * Decodes the full image upright through loadBitmap, then ThumbnailUtils scales and
     * center-crops it to exactly width by height. The full-size decode is recycled here only when
     * recycle is true.
     */
    public Bitmap loadThumbnail(File f, int width, int height, boolean recycle) throws IOException {
        Bitmap b = loadBitmap(f);
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(b, width, height);
        if(recycle) {
            b.recycle();
        }
        return thumbnail;
    }

    /**
     * Copies one image referenced by the document's tags into .nb/.first_thumbnail as
     * "<memoId>.png" or "<memoId>.gif". It returns the written file, or null when there is
     * nothing to write.
     */
    public File buildThumbnailFiles(Context context, Document document) {
        // No document means nothing to write.
        if(document == null) {
            return null;
        }
        final int memoId = document.getId();
        File thumbnailDir = getNbDir(context);
        // A folder just created holds no image files, so the method returns at once.
        if(!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
            return null;
        }
        String text = document.getText();
        // Image indexes referenced by the tags; -1 stands for the untagged image
        Set<Integer> imageIndexes = new ArraySet<>();
        // The empty tag maps to -1; any other tag must split on ";" into exactly three fields, the
        // third being the index. One tag with another field count makes the whole call return
        // null, and a non-numeric third field throws NumberFormatException out of the method.
        Matcher matcher = Pattern.compile(ImageTagPatterns.imageTagRegex).matcher(text);
        while(matcher.find()) {
            String tag;
            int n;
            tag = matcher.group();
            if(!tag.equals(ImageTagPatterns.emptyImageTag)) {
                String[] fields = tag.split(";");
                if(fields.length != 3) {
                    return null;
                } else {
                    n = Integer.parseInt(fields[2]);
                }
            } else {
                n = -1;
            }
            // The set keeps one entry when the same index appears in several tags.
            imageIndexes.add(n);
        }
        // Candidates are "<memoId>.png", "<memoId>.gif" and anything starting with
        // "<memoId>_". For memo 7 that means 7.png, 7.gif and 7_3.png.
        File[] files = thumbnailDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String n = file.getName();
                return n.equals(String.valueOf(memoId) + ".png") ||
                        n.equals(String.valueOf(memoId) + ".gif")  ||
                        n.startsWith(String.valueOf(memoId) + "_");
            }
        });

        // listFiles gives null when the folder cannot be read; either that or no match returns
        // before the old first thumbnails are touched.
        if(files == null || files.length==0) {
            return null;
        }
        // For each index the first file in listing order whose name matches exactly is taken. For
        // memo 7 and index 3, 7_3.png or 7_3.gif matches, while 7_30.png passed the filter but is
        // skipped here.
        Iterator<Integer> it = imageIndexes.iterator();
        List<File> candidates = new LinkedList<>();
        while(it.hasNext()) {
            Integer index = it.next();
            for(File file: files) {
                if(!file.exists()) {
                    continue;
                }
                String n = file.getName();
                if(index == -1) {
                    if (n.equals(String.valueOf(memoId) + ".png") ||
                            n.equals(String.valueOf(memoId) + ".gif")) {
                        candidates.add(file);
                        break;
                    }
                }
                else {
                    if (n.equals(String.valueOf(memoId) + "_" + index + ".png") ||
                            n.equals(String.valueOf(memoId) + "_" + index + ".gif")) {
                        candidates.add(file);
                        break;
                    }
                }
            }
        }
        // A square edge of 100 dp, converted to pixels through UiHelper.
        final int thumbnailSize = (int)UiHelper.getInstance().dpToPx(context, 100);
        File first = getFirstThumbnailDir(context);
        if(!first.exists()) {
            first.mkdirs();
        }
        File saveThumbnailFile = null;
        File pngT = new File(first, String.valueOf(memoId) + ".png");
        File gifT = new File(first, String.valueOf(memoId) + ".gif");
        // Both old variants are removed first, so at most one of .png and .gif is left for the
        // memo. When candidates is empty, both are still removed and null is returned.
        if(pngT.exists()) {
            pngT.delete();
        }
        if(gifT.exists()) {
            gifT.delete();
        }
        try {
            // Only the first collected file is used, so the chosen image follows the iteration
            // order of imageIndexes.
            if(candidates.size() > 0) {
                File target = candidates.get(0);
                final String ext = this.getFileExtension(target.getName());
                // The output keeps the candidate's lowercase extension, so 7_3.gif for memo 7
                // becomes 7.gif in .first_thumbnail.
                saveThumbnailFile = new File(first, String.valueOf(memoId) + "." + ext);
                // GIFs are copied byte for byte so their frames survive; other images are decoded,
                // cropped to the square thumbnail and re-encoded.
                if (ext.equals("gif")) {
                    Uri uri = Uri.fromFile(target);
                    this.copyUriToFile(context, saveThumbnailFile, uri);
                } else {
                    Bitmap bitmap = this.loadThumbnail(target,
                            thumbnailSize, thumbnailSize, false);
                    // The ".png" or other name picks the encoding, and the thumbnail bitmap is
                    // recycled after writing.
                    this.saveBitmapToFile(bitmap, saveThumbnailFile, true);
                }
            }
        }
        catch(Exception ex) {
            // The message is shown to the user and null returned, while the old thumbnails are
            // already gone.
            UiHelper.showError(context, ex.getMessage());
            return null;
        }
        return saveThumbnailFile;
    }
    /**
     * Exports the bitmap to the shared Images collection and returns its content URI, or null when
     * storage is not mounted, the row cannot be inserted or no descriptor is given. From API 29
     * the bytes come from toPngBytes.
     */
    public Uri saveBitmapToGallery(Activity activity, String fileName, Bitmap bitmap, boolean recycle) {
        ContentResolver contentResolver = activity.getContentResolver();
        Uri uri;
        if (Build.VERSION.SDK_INT < 29) {
            uri = insertBitmapToMediaStore(activity, contentResolver, bitmap, fileName, recycle);
        } else {
            if (!isExternalStorageMounted()) {
                return null;
            }
            // The type is guessed from the extension, e.g. "x.png" gives "image/png"; an unknown
            // extension gives null.
            String mimeType = getMimeType(fileName);
            // DISPLAY_NAME drops the last extension, so "sketch.png" becomes "sketch"; a name with
            // no dot is kept whole.
            int fileNameSplitIndex = fileName.lastIndexOf(".");
            String fileNameOnly = fileName;
            if (fileNameSplitIndex != -1) {
                fileNameOnly = fileName.substring(0, fileNameSplitIndex);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameOnly);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            // A pending row stays hidden from other apps until IS_PENDING is set back to 0 after
            // the write.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            // The descriptor is closed by the try. An IOException is printed and the URI is still
            // returned, with the row left pending.
            try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "w", null)) {
                if (pfd == null) {
                    return null;
                }
                FileOutputStream image = new FileOutputStream(pfd.getFileDescriptor());
                byte[] pngData = toPngBytes(bitmap);
                image.write(pngData);
                image.close();
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                contentResolver.update(uri, values, null, null);
                // Recycling happens only after a successful write; on the early returns the bitmap
                // is left untouched.
                if (recycle) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * A null bitmap or file makes this a no-op. Quality 50 is medium compression for JPEG and WEBP
     * and has no effect for PNG. The bitmap is recycled inside the try, so a failure to open the
     * file leaves it unrecycled.
     */
    public void saveBitmapToFile(Bitmap bitmap, File file, boolean recycle) throws IOException {
        if(bitmap == null || file == null) {
            return;
        }
        Bitmap.CompressFormat compressFormat = getCompressFormat(file);
        try(
                FileOutputStream out = new FileOutputStream(file)
        ){
            bitmap.compress(compressFormat, 50, out);
            if(recycle) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Below API 29 the file is copied into the app-named folder and registered by path. From 29
     * the raw bytes go into a pending row that is marked done only after the copy finishes; an
     * exception from the copy propagates and leaves the row pending.
     */
    public void copyFileToGallery(Context context, String fileName, File file) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT < 29) {
            insertFileToMediaStore(context, contentResolver, file, fileName);
        } else {
            if (!isExternalStorageMounted()) {
                return;
            }
            String mimeType = getMimeType(fileName);
            int fileNameSplitIndex = fileName.lastIndexOf(".");
            String fileNameOnly = fileName;
            if (fileNameSplitIndex != -1) {
                fileNameOnly = fileName.substring(0, fileNameSplitIndex);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameOnly);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            // A null descriptor returns with the inserted row still pending.
            ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "w", null);
            if (pfd == null) {
                return;
            }
            // Binding pfd as a resource makes the try close it along with both streams.
            try (ParcelFileDescriptor descriptor = pfd; InputStream inputStream = new FileInputStream(file);
                 FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());) {
                int size = 256;
                byte[] byteArray = new byte[size];
                int readLength;
                while ((readLength = inputStream.read(byteArray, 0, size)) != -1) {
                    out.write(byteArray, 0, readLength);
                }
            }
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentResolver.update(uri, values, null, null);
        }
    }
    /**
     * Below API 29 the URI is decoded and re-encoded through insertUriToMediaStore, so the gallery
     * copy is not byte-identical to the source; from 29 the bytes are copied unchanged into a
     * pending row.
     */
    public void copyUriToGallery(Context context, String fileName, Uri uri) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT < 29) {
            insertUriToMediaStore(context, uri, contentResolver, fileName, true);
        } else {
            if (!isExternalStorageMounted()) {
                return;
            }
            String mimeType = getMimeType(fileName);
            int fileNameSplitIndex = fileName.lastIndexOf(".");
            String fileNameOnly = fileName;
            if (fileNameSplitIndex != -1) {
                fileNameOnly = fileName.substring(0, fileNameSplitIndex);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameOnly);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri newUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (newUri == null) {
                return;
            }
            ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(newUri, "w", null);
            if (pfd == null) {
                return;
            }
            try (ParcelFileDescriptor descriptor = pfd; InputStream inputStream = contentResolver.openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());) {
                // Returning here skips the update below, so the row keeps IS_PENDING set to 1.
                if(inputStream == null) {
                    return;
                }
                int size = 256;
                byte[] byteArray = new byte[size];
                int readLength;
                while((readLength = inputStream.read(byteArray, 0, size)) != -1){
                    out.write(byteArray, 0 , readLength);
                }
            }
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentResolver.update(newUri, values, null, null);
        }
    }
    /**
     * Streams the content behind the URI into the file in 256-byte chunks, replacing any earlier
     * contents; both streams are closed by the try.
     */
    public void copyUriToFile(Context context, File file, Uri uri) throws IOException {
        try(InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream out = new FileOutputStream(file)){
            int size = 256;
            byte[] byteArray = new byte[size];
            int readLength;
            while((readLength = inputStream.read(byteArray, 0, size)) != -1){
                out.write(byteArray, 0 , readLength);
            }
        }

    }

    /**
     * Glide skips its memory and disk caches so an image rewritten under the same path shows its
     * new contents; a failed load or a null file shows cant_load. With returnError true a white
     * placeholder cross-fades into the image, otherwise it appears without animation.
     */
    public void showImage(Context context, File file, ImageView imageView, boolean returnError) {
        RequestBuilder<Drawable> builder =
                Glide
                        .with(context)
                        .load(file)
                        .error(R.drawable.cant_load)
                        .fallback(R.drawable.cant_load)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        if(returnError) {
            builder.placeholder(new ColorDrawable(Color.WHITE)).transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
        else {
            builder.dontAnimate().into(imageView);
        }
    }

    /**
     * Same as showImage but decoded as a Bitmap, so Glide shows a GIF as its first frame only.
     */
    public void showImageBitmap(Context context, File file, ImageView imageView, boolean returnError) {
        RequestBuilder<Bitmap> builder =
                Glide
                        .with(context)
                        .asBitmap()
                        .load(file)
                        .error(R.drawable.cant_load)
                        .fallback(R.drawable.cant_load)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        if(returnError) {
            builder.placeholder(new ColorDrawable(Color.WHITE)).transition(BitmapTransitionOptions.withCrossFade())
                    .into(imageView);
        }
        else {
            builder.into(imageView);
        }
    }

    /**
     * A null URI or data is ignored. The string is encoded in the platform default charset, which
     * is UTF-8 on Android; IOExceptions are only printed.
     */
    public void writeStringToUri(Context context, Uri uri, String data) {
        if(uri == null || data == null) {
            return;
        }
        try {
            ParcelFileDescriptor pfd =
                    context.getContentResolver().
                            openFileDescriptor(uri, "w");
            if (pfd == null) {
                return;
            }
            FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
            out.write(data.getBytes());
            out.close();
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public File replaceExtension(File file, String extension) {
        if(file == null || extension == null) {
            return file;
        }
        String t_path = file.getAbsolutePath();
        int index = t_path.lastIndexOf('.');
        // A name with no dot is returned unchanged rather than gaining an extension; a dot in a
        // folder name does not count.
        if(index == -1 || index < t_path.lastIndexOf(File.separatorChar)) {
            return file;
        }
        // An extension with a dot anywhere in it is appended as given: "/a/b.png" with "jpg" or
        // ".jpg" both give "/a/b.jpg".
        int extIndex = extension.lastIndexOf('.');
        File ret;
        if(extIndex != -1) {
            ret = new File(t_path.substring(0, index) + extension);
        }
        else {
            ret = new File(t_path.substring(0, index) + "." + extension);
        }
        return ret;
    }

    /**
     * A missing source returns without creating the target; otherwise the target is created or
     * truncated and filled through a channel transfer.
     */
    public void copyFile(File src, File dst) throws IOException {
        if(!src.exists()) {
            return;
        }
        try(FileInputStream inStream = new FileInputStream(src);
            FileOutputStream outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel()){

            inChannel.transferTo(0,inChannel.size(),outChannel);
        }
    }

    /**
     * A null launcher makes this a no-op. The create-document intent is wrapped in a chooser with
     * an empty title, and the chosen URI reaches whatever callback the launcher was registered
     * with.
     */
    public void launchCreateDocument(
            String mimeType, String title, ActivityResultLauncher<Intent> creator) {
        if(creator == null) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        i.putExtra("android.content.extra.SHOW_ADVANCED", true);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(mimeType);
        i.putExtra(Intent.EXTRA_TITLE, title);
        creator.launch(Intent.createChooser(i, ""));
    }

    /**
     * With leave true the folder is emptied but kept; nested folders are removed in all cases. A
     * plain file lists as null, so passing a file deletes nothing.
     */
    public void deleteRecursively(File fileOrDirectory, boolean leave) {
        if (fileOrDirectory == null || (!fileOrDirectory.exists())) {
            return;
        }
        String[] list = fileOrDirectory.list();
        if(list == null) {
            return;
        }
        for (String str : list) {
            File file = new File(fileOrDirectory, str);
            if(file.isDirectory()) {
                deleteRecursively(file, false);
            }
            else if(file.isFile()) {
                file.delete();
            }
        }
        if(!leave) {
            fileOrDirectory.delete();
        }
    }

    /**
     * EXIF is read first, then the image is decoded at 2 bytes per pixel with no alpha, so a
     * 4000x3000 photo takes about 24 MB instead of 48 MB, and the result is turned upright.
     */
    public Bitmap loadBitmap(File file) throws IOException {
        ExifInterface exif = new ExifInterface(file);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        try(FileInputStream inputStream = new FileInputStream(file)){
            Bitmap b = BitmapFactory.decodeStream(inputStream, null, opts);
            return applyExifRotation(exif, b);
        }
    }

    /**
     * Returns null when the resolver gives no descriptor. Here the image is decoded in the default
     * config with alpha, and the EXIF data is read from the same descriptor before rotating.
     */
    public Bitmap loadBitmapFromUri(Context context, Uri uri) throws IOException {
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        if(pfd == null) {
            return null;
        }
        FileDescriptor fd = pfd.getFileDescriptor();
        Bitmap b = BitmapFactory.decodeFileDescriptor(fd);
        ExifInterface exif = new ExifInterface(fd);
        Bitmap newBitmap = applyExifRotation(exif, b);
        pfd.close();
        return newBitmap;
    }

    /**
     * Returns the lowercase text after the last dot, e.g. "a.tar.GZ" gives "gz"; with no dot
     * lastIndexOf is -1, so "README" gives the whole name "readme". Null or blank names give "".
     */
    public String getFileExtension(String fileName) {
        if(fileName == null) {
            return "";
        }
        if(fileName.trim().equals("")) {
            return "";
        }
        return fileName.toLowerCase().substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Each folder below is only computed, never created here; callers must call mkdirs before
     * writing.
     */
    public File getFinalStateDir(Context context) {
        File saveFileFolder = context.getFilesDir();
        return new File(saveFileFolder, ".finalState");
    }
    public File getFirstThumbnailDir(Context context) {
        File dir = getNbDir(context);
        return new File(dir, ".first_thumbnail");
    }
    /**
     * May return null for an extension the platform does not know.
     */
    public String getMimeType(String filename) {
        return URLConnection.guessContentTypeFromName(filename);
    }
    public File getNbDir(Context context) {
        File dir = context.getFilesDir();
        return new File(dir, ".nb");
    }
    public File getThumbnailDir(Context context) {
        File dir = getNbDir(context);
        return new File(dir, ".thumbnail");
    }
    /**
     * The parent of the app's external files folder, i.e. its package folder; null when external
     * storage is not available.
     */
    public File getExternalNbDir(Context context) {
        File rootDir = context.getExternalFilesDir(null);
        if(rootDir == null) {
            return null;
        }
        File dir = rootDir.getParentFile();
        return new File(dir, ".nb");
    }
    public File getStateDir(Context context) {
        File saveFileFolder = context.getFilesDir();
        return new File(saveFileFolder, ".state");
    }

    /**
     * Decodes the whole image just to read its size, after rotation, so a 4000x3000 photo tagged
     * ROTATE_90 gives {3000, 4000}. An undecodable file makes bitmap null, and like any other
     * failure it falls back to a square of 100 dp.
     */
    public int[] getImageSize(Context context, File f) {
        Bitmap bitmap;
        try {
            ExifInterface exif = new ExifInterface(f);
            Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
            bitmap = applyExifRotation(exif, bm);
            int[] ret = new int[2];
            ret[0] = bitmap.getWidth();
            ret[1] = bitmap.getHeight();
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return ret;
        }
        catch (Exception ex) {
            final int thumbnailSize = (int)UiHelper.getInstance().dpToPx(context, 100);
            int[] ret = new int[2];
            ret[0] = thumbnailSize;
            ret[1] = thumbnailSize;
            return ret;
        }
    }

    /**
     * Writes the bitmap into the app-named folder through saveBitmap, then inserts a row whose
     * DATA column points at that path. TITLE and DISPLAY_NAME keep the extension. The bitmap is
     * recycled when asked, whether or not the insert gave a URI.
     */
    public Uri insertBitmapToMediaStore(Context context, ContentResolver contentResolver, Bitmap bitmap, String fileName, boolean recycle) {
        String mimetype = getMimeType(fileName);
        String savedDir = saveBitmap(context, bitmap, fileName);

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "Created By Paint and Notepad");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimetype);
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT){
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        contentValues.put(MediaStore.Images.Media.DATA, savedDir);

        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if(recycle && bitmap != null) {
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return uri;
    }

    /**
     * Same as insertBitmapToMediaStore but byte-copies the file into the app-named folder; the URI
     * from the insert is discarded.
     */
    public void insertFileToMediaStore(Context context, ContentResolver contentResolver, File file, String fileName) {
        String mimetype = getMimeType(fileName);
        String savedDir = copyFileToAppDir(context, file, fileName);

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "Created By Paint and Notepad");
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimetype);
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT){
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        contentValues.put(MediaStore.Images.Media.DATA, savedDir);

        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Decodes the URI upright and hands the bitmap to insertBitmapToMediaStore, which re-encodes
     * it in the format named by fileName; any exception is only printed.
     */
    public final void insertUriToMediaStore(Context context, Uri uri, ContentResolver contentResolver, String fileName, boolean recycle) {
        try {
            Bitmap retBitmap = loadBitmapFromUri(context, uri);
            insertBitmapToMediaStore(context, contentResolver, retBitmap, fileName, recycle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
