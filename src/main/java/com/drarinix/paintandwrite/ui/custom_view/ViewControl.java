/*
 * Provides an on-screen selection box that holds either a bitmap (image, bitmap and frame modes)
 * or multi-line text inside the rectangle bounds, and draws it with a dashed border and nine
 * circular handles. setBackground or setText builds bounds and a fresh set of handles. onDraw
 * positions each handle on the box, and onTouch hit-tests those stored positions, so handle hits
 * reflect the last drawn frame. Single-finger drags move the box, move its edges or rotate it.
 * After each event the saved edges record the last accepted box, and a drag that makes the box too
 * small is rolled back to them. getBitmapInfo hides the view and returns its content, its
 * rectangle in the parent's coordinates, its rotation and its pivot.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.ui.activity.MainActivity;

/**
 * Registers itself as its own touch listener in init, so all gesture handling lives in onTouch.
 */
public class ViewControl extends View implements View.OnTouchListener {
    /**
     * Handle radius and border width in pixels at zoom 1; onDraw divides both by the square root
     * of the zoom.
     */
    private float baseHandleRadius;
    private float baseStrokeWidth;
    /**
     * Rotation in degrees; setRotationDegrees keeps it equal to the View's own rotation, and
     * getBitmapInfo reports it after zeroing the View's rotation.
     */
    float rotation = 0;
    public boolean isLocked;
    /**
     * Set by a short tap in text mode; setText skips resetForEdit while it is true.
     */
    public boolean tapped = false;
    private long downTime;
    private Paint handlePaint, rotateHandlePaint, borderPaint, textPaint, imagePaint;
    private float handleRadius;
    /**
     * controlMode holds one of the MODE_ constants; the saved edges are the last accepted box;
     * activeHandleType is a Handle type number, or -1 for moving the whole box.
     */
    private int controlMode, viewWidth, viewHeight, savedLeft, savedRight, savedTop, savedBottom, maxWidth, maxHeight, activeHandleType;
    /**
     * While true, ACTION_MOVE events are ignored; resetPendingRunnable clears it.
     */
    private boolean isBlocked;
    private float textSizePx;
    private String text;
    private UiHelper uiHelper;
    private Context context;
    private Bitmap bitmap;
    private TextLayer textLayer;
    /**
     * Box in this view's local coordinates; null until setBackground in image mode, setText or
     * setSelectionBounds, and most drawing and touch work is skipped while it is null.
     */
    private Rect bounds;
    private Handler handler;
    private ZoomView zoomView;
    private Runnable resetPendingRunnable;
    private Handle topLeft, topCenter, topRight, bottomLeft, bottomCenter, bottomRight, middleLeft, middleRight, rotateHandle;
    /**
     * Touch-down point, or the rotate handle's centre when rotating, plus the rotation at that
     * moment.
     */
    private float downX, downY, downRotation;
    /**
     * Distance from the box's top-left to the finger on down, so a drag keeps the same point of
     * the box under the finger.
     */
    private int grabOffsetX, grabOffsetY;
    private MainActivity activity;
    /**
     * Makes only the first layout pass hide the view.
     */
    private boolean firstLayout = true;
    /**
     * Constructor used for XML inflation; all setup happens in init.
     */
    public ViewControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Returns, in degrees, the direction of the vector from b to a minus the direction of the
     * vector from d to c. The result is not normalised and can fall anywhere in (-360, 360).
     * Example with pivot (100,100), down point (100,0) and finger (200,100): angle1 is
     * atan2(100,0) = 90, angle2 is atan2(0,-100) = 180, so the result is -90. onTouch then sets
     * the rotation to downRotation + 90, a clockwise turn on screen.
     */
    private float angleBetween(float ax, float ay, float bx, float by,
                               float cx, float cy, float dx, float dy) {

        float angle1 = (float) Math.atan2(ay - by, ax - bx);
        float angle2 = (float) Math.atan2(cy - dy, cx - dx);

        return (float) Math.toDegrees(angle1 - angle2);
    }

