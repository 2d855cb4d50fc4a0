/*
 * Inflates the new-function layout into this linear layout on construction and keeps no binding,
 * so it only displays that content.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.binding.NewFunctionViewBinding;

public class PrivacyPolicyView extends LinearLayout {
	
	private final Context context;
	
	public PrivacyPolicyView(Context context) {
		super(context);
		
		this.context = context;
		
		inflateLayout();
	}
	
	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		if (inflater != null) {
			NewFunctionViewBinding.inflateNewFunctionView(inflater, this, true);
		}
	}
}
