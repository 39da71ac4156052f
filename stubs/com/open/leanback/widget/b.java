// Stand-in for the leanback port's OnItemViewClickedListener (com.open.leanback.widget.b).
package com.open.leanback.widget;

public interface b {
    void a(v.a itemViewHolder, Object item, aa.b rowViewHolder, Object row);
}
