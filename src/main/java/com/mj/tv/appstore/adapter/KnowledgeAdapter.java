/*
 * Renders knowledge points as rows styled by level: level 1 gets a bold title cut to 9 characters,
 * level 2 a plain title cut to 11, both followed by a test count. Text sizes come from dimension
 * resources scaled with the densityDpi given to the constructor, views are reused through
 * ViewHolder tags, and setFocusPosition picks the one row drawn with a focus background.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.ZhztKnowledge;

import java.util.List;

/**
 * 知识点列表
 */
public class KnowledgeAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZhztKnowledge> knowledges;
    private int selectedPosition = -1;
    /**
     * Screen density used to turn pixel dimensions into the units setTextSize expects.
     */
    public int densityDpi;

    public KnowledgeAdapter(Context mContext, List<ZhztKnowledge> knowledges, int densityDpi) {
        this.mContext = mContext;
        this.knowledges = knowledges;
        this.densityDpi = densityDpi;
    }

    public void setFocusPosition(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return knowledges.size();
    }

    @Override
    public Object getItem(int i) {
        return knowledges.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = View.inflate(mContext, R.layout.item_gk_zt_fragment_kd, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.item_gk_zt_kd_tv_01);
            holder.countText = (TextView) view.findViewById(R.id.item_gk_zt_kd_tv_02);
            holder.layerView = view.findViewById(R.id.item_gk_zt_kd_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ZhztKnowledge knowledge = knowledges.get(i);
        // Rows with any other level set no text, so a reused view keeps what an earlier row left
        // in it.
        if (knowledge.getLevel() == 1) {
            String klg_l_name = knowledge.getKlg_l_name();
            if (!TextUtils.isEmpty(klg_l_name)) {
                // A 12-character name becomes its first 9 characters plus "..."; a name of exactly
                // 9 is kept whole.
                if (klg_l_name.length() > 9) {
                    klg_l_name = (klg_l_name.substring(0, 9) + "...");
                }
            }
            holder.titleText.setText(klg_l_name);
            // Bold is set in both branches because a reused row may carry the other level's paint
            // setting.
            holder.titleText.getPaint().setFakeBoldText(true);
            float w_26 = mContext.getResources().getDimension(R.dimen.w_26);
            // getDimension returns pixels while setTextSize takes scaled points, so pixels are
            // multiplied by 160 over densityDpi: 39 px at 240 dpi gives 26.
            holder.titleText.setTextSize(DisplayMetrics.DENSITY_DEFAULT * w_26 / densityDpi);
            holder.countText.setText("(" + knowledge.getTest_count() + "题)");
            float w_22 = mContext.getResources().getDimension(R.dimen.w_22);
            holder.countText.setTextSize(DisplayMetrics.DENSITY_DEFAULT * w_22 / densityDpi);
        } else if (knowledge.getLevel() == 2) {
            String klg_l_name = knowledge.getKlg_l_name();
            if (!TextUtils.isEmpty(klg_l_name)) {
                if (klg_l_name.length() > 11) {
                    klg_l_name = (klg_l_name.substring(0, 11) + "...");
                }
            }
            holder.titleText.setText(klg_l_name);
            holder.titleText.getPaint().setFakeBoldText(false);
            float w_22 = mContext.getResources().getDimension(R.dimen.w_22);
            holder.titleText.setTextSize(DisplayMetrics.DENSITY_DEFAULT * w_22 / densityDpi);
            holder.countText.setText("(" + knowledge.getTest_count() + "题)");
            // On level 2 rows title and count share one dimension, unlike level 1 where they use
            // different ones.
            holder.countText.setTextSize(DisplayMetrics.DENSITY_DEFAULT * w_22 / densityDpi);
        }
        holder.layerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (selectedPosition == i) {
            //聚焦效果
            view.setBackgroundResource(R.drawable.app_focus_circle_white1);
        } else {
            // Clears the background a reused view may still carry from being the focused row.
            view.setBackgroundResource(0);
        }

        return view;
    }

    private class ViewHolder {
        private TextView titleText;
        private TextView countText;
        private View layerView;
    }

}
