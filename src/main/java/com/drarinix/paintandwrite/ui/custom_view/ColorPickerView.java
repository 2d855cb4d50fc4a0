/*
 * Inflates the rating layout into this relative layout when it is created and keeps no reference
 * to the children, so it only displays that layout.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.binding.RatingLayoutBinding;

public class ColorPickerView extends RelativeLayout {
	
	private final Context context;
	
	public ColorPickerView(Context context) {
		super(context);
		
		this.context = context;
		
		inflateLayout();
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (inflater != null) {
			RatingLayoutBinding.inflateRatingLayout(inflater, this, true);
		}
	}
}
