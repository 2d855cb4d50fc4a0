package app.model;

import android.content.Context;

import app.ui.support.ImageSaver;

import java.io.File;

/**
 * Holds one memo's fields plus an optional thumbnail file, which stays null when no file name
 * was given.
 */
public class Document {

    private int id;
    private String text;
    private String summary;

    private File thumbnailFile;

    private int textSize;
    private int backgroundColor;

    private long timestamp;
    private long modifiedDate;

    /**
     * The thumbnail file is resolved last, after every field is set, because createFile receives this
     * instance.
     */
    public Document(Context context, int id, String text, String summary, int textSize, int backgroundColor, String fileName, long timestamp, long modifiedDate) {

        this.id = id;
        this.text = text;
        this.summary = summary;
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
        this.timestamp = timestamp;
        this.modifiedDate = modifiedDate;

        loadFile(context, fileName);
    }

    public Document(Document document) {
        copyFrom(document);
    }

    /**
     * A named file that exists is reused and a missing one is created. Any exception is only
     * printed, which leaves thumbnailFile unset.
     */
    private void loadFile(Context context, String fileName) {

        try {
            ImageSaver saver = ImageSaver.getInstance();

            if(fileName != null && !fileName.isEmpty()) {
                File dir = saver.getFirstThumbnailDir(context);
                File filePath = new File(dir, fileName);

                if(filePath.exists()) {
                    this.thumbnailFile = filePath;
                } else {
                    this.thumbnailFile = saver.buildThumbnailFiles(context, this);
                }
            } else {
                this.thumbnailFile = null;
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

        this.id = document.id;
        this.text = document.text;
        this.summary = document.summary;
        this.textSize = document.textSize;
        this.backgroundColor = document.backgroundColor;

        if(document.thumbnailFile != null) {
            this.thumbnailFile = new File(document.thumbnailFile.getPath());
        }

        this.timestamp = document.timestamp;
        this.modifiedDate = document.modifiedDate;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getSummary() {
        return summary;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public File getThumbnailFile() {
        return thumbnailFile;
    }

    public int getId() {
        return id;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Only id, text, summary, text size and background colour count as changes, so file, timestamp
     * and modified date differences are ignored. A null text or summary throws.
     */
    public boolean hasChangedFrom(Document prevDocument) {
        if(id != prevDocument.id ||
                !text.equals(prevDocument.text) ||
                !summary.equals(prevDocument.summary) ||
                textSize != prevDocument.textSize ||
                backgroundColor != prevDocument.backgroundColor) {
            return true;
        }

        return false;
    }
    
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setThumbnailFile(File thumbnailFile) {
        this.thumbnailFile = thumbnailFile;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
