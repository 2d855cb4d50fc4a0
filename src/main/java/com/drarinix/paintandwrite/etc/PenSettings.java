/*
 * Stores a size for each brush and configures the PaintBoard's shared paints and drawing mode for
 * the chosen brush. Brushes are identified by string keys. The constructor sets defaults and then
 * calls selectBrush. setBrushSize stores a size and then reapplies the current brush through
 * selectBrush. restoreSizes loads sizes in the order getAllSizes writes them. While selectBrush
 * runs, the static applying flag is raised; each brush case clears penPaint's effects and then
 * adds its own effect.
 */
package com.drarinix.paintandwrite.etc;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.SeekBar;

import com.drarinix.paintandwrite.ui.custom_view.PaintBoard;

public class PenSettings {
    // Sizes
    private int pencilSize, penSize, eraserSize, outerPenSize, figurePenSize, highlighterSize, neonSize, shadowSize, spraySize, squiggleSize, paintSize;
    // Brushes
    private String currentBrush, lastBrush; // The brush in use, and the last brush used before the eraser or the area selection
    private final PaintBoard paintBoard;
    private final SeekBar sizeSeekBar;
    /**
     * Set true at the start of selectBrush and false at its end; being static, it is shared by
     * every instance.
     */
    public static boolean applying;

    public PenSettings(PaintBoard paintBoard, SeekBar seekBar) {
        // Pass references
        this.paintBoard = paintBoard;
        this.sizeSeekBar = seekBar;

        // Initial settings
        lastBrush = "pencil";
        currentBrush = "pencil";
        shadowSize = 3;
        pencilSize = 3;
        penSize = 3;
        highlighterSize = 3;
        neonSize = 3;
        outerPenSize = 3;
        spraySize = 10;
        eraserSize = 10;
        squiggleSize = 3;
        figurePenSize = 3;
        paintSize = 30;
        // Stroke width 1 is temporary: the selectBrush("pencil") call below sets it to pencilSize,
        // which is 3.
        paintBoard.penPaint.setStyle(Paint.Style.STROKE);
        paintBoard.penPaint.setStrokeJoin(Paint.Join.ROUND);
        paintBoard.penPaint.setStrokeCap(Paint.Cap.ROUND);
        paintBoard.penPaint.setStrokeWidth(1);
        paintBoard.penPaint.setColor(Color.BLACK);
        // Apply initial pen settings
        selectBrush(currentBrush);
    }

    /**
     * Clears penPaint's path effect, mask filter, shadow and anti-aliasing but keeps stroke width
     * and color. Brush cases set width before calling this and add effects after it, so the reset
     * must come between the two.
     */
    private void resetPaint() {
        // Reset the paint
        paintBoard.penPaint.setPathEffect(null);
        paintBoard.penPaint.setMaskFilter(null);
        paintBoard.penPaint.setAntiAlias(false);
        paintBoard.penPaint.setStyle(Paint.Style.STROKE);
        paintBoard.penPaint.setStrokeJoin(Paint.Join.ROUND);
        paintBoard.penPaint.setStrokeCap(Paint.Cap.ROUND);
        paintBoard.penPaint.setShadowLayer(0, 0, 0, 0);
    }

    public String getCurrentBrush() {
        return currentBrush;
    }

    public int getEraserSize() {
        return eraserSize;
    }

    public int getFigurePenSize() {
        return figurePenSize;
    }

    public int getHighlighterSize() {
        return highlighterSize;
    }

    public int getNeonSize() {
        return neonSize;
    }

    public int getOuterPenSize() {
        return outerPenSize;
    }

    public int getPaintSize() {
        return paintSize;
    }

    /**
     * The index order here must match restoreSizes: pencil, eraser, spray, squiggle, highlighter,
     * shadow, neon, outerPen, paint, pen. figurePenSize is not in the array, so it is not
     * restored.
     */
    public int[] getAllSizes() {
        return new int[]{pencilSize, eraserSize, spraySize, squiggleSize, highlighterSize, shadowSize, neonSize, outerPenSize, paintSize, penSize};
    }

    public int getPenSize() {
        return penSize;
    }

    public int getPencilSize() {
        return pencilSize;
    }

