/*
 * Extends q so that a adds three things to each row holder after the superclass's work. A b
 * callback opens LayerPageActivity for the Config item, passing its entity id as ztid and its link
 * rule as otherApkType. An h callback on nM() frames a view and scales it to 1.1 when it gains
 * focus, then returns it to scale 1 and clears the frame when focus goes. The grid view gets a
 * horizontal margin of 10. The override b(ViewGroup) only returns the superclass's result.
 */
package com.mj.tv.appstore.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.pojo.Config;
import com.open.leanback.widget.aa;
import com.open.leanback.widget.h;
import com.open.leanback.widget.q;
import com.open.leanback.widget.v;

public class ZoomListRowPresenter extends q {
    
    @Override
    protected void a(final aa.b holder) {
        super.a(holder);
        final Context context = holder.view.getContext();
        // The holder must be a q.c, or this cast throws ClassCastException.
        q.c rowHolder = (q.c) holder;
        rowHolder.a(new com.open.leanback.widget.b() {

            @Override
            public void a(v.a itemViewHolder, Object item, aa.b rowViewHolder, Object row) {
                final Config config = (Config) item;
                final Intent intent = new Intent(context, LayerPageActivity.class);
                intent.putExtra("ztid", config.getEntityId());
                intent.putExtra("otherApkType", config.getLinkrule());
                context.startActivity(intent);
            }
        });
        rowHolder.nM().a(new h() {

            @Override
            public void h(View v) {

            }

            @Override
            public void a(View v, boolean hasFocus) {

                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.app_focus_circle_white);
                    v.animate().scaleX(1.1f).scaleY(1.1f).start();
                } else {
                    v.animate().scaleX(1f).scaleY(1f).start();
                    v.setBackgroundResource(0);
                }
            }
        });
        rowHolder.getGridView().setHorizontalMargin(10);
    }

    @Override
    protected aa.b b(ViewGroup parent) {
        return super.b(parent);
    }
}
