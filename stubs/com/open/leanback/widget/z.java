// Stand-in for the leanback port's RowHeaderPresenter (com.open.leanback.widget.z): a RowHeaderView with the row's header name.
package com.open.leanback.widget;

import android.view.ViewGroup;

public class z extends v {

    @Override
    public v.a a(ViewGroup parent) {
        return new v.a(new RowHeaderView(parent.getContext()));
    }

    /**
     * A null header throws here; leanback's leaves the text empty.
     */
    @Override
    public void a(v.a holder, Object item) {
        ((RowHeaderView) holder.view).setText(((p) item).header.name);
    }

    @Override
    public void a(v.a holder) {
    }
}
