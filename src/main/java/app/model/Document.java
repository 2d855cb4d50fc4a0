package app.model;

import android.content.Context;

import app.ui.support.ImageSaver;

import java.io.File;

/**
 * Holds one document's metadata plus an optional backing file, which stays null when no file name
 * was given.
 */
public class Document {

    private int category;
    private String title;
    private String author;

    private File file;

    private int pageCount;
    private int color;

    private long timestamp;
    private long size;

    /**
     * The file is resolved last, after every field is set, because createFile receives this
     * instance.
     */
    public Document(Context context, int category, String title, String author, int pageCount, int color, String fileName, long timestamp, long size) {

        this.category = category;
        this.title = title;
        this.author = author;
        this.pageCount = pageCount;
        this.color = color;
        this.timestamp = timestamp;
        this.size = size;

        loadFile(context, fileName);
    }

    public Document(Document document) {
        copyFrom(document);
    }

    /**
     * A named file that exists is reused and a missing one is created. Any exception is only
     * printed, which leaves file unset.
     */
    private void loadFile(Context context, String fileName) {

        try {
            ImageSaver saver = ImageSaver.getInstance();

            if(fileName != null && !fileName.isEmpty()) {
                File dir = saver.getFirstThumbnailFile(context);
                File filePath = new File(dir, fileName);

                if(filePath.exists()) {
                    this.file = filePath;
                } else {
                    this.file = saver.buildThumbnailFiles(context, this);
                }
            } else {
                this.file = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null source file keeps this instance's current file rather than clearing it. Otherwise a
     * new File with the same path is made.
     */
    public void copyFrom(Document document) {

        this.category = document.category;
        this.title = document.title;
        this.author = document.author;
        this.pageCount = document.pageCount;
        this.color = document.color;

        if(document.file != null) {
            this.file = new File(document.file.getPath());
        }

        this.timestamp = document.timestamp;
        this.size = document.size;
    }

    public int getColor() {
        return color;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public File getFile() {
        return file;
    }

    public int getCategory() {
        return category;
    }

    public long getSize() {
        return size;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Only category, title, author, page count and color count as changes, so file, timestamp and
     * size differences are ignored. A null title or author throws.
     */
    public boolean hasChangedFrom(Document prevDocument) {
        if(category != prevDocument.category ||
                !title.equals(prevDocument.title) ||
                !author.equals(prevDocument.author) ||
                pageCount != prevDocument.pageCount ||
                color != prevDocument.color) {
            return true;
        }

        return false;
    }
    
    public void setColor(int color) {
        this.color = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
