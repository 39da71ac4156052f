// Stand-in for the leanback port's FocusHighlightHandler (com.open.leanback.widget.h).
package com.open.leanback.widget;

import android.view.View;

public interface h {
    void h(View view);

    void a(View view, boolean hasFocus);
}
