/*
 * Calls PixelRenderer.fill once on its own thread at the given point, passing the bitmap, seed and
 * fill colours and tolerances through unchanged.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.drarinix.paintandwrite.etc.PixelRenderer;

public class ImageRenderThread extends Thread {
    private final Bitmap bitmap;
    private final Point point;
    private final int[] tolerances;
    private final int seedColor;
    private final int fillColor;

    public ImageRenderThread(Bitmap bitmap, Point p, int seedColor, int fillColor, int[] tolerances) {
        this.bitmap = bitmap;
        point = p;
        this.seedColor = seedColor;
        this.fillColor = fillColor;
        // All fields are set before start(), so the new thread reads them fully assigned.
        this.tolerances = tolerances;

        // The thread starts rendering as soon as it is constructed.
        start();
    }

    @Override
    public synchronized void run() {

        PixelRenderer render = new PixelRenderer(bitmap, seedColor, fillColor, tolerances);
        render.fill(point.x, point.y);
    }
}
