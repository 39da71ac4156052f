/*
 * Passes its header and adapter arguments unchanged to the superclass constructor and adds
 * nothing.
 */
package com.mj.tv.appstore.view;

import com.open.leanback.widget.j;
import com.open.leanback.widget.p;
import com.open.leanback.widget.r;

public class CardPresenter extends p {


    public CardPresenter(j header, r adapter) {
        super(header, adapter);
    }
}
