// Stand-in for the leanback port's PresenterSelector (com.open.leanback.widget.w).
package com.open.leanback.widget;

public abstract class w {

    public abstract v N(Object item);

    public v[] nw() {
        return null;
    }
}
