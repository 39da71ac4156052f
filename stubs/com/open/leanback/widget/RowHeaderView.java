// Stand-in for the leanback port's RowHeaderView (com.open.leanback.widget.RowHeaderView).
package com.open.leanback.widget;

import android.content.Context;
import android.widget.TextView;

public class RowHeaderView extends TextView {

    public RowHeaderView(Context context) {
        super(context);
    }
}
