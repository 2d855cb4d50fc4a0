/*
 * PhotoView whose constructor raises the maximum zoom to twenty times the base scale.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class MyPhotoView extends PhotoView {
	public MyPhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		configureMaxScale();
	}

	private void configureMaxScale() {
		setMaximumScale(20f);
	}
}
