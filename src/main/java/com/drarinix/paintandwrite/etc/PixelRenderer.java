package com.drarinix.paintandwrite.etc;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Scanline flood fill over a copy of the bitmap's pixels; the copy is written back only when a
 * fill completes.
 */
public class PixelRenderer {

    /**
     * tolerance holds one allowed offset per channel in R, G, B, A order.
     */
    private int[] pixels, tolerance;
    private final int[] seedColor;
    private Queue<Span> spans;
    protected int width;
    private int height, fillColor;
    private boolean[] visited;
    /**
     * Updated on every tolerance check and never cleared by reset(), so the ranges build up across
     * fills.
     */
    private int minRed = 255, maxRed = 0, minGreen = 255, maxGreen = 0, minBlue = 255, maxBlue = 0;
    private Bitmap bitmap = null;

    /**
     * A horizontal run of filled pixels on one row.
     */

    private static class Span {
        /**
         * left and right are both inclusive.
         */
        int left, right, row;

        Span(int left, int right, int row) {
            this.left = left;
            this.right = right;
            this.row = row;
        }
    }

    /**
     * Constructor
     *
     * @param bitmap    Bitmap Reference to bitmap to be painted
     * @param seedColor int Color to be matched
     * @param fillColor int Color to be used to fill or replace with
     * @param tolerance int[] Allowed offset per RGBA channel
     */

    public PixelRenderer(Bitmap bitmap, int seedColor, int fillColor, int[] tolerance) {
        this.tolerance = tolerance;
        this.width = 0;
        this.height = 0;
        this.pixels = null;
        this.fillColor = 0;
        this.seedColor = new int[]{0, 0, 0, 0};
        // Without a bitmap, pixels stays null and fill does nothing until setBitmap is called.
        if (bitmap != null) {
            setBitmap(bitmap);
        }
        this.setFillColor(fillColor);
        this.setSeedColor(seedColor);
    }

    /**
     * isWithinTolerance
     *
     * @param pixel int Index of the pixel in the pixel array
     * @return boolean
     */

    protected boolean isWithinTolerance(int pixel) {
        int[] p = this.pixels;
        int red, green, blue, alpha;
        int r, g, b, a;
        boolean result;
        red = p[pixel] >>> 16 & 0xFF;    //bitwise shift and convert to RGB
        green = p[pixel] >>> 8 & 0xFF;
        blue = p[pixel] & 0xFF;
        alpha = Color.alpha(p[pixel]);

        minRed = Math.min(red, minRed);
        maxRed = Math.max(red, maxRed);
        minGreen = Math.min(green, minGreen);
        maxGreen = Math.max(green, maxGreen);
        minBlue = Math.min(blue, minBlue);
        maxBlue = Math.max(blue, maxBlue);

        r = this.seedColor[0];
        g = this.seedColor[1];
        b = this.seedColor[2];
        a = this.seedColor[3];

        // Each window is inclusive, e.g. seed red 100 with tolerance 10 accepts 90 to 110.
        result = (red >= (r - tolerance[0])) && (red <= (r + tolerance[0])) &&
                (green >= (g - tolerance[1])) && (green <= (g + tolerance[1])) &&
                (blue >= (b - tolerance[2])) && (blue <= (b + tolerance[2])) &&
                (alpha >= (a - tolerance[3])) && (alpha <= (a + tolerance[3]));

        return result;
    }

    /**
     * fillSpan
     *
     * @param x int
     * @param y int
     */

    protected void fillSpan(int x, int y) {
        // The starting pixel is painted without a tolerance check; the run then grows left and
        // right while pixels are unvisited and match.
        int[] p = this.pixels;
        int offset;
        int left = x;
        int right = x;
        boolean[] v = this.visited;


        offset = (this.width * y) + x;
        do {
            p[offset] = this.fillColor;
            v[offset] = true;
            offset--;
            x--;
        } while (x >= 0 && !v[offset] && isWithinTolerance(offset));
        left = x + 1;
        x = right;
        offset = (this.width * y) + x;
        do {
            p[offset] = this.fillColor;
            v[offset] = true;
            offset++;
            x++;
        } while (x < this.width && !v[offset] && isWithinTolerance(offset));

        // x stopped one past the last painted pixel, so the span ends at x - 1.
        Span span = new Span(left, x - 1, y);
        this.spans.offer(span);
    }

    /**
     * fill
     *
     * @param x int
     * @param y int
     */

    public void fill(int x, int y) {
        int base;
        int w;
        int h;
        int previous;
        int left;
        int right;
        Span span;
        int offset;
        boolean[] v;
        int[] p = this.pixels;

        // An OutOfMemoryError or NullPointerException abandons the fill, and the bitmap is not
        // updated; pixels already changed stay in the buffer.
        try {
            reset();
            v = this.visited;

            /*
             * Set our starting seed color
             */

            if (this.seedColor[0] == 0) {
                int color = p[(this.width * y) + x];
                this.seedColor[0] = (color >> 16 & 0xFF);
                this.seedColor[1] = (color >> 8 & 0xFF);
                this.seedColor[2] = (color & 0xFF);
            }

            /*
             * Ready instance variables
             */

            w = this.width;
            h = this.height;

            fillSpan(x, y);

            while (this.spans.size() > 0) {
                span = this.spans.remove();

                /*
                 * Scan the rows above and below the span; every matching
                 * pixel that has not been visited yet starts a new span.
                 */

                offset = (span.row + 1) * w + span.left;
                // For row 0 this is negative; the span.row > 0 test below keeps it from being
                // read.
                previous = ((span.row - 1) * w) + span.left;
                left = span.left;
                right = span.right;
                base = span.row;

                for (int i = left; i <= right; i++, offset++, previous++) {
                    // Checking visited before tolerance stops already filled pixels from being
                    // queued again, even when the fill color itself matches.
                    if (span.row > 0 && !v[previous] && isWithinTolerance(previous)) {
                        fillSpan(i, base - 1);
                    }
                    if (span.row < h - 1 && !v[offset] && isWithinTolerance(offset)) {
                        fillSpan(i, base + 1);
                    }
                }
            }

            // All spans have been filled, push pixels to the bitmap

            bitmap.setPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);

        } catch (OutOfMemoryError ignored) {
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Helper method to reset internal collections and prepare for
     * another fill (without requiring more objects to be created).
     */

    protected void reset() {
        try {
            // Only visited is renewed; pixels keeps earlier fills and does not see bitmap changes
            // made since setBitmap.
            this.visited = new boolean[this.pixels.length];
            this.spans = new LinkedList<>();
        } catch (OutOfMemoryError ignored) {
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * setFillColor
     *
     * @param color int
     */
    public void setFillColor(int color) {
        this.fillColor = color;
    }

    /**
     * setSeedColor
     *
     * @param color int
     */
    public void setSeedColor(int color) {
        this.seedColor[0] = Color.red(color);
        this.seedColor[1] = Color.green(color);
        this.seedColor[2] = Color.blue(color);
        this.seedColor[3] = Color.alpha(color);
    }

    /**
     * setBitmap
     * Prepare for working with a bitmap
     *
     * @param bitmap Bitmap
     */

    public void setBitmap(Bitmap bitmap) {
        try {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.bitmap = bitmap;
            // One int per pixel, e.g. 1080 x 1920 needs 2,073,600 ints. On OutOfMemoryError the
            // new width, height and bitmap are kept, but pixels keeps the old array.
            this.pixels = new int[this.width * this.height];
            bitmap.getPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);

        } catch (OutOfMemoryError ignored) {
        } catch (NullPointerException ignored) {
        }
    }
}
