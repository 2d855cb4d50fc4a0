/*
 * Glide target for one image tag. It keeps the tag's range and text and sends every outcome to the
 * activity's postImageSpan: a cleared load's placeholder, a failed load's error drawable, or the
 * loaded image. Whatever the load result, a drawable is posted for that range of the task's text.
 */
package com.drarinix.paintandwrite.ui.activity;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageSpanTarget extends CustomTarget<Drawable> {

	/**
	 * Provides the activity and the editable that each callback passes on.
	 */
	final ImageSpanLoadTask loadTask;

	final int start, end;

	final String path;

	ImageSpanTarget(ImageSpanLoadTask loadTask, int start, int end, String path)
	{
		this.loadTask = loadTask;
		this.start = start;
		this.end = end;
		this.path = path;
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
		// A cleared load hands its placeholder over through the same call as the final image.
		loadTask.activity.postImageSpan(start, end, path, placeholder, loadTask.editable);
	}

	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		// The error drawable is the cant_load image set by the load task.
		loadTask.activity.postImageSpan(start, end, path, errorDrawable, loadTask.editable);
	}

	@Override
	public void onResourceReady(Drawable res, Transition<? super Drawable> transition) {
		loadTask.activity.postImageSpan(start, end, path, res, loadTask.editable);
	}

}
