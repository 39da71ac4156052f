/*
 * Fills a topic grid: each cell loads the topic's small picture and draws a row of difficulty
 * icons from its numeric difficulty, with a focus frame on the position set through
 * setFocusPosition. renderDifficulty turns the level into full and empty icons, rebuilding them in
 * the cell's layout on each bind.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.TopicsRes;

import java.util.List;

/**
 * Topics Grid View Adapter
 */
public class ZtGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<TopicsRes> topics;
    private int selectedPosition = -1;


    public ZtGridAdapter(Context context, List<TopicsRes> topics) {
        this.mContext = context;
        this.topics = topics;
    }

    public void setFocusPosition(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int i) {
        return topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = View.inflate(mContext, R.layout.item_gkzt_page_zt, null);
            holder = new ViewHolder();

            holder.picImage = (ImageView) view.findViewById(R.id.item_home_page_v6_zt_pic_iv);
            holder.difficultyLayout = (LinearLayout) view.findViewById(R.id.item_home_page_v6_zt_pic_llayout_difficulty);
            holder.focusView = view.findViewById(R.id.view_item_home_page_v6_zt_pic_iv_focus);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final TopicsRes res = topics.get(i);
        // A null topic skips picture and icons, leaving whatever a reused cell showed; the focus
        // frame below is still updated.
        if (null != res) {

            if (!TextUtils.isEmpty(res.getSmall_pic())) {
                Glide.with(mContext).load(res.getSmall_pic()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false).into(holder.picImage);
            } else {
                // Clearing stops a reused cell from showing the previous topic's picture.
                Glide.clear(holder.picImage);
            }

            // parseInt throws on a null or non-numeric difficulty string.
            renderDifficulty(holder.difficultyLayout, Integer.parseInt(res.getDifficulty()));
        }


        if (selectedPosition == i) {
            //聚焦效果
            holder.focusView.setBackgroundResource(R.drawable.app_focus_circle_white);
        } else {
            holder.focusView.setBackgroundResource(0);
        }

        return view;
    }

    public void renderDifficulty(LinearLayout layout, Integer level) {
        // Removing old icons first keeps a reused cell from accumulating them.
        layout.removeAllViews();

        ImageView[] iv = null;
        // Levels step by 5 above 60 and each icon covers two steps: 75 gives 3 steps and ceil(1.5)
        // = 2 icons, 82 gives ceil(4.4) = 5 steps and 3 icons, while 60 gives 0 steps, raised to
        // one icon.
        int steps = (int) Math.ceil(((float) (level - 60)) / 5);
        float exactSteps = ((float) (level - 60)) / 5;

        int iconCount = (int) Math.ceil(steps / 2f);
        // Levels of 50 and below make iconCount negative, and the array allocation then throws.
        if (iconCount == 0) {
            iconCount = 1;
        }
        iv = new ImageView[iconCount];

        for (int i = 0; i < iv.length; i++) {
            iv[i] = new ImageView(mContext);
            iv[i].setId(i + 0x1111);
            // Sizes are read from resources in pixels and truncated to int.
            Integer width = (int) mContext.getResources().getDimension(R.dimen.w_10);
            Integer height = (int) mContext.getResources().getDimension(R.dimen.h_10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            iv[i].setLayoutParams(layoutParams);
            // With no steps every icon is empty; when the unrounded step count is even all are
            // full; otherwise only the last is empty, so 80 shows two full icons and 75 or 77 one
            // full and one empty.
            if (steps == 0) {
                iv[i].setBackgroundResource(R.drawable.icon_3_empty);
            } else if (exactSteps % 2 == 0) {
                iv[i].setBackgroundResource(R.drawable.icon_3_full);
            } else {
                if (i == iv.length - 1) {
                    iv[i].setBackgroundResource(R.drawable.icon_3_empty);
                } else {
                    iv[i].setBackgroundResource(R.drawable.icon_3_full);
                }
            }
            layout.addView(iv[i]);
        }
    }

    private class ViewHolder {
        private ImageView picImage;  //图标
        private LinearLayout difficultyLayout; //难度
        private View focusView;

    }
}
