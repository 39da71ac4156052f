/*
 * Subclass of p that passes its header and adapter straight to p's constructor and adds nothing.
 */
package com.mj.tv.appstore.presenter;

import com.open.leanback.widget.j;
import com.open.leanback.widget.p;
import com.open.leanback.widget.r;

public class ConfigRow extends p {
    public ConfigRow(j header, r adapter) {
        super(header, adapter);
    }
}
