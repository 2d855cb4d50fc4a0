package com.drarinix.paintandwrite.ui.activity;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.r.j.c_2;
import com.bumptech.glide.r.k.d_2;

/**
 * Hands the placeholder, the error drawable and the loaded drawable to the activity, together with
 * the tag's range and text.
 */
class ImageSpanTarget extends c_2<Drawable> {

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
	public void j(Drawable placeholder) {
		// The placeholder goes through the same call as the final image, so the tag range shows a
		// drawable before loading ends.
		loadTask.activity.showColorInfo(start, end, path, placeholder, loadTask.editable);
	}

	@Override
	public void e(Drawable errorDrawable) {
		loadTask.activity.showColorInfo(start, end, path, errorDrawable, loadTask.editable);
	}

	@Override
	public void d(Drawable res, d_2<? super Drawable> transition) {
		loadTask.activity.showColorInfo(start, end, path, res, loadTask.editable);
	}

}
