/*
 * Inflates the encoding layout into itself and offers one setter that puts a string into its text
 * view.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.binding.EncodingViewBinding;

public class EncodingView extends LinearLayout {
	
	private EncodingViewBinding binding;
	
	public EncodingView(Context context) {
		super(context);
		
		inflateLayout(context);
	}
	
	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater != null) {
			binding = EncodingViewBinding.inflateEncodingView(inflater, this, true);
		}
	}
	
	/**
	 * Does nothing when inflation did not happen, because binding then stays null.
	 */
	public void setEncodingText(String encodingText) {
		if (binding != null) {
			binding.encodingText.setText(encodingText);
		}
	}
}
