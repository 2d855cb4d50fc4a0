/*
 * Inflates the figure layout and shows, in its image view, a drawable resource chosen by the
 * caller.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.binding.FigureViewBinding;

public class FigureView extends LinearLayout {
	
	private FigureViewBinding binding;
	
	public FigureView(Context context) {
		super(context);
		
		inflateLayout(context);
	}
	
	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater != null) {
			binding = FigureViewBinding.inflateFigureView(inflater, this, true);
		}
	}
	
	/**
	 * An OutOfMemoryError while loading a large image is caught, so the previous image stays in
	 * place instead of the app crashing.
	 */
	public void setFigureImage(int drawable) {
		try {
			if (binding != null) {
				binding.figureImage.setImageResource(drawable);
			}
		} catch (OutOfMemoryError e) {
			// Do nothing
		}
	}
}
