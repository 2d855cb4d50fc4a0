package com.drarinix.paintandwrite.ui.custom_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that zooms and pans its child with two fingers, up to the maximum zoom. One finger goes
 * on to the child in the child's own coordinates, so drawing works at any zoom. While a pinch lasts
 * nothing reaches the child. The mini map shows the visible part of the child and the zoom.
 */
public class ZoomView extends FrameLayout {

    public interface ZoomListener {
        void onZoomStarted(float zoom, float focusX, float focusY);

        void onZoomUpdate(float zoom, float focusX, float focusY);

        void onZoomFinished(float zoom, float focusX, float focusY);
    }

    /**
     * zoom stays between 1 and maxZoom, and 1 shows the whole child.
     */
    private float zoom = 1f, maxZoom = 2f;
    // top-left corner of the visible part, in the child's coordinates
    private float left, top;
    private boolean pinching;
    private float startDistance, startZoom, startFocusX, startFocusY, focusX, focusY;
    private boolean miniMapEnabled;
    private final Paint miniMapPaint = new Paint(), captionPaint = new Paint();
    private ZoomListener listener;
    private View imageButtonsL2;

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        miniMapPaint.setColor(Color.BLUE);
        captionPaint.setColor(Color.WHITE);
        captionPaint.setAntiAlias(true);
        captionPaint.setTextSize(20);
    }

    public float getZoom() {
        return zoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMiniMapEnabled(boolean enabled) {
        miniMapEnabled = enabled;
    }

    public void setMiniMapColor(int color) {
        miniMapPaint.setColor(color);
    }

    public void setMiniMapCaptionColor(int color) {
        captionPaint.setColor(color);
    }

    public void setMiniMapCaptionSize(float size) {
        captionPaint.setTextSize(size);
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    /** The mini map is drawn just above this button row while the row is shown. */
    public void setImageButtonsL2(View imageButtonsL2) {
        this.imageButtonsL2 = imageButtonsL2;
    }

    /**
     * Sets the zoom (1 up to the maximum) with the child point (x, y) in the middle of the view as
     * far as the edges allow; notify reports it to the listener as a finished zoom.
     */
    public void zoomTo(float zoom, float x, float y, boolean notify) {
        this.zoom = Math.max(1f, Math.min(zoom, maxZoom));
        // Puts (x, y) in the middle of the view. For example, with width 1000, zoom 2 and x 600,
        // the visible width is 500 and left is 350, before clamping.
        moveTo(x - getWidth() / 2f / this.zoom, y - getHeight() / 2f / this.zoom);
        invalidate();
        if (notify && listener != null) listener.onZoomFinished(this.zoom, x, y);
    }

    /** Like zoomTo, but gets there in a short animation. */
    public void animateZoom(float zoom, float x, float y, boolean notify) {
        float fromZoom = this.zoom;
        // This is the current middle point in child coordinates, so the animation starts from
        // where the view is now.
        float fromX = left + getWidth() / 2f / fromZoom, fromY = top + getHeight() / 2f / fromZoom;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            // Only the frame at fraction 1 may notify, so the listener gets a single
            // onZoomFinished.
            zoomTo(fromZoom + (zoom - fromZoom) * f, fromX + (x - fromX) * f, fromY + (y - fromY) * f,
                    notify && f == 1f);
        });
        animator.start();
    }

    private void moveTo(float newLeft, float newTop) {
        // This view's own size is taken as the child's size. With width 1000 and zoom 2, left
        // stays within 0 to 500, so nothing past the right edge shows.
        left = Math.max(0, Math.min(newLeft, getWidth() - getWidth() / zoom));
        top = Math.max(0, Math.min(newTop, getHeight() - getHeight() / zoom));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A pinch begins only when a second finger goes down. After that, every event with two or
        // more pointers goes to pinch.
        if (event.getPointerCount() >= 2 && (pinching || action == MotionEvent.ACTION_POINTER_DOWN)) {
            pinch(event, action);
            return true;
        }
        // Once a pinch ends, the rest of that gesture is swallowed until the last up or cancel.
        if (pinching) {
            // the last finger of a pinch is not taken as a stroke
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) pinching = false;
            return true;
        }
        MotionEvent inChild = MotionEvent.obtain(event);
        Matrix toChild = new Matrix();
        // Maps view to child coordinates by dividing by zoom and then adding the top-left corner.
        // With zoom 2 and left 100, x 300 becomes 250.
        toChild.setScale(1 / zoom, 1 / zoom);
        toChild.postTranslate(left, top);
        inChild.transform(toChild);
        boolean handled = super.dispatchTouchEvent(inChild);
        // Only the copy is recycled; the caller's event is left untouched.
        inChild.recycle();
        return handled;
    }

    private void pinch(MotionEvent event, int action) {
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        float distance = (float) Math.hypot(dx, dy);
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
        if (!pinching) {
            pinching = true;
            // The floor of 1 keeps the later ratio finite when both fingers start on the same
            // spot.
            startDistance = Math.max(distance, 1f);
            startZoom = zoom;
            // the child point under the fingers stays under them
            startFocusX = left + focusX / zoom;
            startFocusY = top + focusY / zoom;
            if (listener != null) listener.onZoomStarted(zoom, focusX, focusY);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The zoom follows the finger distance against its starting value. Going from 200 px
            // to 300 px apart at startZoom 1 gives 1.5.
            zoom = Math.max(1f, Math.min(startZoom * distance / startDistance, maxZoom));
            moveTo(startFocusX - focusX / zoom, startFocusY - focusY / zoom);
            invalidate();
            if (listener != null) listener.onZoomUpdate(zoom, focusX, focusY);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // The finished zoom is reported here, but pinching stays true until the last finger
            // lifts.
            if (listener != null) listener.onZoomFinished(zoom, focusX, focusY);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Scaling and then translating puts child point p at (p − left)·zoom, the inverse of the
        // touch mapping.
        canvas.scale(zoom, zoom);
        canvas.translate(-left, -top);
        super.dispatchDraw(canvas);
        canvas.restore();
        // This is drawn after restore, so the mini map keeps screen size and place at any zoom.
        if (miniMapEnabled) drawMiniMap(canvas);
    }

    private void drawMiniMap(Canvas canvas) {
        // The map is a quarter of the view, so child coordinates are divided by 4 inside it.
        float w = getWidth() / 4f, h = getHeight() / 4f, margin = 10f;
        float bottom = getHeight() - margin;
        if (imageButtonsL2 != null && imageButtonsL2.getVisibility() == VISIBLE) {
            bottom = Math.min(bottom, imageButtonsL2.getTop() - margin);
        }
        float x = margin, y = bottom - h;
        int color = miniMapPaint.getColor();
        miniMapPaint.setStyle(Paint.Style.FILL);
        // The fill uses a third of the colour's alpha, so 255 becomes 85. setColor then restores
        // the full alpha for the outlines.
        miniMapPaint.setAlpha(Color.alpha(color) / 3);
        canvas.drawRect(x, y, x + w, y + h, miniMapPaint);
        miniMapPaint.setColor(color);
        miniMapPaint.setStyle(Paint.Style.STROKE);
        miniMapPaint.setStrokeWidth(2f);
        canvas.drawRect(x, y, x + w, y + h, miniMapPaint);
        canvas.drawRect(x + left / 4f, y + top / 4f, x + (left + getWidth() / zoom) / 4f,
                y + (top + getHeight() / zoom) / 4f, miniMapPaint);
        canvas.drawText(String.format("%.1fx", zoom), x + margin, y + h - margin, captionPaint);
    }
}
