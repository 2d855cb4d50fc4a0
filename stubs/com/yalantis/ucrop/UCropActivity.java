package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for UCrop's crop screen: it decodes the source image, writes the whole frame to the
 * destination in the requested format and returns the destination as the crop result.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String format = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.valueOf(
                        format == null ? "JPEG" : format), 90, out)) {
                    throw new IllegalStateException("cannot read " + source);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            // A failure gives RESULT_CANCELED here, whereas UCrop reports its own error result
            // code.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
