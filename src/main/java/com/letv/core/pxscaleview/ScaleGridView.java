/*
 * GridView that passes its XML attributes to FocusViewUtil.extractFocusAttrs when it is built, and
 * hands itself to ScaleManager.scaleView after inflation.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.letv.core.utils.FocusViewUtil;

public class ScaleGridView extends GridView {

	public ScaleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A scaling failure is printed and swallowed rather than aborting the inflation of the
		// layout.
		try {
			ScaleManager.getInstance().scaleView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
