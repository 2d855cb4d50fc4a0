/*
 * Shows a dialog whose content is a WaitOverlay and ties the overlay's cancel button to the
 * background task passed in through setTask. Pressing cancel stops that task if it is pending or
 * running, then dismisses the dialog. If no task has been set, the button only closes the dialog.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;

/**
 * Displays "Please wait" message along with cancel button. Prevents user from
 * touching outside the dialog.
 */
public class SavingDialog extends Dialog implements View.OnClickListener {
	
	private final int waitTextResId;
	private UiHelper.BackgroundTask task;
	
	public SavingDialog(Context context, int waitTextResId) {
		super(context);
		
		this.waitTextResId = waitTextResId;
	}
	
	// Stop current running task and dismiss dialog.
	public void cancelTaskAndDismiss() {
		if (this.task != null) {
			AsyncTask.Status taskStatus = this.task.getStatus();
			// Tasks that have finished are left alone; only pending or running ones are told to
			// cancel.
			if ((taskStatus == AsyncTask.Status.PENDING)
					|| (taskStatus == AsyncTask.Status.RUNNING)) {
				this.task.cancelIfRunning();
			}
		}
		if (this.isShowing()) {
			this.dismiss();
		}
	}
	
	public void setTask(UiHelper.BackgroundTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(View v) { cancelTaskAndDismiss(); }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.8f;
		Window window = this.getWindow();
		if (window != null) {
			window.setAttributes(lp);
			
			WaitOverlay waitOverlay = new WaitOverlay(this.getContext());
			// A resource id of 0 falls back to the standard wait text.
			int safeWaitTextResId = (this.waitTextResId != 0) ? this.waitTextResId
					: R.string.plsWait;
			waitOverlay.setWaitText(safeWaitTextResId);
			waitOverlay.setCancelButtonClickListener(this);
			this.setContentView(waitOverlay);
		}
		
		// The dialog is not cancelable, so the back key cannot close it and the cancel button is
		// the only way out.
		this.setCancelable(false);
	}
}
