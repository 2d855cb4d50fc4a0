package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the UCrop image cropper (the served UCrop needs the old support library). It
 * starts {@link UCropActivity}, which keeps the full frame, as UCrop does when the user confirms
 * without cropping.
 */
public class UCrop {
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        intent.putExtra(EXTRA_COMPRESSION_FORMAT, options.compressionFormat.name());
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The crop screen's look is not rebuilt, so only the output format is kept. */
    public static class Options {
        private Bitmap.CompressFormat compressionFormat = Bitmap.CompressFormat.JPEG;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            compressionFormat = format;
        }

        public void setLogoColor(int color) {
        }

        public void setRootViewBackgroundColor(int color) {
        }

        /**
         * Free-style cropping is ignored here; in UCrop it lets the crop frame be resized freely.
         */
        public void setFreeStyleCropEnabled(boolean enabled) {
        }
    }
}
