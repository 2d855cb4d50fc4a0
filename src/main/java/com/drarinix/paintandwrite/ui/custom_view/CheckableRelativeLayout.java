/*
 * RelativeLayout whose checked state is the state of its child CheckBox with id itemCheckBox. The
 * child is looked up again on every call. If the lookup or the cast fails, isChecked reports false
 * and the setters do nothing.
 */
package com.drarinix.paintandwrite.ui.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.drarinix.paintandwrite.R;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        try {
            CheckBox cb = (CheckBox) findViewById(R.id.itemCheckBox);
            return cb.isChecked();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        try {
            CheckBox cb = (CheckBox) findViewById(R.id.itemCheckBox);
            // Writes only when the requested state differs from the current one.
            if (cb.isChecked() != checked) {
                cb.setChecked(checked);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void toggle() {
        try {
            CheckBox cb = (CheckBox) findViewById(R.id.itemCheckBox);
            // Goes through setChecked, so the same lookup and comparison apply.
            setChecked(!cb.isChecked());
        } catch (Exception e) {
        }
    }
}
