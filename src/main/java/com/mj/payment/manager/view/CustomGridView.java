/*
 * GridView for focus-based navigation that enlarges the selected cell, gives it a highlight
 * background and draws it after its siblings so it overlaps them. onFocusChange and onItemSelected
 * have listener signatures, but nothing in this class registers them; they take effect only when a
 * caller forwards those events. selectedView is the shared state linking them: selection updates
 * it and focus changes re-animate it.
 */
package com.mj.payment.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mj.payment.R;

public class CustomGridView extends GridView {
    private static final float normalScale = 1f;
    /**
     * Last view passed to onItemSelected; null until the first selection, and the highlight
     * helpers skip null.
     */
    private View selectedView;

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean isInTouchMode() {
        // Reports touch mode whenever the grid lacks focus and the real mode while it has focus.
        return !hasFocus() || super.isInTouchMode();
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            highlightView(selectedView);
        } else {
            unhighlightView(selectedView);
        }
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The new view is grown first and the old one shrunk only if it differs, so selecting the
        // same cell again never leaves it small.
        highlightView(view);
        if (view != selectedView) {
            unhighlightView(selectedView);
        }
        selectedView = view;
    }

    private void highlightView(View view) {
        if (view != null) {
            // Both helpers animate over 100 ms between 0.8 and 1.0; fillAfter keeps the end scale,
            // so cells shrunk here stay at 80% until highlighted.
            view.startAnimation(CustomGridView.createScaleAnimation(0.8f, normalScale, 100));
            view.setBackgroundResource(R.drawable.white_light_101);
        }
    }

    private void unhighlightView(View view) {
        if (view != null) {
            view.startAnimation(CustomGridView.createScaleAnimation(normalScale, 0.8f, 100));
            view.setBackgroundResource(0);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the selected child with the last draw slot. With first visible 4, selected 6 and 8
        // children: i=2 gives 4+2==6, so 7 is returned; i=7 returns 6-4=2.
        if (getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            return i;
        } else if (getFirstVisiblePosition() + i == getSelectedItemPosition()) {
            return childCount - 1;
        } else if (i == childCount - 1) {
            return getSelectedItemPosition() - getFirstVisiblePosition();
        } else {
            return i;
        }
    }

    public static Animation createScaleAnimation(float from, float to, int duration) {
        // Scales both axes by the same factors about the view's centre (pivot 0.5, 0.5 relative to
        // itself).
        ScaleAnimation anim = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(duration);
        return anim;
    }
}
