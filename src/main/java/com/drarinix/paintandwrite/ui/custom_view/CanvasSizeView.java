/*
 * Lets the user enter a canvas width and height in two text fields and choose portrait or
 * landscape with two radio buttons, then read the choices back as integers. The constructor sets
 * the default and maximum sizes before it inflates the layout and wires the listeners, so the
 * binding exists before any getter or setter runs. Each text field clamps what is typed to the
 * current maximum. Choosing an orientation swaps both the maxima and the two field texts. The
 * getters return 0 for an empty field and the default size for text that will not parse.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.binding.PaintOrientationSizeBinding;

public class CanvasSizeView extends LinearLayout {
	
	/**
	 * Fallback size used when the constructor receives 0; a nonzero argument replaces both the
	 * default and the maximum for that axis.
	 */
	private int defaultWidthPixel = 1920, defaultHeightPixel = 1080;
	/**
	 * Upper bounds enforced by the text watchers; the orientation handlers swap them, so in
	 * landscape the width limit equals the default height.
	 */
	private int maxWidthPixel = 1920, maxHeightPixel = 1080;
	private boolean orientationEnabled = true;
	private PaintOrientationSizeBinding binding;
	
	public CanvasSizeView(Context context, int defaultWidthPixel, int defaultHeightPixel) {
		super(context);
		
		// Only 0 keeps the fallback; for example, arguments (0, 720) give a default and maximum of
		// 1920 by 720.
		if (defaultWidthPixel != 0) {
			this.defaultWidthPixel = defaultWidthPixel;
			this.maxWidthPixel = defaultWidthPixel;
		}
		if (defaultHeightPixel != 0) {
			this.defaultHeightPixel = defaultHeightPixel;
			this.maxHeightPixel = defaultHeightPixel;
		}
		
		bindListeners();
	}
	
	private void bindListeners() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (inflater != null) {
			binding = PaintOrientationSizeBinding.inflatePaintOrientationSize(inflater, this, true);
			
			binding.portraitRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
				swapToDefaultOrientation(buttonView, isChecked);
			});
			
			binding.landscapeRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
				swapToRotatedOrientation(buttonView, isChecked);
			});
			
			binding.widthEditText.setText(String.valueOf(defaultWidthPixel));
			binding.heightEditText.setText(String.valueOf(defaultHeightPixel));
			binding.widthEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {  }
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				
				@Override
				public void afterTextChanged(Editable s) {
					String widthText = s.toString();

					try {
						if (!widthText.isEmpty()) {
							// Text over the limit is replaced with the limit, and that setText
							// runs this watcher again, which now finds the value equal to the
							// limit and stops; for example, typing 2500 with a limit of 1920
							// leaves 1920.
							int width = Integer.parseInt(widthText);
							if (width > maxWidthPixel) {
								binding.widthEditText.setText(String.valueOf(maxWidthPixel));
							}
						}

					} catch (Exception e) {
						// Parsing fails on text that is not an integer or is beyond int range,
						// such as 99999999999, and the field is then reset to the maximum.
						binding.widthEditText.setText(String.valueOf(maxWidthPixel));
					}
				}
			});

			binding.heightEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {  }
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
				
				@Override
				public void afterTextChanged(Editable s) {
					String heightText = s.toString();

					try {
						if (!heightText.isEmpty()) {
							int height = Integer.parseInt(heightText);
							// Same clamping as the width field, checked against maxHeightPixel.
							if (height > maxHeightPixel) {
								binding.heightEditText.setText(String.valueOf(maxHeightPixel));
							}
						}

					} catch (Exception e) {
						binding.heightEditText.setText(String.valueOf(maxHeightPixel));
					}
				}
			});
		}
	}
	
	private void swapToDefaultOrientation(CompoundButton buttonView, boolean isChecked) {
		// The listener fires on both check and uncheck; only the newly checked button acts, so one
		// toggle swaps the texts once.
		if (isChecked) {
			maxWidthPixel = defaultWidthPixel;
			maxHeightPixel = defaultHeightPixel;
			
			// Both texts are read before either is written, because each setText runs the clamping
			// watcher; the limits are set first so the swapped values are checked against the new
			// bounds.
			String heightText = binding.heightEditText.getText().toString();
			String widthText = binding.widthEditText.getText().toString();
			binding.widthEditText.setText(heightText);
			binding.heightEditText.setText(widthText);
		}
	}
	
	private void swapToRotatedOrientation(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// With defaults 1920 by 1080, the limits become 1080 wide and 1920 high, and fields
			// showing 1920 and 1080 become 1080 and 1920, both within the new limits.
			maxWidthPixel = defaultHeightPixel;
			maxHeightPixel = defaultWidthPixel;
			
			String heightText = binding.heightEditText.getText().toString();
			String widthText = binding.widthEditText.getText().toString();
			binding.widthEditText.setText(heightText);
			binding.heightEditText.setText(widthText);
		}
	}
	
	/**
	 * Returns 0 for an empty field, and the default height rather than the current maximum when
	 * the text will not parse.
	 */
	public int getSetHeight() {
		try {
			String heightText = binding.heightEditText.getText().toString();
			if (heightText.isEmpty()) {
				return 0;
			} else {
				return Integer.parseInt(heightText);
			}
			
		} catch (Exception e) {
			return defaultHeightPixel;
		}
	}
	
	/**
	 * Returns -99 when orientation is disabled or the layout was not inflated; otherwise it
	 * returns portrait if that button is checked and landscape in every other case, including when
	 * neither is checked.
	 */
	public int getSetOrientation() {
		if (orientationEnabled && binding != null) {
			if (binding.portraitRadioButton.isChecked()) {
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		} else {
			return -99;
		}
	}
	
	public int getSetWidth() {
		try {
			String widthText = binding.widthEditText.getText().toString();
			if (widthText.isEmpty()) {
				return 0;
			} else {
				return Integer.parseInt(widthText);
			}
			
		} catch (Exception e) {
			return defaultWidthPixel;
		}
	}
	
	/**
	 * Uses the current maxima, so after a switch to landscape the reset size is the rotated one.
	 */
	public void resetCanvasSize() {
		if (binding != null) {
			binding.widthEditText.setText(String.valueOf(maxWidthPixel));
			binding.heightEditText.setText(String.valueOf(maxHeightPixel));
		}
	}
	
	/**
	 * A value above the maximum is clamped by the watcher as soon as it is set.
	 */
	public void setCanvasHeight(int heightPixel) {
		if (binding != null) {
			binding.heightEditText.setText(String.valueOf(heightPixel));
		}
	}
	
	public void setCanvasWidth(int widthPixel) {
		if (binding != null) {
			binding.widthEditText.setText(String.valueOf(widthPixel));
		}
	}
	
	public void setOrientationEnabled(boolean enabled) {
		this.orientationEnabled = enabled;
		
		if (binding != null) {
			binding.portraitRadioButton.setEnabled(enabled);
			binding.landscapeRadioButton.setEnabled(enabled);
		}
	}
	
	/**
	 * Any value other than the landscape constant selects portrait; checking a button that was not
	 * already checked runs its listener, which swaps the limits and the field texts.
	 */
	public void setScreenOrientationRadioButton(int orientation) {
		if (binding != null) {
			RadioButton radioButton = (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ?
					binding.landscapeRadioButton : binding.portraitRadioButton);
			radioButton.setChecked(true);
		}
	}
}
