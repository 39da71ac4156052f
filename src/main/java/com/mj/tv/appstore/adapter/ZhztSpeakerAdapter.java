/*
 * Shows teacher cards with photo, tag, name, remarks, two counts and an optional subject badge,
 * reusing views through ViewHolder tags. setFocusPosition stores one position and redraws, and
 * getView draws the focus frame only on the card at that position.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.ZhztSpeaker;

import java.util.List;

public class ZhztSpeakerAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZhztSpeaker> speakers;
    /**
     * -1 matches no position, so no card is framed until setFocusPosition is called.
     */
    private int selectedPosition = -1;

    public ZhztSpeakerAdapter(Context mContext, List<ZhztSpeaker> speakers) {
        this.mContext = mContext;
        this.speakers = speakers;
    }

    public void setFocusPosition(int position) {
        // Redraws only when the position actually changes.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return speakers.size();
    }

    @Override
    public Object getItem(int i) {
        return speakers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = View.inflate(mContext, R.layout.item_gkzt_page_teacher, null);
            holder = new ViewHolder();

            holder.picImage = (ImageView) view.findViewById(R.id.item_home_page_v6_teacher_pic_iv);
            holder.kindText = (TextView) view.findViewById(R.id.item_home_page_v6_teacher_kind_tv);
            holder.nameText = (TextView) view.findViewById(R.id.item_home_page_v6_teacher_name_tv);
            holder.msgText = (TextView) view.findViewById(R.id.item_home_page_v6_teacher_msg_tv);
            holder.test1Text = (TextView) view.findViewById(R.id.item_home_page_v6_teacher_1_tv);
            holder.test2Text = (TextView) view.findViewById(R.id.item_home_page_v6_teacher_2_tv);
            holder.jbImage = (ImageView) view.findViewById(R.id.item_home_page_v6_teacher_iv_jb);
            holder.focusView = view.findViewById(R.id.item_home_page_v6_teacher_view_focus);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ZhztSpeaker speaker = speakers.get(i);

        // A null speaker skips all binding, including the focus frame, so a reused view keeps the
        // previous card's content.
        if (null != speaker) {
            // Disk caching of all data lets a photo loaded before be shown again without the
            // network.
            Glide.with(mContext).load(speaker.getPic_path()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.picImage);
            // Prefixing "" turns numbers into text and a null field into the word null rather than
            // throwing.
            holder.nameText.setText("" + speaker.getSpeaker_name());
            holder.kindText.setText("" + speaker.getKey_name());
            holder.nameText.setText("" + speaker.getSpeaker_name());
            holder.msgText.setText("" + speaker.getRemarks());
            // The two counts show the test total and the popularity value as plain numbers.
            holder.test1Text.setText("" + speaker.getTest_total());
            holder.test2Text.setText("" + speaker.getPopularity());
            // An empty badge URL clears the image so a reused view does not keep another teacher's
            // badge.
            if (!TextUtils.isEmpty(speaker.getSubject_pic())) {
                Glide.with(mContext).load(speaker.getSubject_pic()).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.jbImage);
            } else {
                Glide.clear(holder.jbImage);
            }

            if (selectedPosition == i) {
                //聚焦效果
                holder.focusView.setBackgroundResource(R.drawable.app_focus_circle_white);
            } else {
                // Resource 0 removes the frame a reused card may still show.
                holder.focusView.setBackgroundResource(0);
            }
        }
        return view;
    }

    /**
     * Looked up once per inflated view and kept in its tag, so reuse skips the findViewById calls.
     */
    private class ViewHolder {
        private ImageView picImage;  //图标
        private TextView kindText; //标签
        private TextView nameText; //老师名
        private TextView msgText;  //老师详细信息
        private TextView test1Text;
        private TextView test2Text;
        private ImageView jbImage; //科目圈
        private View focusView;
    }
}
