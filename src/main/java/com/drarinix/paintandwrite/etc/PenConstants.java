package com.drarinix.paintandwrite.etc;

import android.graphics.BlurMaskFilter;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.PathEffect;

public class PenConstants {
    /**
     * The blur filters and path effects below stay null until setRadius first runs.
     */
    public static float radius = 3;
    static BlurMaskFilter outerBlur, innerBlur; // To be used when an outer glow pen or a highlighter is selected
    public static BlurMaskFilter solidBlur; // To be used when a neon pen or the spray is selected
    static PathEffect[] pathEffects = new PathEffect[2]; // To be used when a squiggle pen is selected

    public static void setRadius(float radius) {
        // Set the new radius
        PenConstants.radius = radius;
        // Update values of the mask filters & effects according to the new radius
        outerBlur = new BlurMaskFilter(PenConstants.radius, BlurMaskFilter.Blur.OUTER);
        innerBlur = new BlurMaskFilter(PenConstants.radius, BlurMaskFilter.Blur.INNER);
        solidBlur = new BlurMaskFilter(PenConstants.radius, BlurMaskFilter.Blur.SOLID);
        // Dashes and gaps are each radius * 5 long with phase 3; radius 3 gives 15 px on and 15 px
        // off.
        pathEffects[0] = new DashPathEffect(new float[]{PenConstants.radius * 5, PenConstants.radius * 5, PenConstants.radius * 5, PenConstants.radius * 5}, 3);
        // Segment length and deviation both equal the radius.
        pathEffects[1] = new DiscretePathEffect(PenConstants.radius, PenConstants.radius);
    }
}
