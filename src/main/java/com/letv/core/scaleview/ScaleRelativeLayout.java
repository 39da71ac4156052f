/*
 * RelativeLayout that reads focus attributes from XML through FocusViewUtil, filters bitmaps when
 * drawing, and asks ScaleManager to scale it after inflation finishes.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleRelativeLayout extends RelativeLayout {
    /**
     * One filter per layout, reused on each draw. It clears no paint flags and adds
     * FILTER_BITMAP_FLAG, so scaled bitmaps are sampled smoothly.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

    /**
     * Built in code, so no focus attributes are read. Android calls onFinishInflate only for
     * inflated views, so scaling does not happen either.
     */
    public ScaleRelativeLayout(Context context) {
        super(context);
    }
    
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
        // Installed before super.onDraw, so the superclass drawing is done with the filter in
        // place.
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A scaling exception is printed and ignored, so the layout still inflates.
        try {
            ScaleManager.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
