/*
 * ScrollView that passes its XML attributes to FocusViewUtil.extractFocusAttrs when constructed,
 * and passes itself to the shared ScaleManager once inflation is done.
 */
package com.letv.core.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.letv.core.utils.FocusViewUtil;

public class ScaleScrollView extends ScrollView {
    
    /**
     * With no attributes, nothing is read for focus. Android calls onFinishInflate only for
     * inflated views, so a code-built scroll view is not scaled.
     */
    public ScaleScrollView(Context context) {
        super(context);
    }
    
    public ScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }
    
    public ScaleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FocusViewUtil.extractFocusAttrs(context, this, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exceptions from scaling are printed and swallowed, so inflation completes at the
        // unscaled size.
        try {
            ScaleManager.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
