// Stand-in for the leanback port's HorizontalGridView (com.open.leanback.widget.HorizontalGridView): items side by side.
package com.open.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalGridView extends BaseGridView {

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
