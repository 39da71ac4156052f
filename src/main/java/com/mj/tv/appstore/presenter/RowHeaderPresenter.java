/*
 * After the superclass's a has run, restyles the header view: text size 24, white, fake bold, and
 * a left padding of w_10 taken from the context given at construction, with the other paddings set
 * to zero.
 */
package com.mj.tv.appstore.presenter;

import android.content.Context;
import android.graphics.Color;

import com.mj.tv.appstore.R;
import com.open.leanback.widget.RowHeaderView;
import com.open.leanback.widget.v;
import com.open.leanback.widget.z;

public class RowHeaderPresenter extends z {

    private Context mContext;

    public RowHeaderPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void a(v.a holder, Object item) {
        super.a(holder, item);
        // The holder's view must be a RowHeaderView, or this cast throws.
        RowHeaderView headerView = (RowHeaderView) holder.view;
        headerView.setTextSize(24);
        headerView.setTextColor(Color.WHITE);
        headerView.getPaint().setFakeBoldText(true);
        headerView.setPadding((int) mContext.getResources().getDimension(R.dimen.w_10), 0, 0, 0);
    }
}
