// Stand-in for the leanback port's ArrayObjectAdapter (com.open.leanback.widget.a).
package com.open.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public class a extends r {
    private final List<Object> items = new ArrayList<>();

    public a(w selector) {
        super(selector, null);
    }

    public a(v presenter) {
        super(null, presenter);
    }

    /**
     * Adds without notifying any observer, unlike leanback's ArrayObjectAdapter.add.
     */
    public void add(Object item) {
        items.add(item);
    }

    int size() {
        return items.size();
    }

    Object get(int position) {
        return items.get(position);
    }
}
