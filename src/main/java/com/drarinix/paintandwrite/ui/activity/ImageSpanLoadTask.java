/*
 * Loads thumbnails for the image tags in the memo text. It first records where ImageSpans already
 * start, then matches each image tag with a regex and, for tags not yet covered, asks Glide to
 * load a thumbnail file into an ImageSpanTarget. That target hands the result back to the
 * activity. The activity's suppressEditTask flag stays set while the scan runs, and the scan can
 * be cancelled between steps.
 */
package com.drarinix.paintandwrite.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.style.ImageSpan;

import app.markup.ImageTagPatterns;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drarinix.paintandwrite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ImageSpanLoadTask extends UiHelper.CancellableRunnable {

	final MainActivity activity;

	final Editable editable;

	final int textLength;

	final int memoId;

	ImageSpanLoadTask(
			MainActivity activity,
			Editable editable,
			int textLength,
			int memoId)
	{
		this.activity = activity;
		this.editable = editable;
		this.textLength = textLength;
		this.memoId = memoId;
	}

	@Override
	public void run() {
		activity.suppressEditTask = true;
		Context applicationContext = activity.getApplicationContext();
		ImageSaver saver = ImageSaver.getInstance();
		// Only spans within the first textLength characters are collected. textLength is fixed
		// when the task is built, so it may differ from the text's current length.
		ImageSpan[] spans = editable.getSpans(0, textLength, ImageSpan.class);
		// Remember where image spans already exist so those tags are not loaded again
		List<Integer> spanStarts = new ArrayList<>();
		for (ImageSpan span : spans){
			// A span that is no longer attached reports -1, so it is left out.
			if (editable.getSpanStart(span) != -1) {
				spanStarts.add(editable.getSpanStart(span));
			}
			if (isCancelled()) {
				break;
			}
		}
		Pattern pattern = Pattern.compile(ImageTagPatterns.imageTagRegex);
		Matcher matcher = pattern.matcher(editable);
		String imageFileName;
		while(matcher.find()){
			if (isCancelled()) {
				break;
			}
			int tagStart = matcher.start();
			// A tag is skipped when a span already starts at its offset, so running the task again
			// does not reload images that are already shown.
			if (spanStarts.contains(tagStart)) {
				continue;
			}
			int tagEnd = matcher.end();
			String path = matcher.group();
			// Tags that are not the empty tag need at least three ';' fields for parts[2]. With
			// fewer fields the index throws, and the catch below skips just that tag.
			String[] parts = path.split(";");

			try {
				File dir = saver.getThumbnailDir(applicationContext);
				if (path.equals(ImageTagPatterns.emptyImageTag)) {
					// The empty tag maps to "<memoId>.png"; any other tag uses its third ';' field,
					// for example "<memoId>_<field>.png".
					imageFileName = memoId + ".png";
				} else {
					imageFileName = memoId + "_" + parts[2] + ".png";
				}
				File imageFile = new File(dir, imageFileName);

				// Both caches are off, so the file is read from disk on every load. A missing or
				// unreadable file shows cant_load, and white fills the space while the load runs.
				Glide.with(applicationContext)
						.load(imageFile)
						.error(R.drawable.cant_load)
						.placeholder(new ColorDrawable(Color.WHITE))
						.fallback(R.drawable.cant_load)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.into(new ImageSpanTarget(this, tagStart, tagEnd, path));
			} catch (Exception e) {
			}
		}
		activity.suppressEditTask = false;
	}

}
