package com.drarinix.paintandwrite.etc;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import app.render.ImageRenderThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The flood fill as PaintBoard starts it: seed colour under the finger, pen colour, tolerance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloodFillTest {

    /** White board split by a black wall, with a light grey patch on the left side. */
    private static Bitmap board() {
        // The black wall is column 10, so the left region is x 0 to 9 and the fill starts inside
        // it at (1, 1).
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 10; y++) {
            bitmap.setPixel(10, y, Color.BLACK);
        }
        // F0 is 15 below FF in each colour channel.
        bitmap.setPixel(3, 3, 0xFFF0F0F0);
        return bitmap;
    }

    private static void fill(Bitmap bitmap, int tolerance) throws InterruptedException {
        // Four tolerance entries are given, all the same here.
        int[] tolerances = {tolerance, tolerance, tolerance, tolerance};
        // join waits for the fill thread to finish, so the assertions read the final pixels.
        new ImageRenderThread(bitmap, new Point(1, 1), bitmap.getPixel(1, 1), Color.RED, tolerances).join();
    }

    @Test
    public void fillsTheTouchedRegionUpToItsBorder() throws InterruptedException {
        Bitmap bitmap = board();
        fill(bitmap, 0);

        assertEquals(Color.RED, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(9, 9));
        assertEquals(Color.BLACK, bitmap.getPixel(10, 5));
        // The wall stops the fill, and the right side keeps its white.
        assertEquals(Color.WHITE, bitmap.getPixel(15, 5));
        // the grey patch differs by 15 per channel, beyond a tolerance of 0
        assertEquals(0xFFF0F0F0, bitmap.getPixel(3, 3));
    }

    @Test
    public void toleranceTakesInCloseColoursOnly() throws InterruptedException {
        Bitmap bitmap = board();
        fill(bitmap, 20);

        // 15 lies within 20, so the patch fills. Black differs by 255 and still stops the fill.
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
        assertEquals(Color.BLACK, bitmap.getPixel(10, 5));
        assertEquals(Color.WHITE, bitmap.getPixel(15, 5));
    }
}
