// Stand-in for the leanback port's NonOverlappingLinearLayout (com.open.leanback.widget.NonOverlappingLinearLayout).
package com.open.leanback.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class NonOverlappingLinearLayout extends LinearLayout {

    /**
     * Unlike leanback's, this does not override hasOverlappingRendering to return false.
     */
    public NonOverlappingLinearLayout(Context context) {
        super(context);
    }
}
