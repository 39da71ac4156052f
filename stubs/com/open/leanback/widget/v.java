// Stand-in for the leanback port's Presenter (com.open.leanback.widget.v): makes and binds item views.
package com.open.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class v {

    public abstract a a(ViewGroup parent);

    public abstract void a(a holder, Object item);

    public abstract void a(a holder);

    public static class a {
        public final View view;

        public a(View view) {
            this.view = view;
        }
    }
}