    public String getLastBrush() {
        return lastBrush;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public int getSpraySize() {
        return spraySize;
    }

    public int getSquiggleSize() {
        return squiggleSize;
    }

    /**
     * Sets both restoredMode and currentMode, moves the seek bar to the brush's stored size, and
     * configures the paint that the mode draws with. An unknown key changes only lastBrush.
     */
    public void selectBrush(String brush) {
        // Reference to the paint
        Paint paint = paintBoard.penPaint;

        // Applying pen settings
        applying = true;

        // Remember the current brush unless it is the eraser or the selection pen
        if (!currentBrush.equals("eraser") && !currentBrush.equals("selectAreaPen")) {
            // This runs before the switch, so it records the brush being left. Going pencil →
            // eraser → pencil leaves lastBrush as "pencil", while reselecting the same brush
            // copies currentBrush onto lastBrush.
            lastBrush = currentBrush;
        }

        // Apply brush settings
        switch (brush) {
            case "selectAreaPen": // Selection is made
                // Neither resetPaint nor the seek bar is touched here, so penPaint keeps the
                // previous brush's width and effects.
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeSelect;
                currentBrush = "selectAreaPen";
                break;
            case "pencil": // Pencil is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeFreehand;
                sizeSeekBar.setProgress(pencilSize);
                paint.setStrokeWidth(pencilSize);
                currentBrush = "pencil";
                resetPaint();
                break;
            case "pen": // Pen is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modePen;
                sizeSeekBar.setProgress(penSize);
                paint.setStrokeWidth(penSize);
                currentBrush = "pen";
                resetPaint();
                paint.setAntiAlias(true);
                break;
            case "eraser": // Eraser is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeBrush;
                sizeSeekBar.setProgress(eraserSize);
                // The eraser's stored size is scaled tenfold, so the default size 10 gives a
                // 100-pixel stroke.
                paintBoard.eraserPaint.setStrokeWidth(eraserSize * 10);
                paintBoard.eraserPaint.setAlpha(150);
                currentBrush = "eraser";
                resetPaint();
                break;
            case "spray": // Spray is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeSpray;
                sizeSeekBar.setProgress(spraySize);
                // Spray draws with sprayPaint. The resetPaint call below only affects penPaint, so
                // the spray's cap and blur are set separately.
                paintBoard.sprayPaint.setStrokeWidth(spraySize);
                currentBrush = "spray";
                resetPaint();
                paintBoard.sprayPaint.setStrokeCap(Paint.Cap.ROUND);
                // solidBlur is whatever PenConstants.setRadius last built, so its radius follows
                // the squiggle size, not spraySize.
                paintBoard.sprayPaint.setMaskFilter(PenConstants.solidBlur);
                break;
            case "paint": // Paint is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeFloodFill;
                currentBrush = "paint";
                // The flood fill sets no stroke width; paintSize only drives the seek bar.
                sizeSeekBar.setProgress(paintSize);
                resetPaint();
                paint.setAntiAlias(false);
                break;
            case "squiggle": // Squiggle is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeFreehand;
                sizeSeekBar.setProgress(squiggleSize);
                paint.setStrokeWidth(squiggleSize);
                currentBrush = "squiggle";
                resetPaint();
                // Rebuilds every shared filter in PenConstants. After this, the highlighter, neon,
                // outer-glow and spray blurs use the squiggle size as their radius. For example,
                // squiggleSize 3 gives DiscretePathEffect(3, 3).
                PenConstants.setRadius(squiggleSize);
                paintBoard.penPaint.setPathEffect(PenConstants.pathEffects[1]);
                break;
            case "highlighter": // Highlighter is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeFreehand;
                sizeSeekBar.setProgress(highlighterSize);
                paint.setStrokeWidth(highlighterSize);
                currentBrush = "highlighter";
                resetPaint();
                // These replace the round cap and join that resetPaint just set.
                paint.setStrokeCap(Paint.Cap.SQUARE);
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setMaskFilter(PenConstants.innerBlur);
                break;
            case "neonPen": // Neon pen is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeFreehand;
                sizeSeekBar.setProgress(neonSize);
                paint.setStrokeWidth(neonSize);
                currentBrush = "neonPen";
                resetPaint();
                paint.setMaskFilter(PenConstants.solidBlur);
                break;
            case "shadowPen": // Shadow pen is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeFreehand;
                sizeSeekBar.setProgress(shadowSize);
                paint.setStrokeWidth(shadowSize);
                currentBrush = "shadowPen";
                resetPaint();
                // The shadow is offset by 1.5 × radius: radius 3 gives blur 3 and offset (4.5,
                // 4.5). Its color is copied now, so a later color change is not reflected until
                // the brush is selected again.
                paint.setShadowLayer(PenConstants.radius, PenConstants.radius * 1.5f, PenConstants.radius * 1.5f, paint.getColor());
                break;
            case "outerPen": // Outer glow pen is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeFreehand;
                sizeSeekBar.setProgress(outerPenSize);
                paint.setStrokeWidth(outerPenSize);
                currentBrush = "outerPen";
                resetPaint();
                paint.setMaskFilter(PenConstants.outerBlur);
                break;
            case "figurePen": // Figure is selected
                paintBoard.restoredMode = paintBoard.currentMode = paintBoard.modeShape;
                sizeSeekBar.setProgress(figurePenSize);
                paint.setStrokeWidth(figurePenSize);
                currentBrush = "figurePen";
                resetPaint();
                break;
            default:
                break;
        }

        // Pen settings applied
        applying = false;
    }

    /**
     * If the array has fewer than ten entries, the exception is swallowed after the earlier fields
     * were already overwritten. In that case setBrushSize is skipped and the paints are not
     * reapplied.
     */
    public void restoreSizes(int[] sizes) {
        try {
            // Set the sizes
            pencilSize = sizes[0];
            eraserSize = sizes[1];
            spraySize = sizes[2];
            squiggleSize = sizes[3];
            highlighterSize = sizes[4];
            shadowSize = sizes[5];
            neonSize = sizes[6];
            outerPenSize = sizes[7];
            paintSize = sizes[8];
            penSize = sizes[9];

            // Apply the sizes
            setBrushSize("pencil", pencilSize);
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }
    }

    /**
     * Because selectBrush(currentBrush) runs afterwards, the width set here only lasts if brush is
     * the current brush. Otherwise the current brush's own stored size overwrites penPaint's
     * width. The call also updates lastBrush as a normal selection does.
     */
    public void setBrushSize(String brush, int size) {
        // Reference to the paint
        Paint paint = paintBoard.penPaint;

        // Set size
        switch (brush) {
            case "pencil":
                pencilSize = size;
                paint.setStrokeWidth(pencilSize);
                break;
            case "eraser":
                eraserSize = size;
                paintBoard.eraserPaint.setStrokeWidth(eraserSize * 10);
                break;
            case "spray":
                spraySize = size;
                paintBoard.sprayPaint.setStrokeWidth(spraySize);
                break;
            // Only stored, because the flood fill has no paint width to update.
            case "paint":
                paintSize = size;
                break;
            case "squiggle":
                squiggleSize = size;
                paint.setStrokeWidth(squiggleSize);
                break;
            case "pen":
                penSize = size;
                paint.setStrokeWidth(penSize);
                break;
            case "highlighter":
                highlighterSize = size;
                paint.setStrokeWidth(highlighterSize);
                break;
            case "shadowPen":
                shadowSize = size;
                paint.setStrokeWidth(shadowSize);
                // The shadow and mask filter set in these cases are built again by selectBrush
                // when shadowPen or neonPen is the current brush.
                paint.setShadowLayer(PenConstants.radius, PenConstants.radius * 1.5f, PenConstants.radius * 1.5f, paint.getColor());
                break;
            case "neonPen":
                neonSize = size;
                paint.setStrokeWidth(neonSize);
                paint.setMaskFilter(PenConstants.solidBlur);
                break;
            case "outerPen":
                outerPenSize = size;
                paint.setStrokeWidth(outerPenSize);
                paint.setMaskFilter(PenConstants.outerBlur);
                break;
            case "figurePen":
                figurePenSize = size;
                paint.setStrokeWidth(figurePenSize);
                break;
        }
        // Select the brush
        selectBrush(currentBrush);
    }
}
