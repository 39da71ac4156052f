// Stand-in for the leanback port's ListRowPresenter (com.open.leanback.widget.q): a row of items side by side.
package com.open.leanback.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class q extends aa {

    /**
     * The count is ignored, so each row keeps a single line of items, whereas leanback's
     * ListRowPresenter gives each row's grid that many rows.
     */
    public void setNumRows(int numRows) {
    }

    @Override
    protected aa.b b(ViewGroup parent) {
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        HorizontalGridView grid = new HorizontalGridView(parent.getContext(), null);
        view.addView(grid);
        return new c(view, grid);
    }

    @Override
    protected void a(aa.b holder) {
        super.a(holder);
        c row = (c) holder;
        row.bridge = new o(null);
        row.bridge.row = row;
    }

    @Override
    public void a(v.a holder, Object item) {
        super.a(holder, item);
        c row = (c) holder;
        row.bridge.adapter = ((p) item).adapter;
        row.grid.setAdapter(row.bridge);
    }

    public static class c extends aa.b {
        private final HorizontalGridView grid;
        private o bridge;

        c(View view, HorizontalGridView grid) {
            super(view);
            this.grid = grid;
        }

        public final o nM() {
            return bridge;
        }

        public final HorizontalGridView getGridView() {
            return grid;
        }
    }
}
