/*
 * FrameLayout that passes its XML attributes to FocusViewUtil.extractFocusAttrs when it is built,
 * and passes itself to the shared ScaleManager once inflation finishes.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleFrameLayout extends FrameLayout {

	public ScaleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If scaling throws, the stack trace is printed and the exception is swallowed, so
		// inflation still completes.
		try {
			ScaleManager.getInstance().scaleView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
