/*
 * Implements a finger-painting surface as an Android view whose pixels live in canvasBitmap, drawn
 * through the field canvas. Touch events go from onTouchEvent to startStroke, continueStroke and
 * endStroke, which share downX/downY, touchX/touchY, path and currentMode. Depending on the mode,
 * they draw into the bitmap, hand a shape or cut-out bitmap to mainActivity, or pick a colour.
 * onDraw copies the bitmap to the screen and overlays live previews. After most gestures a
 * numbered PNG snapshot is written, and switchToState moves currentState by an offset to reload an
 * older or newer one. setMainActivity and setPenSettings must run before touches, since many paths
 * dereference both fields without checks.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.render.ImageRenderThread;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenConstants;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.activity.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class PaintBoard extends View {
    /**
     * Mode ids are instance fields holding the distinct values 1 to 10, and every mode test
     * compares currentMode with them using ==.
     */
    public int modeFreehand = 1;
    public int modeBrush = 2;
    public int modeShape = 3;
    public int modeFloodFill = 4;
    int modeEraser = 5;
    public int modeSpray = 6;
    int modeMove = 7;
    public int modePipette = 8;
    public int modeSelect = 9;
    public int modePen = 10;

    public boolean canDraw = true;
    /**
     * Field initializers run in order, so modeSpray already holds 6 here. restoredMode is read
     * only by switchToState, which maps it back into currentMode.
     */
    public int currentMode = modeSpray, restoredMode = modeFreehand;
    /**
     * Number of the snapshot file "stateN.png" that matches the board. saveStateFile increments it
     * and switchToState adds an offset to it.
     */
    public int currentState;

    int penKind = modeSpray;
    /**
     * Set to true whenever an OutOfMemoryError is caught during flood fill, snapshot capture or
     * saving. Nothing in this class sets it back to false.
     */
    public boolean outOfMemory;
    public MainActivity mainActivity;
    /**
     * initialize creates this with no bitmap. resizeCanvas rebinds it to a fresh canvasBitmap.
     */
    public Canvas canvas;
    Canvas tempCanvas;
    public Paint shapePaint;
    /**
     * Uses the CLEAR transfer mode, so anything drawn with it makes pixels transparent. Brush mode
     * strokes with this paint.
     */
    public Paint eraserPaint;
    /**
     * 1 rectangle outline, 2 filled rectangle, 3 line, 4 circle outline, 5 filled circle, 6 three
     * lines mirrored about the press point. The setters below choose the value.
     */
    int shapeType;

    /**
     * Bitmap of the last snapshot loaded from disk. It is recycled before each reload.
     */
    Bitmap stateBitmap;

    String blackHex = "#000000", whiteHex = "#ffffff";
    Paint imagePaint;
    Handler handler;
    Runnable showButtonTask;
    /**
     * A value of 0 also means "no gesture": the synthetic down event at the origin in endStroke
     * resets these to 0, and onDraw skips the shape preview then.
     */
    public float downX = 0, downY = 0;
    public Path path;
    public Paint penPaint, sprayPaint;
    PenSettings penSettings;
    Random random;
    /**
     * When true, the next move only restarts the path at that point and then clears the flag.
     * Outside code sets it.
     */
    public boolean isNewStroke;

    /**
     * pressX/pressY keep the real press point, because startStroke skips them for a coordinate of
     * exactly 0. The posted cropSelection therefore still sees them after the synthetic origin
     * event.
     */
    private float releaseX, releaseY, pressX, pressY;
    private long downTimeNanos;

    ImageRenderThread floodFill;
    /**
     * One tolerance per channel. endStroke fills all four with the same value before each flood
     * fill.
     */
    private final int[] fillTolerances = {0, 0, 0, 0};
    private Paint filterPaint;
    private Paint cursorPaint;

    /**
     * onMeasure overwrites these with the measured size, so 300 only holds before the first
     * measure pass.
     */
    int canvasWidth = 300;
    int canvasHeight = 300;

    Bitmap canvasBitmap;

    Paint selectionPaint;

    /**
     * Maps snapshot number to the {width, height} the view had when it was saved, so switchToState
     * can restore the size. It is created lazily on the first save.
     */
    private HashMap<Integer, int[]> stateSizes;

    public float touchY = 100;
    public float touchX = 100;
    public boolean isDirty = false;

    String selectColorLabel;
    String confirmLabel;
    String cancelLabel;
    /**
     * Set during saveStateFile. The background save in saveStateAsync skips its work while it is
     * true.
     */
    private boolean isSaving;


    public PaintBoard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The layout editor preview gets an empty view with no paints set up.
        if (!isInEditMode()) initialize(context);
    }


    /**
     * Keeps all three paints on one colour. The shadow is added only for the "shadowPen" brush,
     * and penSettings must already be set.
     */
    public void setPenColor(int color) {
        penPaint.setColor(color);
        shapePaint.setColor(color);
        sprayPaint.setColor(color);

        if (penSettings.getCurrentBrush().equals("shadowPen"))
            penPaint.setShadowLayer(PenConstants.radius, PenConstants.radius * 1.5f,
                    PenConstants.radius * 1.5f, color);
    }


    /**
     * Draws an image into the board at bitmapInfo.rect, rotated about its pivot. save and restore
     * keep the rotation from applying to later drawing. An alpha of -1 keeps the paint's default
     * alpha. A snapshot is then saved, on a background thread when isBottomLayer is true and on
     * the calling thread otherwise.
     */
    public void drawSticker(ViewControl.BitmapInfo bitmapInfo, boolean isBottomLayer) {
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(false);

            // The board bitmap is created at the current view size only when no canvas exists yet.
            if (canvas == null) {
                if (canvasBitmap == null) canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.ARGB_8888);

                canvas = new Canvas(canvasBitmap);
            }

            if (bitmapInfo != null && bitmapInfo.bitmap != null) {
                if (bitmapInfo.alpha != -1) paint.setAlpha(bitmapInfo.alpha);

                canvas.save();
                canvas.rotate(bitmapInfo.rotation, bitmapInfo.pivotX, bitmapInfo.pivotY);
                canvas.drawBitmap(bitmapInfo.bitmap, null, bitmapInfo.rect, paint);
                canvas.restore();
            }

            saveStateAsync(isBottomLayer);
            isDirty = true;

            postInvalidate();

        } catch (Exception e) {
            UiHelper.showErrorOnUi(mainActivity, e.getMessage());
        }
    }


    private void spray() {
        // Runs on each move. It drops points when touch coordinates went negative (off the view)
        // or while text is being edited.
        if (touchX < 0 || touchY < 0 || mainActivity.inTextEditing) return;

        double alpha;
        double radius;

        if (penPaint.getAlpha() >= 200) {
            alpha = penPaint.getAlpha();
            radius = Math.random() * 100 + 1;

        } else {
            alpha = penPaint.getAlpha();
            // For alpha 100 the radius is 1 to 51, so the spray alpha ends up between 49 and 99.
            radius = Math.random() * (penPaint.getAlpha() * 0.5) + 1;
        }

        // At full alpha the random radius is 1..101, so the spray alpha lands between about 154
        // and 254. Below 200 it takes up to half of the alpha away.
        sprayPaint.setAlpha((int) (alpha - radius));
        // radius is reused as the scatter spread: with the default stroke width of 3 the Gaussian
        // offsets have a standard deviation of 3.6 px.
        radius = sprayPaint.getStrokeWidth() * 1.2f;
        // count lies in [0, 8), so the loop draws from 0 to 8 points. For example, 0.3 gives one
        // point and 7.9 gives eight.
        double count = Math.random() * 8;

        for (int i = 0; i < count; i++) {
            canvas.drawPoint((float) (touchX + random.nextGaussian() * radius),
                    (float) (touchY + random.nextGaussian() * radius), sprayPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.canvasBitmap == null) return;

        // The committed image is drawn first. Every preview below is painted over it and never
        // enters the bitmap.
        canvas.drawBitmap(this.canvasBitmap, 0, 0, filterPaint);

        // With drawing disabled, only select mode still shows its rectangle.
        if (currentMode != modeSelect && !canDraw) return;
        else if (mainActivity.inTextEditing) return;

        // Freehand, pen and eraser show the stroke in progress. The eraser preview is hidden while
        // the width panel or a toolbar is pressed. endStroke commits the path to the bitmap.
        if (currentMode == modeFreehand || currentMode == modePen || (currentMode == modeEraser
                && !mainActivity.binding.widthLayout.isPressed() && !mainActivity.binding.imageButtonsL.isPressed()
                && !mainActivity.binding.imageButtonsL2.isPressed())) {
            canvas.drawPath(path, penPaint);
            return;
        }

        if (currentMode == modeBrush) {
            if (touchX > 0 && touchY > 0) {
                // Brush mode erases straight into the bitmap, so only a dashed circle the size of
                // the eraser shows where it acts.
                canvas.drawCircle(touchX, touchY, eraserPaint.getStrokeWidth() / 2f, cursorPaint);
            }
            return;
        }

        if (currentMode == modeShape) {
            if (downX == 0 || touchX == 0 || touchY == 0) return;
            float downX, downY, stopX, stopY;

            // min and max order the corners so a drag in any direction gives a valid rectangle.
            // The int casts truncate, so (10.7, 20.2) becomes (10, 20).
            if (shapeType == 1 || shapeType == 2) {
                downX = (int) Math.min(this.downX, touchX);
                downY = (int) Math.min(this.downY, touchY);
                stopX = (int) Math.max(this.downX, touchX);
                stopY = (int) Math.max(this.downY, touchY);

                canvas.drawRect(downX, downY, stopX, stopY, shapePaint);

            } else if (shapeType == 3) {
                canvas.drawLine(this.downX, this.downY, touchX, touchY, shapePaint);

            } else if (shapeType == 4 || shapeType == 5) {
                downX = this.downX;
                downY = this.downY;

                // The radius is the distance from press to finger. A press at (100,100) and touch
                // at (130,140) gives 50.
                stopX = (float) Math.sqrt((touchX - downX) * (touchX - this.downX) + (touchY - this.downY) * (touchY - this.downY));

                canvas.drawCircle(downX, downY, stopX, shapePaint);
            } else if (shapeType == 6) {
                shapePaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawLine(this.downX, this.downY, touchX, touchY, shapePaint);
                // 2*downX - touchX mirrors the finger about the vertical line through the press
                // point. With downX 100 and touchX 130 it gives 70, so the three lines form a
                // triangle with its apex at the press.
                canvas.drawLine(this.downX, this.downY, (2 * this.downX) - touchX, touchY, shapePaint);
                canvas.drawLine((2 * this.downX) - touchX, touchY, touchX, touchY, shapePaint);
            }

        } else if (currentMode == modeSelect) {
            // Same corner ordering as the rectangle shape, drawn with the dashed selection paint.
            float downX = (int) Math.min(this.downX, touchX);
            float downY = (int) Math.min(this.downY, touchY);
            float stopX = (int) Math.max(this.downX, touchX);
            float stopY = (int) Math.max(this.downY, touchY);

            canvas.drawRect(downX, downY, stopX, stopY, selectionPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is taken whatever the measure mode, so the view fills what its parent
        // offers.
        canvasWidth = MeasureSpec.getSize(widthMeasureSpec);
        canvasHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(canvasWidth, canvasHeight);
    }

    /**
     * Cuts the selected area out of the board. It copies the region into a new bitmap for
     * mainActivity, then clears it on the board.
     */
    private void cropSelection(float x, float y) {
        try {
            // A selection with zero width or height is ignored.
            if (pressX == releaseX || pressY == releaseY) return;
            if (x < 0) releaseX = 0;
            if (y < 0) releaseY = 0;
            if (x > getWidth()) releaseX = getWidth();
            if (y > getHeight()) releaseY = getHeight();

            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            Rect rect = new Rect((int) Math.min(pressX, releaseX), (int) Math.min(pressY, releaseY),
                    (int) Math.max(pressX, releaseX), (int) Math.max(pressY, releaseY));

            if (mainActivity != null) {
                mainActivity.setCropRect(rect);

                // Renders the view as it looks now (bitmap plus any onDraw overlay) into a
                // full-size offscreen bitmap.
                draw(canvas1);

                // mainActivity.setCropRect has already received the unclamped rectangle. Clamping
                // here keeps createBitmap from throwing when the region extends past the view.
                if (rect.left < 0) rect.left = 0;
                if (rect.right > getWidth()) rect.right = getWidth();
                if (rect.top < 0) rect.top = 0;
                if (rect.bottom > getHeight()) rect.bottom = getHeight();

                Bitmap cropBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(),
                        rect.height());

                mainActivity.postBackgroundBitmap(cropBitmap);

                // Clear selection area
                Paint clearPaint = new Paint();
                // CLEAR on the board's own canvas empties the copied region, so the selection
                // leaves the board.
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                this.canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, clearPaint);
                postInvalidate();
            }

        } catch (Exception e) {
            UiHelper.showErrorOnUi(mainActivity, e.getMessage());
            e.printStackTrace();
        }
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setPenSettings(PenSettings penSettings) {
        this.penSettings = penSettings;
    }

    /**
     * Touches view state, so it must run on the UI thread; setUndoRedoEnabledLater arranges that.
     */
    private void setUndoRedoEnabled(boolean undoEnabled, boolean redoEnabled) {
        this.mainActivity.binding.undoB.setEnabled(undoEnabled);
        this.mainActivity.binding.redoB.setEnabled(redoEnabled);
    }


    public void resizeCanvas(int width, int height) {
        // On first use an empty bitmap of the requested size is made. A failure leaves
        // canvasBitmap null.
        if (this.canvasBitmap == null) {
            try {
                this.canvasBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);

                this.canvas = new Canvas(this.canvasBitmap);
            } catch (Exception ignore) {
            }
        } else {
            Bitmap bitmap = null;
            try {
                // The old pixels are copied before the old bitmap is recycled, so they can be
                // drawn onto the new one, or kept when the new one can't be made.
                bitmap = this.canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvasBitmap.recycle();
                canvasBitmap = null;

                this.canvasBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);

                canvas = new Canvas(canvasBitmap);

                // The new bitmap already has the requested width and height, so both offsets come
                // out as 0. The old image lands at the top-left: growing leaves transparent space
                // right and below, and shrinking crops it.
                this.canvas.drawBitmap(bitmap, (width - this.canvasBitmap.getWidth()) / 2f,
                        (height - this.canvasBitmap.getHeight()) / 2f, filterPaint);

            } catch (OutOfMemoryError ignore) {
                // If the copy itself ran out of memory, the old bitmap was never recycled and
                // stays in place. Only a failure after recycling needs the copy put back.
                if (canvasBitmap == null) {
                    canvasBitmap = bitmap;
                    canvas = new Canvas(canvasBitmap);
                }
            }
        }
    }


    /**
     * Called for ACTION_DOWN, including the synthetic origin event from endStroke. downX/downY are
     * recorded even when drawing is disabled.
     */
    private void startStroke(float x, float y) {
        downX = x;
        downY = y;

        if (!canDraw) return;

        if (x != 0 && y != 0) {
            pressX = x;
            pressY = y;
        }

        path.reset();
        path.moveTo(x, y);

        touchX = x;
        touchY = y;

        // Pipette shows the colour panel and picks at once. pickColor throws for points outside
        // the bitmap, which is why the error is swallowed.
        if (currentMode == modePipette) {
            mainActivity.binding.detectColorL.setVisibility(View.VISIBLE);

            try {
                pickColor(x, y);
            } catch (Exception e) {
            }
        }

        // Start time lets endStroke tell a tap (10 ms or less) from a drag.
        downTimeNanos = System.nanoTime();
    }

    /**
     * Called before onTouchEvent updates touchX/touchY, so inside this method those hold the
     * previous point.
     */
    private void continueStroke(float x, float y) {
        if (!canDraw) return;

        if (mainActivity.inTextEditing) return;
        isDirty = true;

        // Flood fill and move do not build a path.
        if ((currentMode != modeFloodFill) && (currentMode != modeMove)) {
            if (isNewStroke) {
                isNewStroke = false;
                path.reset();
                path.moveTo(x, y);
                return;

            } else {
                // The previous point is the control point and the midpoint is the end, giving a
                // smooth curve. From (10,10) to (20,30) the curve ends at (15,20).
                path.quadTo(touchX, touchY, (touchX + x) / 2, (touchY + y) / 2);

                // Only brush mode reaches the draw. The whole path is re-stroked with the CLEAR
                // paint on each move, erasing along the finger.
                if (currentMode == modeBrush && currentMode != modeShape && currentMode != modeSpray)
                    canvas.drawPath(path, eraserPaint);
            }
        }

        if (currentMode == modePipette) {
            try {
                pickColor(x, y);
            } catch (Exception e) {
            }
        }

        if (currentMode == modeSpray) {
            // Spray dots land around the previous touch point and are skipped while undo or redo
            // is held down.
            if (!mainActivity.binding.undoB.isPressed() && !mainActivity.binding.redoB.isPressed()) {
                spray();
            }
        }
    }

    private void endStroke(float x, float y) {
        if (currentMode != modeSelect && !canDraw) return;

        // Negative values come from dragging off the view. They are clamped to 0 before they feed
        // pixel reads and bitmap sizes.
        if (touchX < 0) touchX = 0;
        if (touchY < 0) touchY = 0;
        if (downX < 0) downX = 0;
        if (downY < 0) downY = 0;

        releaseX = x;
        releaseY = y;

        // Elapsed time in milliseconds. For example, 25,000,000 ns becomes 25 ms.
        long durationMs = (long) ((System.nanoTime() - downTimeNanos) / 1_000_000F);

        if (!mainActivity.inTextEditing) {
            try {
                if (currentMode == modeFloodFill && !mainActivity.binding.undoB.isPressed()
                        && !mainActivity.binding.redoB.isPressed() && canDraw) {

                    Point point = new Point((int) touchX, (int) touchY);
                    // The colour to replace is read at the release point, while the fill starts
                    // from the last touch point.
                    int seedColor = canvasBitmap.getPixel((int) x, (int) y);
                    int fillColor = penPaint.getColor();
                    // The brush size is used as a percentage of 255. Size 20 gives 0.2 × 255 = 51
                    // for every channel.
                    int tolerance = (int) (0.01f * penSettings.getPaintSize() * 255);

                    Arrays.fill(fillTolerances, tolerance);

                    floodFill = new ImageRenderThread(canvasBitmap, point, seedColor, fillColor,
                            fillTolerances);
                    // The fill thread is joined on the touch thread before the snapshot save
                    // further down.
                    floodFill.join();

                    currentMode = modeFloodFill;
                }
            } catch (Exception ignore) {
            } catch (OutOfMemoryError e) {
                outOfMemory = true;
            }

            // Only the modes not excluded here reach this freehand commit: freehand, eraser and pen.
            if (currentMode != modePipette && currentMode != modeFloodFill && canDraw && currentMode != modeShape
                    && currentMode != modeBrush && currentMode != modeSpray && currentMode != modeMove
                    && currentMode != modeSelect) {
                // A drag commits the path. A tap of 10 ms or less would leave an empty path, so it
                // draws a single dot instead.
                if (durationMs > 10) {
                    path.lineTo(touchX, touchY);
                    canvas.drawPath(path, penPaint);
                } else canvas.drawPoint(touchX, touchY, penPaint);

                // A fresh path leaves nothing for the onDraw preview.
                path = new Path();

            } else if (currentMode == modeShape) {
                // Shapes are not drawn into the board. Each is drawn on its own bitmap, which goes
                // to mainActivity.postBottomBitmap, with setCropRect giving its place on the
                // board.
                try {
                    if (shapeType == 1 || shapeType == 2) {
                        penPaint.setStyle(shapeType == 1 ? Paint.Style.STROKE
                                : Paint.Style.FILL);

                        // The bitmap is the drag size plus one stroke width on each side. A 100×60
                        // drag with stroke 5 gives 110×70.
                        Bitmap bitmap = Bitmap.createBitmap(
                                (int) (Math.abs(this.downX - releaseX) + ((int) this.penPaint.getStrokeWidth()) * 2),
                                (int) (Math.abs(this.downY - releaseY) + ((int) this.penPaint.getStrokeWidth()) * 2),
                                Bitmap.Config.ARGB_8888);

                        tempCanvas = new Canvas(bitmap);

                        Rect rect = new Rect((int) Math.min(this.downX, releaseX), (int) Math.min(this.downY, releaseY),
                                (int) Math.max(this.downX, releaseX), (int) Math.max(this.downY, releaseY));

                        if (mainActivity != null) {
                            mainActivity.setCropRect(rect);

                            // Moving the rectangle to (stroke, stroke) centres it in that margin,
                            // so the outline is not cut off. setRectFilled sets the width to 1,
                            // giving a 1 px margin.
                            rect.offsetTo((int) penPaint.getStrokeWidth(),
                                    (int) penPaint.getStrokeWidth());

                            tempCanvas.drawRect(rect, penPaint);

                            postInvalidate();

                            mainActivity.postBottomBitmap(bitmap);
                        }

                    } else if (shapeType == 3) {
                        penPaint.setStyle(Paint.Style.STROKE);
                        // A line can run in any direction, so it is drawn in view coordinates on a
                        // view-sized bitmap, and the crop rectangle is the whole view.
                        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        tempCanvas = new Canvas(bitmap);

                        Rect rect = new Rect(0, 0, getWidth(), getHeight());

                        if (mainActivity != null) {
                            mainActivity.setCropRect(rect);

                            tempCanvas.drawLine(downX, downY, releaseX, releaseY, penPaint);

                            postInvalidate();

                            mainActivity.postBottomBitmap(bitmap);
                        }

                    } else if (shapeType == 4 || shapeType == 5) {
                        penPaint.setStyle(shapeType == 4 ? Paint.Style.STROKE : Paint.Style.FILL);

                        float downX = touchX - this.downX;
                        float downY = touchY - this.downY;

                        // Unlike the rectangle, the radius uses the last move point rather than
                        // the release point.
                        float radius = (float) Math.sqrt(downX * downX + downY * downY);

                        // The side is the diameter plus a stroke width on each side. Radius 50 and
                        // stroke 5 give a 110×110 bitmap.
                        Bitmap bitmap = Bitmap.createBitmap((int) (radius * 2f + 2 * penPaint.getStrokeWidth()),
                                (int) (radius * 2f + 2 * penPaint.getStrokeWidth()), Bitmap.Config.ARGB_8888);

                        tempCanvas = new Canvas(bitmap);

                        Rect rect = new Rect((int) (this.downX - radius), (int) (this.downY - radius), (int) (this.downX + radius),
                                (int) (this.downY + radius));

                        if (mainActivity != null) {
                            mainActivity.setCropRect(rect);

                            // After the move the rectangle spans 5 to 105, so its centre (55,55)
                            // puts the circle 5 px inside each edge.
                            rect.offsetTo((int) penPaint.getStrokeWidth(),
                                    (int) penPaint.getStrokeWidth());

                            tempCanvas.drawCircle(rect.centerX(), rect.centerY(), radius, penPaint);

                            postInvalidate();

                            mainActivity.postBottomBitmap(bitmap);
                        }

                    } else if (shapeType == 6) {
                        penPaint.setStrokeCap(Paint.Cap.ROUND);
                        penPaint.setStyle(Paint.Style.STROKE);

                        // Same full-view layout as the single line, with the three mirrored lines
                        // of the preview.
                        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                        tempCanvas = new Canvas(bitmap);

                        Rect rect = new Rect(0, 0, getWidth(), getHeight());

                        if (mainActivity != null) {
                            mainActivity.setCropRect(rect);

                            tempCanvas.drawLine(downX, downY, touchX, touchY, penPaint);
                            tempCanvas.drawLine(downX, downY, (2 * downX) - touchX, touchY, penPaint);
                            tempCanvas.drawLine((2 * downX) - touchX, touchY, touchX, touchY, penPaint);

                            postInvalidate();

                            mainActivity.postBottomBitmap(bitmap);
                        }
                    }

                } catch (Exception e) {
                    UiHelper.showErrorOnUi(mainActivity, e.getMessage());
                    e.printStackTrace();
                }

            } else if (currentMode != modeMove && currentMode == modeSelect) {
                // Posted so the crop runs after the synthetic origin event below. It reads
                // pressX/pressY and releaseX/releaseY, which that event leaves unchanged.
                post(() -> cropSelection(x, y));
            }
        }

        if (currentMode != modeFloodFill) {
            // Synthetic down event at the origin resets the stroke state
            dispatchTouchEvent(MotionEvent.obtain(200, 100, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
            // After the synthetic event, downX, downY, touchX and touchY are all 0 and the path is
            // empty, so the next frame shows no previews. Flood fill skips this reset.
            invalidate();
        }

        if (currentMode == modePipette) {
            try {
                // finishPenChange also runs when picking throws, for example on a release outside
                // the bitmap.
                pickColor(releaseX, releaseY);
                finishPenChange();
            } catch (Exception e) {
                finishPenChange();
            }
        } else {
            try {
                // A snapshot is saved in the background unless a toolbar, undo, redo or text
                // button is held. Select mode does not save here.
                if (mainActivity != null && !mainActivity.binding.undoB.isPressed() && !mainActivity.binding.redoB.isPressed()
                        && !mainActivity.binding.imageButtonsL2.isPressed() && !mainActivity.binding.imageButtonsL.isPressed()
                        && canDraw && !mainActivity.binding.textInsertB.isPressed() && currentMode != modeSelect) {

                    saveStateAsync(true);
                }
            } catch (OutOfMemoryError e) {
                outOfMemory = true;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            float x = event.getX();
            float y = event.getY();

            // Only the first pointer's down, move and up are handled. Other actions return early
            // without a redraw, but the event is still consumed.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    continueStroke(x, y);
                    // Updated after continueStroke so that call can still use the previous point
                    // for its curve and spray.
                    touchX = x;
                    touchY = y;
                    break;

                case MotionEvent.ACTION_UP:
                    endStroke(x, y);
                    break;

                default:
                    return true;
            }

            invalidate();

        } catch (Exception e) {
            UiHelper.showError(getContext(), e.getMessage());
        }
        return true;
    }

    public void saveStateAsync(boolean isBottomLayer) {
        try {
            if (isBottomLayer) {
                // The background path drops the request if a save is already running. The direct
                // path blocks on the synchronized saveStateFile until any running save ends.
                new Thread() {
                    @Override
                    public void run() {
                        if (!isSaving) saveStateFile();
                    }
                }.start();

            } else saveStateFile();

        } catch (Exception e) {
            UiHelper.showError(getContext(), e.getMessage());
        }

    }


    /**
     * Unlike clearLayer, this also marks the board unchanged, redraws and re-enables drawing.
     */
    public void clearBoard() {
        isDirty = false;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        postInvalidate();
        canDraw = true;
    }

    public void clearLayer() {
        // Only wipes pixels. The caller must invalidate or draw over the result.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Shadow offsets are 1.5 times the blur radius on both axes.
     */
    public void applyShadow(int color) {
        if (penSettings.getCurrentBrush().equals("shadowPen"))
            penPaint.setShadowLayer(PenConstants.radius, PenConstants.radius * 1.5f,
                    PenConstants.radius * 1.5f, color);
    }


    public void setLineShape() {
        shapeType = 3;
    }

    private void showToolbarButton() {
        mainActivity.binding.imageButtonsL2.startAnimation(mainActivity.slideUpAnimation);
        mainActivity.binding.imageButtonsL2.setVisibility(VISIBLE);
    }

    private void saveSizeLater() {
        post(() -> saveCurrentSize());
    }

    /**
     * Runs on the UI thread. It records the view size for this snapshot and also writes it to
     * preferences as the last size.
     */
    private void recordStateSize(int state) {
        int width = getWidth();
        int height = getHeight();

        if (stateSizes != null) {
            stateSizes.put(state, new int[]{
                    width, height});
        }

        saveFinalState(width, height);
    }


    private void recordStateSizeLater(int state) {
        post(() -> recordStateSize(state));
    }

    private void setUndoRedoEnabledLater(boolean undoEnabled, boolean redoEnabled) {
        if (mainActivity == null) return;

        mainActivity.runOnUiThread(() -> setUndoRedoEnabled(undoEnabled, redoEnabled));
    }

    /**
     * Synchronized, so snapshots are numbered and written one at a time. The number is taken into
     * a local so the posted size record uses this save's value.
     */
    private synchronized void saveStateFile() {
        try {
            Context context = getContext();
            ImageSaver imageSaver = ImageSaver.getInstance();

            if (stateSizes == null) stateSizes = new HashMap<>();
            if (context == null) return;

            currentState = currentState + 1;
            int state = currentState;

            isSaving = true;
            // Undo and redo stay disabled until the file is written.
            setUndoRedoEnabledLater(false, false);

            File directory = imageSaver.getStateDir(context);
            File finalStateDir = imageSaver.getFinalStateDir(context);

            File file = new File(directory, "state" + state + ".png");
            File finalStateFile = new File(finalStateDir, ImageSaver.finalStateFileName);

            mainActivity.runOnUiThread(() -> recordStateSizeLater(state));

            Bitmap bitmap = null;

            if (canDraw) {
                try {
                    bitmap = UiHelper.getInstance().captureBitmap(this);

                    // Saving after an undo discards redo history. If currentState was 3 and 5
                    // files exist, this save becomes state 4 and deletes state5.png, stopping at
                    // the first missing number.
                    for (int i = state + 1; ; i++) {
                        file = new File(directory, "state" + i + ".png");

                        if (file.exists()) file.delete();
                        else break;
                    }

                } catch (OutOfMemoryError e) {
                    outOfMemory = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!directory.exists()) directory.mkdirs();
            if (!finalStateDir.exists()) finalStateDir.mkdirs();

            // The counter advances even when no bitmap was captured, and then no file is written
            // for that number.
            file = new File(directory, "state" + state + ".png");

            if (bitmap != null) {
                try {
                    imageSaver.saveBitmapToFile(bitmap, file, true);
                    // The newest snapshot is also copied to a fixed file name in the final-state
                    // directory.
                    imageSaver.copyFile(file, finalStateFile);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A fresh save always allows undo and never redo.
            setUndoRedoEnabledLater(true, false);
            isSaving = false;

        } catch (Exception e) {
            UiHelper.showError(getContext(), e.getMessage());
        }
    }

    private void drawStateBitmap() {
        // Draws the snapshot over what is already on the board. switchToState clears the layer
        // first.
        this.canvas.drawBitmap(stateBitmap, 0, 0, this.imagePaint);
        invalidate();
    }

    private void commitStateBitmap() {
        this.canvas.drawBitmap(stateBitmap, 0, 0, this.imagePaint);
        invalidate();

        // Unlike drawStateBitmap, this also writes the restored image as a new snapshot.
        saveStateFile();
    }

    private void loadStateBitmap(int width, int height, int orientation, File stateFile) {
        // The board is resized to the stored size before the image is loaded.
        mainActivity.resizeCanvas(width, height);
        CanvasSizeView canvasSizeView = mainActivity.getCanvasView();

        if (canvasSizeView != null)
            canvasSizeView.setScreenOrientationRadioButton(orientation);

        try {
            if (stateBitmap != null && !stateBitmap.isRecycled()) stateBitmap.recycle();

            stateBitmap = ImageSaver.getInstance().loadBitmap(stateFile);

            if (stateBitmap == null) return;

        } catch (Exception e) {
            return;
        }

        if (mainActivity.binding != null) {
            // Posted so it runs on a later pass of the main loop, after the resize requested
            // above.
            mainActivity.binding.canvasLayout.postDelayed(this::commitStateBitmap, 0);
            isDirty = true;
        }
    }

    private void saveFinalState(int width, int height) {
        // Size and orientation are kept in the "finalState" preferences so restoreState can
        // rebuild the board.
        SharedPreferences.Editor edit = mainActivity.getSharedPreferences("finalState", Context.MODE_PRIVATE).edit();

        edit.putInt("resolutionWidth", width);
        edit.putInt("resolutionHeight", height);

        edit.putInt("screenOrientation", mainActivity.getRequestedOrientation());
        edit.apply();
    }

    private void restoreState(File stateFile) {
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("finalState", Context.MODE_PRIVATE);
        // Without stored values the current view size and orientation are used.
        int width = sharedPreferences.getInt("resolutionWidth", getWidth());
        int height = sharedPreferences.getInt("resolutionHeight", getHeight());

        int orientation = sharedPreferences.getInt("screenOrientation",
                mainActivity.getRequestedOrientation());

        mainActivity.setRequestedOrientation(orientation);

        // The orientation is applied first and loading is queued behind it on the calling thread's
        // looper.
        new Handler().postDelayed(() -> loadStateBitmap(width, height, orientation, stateFile), 0);
    }

    private void saveCurrentSize() {
        saveFinalState(getWidth(), getHeight());
    }

    public void restoreStateLater(File stateFile) {
        post(() -> restoreState(stateFile));
    }

    /**
     * state is an offset from currentState. For example, with currentState 4, -1 loads state3.png
     * and +1 loads state5.png. If that file is missing, only isDirty and the button states change.
     */
    public void switchToState(int state) throws IOException {
        isDirty = true;

        ImageSaver imageSaver = ImageSaver.getInstance();
        Context context = getContext();

        File directory = imageSaver.getStateDir(getContext());

        File file = new File(directory, "state" + (currentState + state) + ".png");
        File finalStateDir = imageSaver.getFinalStateDir(context);
        File finalStateFile = new File(finalStateDir, ImageSaver.finalStateFileName);

        if (!finalStateDir.exists()) finalStateDir.mkdirs();

        if (file.exists()) {
            imageSaver.copyFile(file, finalStateFile);
            // The size saved to preferences is read from the view when the posted task runs.
            mainActivity.runOnUiThread(this::saveSizeLater);

            currentState = currentState + state;

            try {
                if (stateBitmap != null && !stateBitmap.isRecycled()) stateBitmap.recycle();
                stateBitmap = imageSaver.loadBitmap(file);

            } catch (Exception ignore) {
                return;
            }

            clearLayer();

            boolean resized = false;
            try {
                if (stateSizes != null) {
                    int[] size = stateSizes.get(currentState);
                    // Stored sizes below 50 px on either side are ignored, and the canvas keeps
                    // its size.
                    if (size != null && size[0] >= 50 && size[1] >= 50) {
                        resized = mainActivity.resizeCanvas(size[0], size[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (stateBitmap != null && mainActivity.binding != null) {
                Runnable drawRunnable = this::drawStateBitmap;

                // After a resize the draw is posted so it lands on the resized bitmap. Otherwise
                // it happens at once.
                if (resized) mainActivity.binding.canvasLayout.postDelayed(drawRunnable, 0);
                else drawRunnable.run();
            }

            // Only these six modes are restored. In spray, eraser, move or pipette mode,
            // currentMode stays as it is.
            if (restoredMode == modeFloodFill) currentMode = modeFloodFill;
            else if (restoredMode == modeFreehand) currentMode = modeFreehand;
            else if (restoredMode == modeBrush) currentMode = modeBrush;
            else if (restoredMode == modeShape) currentMode = modeShape;
            else if (restoredMode == modeSelect) currentMode = modeSelect;
            else if (restoredMode == modePen) currentMode = modePen;
        }

        if (mainActivity == null) return;

        File previousFile = new File(directory, "state" + (currentState - 1) + ".png");
        File nextFile = new File(directory, "state" + (currentState + 1) + ".png");

        // Undo is enabled only if the previous file exists, and redo only if the next one does.
        setUndoRedoEnabledLater(previousFile.exists(), nextFile.exists());
    }

    /**
     * Hides the pipette panel, re-selects the current brush, and clicks the pen button with
     * skipWidthPanel set.
     */
    private void finishPenChange() {
        mainActivity.binding.detectColorL.setVisibility(GONE);
        penSettings.selectBrush(penSettings.getCurrentBrush());
        mainActivity.skipWidthPanel = true;
        mainActivity.binding.penSortB.performClick();
    }

    public void setSymmetricLines() {
        shapeType = 6;
    }

    private void pickColor(float x, float y) {
        int color = canvasBitmap.getPixel((int) x, (int) y);
        // Picking empty canvas gives white rather than an invisible colour.
        if (color == Color.TRANSPARENT) color = Color.WHITE;

        mainActivity.binding.detectedColorImageView.setBackgroundColor(color);
        mainActivity.binding.currentColorView.setBackgroundColor(color);

        // The picked colour goes to every paint and, for the shadow brush, to the shadow as well.
        penPaint.setColor(color);
        shapePaint.setColor(color);
        sprayPaint.setColor(color);
        applyShadow(color);
    }

    public void setCircleOutline() {
        shapeType = 4;
    }

    public void setCircleFilled() {
        shapeType = 5;
        // A width of 1 also sets the margin endStroke adds around filled shapes.
        penPaint.setStrokeWidth(1);
    }

    public void setRectFilled() {
        shapeType = 2;
        penPaint.setStrokeWidth(1);
    }

    public void setRectOutline() {
        shapeType = 1;
    }


    private void initialize(Context context) {
        imagePaint = new Paint();
        handler = new Handler();
        showButtonTask = this::showToolbarButton;

        downX = 0;
        downY = 0;
        random = new Random();

        setFocusable(true);
        setFocusableInTouchMode(true);

        penPaint = new Paint();
        penKind = modeFreehand;

        filterPaint = new Paint(Paint.DITHER_FLAG);

        path = new Path();
        // Has no bitmap until resizeCanvas binds one.
        canvas = new Canvas();

        (shapePaint = new Paint()).setStrokeWidth(5);
        shapePaint.setStyle(Paint.Style.STROKE);

        (eraserPaint = new Paint()).setStrokeWidth(10);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        (cursorPaint = new Paint()).setColor(Color.BLACK);
        cursorPaint.setStyle(Paint.Style.STROKE);
        // A 2 px on, 2 px off dash for the brush cursor circle.
        cursorPaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
        cursorPaint.setStrokeWidth(2);

        selectColorLabel = context.getString(R.string.selectColorText);
        confirmLabel = context.getString(R.string.confirm);
        cancelLabel = context.getString(R.string.cancel);

        (sprayPaint = new Paint()).setStrokeCap(Paint.Cap.ROUND);
        sprayPaint.setStyle(Paint.Style.STROKE);
        sprayPaint.setAntiAlias(false);
        sprayPaint.setStrokeWidth(3);

        penPaint.setColor(Color.BLACK);

        (selectionPaint = new Paint()).setAntiAlias(false);
        selectionPaint.setStrokeWidth(5);
        selectionPaint.setAlpha(180);
        selectionPaint.setColor(Color.LTGRAY);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeCap(Paint.Cap.ROUND);
        // 10 px dashes with 20 px gaps mark the selection rectangle.
        selectionPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }
}
