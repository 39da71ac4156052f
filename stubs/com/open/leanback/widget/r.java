// Stand-in for the leanback port's ObjectAdapter (com.open.leanback.widget.r): items and the presenter of each.
package com.open.leanback.widget;

public abstract class r {
    private final w selector;
    private final v presenter;

    r(w selector, v presenter) {
        this.selector = selector;
        this.presenter = presenter;
    }

    v presenter(Object item) {
        return selector != null ? selector.N(item) : presenter;
    }

    abstract int size();

    abstract Object get(int position);
}
