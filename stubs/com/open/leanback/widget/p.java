// Stand-in for the leanback port's ListRow (com.open.leanback.widget.p): a header and the row's items.
package com.open.leanback.widget;

public class p {
    final j header;
    final r adapter;

    public p(j header, r adapter) {
        this.header = header;
        this.adapter = adapter;
    }
}
