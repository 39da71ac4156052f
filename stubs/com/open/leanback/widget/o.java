// Stand-in for the leanback port's ItemBridgeAdapter (com.open.leanback.widget.o): what a grid view lays out.
package com.open.leanback.widget;

public class o {
    r adapter;
    h focusHighlight;
    q.c row;

    public o(r adapter) {
        this.adapter = adapter;
    }

    public void a(h focusHighlight) {
        this.focusHighlight = focusHighlight;
    }
}
