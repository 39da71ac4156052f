/*
 * HorizontalScrollView that reads focus attributes from XML through FocusViewUtil, and is passed
 * to the shared ScaleManager for scaling once inflation has finished.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.letv.core.utils.FocusViewUtil;

public class ScaleHorizontalScrollView extends HorizontalScrollView {
    
    public ScaleHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    public ScaleHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scaling failures are printed and swallowed rather than thrown, so the enclosing layout
        // still inflates.
        try {
            ScaleManager.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
