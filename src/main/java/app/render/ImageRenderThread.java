package app.render;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.drarinix.paintandwrite.etc.PixelRenderer;

/**
 * Starts itself from the constructor, so any object passed in must be ready before construction;
 * run() renders one point into the bitmap.
 */
public class ImageRenderThread extends Thread {
    private final Bitmap bitmap;
    private final Point point;
    private final int[] color;
    private final int largeBanner_w;
    private final int largeBanner_h;

    public ImageRenderThread(Bitmap bitmap, Point p, int w, int h, int[] colors) {
        this.bitmap = bitmap;
        point = p;
        largeBanner_w = w;
        largeBanner_h = h;
        color = colors;

        // The thread starts rendering as soon as it is constructed.
        start();
    }

    @Override
    public synchronized void run() {

        PixelRenderer render = new PixelRenderer(bitmap, largeBanner_w, largeBanner_h, color);
        render.fill(point.x, point.y);
    }
}
