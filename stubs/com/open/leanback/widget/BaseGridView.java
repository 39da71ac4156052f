// Stand-in for the leanback port's BaseGridView (com.open.leanback.widget.BaseGridView): lays out every item of its
// adapter without recycling, wires the click and focus callbacks, runs the key intercept first, reports the focused child.
package com.open.leanback.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseGridView extends LinearLayout {
    private a keyInterceptListener;
    /**
     * The pool is only stored and handed back, and no item view is ever recycled through it,
     * whereas leanback's grid is a RecyclerView that recycles item views through its pool.
     */
    private RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    private int selectedPosition;

    public interface a {
        boolean a(KeyEvent event);
    }

    BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final o bridge) {
        removeAllViews();
        for (int i = 0; i < bridge.adapter.size(); i++) {
            final Object item = bridge.adapter.get(i);
            v presenter = bridge.adapter.presenter(item);
            final v.a holder = presenter.a(this);
            presenter.a(holder, item);
            if (bridge.focusHighlight != null) {
                holder.view.setOnFocusChangeListener(new OnFocusChangeListener() {
                    public void onFocusChange(View view, boolean hasFocus) {
                        bridge.focusHighlight.a(view, hasFocus);
                    }
                });
            }
            if (bridge.row != null && bridge.row.clickListener != null) {
                holder.view.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        bridge.row.clickListener.a(holder, item, bridge.row, bridge.row.row);
                    }
                });
            }
            addView(holder.view);
        }
    }

    /** Items keep their own size along the grid, as in a scrolling grid; the grid keeps the size its parent gives. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        boolean vertical = getOrientation() == VERTICAL;
        super.onMeasure(vertical ? widthSpec : free, vertical ? free : heightSpec);
        setMeasuredDimension(resolveSize(getMeasuredWidth(), widthSpec), resolveSize(getMeasuredHeight(), heightSpec));
    }

    public void setOnKeyInterceptListener(a listener) {
        keyInterceptListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyInterceptListener != null && keyInterceptListener.a(event)) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        selectedPosition = indexOfChild(child);
        super.requestChildFocus(child, focused);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Both margin setters set one shared divider gap, so the later call replaces the earlier one,
     * whereas leanback keeps vertical and horizontal item spacing apart.
     */
    public void setVerticalMargin(int margin) {
        setGap(margin);
    }

    public void setHorizontalMargin(int margin) {
        setGap(margin);
    }

    private void setGap(int margin) {
        GradientDrawable gap = new GradientDrawable();
        gap.setSize(margin, margin);
        setDividerDrawable(gap);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        this.pool = pool;
    }
}
