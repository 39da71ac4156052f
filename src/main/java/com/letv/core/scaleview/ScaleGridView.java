/*
 * GridView that passes its XML attributes to FocusViewUtil.extractFocusAttrs when constructed, and
 * hands itself to ScaleManager.scaleView after XML inflation completes.
 */
package com.letv.core.scaleview;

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
        // Any exception from scaling is printed and ignored, so the grid still inflates at its
        // unscaled size.
        try {
            ScaleManager.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
