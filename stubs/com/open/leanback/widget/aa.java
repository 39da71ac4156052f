// Stand-in for the leanback port's RowPresenter (com.open.leanback.widget.aa): a row view headed by its header view.
package com.open.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class aa extends v {
    private z headerPresenter;

    public void a(z headerPresenter) {
        this.headerPresenter = headerPresenter;
    }

    protected abstract b b(ViewGroup parent);

    protected void a(b holder) {
    }

    @Override
    public final v.a a(ViewGroup parent) {
        b holder = b(parent);
        if (headerPresenter != null) {
            holder.header = headerPresenter.a((ViewGroup) holder.view);
            ((ViewGroup) holder.view).addView(holder.header.view, 0);
        }
        a(holder);
        return holder;
    }

    @Override
    public void a(v.a holder, Object item) {
        b row = (b) holder;
        row.row = item;
        if (row.header != null) headerPresenter.a(row.header, item);
    }

    @Override
    public void a(v.a holder) {
    }

    public static class b extends v.a {
        v.a header;
        Object row;
        com.open.leanback.widget.b clickListener;

        public b(View view) {
            super(view);
        }

        public final void a(com.open.leanback.widget.b listener) {
            clickListener = listener;
        }
    }
}
