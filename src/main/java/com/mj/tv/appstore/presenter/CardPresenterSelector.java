/*
 * Sets up two single-row q instances, one plain and one ZoomListRowPresenter, each with a
 * RowHeaderPresenter built from the given context. N returns the zoom one for every item, and nw
 * returns both, zoom first.
 */
package com.mj.tv.appstore.presenter;

import android.content.Context;

import com.open.leanback.widget.p;
import com.open.leanback.widget.q;
import com.open.leanback.widget.v;
import com.open.leanback.widget.w;

public class CardPresenterSelector extends w {
    private q defaultPresenter = new q();
    private ZoomListRowPresenter zoomPresenter = new ZoomListRowPresenter();

    public CardPresenterSelector(Context context) {
        defaultPresenter.setNumRows(1);
        defaultPresenter.a(new RowHeaderPresenter(context));

        zoomPresenter.setNumRows(1);
        zoomPresenter.a(new RowHeaderPresenter(context));
    }

    @Override
    public v N(Object item) {
        // An item that is not a p makes this cast throw ClassCastException.
        p row = (p) item;
        return zoomPresenter;
    }

    @Override
    public v[] nw() {
        return new v[]{zoomPresenter, defaultPresenter};
    }
}