    /**
     * Builds the paints once. For the two handle paints the later style and colour calls replace
     * the earlier ones, so handles end up filled with the translucent colours.
     */
    private void init(Context context) {
        uiHelper = UiHelper.getInstance();
        this.context = context;
        baseHandleRadius = uiHelper.scaleByDensity(context, 15);
        baseStrokeWidth = uiHelper.scaleByDensity(context, 5);
        if (borderPaint == null) borderPaint = new Paint();
        borderPaint.setColor(Color.DKGRAY);
        borderPaint.setAlpha(180);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(false);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        // Dashes of 10 px drawn and 20 px skipped.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        if (handlePaint == null) handlePaint = new Paint();
        if (rotateHandlePaint == null) rotateHandlePaint = new Paint();
        borderPaint.setStrokeWidth(baseStrokeWidth);
        handlePaint.setStrokeWidth(2);
        handlePaint.setAntiAlias(false);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(Color.parseColor("#FF00D9FF"));
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.parseColor("#7F00D9FF"));
        rotateHandlePaint.setStrokeWidth(2);
        rotateHandlePaint.setAntiAlias(false);
        rotateHandlePaint.setStyle(Paint.Style.STROKE);
        rotateHandlePaint.setColor(Color.parseColor("#FF7A3CFD"));
        rotateHandlePaint.setStyle(Paint.Style.FILL);
        rotateHandlePaint.setColor(Color.parseColor("#837A3CFD"));
        if (textPaint == null) textPaint = new Paint();
        textPaint.setAntiAlias(false);
        // setTextSize reads uiHelper and context, so it has to run after both are assigned above.
        setTextSize(20);
        if (imagePaint == null) imagePaint = new Paint();
        imagePaint.setAntiAlias(false);
        setTextColor(Color.BLACK);
        setOnTouchListener(this);
        // The handler is bound to the thread running init, so the runnable clears isBlocked on
        // that thread.
        handler = new Handler();
        resetPendingRunnable = new Runnable() {
            @Override
            public synchronized void run() {
                isBlocked = false;
            }
        };
    }

    /**
     * Works only when bounds exists. It zeroes the View's rotation, converts bounds to parent
     * coordinates and hides the view. In image, bitmap and frame modes it returns the stored
     * bitmap with the paint's alpha. In text mode it renders the text into a new bitmap the size
     * of the box. It returns null when there is nothing to return, or after showing any
     * exception's message.
     */
    public BitmapInfo getBitmapInfo() {
        try {
            if (bounds != null) {
                setRotation(0f);
                // Shifts the local box by the view's position; for example, bounds (10,20,110,70)
                // with the view at x=50 and y=30 gives (60,50,160,100).
                int x1 = bounds.left + (int) getX(), y1 = bounds.top + (int) getY(), x2 = bounds.right + (int) getX(), y2 = bounds.bottom + (int) getY();
                Rect resizedRect = new Rect(x1, y1, x2, y2);
                setVisibility(View.GONE);
                // Pivot in parent coordinates; a View's default pivot is its centre.
                int pivotX = (int) getPivotX() + (int) getX(), pivotY = (int) getPivotY() + (int) getY();
                if (controlMode == MODE_IMAGE || controlMode == MODE_BITMAP || controlMode == MODE_FRAME) {
                    if (bitmap != null) {
                        return new BitmapInfo(resizedRect, bitmap, rotation, pivotX, pivotY, imagePaint.getAlpha());
                    }
                } else if (controlMode == MODE_TEXT && textLayer != null) {
                    // The first baseline uses the same offset as TextLayer.draw, so the bitmap
                    // matches what was shown; for example, a text height of 90 over 3 lines puts
                    // it at y = 20.
                    float x = 0, y = textLayer.textHeight / textLayer.lineCount / 1.5f;
                    // Bitmap.createBitmap throws on a zero width or height; the catch below
                    // reports it and null is returned.
                    Bitmap tempBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                    Canvas tempCanvas = new Canvas(tempBitmap);
                    String[] strs = text.split("\n");
                    for (String str : strs) {
                        tempCanvas.drawText(str, x, y, textPaint);
                        y += textPaint.descent() - textPaint.ascent();
                    }
                    // Passes -1 instead of a paint alpha, because the text paint's alpha is
                    // already in the drawn pixels.
                    return new BitmapInfo(resizedRect, tempBitmap, rotation, pivotX, pivotY, -1);
                }
            }
        } catch (Exception e) {
            UiHelper.showError(context, e.getMessage());
        }
        return null;
    }

    public int getControlMode() {
        return controlMode;
    }

    public int getTextColor() {
        // Falls back to black when called before init has created the paint.
        if (textPaint == null) return Color.BLACK;
        return textPaint.getColor();
    }
    /**
     * Must be set before showCanvas, resetForEdit, setRotationDegrees or an image-mode
     * setBackground, all of which use activity without a null check.
     */
    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    protected void onDraw(Canvas canvas) {
            try {
                if (getVisibility() == View.VISIBLE) {
                    if (zoomView != null) {
                        // The square root softens the scaling: at zoom 4 handles and border are
                        // drawn at half their base size rather than a quarter, so they stay
                        // usable. A zoom of 0 falls back to 1 to avoid dividing by zero.
                        float zoom = (float) Math.sqrt(zoomView.getZoom());
                        if (zoom == 0) zoom = 1;
                        handleRadius = baseHandleRadius / zoom;
                        float strokeWidth = baseStrokeWidth / zoom;
                        borderPaint.setStrokeWidth(strokeWidth);
                    }
                    // Drawing a recycled bitmap throws, so it is skipped.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (controlMode == MODE_IMAGE || controlMode == MODE_BITMAP || controlMode == MODE_FRAME) {
                            if (bounds != null) canvas.drawBitmap(bitmap, null, bounds, imagePaint);
                        }
                    }
                    if (text != null) {
                        if (bounds != null && controlMode == MODE_TEXT && !text.equals("")) {
                            if (textLayer != null) textLayer.draw(canvas);
                        }
                    }
                    // Drawing the handles also recomputes their positions, which the next touch
                    // uses for hit tests. The rotate handle gets its own paint.
                    if (bounds != null && borderPaint != null && handlePaint != null) {
                        canvas.drawRect(bounds, borderPaint);
                        topLeft.draw(canvas, handlePaint);
                        topCenter.draw(canvas, handlePaint);
                        topRight.draw(canvas, handlePaint);
                        bottomLeft.draw(canvas, handlePaint);
                        bottomCenter.draw(canvas, handlePaint);
                        bottomRight.draw(canvas, handlePaint);
                        middleLeft.draw(canvas, handlePaint);
                        middleRight.draw(canvas, handlePaint);
                        rotateHandle.draw(canvas, rotateHandlePaint);
                    }
                }
            } catch (Exception ignored) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached for setBackground, which centres a new image box on these values.
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Hidden on the first layout only; showCanvas or resetForEdit makes it visible.
        if (firstLayout) setVisibility(GONE);
        firstLayout = false;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float posX = motionEvent.getX(), posY = motionEvent.getY();
        // Without a box the event is not consumed, so touches pass through.
        if (bounds == null) return false;
        try {
            // Only single-pointer events are handled; multi-touch falls through and returns false.
            if (motionEvent.getPointerCount() == 1) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        downTime = System.nanoTime();
                        downX = posX;
                        downY = posY;
                        grabOffsetX = (int) posX - bounds.left;
                        grabOffsetY = (int) posY - bounds.top;
                        // Handles are tested in a fixed order, and the first hit wins. On a small
                        // box with overlapping circles the bottom-right corner takes priority, and
                        // the rotate handle is tested last.
                        if (bottomRight.contains(posX, posY)) activeHandleType = bottomRight.type;
                        else if (topRight.contains(posX, posY)) activeHandleType = topRight.type;
                        else if (middleRight.contains(posX, posY)) activeHandleType = middleRight.type;
                        else if (topLeft.contains(posX, posY)) activeHandleType = topLeft.type;
                        else if (topCenter.contains(posX, posY)) activeHandleType = topCenter.type;
                        else if (bottomLeft.contains(posX, posY)) activeHandleType = bottomLeft.type;
                        else if (bottomCenter.contains(posX, posY))
                            activeHandleType = bottomCenter.type;
                        else if (middleLeft.contains(posX, posY))
                            activeHandleType = middleLeft.type;
                        else if (rotateHandle.contains(posX, posY)) {
                            // Rotation is measured from the handle's centre, not the touch point
                            activeHandleType = rotateHandle.type;
                            downX = rotateHandle.posX;
                            downY = rotateHandle.posY;
                            downRotation = rotation;
                        } else
                            activeHandleType = -1;
                        // Clears isBlocked through the handler, posted to run after this event.
                        if (isBlocked) handler.postDelayed(resetPendingRunnable, 0);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // nanoTime is in nanoseconds, so dividing by 1,000,000 gives milliseconds.
                        // A press shorter than 250 ms counts as a tap in text mode. tapped is set
                        // wherever the finger lifts, but the edit dialog opens only for a lift
                        // inside the box.
                        if ((System.nanoTime() - downTime) / 1000000 < 250 && controlMode == MODE_TEXT) {
                            tapped = true;
                            if (bounds.contains((int) posX, (int) posY)) {
                                if (activity != null)
                                    activity.showTextInputDialog(true);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (isBlocked) break;
                        // Each handle sets the edges it sits on straight to the finger position.
                        // Edges may cross the opposite edge here; the mode checks below undo that.
                        if (activeHandleType == bottomRight.type) {
                            bounds.right = (int) posX;
                            bounds.bottom = (int) posY;
                        } else if (activeHandleType == bottomLeft.type) {
                            bounds.left = (int) posX;
                            bounds.bottom = (int) posY;
                        } else if (activeHandleType == topLeft.type) {
                            bounds.left = (int) posX;
                            bounds.top = (int) posY;
                        } else if (activeHandleType == topCenter.type) {
                            bounds.top = (int) posY;
                        } else if (activeHandleType == topRight.type) {
                            bounds.right = (int) posX;
                            bounds.top = (int) posY;
                        } else if (activeHandleType == bottomCenter.type) {
                            bounds.bottom = (int) posY;
                        } else if (activeHandleType == middleLeft.type) {
                            bounds.left = (int) posX;
                        } else if (activeHandleType == middleRight.type) {
                            bounds.right = (int) posX;
                        } else if (activeHandleType == rotateHandle.type) {
                            float pivotX = getPivotX();
                            float pivotY = getPivotY();

                            // The angle is taken between the pivot-to-handle-centre ray captured
                            // on down and the pivot-to-finger ray now, and turns the box from the
                            // rotation it had on down, so it follows the finger.
                            float angle = angleBetween(
                                    pivotX, pivotY,
                                    downX, downY,
                                    pivotX, pivotY,
                                    posX, posY
                            );

                            setRotationDegrees(downRotation - angle);
                        } else if (activeHandleType == -1) {
                            // offsetTo keeps the box's size and subtracts the grab offset, so the
                            // finger stays on the same spot of the box.
                            bounds.offsetTo((int) (posX - grabOffsetX), (int) (posY - grabOffsetY));
                        }
                        // In image modes an axis whose width or height drops to zero or below goes
                        // back to its last accepted edges. For example, left 100 and right 200
                        // with the right handle dragged to 90 gives width -10, and the box reverts
                        // to 100..200.
                        if (controlMode == MODE_BITMAP || controlMode == MODE_IMAGE || controlMode == MODE_FRAME) {
                            if (bounds.width() <= 0) {
                                bounds.left = savedLeft;
                                bounds.right = savedRight;
                            }
                            if (bounds.height() <= 0) {
                                bounds.top = savedTop;
                                bounds.bottom = savedBottom;
                            }
                        } else if (controlMode == MODE_TEXT) {
                            if (textLayer != null) {
                                if (bounds.width() < textLayer.textWidth) {
                                    bounds.left = savedLeft;
                                    bounds.right = savedRight;
                                }
                                if (bounds.height() < textLayer.textHeight) {
                                    bounds.top = savedTop;
                                    bounds.bottom = savedBottom;
                                }
                            }
                        }
                        break;
                    }
                }
                // Runs after down, up and move alike, so the saved edges always hold the box as it
                // stands after the latest handled event.
                savedLeft = bounds.left;
                savedRight = bounds.right;
                savedTop = bounds.top;
                savedBottom = bounds.bottom;
                invalidate();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Moves the box diagonally by offset. The compound assignment truncates each float sum to int,
     * so with left 100 and offset 10.7 left becomes 110. Updating the saved edges keeps a later
     * rollback from snapping the box back. bounds must not be null.
     */
    public void shift(float offset) {
        bounds.left += offset;
        bounds.top += offset;
        bounds.right += offset;
        bounds.bottom += offset;
        savedLeft = bounds.left;
        savedRight = bounds.right;
        savedTop = bounds.top;
        savedBottom = bounds.bottom;
        invalidate();
    }
    public void centerRect() {
        if (bounds != null) {
            // Centres the box on this view's current size; for example, a 1000x800 view and a
            // 200x100 box give a top-left of (400,350).
            bounds.offsetTo((int) (getWidth() / 2f) - (int) (bounds.width() / 2f), (int) (getHeight() / 2f) - (int) (bounds.height() / 2f));
            invalidate();
        }
    }
    /**
     * Re-enables the menu. When not locked it resets the alpha slider to 100 and the image paint
     * to full opacity, which is what setImageAlpha(100) yields, 255. It clears any rotation and
     * shows the view.
     */
    public void showCanvas() {
        activity.setMenuEnabled(true);
        if (!isLocked) {
            activity.binding.insertedImageAlphaSeekBar.setProgress(100);
            imagePaint.setAlpha(0xFF);
        }
        setRotationDegrees(0);
        setVisibility(View.VISIBLE);
    }
    /**
     * A null bitmap is ignored. In image mode the bitmap is shrunk to fit the maximum size, the
     * activity canvas is grown to hold it, and a new box is centred on it. In bitmap and frame
     * modes the box set earlier through setSelectionBounds is kept.
     */
    public void setBackground(Bitmap bitmap) {
        if (bitmap == null) return;
        try {
            showCanvas();
            if (controlMode != MODE_BITMAP && controlMode != MODE_FRAME) {
                // Width is fitted first, and the height is then checked on the result. With a
                // maximum of 1000x800, a 2000x1200 bitmap becomes 1000x600 and needs no height
                // pass, while a 1000x2000 bitmap skips the width pass and becomes 400x800.
                if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
                    if (bitmap.getWidth() > maxWidth) {
                        float ratio = (float) maxWidth / bitmap.getWidth();
                        int newHeight = (int) (bitmap.getHeight() * ratio);
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, maxWidth, newHeight, true);
                        // The caller's bitmap is recycled once a scaled copy exists, so the caller
                        // must not use it after this call.
                        bitmap.recycle();
                        bitmap = resized;
                    }

                    if (bitmap.getHeight() > maxHeight) {
                        float ratio = (float) maxHeight / bitmap.getHeight();
                        int newWidth = (int) (bitmap.getWidth() * ratio);
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, newWidth, maxHeight, true);
                        bitmap.recycle();
                        bitmap = resized;
                    }
                }

                // A canvas size of -1 is skipped. Otherwise each axis that is smaller than the
                // bitmap is passed to resizeCanvas separately.
                if (activity.canvasWidth != -1 && activity.canvasHeight != -1) {
                    if (activity.canvasWidth < bitmap.getWidth()) {
                        activity.resizeCanvas(bitmap.getWidth(), activity.canvasHeight);
                    }
                    if (activity.canvasHeight < bitmap.getHeight()) {
                        activity.resizeCanvas(activity.canvasWidth, bitmap.getHeight());
                    }
                }
            }
            // Writing right as centre + w - w/2 keeps odd sizes exact. With w = 101 and a centre
            // of 500, left = 449 and right = 550, so the width stays 101.
            if (controlMode != MODE_BITMAP && controlMode != MODE_FRAME)
                bounds = new Rect((int) ((viewWidth / 2f) - (bitmap.getWidth() / 2f)), (int) ((viewHeight / 2f) - (bitmap.getHeight() / 2f)), (int) ((viewWidth / 2f) + bitmap.getWidth() - (bitmap.getWidth() / 2f)), (int) ((viewHeight / 2f) + bitmap.getHeight() - (bitmap.getHeight() / 2f)));
            // Fresh handles sit at (0,0) until the next onDraw positions them.
            topLeft = new Handle(1);
            topCenter = new Handle(2);
            topRight = new Handle(3);
            bottomLeft = new Handle(4);
            bottomCenter = new Handle(5);
            bottomRight = new Handle(6);
            middleLeft = new Handle(7);
            middleRight = new Handle(8);
            rotateHandle = new Handle(10);
            this.bitmap = bitmap;
            if (controlMode != MODE_BITMAP && controlMode != MODE_FRAME)
                new Handler().postDelayed(this::centerRect, 0);
            invalidate();
        } catch (Exception e) {
            UiHelper.showError(context, e.getMessage());
        }
    }

    /**
     * Maps a 0..100 percentage to a 0..255 paint alpha and clamps it, then truncates; 50 gives
     * 127.5, which becomes 127.
     */
    public void setImageAlpha(float value) {
        float paintAlpha = value * 2.55f;
        if (paintAlpha > 255) paintAlpha = 255;
        if (paintAlpha < 0) paintAlpha = 0;
        imagePaint.setAlpha((int) paintAlpha);
    }

    /**
     * setBackground, onDraw, onTouch and getBitmapInfo branch on this value, so it must be set
     * before content is given.
     */
    public void setMode(int mode) {
        controlMode = mode;
    }

    /**
     * Ignores null or empty text. Unless the box was just tapped, it first resets rotation and
     * visibility. It then finds the longest line by character count, measures only that line for
     * the width, sizes the height from the line count, centres the box and rebuilds the handles.
     */
    public void setText(String txt) {
        try {
            if (!tapped) resetForEdit();
            if (txt != null && !txt.equals("")) {
                text = txt;
                char[] chars = txt.toCharArray();
                int newLineCount = 0, totalChars = 0, maxChars = 0, longestEnd = 0;
                // Tracks the longest line and the index just past it. For "ab\ncde", the newline
                // at index 2 records length 2 ending at 2. After the loop, "cde" with length 3
                // wins and ends at 6, so characters 3..6 are measured.
                for (int i = 0; i != chars.length; i++) {
                    if (chars[i] == '\n') {
                        if (maxChars < totalChars) {
                            maxChars = totalChars;
                            longestEnd = i;
                        }
                        totalChars = 0;
                    }
                    // Newlines are counted as line breaks, not as characters of a line.
                    if (chars[i] != '\n') totalChars++;
                    else newLineCount++;
                }
                // The last line has no newline after it, so it is compared once the loop ends.
                if (maxChars < totalChars) {
                    maxChars = totalChars;
                    longestEnd = chars.length;
                }
                totalChars = maxChars;
                newLineCount++;
                int textHeight;
                // getTextBounds measures around the baseline, so top comes back negative;
                // centerRect moves the box into place afterwards.
                bounds = new Rect();
                // The longest line itself is measured. Extra padding of 1.5 times the text size is
                // added on the right.
                textPaint.getTextBounds(txt, longestEnd - totalChars, longestEnd, bounds);
                textLayer = new TextLayer();
                textHeight = 0;
                String[] strs = txt.split("\n");
                // Each line adds one line spacing, descent minus ascent; for example, 3 lines at
                // 30 px give 90.
                for (String str : strs) textHeight += textPaint.descent() - textPaint.ascent();
                // Pads the right edge by 1.5 times the text size; the compound assignment
                // truncates the sum to int.
                bounds.right += (textSizePx * 1.5f);
                bounds.bottom = bounds.top + textHeight;
                // The stored size becomes the minimum box size that onTouch enforces in text mode.
                if (textLayer != null)
                    textLayer.set(txt, newLineCount, bounds.width(), bounds.height());
                centerRect();
                topLeft = new Handle(1);
                topCenter = new Handle(2);
                topRight = new Handle(3);
                bottomLeft = new Handle(4);
                bottomCenter = new Handle(5);
                bottomRight = new Handle(6);
                middleLeft = new Handle(7);
                middleRight = new Handle(8);
                rotateHandle = new Handle(10);
                invalidate();
            }
        } catch (Exception e) {
            UiHelper.showError(context, e.getMessage());
        }
    }

    /**
     * Uses the same 0..100 to 0..255 mapping as setImageAlpha. Paint.setColor also replaces alpha,
     * so a later setTextColor overrides this value.
     */
    public void setTextAlpha(float value) {
        float paintAlpha = value * 2.55f;
        if (paintAlpha > 255) paintAlpha = 255;
        if (paintAlpha < 0) paintAlpha = 0;
        textPaint.setAlpha((int) paintAlpha);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * The pixel size is also used as padding in setText; an existing box is not re-measured until
     * setText runs again.
     */
    public void setTextSize(int dp) {
        textSizePx = uiHelper.dpToPx(context, dp);
        textPaint.setTextSize(textSizePx);
    }

    public void setZoomView(ZoomView view) {
        zoomView = view;
    }
    /**
     * Resets the alpha slider and rotation and shows the view, without touching the paint's alpha.
     */
    public void resetForEdit() {
        activity.binding.insertedImageAlphaSeekBar.setProgress(100);
        setRotationDegrees(0);
        setVisibility(View.VISIBLE);
    }
    void setRotationDegrees(float rotation) {
        this.rotation = rotation;
        // Applies the same angle to the View, so the whole control, box and handles, turns around
        // the pivot.
        setRotation(rotation);
        // The crop button is enabled only when the angle is a whole multiple of 360. Negative
        // multiples also pass, because Java's remainder of -360 by 360 is -0.0, which equals 0.
        activity.binding.cropB.setEnabled(rotation % 360f == 0f);
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    // Takes coordinates in the parent's space and stores them relative to this view
    public void setSelectionBounds(int left, int top, int right, int bottom) {
        // getX includes any translation. For example, with the view at x = 40, a left of 100 is
        // stored as 60.
        int localLeft = left - (int) getX();
        int localTop = top - (int) getY();
        int localRight = right - (int) getX();
        int localBottom = bottom - (int) getY();
        bounds = new Rect(localLeft, localTop, localRight, localBottom);
    }

    /**
     * Stores the text, its line count and its measured size. It draws relative to the box's
     * current top-left, so moving the box moves the text, while resizing the box leaves the text
     * size unchanged.
     */
    private class TextLayer {
        private String text;
        private float textWidth, textHeight;
        private int lineCount;

        void draw(Canvas canvas) {
            float x = bounds.left;
            // Places the first baseline at the average line height divided by 1.5 below the top;
            // each later line then drops by one line spacing.
            float y = bounds.top + textHeight / lineCount / 1.5f;
            String[] strs = text.split("\n");
            for (String str : strs) {
                canvas.drawText(str, x, y, textPaint);
                y += textPaint.descent() - textPaint.ascent();
            }
        }

        void set(String text, int lineCount, int width, int height) {
            this.text = text;
            this.lineCount = lineCount;
            textWidth = width;
            textHeight = height;
        }
    }

    /**
     * The type number fixes which point of the box the handle sits on. The position is recomputed
     * on every draw and is read back by contains.
     */
    private class Handle {
        private final int type;
        private int posX, posY;

        Handle(int type) {
            this.type = type;
        }

        void draw(Canvas canvas, Paint paint) {
            switch (type) {
                case 1:
                    posX = bounds.left;
                    posY = bounds.top;
                    break;
                case 2:
                    posX = (int) (bounds.left + bounds.width() / 2f);
                    posY = bounds.top;
                    break;
                case 3:
                    posX = bounds.right;
                    posY = bounds.top;
                    break;
                case 4:
                    posX = bounds.left;
                    posY = bounds.bottom;
                    break;
                case 5:
                    posX = (int) (bounds.left + bounds.width() / 2f);
                    posY = bounds.bottom;
                    break;
                case 6:
                    posX = bounds.right;
                    posY = bounds.bottom;
                    break;
                case 7:
                    posX = bounds.left;
                    posY = (int) (bounds.top + bounds.height() / 2f);
                    break;
                case 8:
                    posX = bounds.right;
                    posY = (int) (bounds.top + bounds.height() / 2f);
                    break;
                case 10:
                    posX = bounds.centerX();
                    // The rotate handle sits above the top edge. The radius is truncated before
                    // being tripled, so a radius of 7.5 gives 21 px.
                    posY = bounds.top - (int) handleRadius * 3;
                    break;
            }
            // Skipping the drawing when canvas is null still lets the position be updated.
            if (canvas != null) canvas.drawCircle(posX, posY, handleRadius, paint);
        }

        boolean contains(float x, float y) {
            double distance = Math.sqrt(Math.pow(x - posX, 2) + Math.pow(y - posY, 2));
            // A hit counts within the drawn radius plus 5 dp of slack, which makes small handles
            // easier to grab.
            return handleRadius + uiHelper.dpToPx(context, 5) >= distance;
        }
    }

    /**
     * Holds what getBitmapInfo returns: rect and pivot are in the parent's coordinates. alpha is
     * 0..255 for images and -1 for rendered text.
     */
    public static class BitmapInfo {
        public Rect rect;
        public Bitmap bitmap;
        public float rotation;
        public float pivotX, pivotY;
        public int alpha;

        public BitmapInfo(Rect rect, Bitmap bitmap, float rotation, float pivotX, float pivotY, int alpha) {
            this.rect = rect;
            this.bitmap = bitmap;
            this.rotation = rotation;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.alpha = alpha;
        }
    }
    /**
     * Distinct negative values compared with ==. controlMode starts at 0, which matches none of
     * them until setMode is called.
     */
    public static int MODE_TEXT = -5462, MODE_IMAGE = -5463, MODE_BITMAP = -5464, MODE_FRAME = -5465;
}
