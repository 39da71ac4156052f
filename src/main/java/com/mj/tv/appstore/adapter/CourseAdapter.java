/*
 * Fills course tiles from a Course's result list, each tile showing a picture, the title, a free
 * badge and a focus frame. A null Course is swapped for a new Course before its result list is
 * read, and getCount, getItem and getView all index that same list. setFocusPosition marks one
 * position and redraws, so getView frames only that tile.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private Context context;
    private List<CourseResultRes> results;
    /**
     * -1 matches no position, so no tile is framed until setFocusPosition is called.
     */
    private int selectedPosition = -1;

    public CourseAdapter(Context context, Course topicsCourses) {
        this.context = context;
        if (topicsCourses == null) {
            topicsCourses = new Course();
        }
        this.results = topicsCourses.getResultRes();
    }

    public void setFocusPosition(int position) {
        // Skips the full redraw when the position is unchanged.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The recycled view passed in is dropped and a new layout inflated on every call, so the
        // branches below that only switch views to VISIBLE never inherit state from another
        // course.
        view = inflater.inflate(R.layout.item_two_fragment, null);
        ViewHolder holder = new ViewHolder();
        holder.picImage = (ImageView) view.findViewById(R.id.item_ll_layout_iv_course_datails_img); //课程图片
        holder.titleText = (TextView) view.findViewById(R.id.item_ll_layout_tv_course_datails_title); //课程标题
        holder.focusView = view.findViewById(R.id.view_item_course_datails_focus);
        holder.freeLayout = (LinearLayout) view.findViewById(R.id.item_course_datails_isfree);
        view.setTag(holder);

        //1.获取单个对象数据
        final CourseResultRes resultRes = results.get(i);

        //2.判断课程是否是免费（1:收费，0:免费）
        if (resultRes.getIsFree() == 0) {  //1 付费， 0免费
            // isFree 0 means free; for paid courses the badge keeps the visibility set in the
            // layout.
            holder.freeLayout.setVisibility(View.VISIBLE);
        }

        //4.根据后台返回数据显示图片（优先显示高清图hd， 低清图sd）
        if (!TextUtils.isEmpty(resultRes.getPictureHd())) {
            // The HD picture wins whenever its URL is non-empty; SD is used only when HD is null
            // or empty, and with neither the image is left unloaded.
            Glide.with(context).load(resultRes.getPictureHd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.picImage);
        } else if (!TextUtils.isEmpty(resultRes.getPictureSd())) {
            Glide.with(context).load(resultRes.getPictureSd()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.picImage);
        }

        //5.课程名称显示 String
        if (!TextUtils.isEmpty(resultRes.getTitle())) {
            holder.titleText.setVisibility(View.VISIBLE); //显示
            holder.titleText.setText(resultRes.getTitle());
        }


        if (selectedPosition == i) {
            holder.focusView.setBackgroundResource(R.drawable.app_focus_straight_white);
        } else {
            // Resource 0 leaves unselected tiles with no frame background.
            holder.focusView.setBackgroundResource(0);
        }
        return view;
    }

    private class ViewHolder {
        private ImageView picImage;
        private LinearLayout freeLayout;
        private TextView titleText;
        private View focusView;
    }
}
