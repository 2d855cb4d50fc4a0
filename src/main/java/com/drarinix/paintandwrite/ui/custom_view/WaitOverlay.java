/*
 * Builds a wait screen in code: a centered vertical layout that holds a horizontal row with a
 * spinner and a bold white message, with a cancel button below it. SavingDialog uses it as its
 * content and sets the text and the button's listener after construction. This works because the
 * constructor has already created both views.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;

public class WaitOverlay extends LinearLayout {
	
	private Button cancelButton;
	private TextView waitText;
	
	public WaitOverlay(Context context) {
		super(context);
		this.buildLayout(context);
	}
	
	private void buildLayout(Context context) {
		//Initialize variables
		int paddingDp = 20;
		int paddingPx;
		int insideView_horizontal_marginDp = 10;
		int insideView_horizontal_marginPx;
		
		//Get conversion scales
		UiHelper uiHelper = UiHelper.getInstance();
		// Padding and margin are given in dp and converted to pixels through UiHelper; the int
		// cast drops any fractional part.
		paddingPx = (int) uiHelper.dpToPx(context, paddingDp);
		insideView_horizontal_marginPx = (int) uiHelper.dpToPx(context, insideView_horizontal_marginDp);

		// Overlay settings
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		this.setBackgroundColor(context.getResources().getColor(R.color.transparentBlack));

		// Set spinning icon
		ProgressBar spinner = new ProgressBar(context);
		LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Wait message setting
		waitText = new TextView(context);
		waitText.setText(R.string.plsWait);
		waitText.setTextColor(Color.WHITE);
		waitText.setTypeface(null, Typeface.BOLD);
		waitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		LinearLayout.LayoutParams waitTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This left margin puts a gap between the spinner and the message.
		waitTextLayoutParams.leftMargin = insideView_horizontal_marginPx;

		// Wrap loading spinner and wait message in a horizontal box
		LinearLayout waitingView = new LinearLayout(context);
		waitingView.setOrientation(LinearLayout.HORIZONTAL);
		waitingView.setGravity(Gravity.CENTER);
		waitingView.addView(spinner, spinnerLayoutParams);
		waitingView.addView(waitText, waitTextLayoutParams);

		// Cancel button setting
		this.cancelButton = new Button(context, null, android.R.attr.buttonBarButtonStyle);
		this.cancelButton.setText(android.R.string.cancel);
		LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin reuses the outer padding, so the gap above the button matches the padding
		// around the overlay.
		cancelButtonLayoutParams.topMargin = paddingPx;

		// Add views to dialog
		this.addView(waitingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.addView(this.cancelButton, cancelButtonLayoutParams);

		this.requestFocus();
	}
	
	public void setCancelButtonClickListener(View.OnClickListener onClickListener) {
		// Replaces any listener set before; SavingDialog passes itself so that a tap cancels its
		// task.
		cancelButton.setOnClickListener(onClickListener);
	}
	
	/**
	 * Takes a string resource id; without this call the message keeps the default text set in
	 * buildLayout.
	 */
	public void setWaitText(int resid) { waitText.setText(resid); }
}
