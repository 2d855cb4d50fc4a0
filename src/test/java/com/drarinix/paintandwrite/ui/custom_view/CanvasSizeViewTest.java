/*
 * Builds a CanvasSizeView for a 600 by 1000 container under Robolectric and reads the typed sizes
 * back through its getters. It checks that too-large or non-numeric text reads back as the
 * container limit and that empty text reads as zero. It also checks that choosing landscape swaps
 * the sides and their limits, that a reset restores the container size in the chosen orientation,
 * and that disabling orientation changes the reported value.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioButton;

import com.drarinix.paintandwrite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The canvas-size fields: the limits they clamp to and the swap between orientations. */
@RunWith(RobolectricTestRunner.class)
public class CanvasSizeViewTest {
    private CanvasSizeView view;
    private EditText width;
    private EditText height;

    @Before
    public void setUp() {
        view = new CanvasSizeView(RuntimeEnvironment.getApplication(), 600, 1000);
        width = view.findViewById(R.id.widthEditText);
        height = view.findViewById(R.id.heightEditText);
    }

    @Test
    public void startsAtTheContainerSizeAndClampsToIt() {
        assertEquals(600, view.getSetWidth());
        assertEquals(1000, view.getSetHeight());

        // 5000 is above the 600 width limit, so the width reads back as 600; the non-numeric
        // height reads back as 1000.
        width.setText("5000");
        height.setText("not a number");
        assertEquals(600, view.getSetWidth());
        assertEquals(1000, view.getSetHeight());

        // Empty text reads as 0 rather than falling back to the limit.
        width.setText("");
        assertEquals(0, view.getSetWidth());
    }

    @Test
    public void orientationSwapsTheSidesAndTheirLimits() {
        // The 300 typed as the portrait width reappears as the landscape height, while the width
        // becomes 1000, the old height.
        width.setText("300");
        ((RadioButton) view.findViewById(R.id.landscapeRadioButton)).setChecked(true);

        assertEquals(0, view.getSetOrientation());
        assertEquals(1000, view.getSetWidth());
        assertEquals(300, view.getSetHeight());

        // After the reset the sides take the container size swapped for landscape, so 1000 by 600.
        view.resetCanvasSize();
        assertEquals(1000, view.getSetWidth());
        assertEquals(600, view.getSetHeight());

        // Once orientation is disabled, the getter reports -99 instead of 0.
        view.setOrientationEnabled(false);
        assertEquals(-99, view.getSetOrientation());
    }
}
