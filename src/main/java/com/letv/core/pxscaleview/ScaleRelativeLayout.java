/*
 * RelativeLayout that reads focus attributes through FocusViewUtil, draws with bitmap filtering,
 * and hands itself to ScaleManager.scaleView once XML inflation finishes.
 */
package com.letv.core.pxscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleRelativeLayout extends RelativeLayout {

	public ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FocusViewUtil.extractFocusAttrs(context, this, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The filter clears no paint flags and adds FILTER_BITMAP_FLAG, so bitmaps drawn at a
		// scaled size are filtered. A new filter object is created on every draw.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Scaling exceptions are printed and swallowed, so inflation still completes.
		try {
			ScaleManager.getInstance().scaleView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
