/*
 * LinearLayout that passes XML attributes to FocusViewUtil.extractFocusAttrs, and passes itself to
 * ScaleManager.scaleView when inflation finishes.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleLinearLayout extends LinearLayout {

	/**
	 * Built in code with no attributes, so no focus attributes are read. Android calls
	 * onFinishInflate only for inflated views, so this view is not scaled either.
	 */
	public ScaleLinearLayout(Context context) {
		super(context);
	}

	public ScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A failure in scaling is printed and swallowed, so the layout still inflates.
		try {
			ScaleManager.getInstance().scaleView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
