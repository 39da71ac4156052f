/*
 * FrameLayout that reads focus attributes through FocusViewUtil when built from XML, and asks the
 * shared ScaleManager to scale it once inflation finishes.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.letv.core.utils.FocusViewUtil;

public class ScaleFrameLayout extends FrameLayout {
    
    /**
     * Code-built layouts get no focus attributes. Android calls onFinishInflate only for inflated
     * views, so this layout is not scaled.
     */
    public ScaleFrameLayout(Context context) {
        super(context);
    }
    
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
        // A scaling exception is printed and swallowed, so inflation carries on with the unscaled
        // sizes.
        try {
            ScaleManager.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
