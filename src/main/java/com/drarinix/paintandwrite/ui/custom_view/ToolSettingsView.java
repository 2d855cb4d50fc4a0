/*
 * Inflates the privacy layout and, when its agree button is tapped, records the user's agreement
 * in shared preferences. It then closes the dialog that was handed in through setDialog, if any.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.binding.PrivacyLayoutBinding;

public class ToolSettingsView extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	private PrivacyLayoutBinding privacyLayoutBinding;
	private Dialog dialog;
	
	public ToolSettingsView(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater != null) {
			privacyLayoutBinding = PrivacyLayoutBinding.inflatePrivacyLayout(inflater, this, true);
			privacyLayoutBinding.agreeButton.setOnClickListener(this);
		}
	}
	
	/**
	 * Scrolls the privacy text by this view's own height, one page per call; before layout the
	 * height is 0 and nothing moves.
	 */
	public void scrollDown() {
		int height = getHeight();
		privacyLayoutBinding.privacyScroll.smoothScrollBy(0, height);
	}
	
	@Override
	public void onClick(View view) {
		// Store preference in shared preference
		SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
		// apply writes the flag asynchronously, under the key privacyAgreed in the preferences
		// file named privacy.
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean("privacyAgreed", true);
		spe.apply();
		
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}
	
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
