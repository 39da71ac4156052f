// Stand-in for the leanback port's HeaderItem (com.open.leanback.widget.j).
package com.open.leanback.widget;

public class j {
    final String name;

    /**
     * The id is dropped, unlike leanback's, which keeps it.
     */
    public j(long id, String name) {
        this.name = name;
    }
}
