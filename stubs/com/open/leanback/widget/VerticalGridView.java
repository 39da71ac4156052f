// Stand-in for the leanback port's VerticalGridView (com.open.leanback.widget.VerticalGridView): rows one under another.
package com.open.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
