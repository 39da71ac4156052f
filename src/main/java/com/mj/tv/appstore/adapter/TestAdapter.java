/*
 * Lists the test questions under one knowledge point. Each row builds a title from the test's
 * topic title, its 1-based position, score, difficulty name and speaker, and wires two texts: one
 * opens GkZtTestPageActivity for the whole knowledge point, the other passes the test through
 * startAuth to AuthPageActivity. The knowledge given to the constructor is shared by every row's
 * clicks.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.AuthPageActivity;
import com.mj.tv.appstore.activity.GkZtTestPageActivity;
import com.mj.tv.appstore.pojo.ZhztKnowledge;
import com.mj.tv.appstore.pojo.ZhztTest;

import java.util.List;

/**
 * 考点下试题列表
 */
public class TestAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZhztTest> tests;
    private ZhztKnowledge knowledge;
    private int selectedPosition = -1;

    public TestAdapter(Context mContext, List<ZhztTest> tests, ZhztKnowledge knowledge) {
        this.mContext = mContext;
        this.tests = tests;
        this.knowledge = knowledge;
    }

    public void setFocusPosition(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public Object getItem(int i) {
        return tests.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = View.inflate(mContext, R.layout.item_gkzt_page_kd_test, null);
            holder = new ViewHolder();

            holder.titleText = (TextView) view.findViewById(R.id.item_gkzt_page_kd_test_title_tv);
            holder.zcText = (TextView) view.findViewById(R.id.item_gkzt_page_kd_test_zc_tv);
            holder.teacherText = (TextView) view.findViewById(R.id.item_gkzt_page_kd_test_teachar_tv);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click listener below can capture this row's test.
        final ZhztTest zhztTest = tests.get(i);
        Integer difficulty = zhztTest.getDifficulty();
        String difficultyName = "简单";
        // difficulty is unboxed by each ==, so a null value throws; 203, 204 and 205 pick the
        // other names and any other code keeps 简单.
        if (difficulty == 203) {
            difficultyName = "中等";
        }
        if (difficulty == 204) {
            difficultyName = "困难";
        }
        if (difficulty == 205) {
            difficultyName = "压轴";
        }

        // With topic title T, row 0, score 5 and difficulty 204 this reads "T  第1题  5分 困难 选择题 S老师"
        // for speaker S; a null topic or speaker object throws here.
        String title = zhztTest.getZhztInfo().getTitle() + "  第" + (i + 1) + "题  " + zhztTest.getScore() + "分 " + difficultyName + " 选择题 "
                + zhztTest.getZhztSpeaker().getSpeaker_name() + "老师";

        holder.titleText.setText(title);

        // Pressing left from this text moves focus to the list view with that id.
        holder.zcText.setNextFocusLeftId(R.id.fragment_gkzt_kd_page_lv);
        // A new listener is set on every bind, replacing the one a reused view held, so clicks act
        // on the row now shown.
        holder.zcText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GkZtTestPageActivity.class);
                intent.putExtra("entityId", knowledge.getKlg_id());
                intent.putExtra("klg_path", knowledge.getKlg_path());
                intent.putExtra("title", knowledge.getKlg_l_name());
                intent.putExtra("entityType", "knowledge");
                mContext.startActivity(intent);
            }
        });
        holder.teacherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test id travels as the video id and the knowledge id as ztid.
                startAuth(zhztTest.getTest_id(), zhztTest.getIs_free(), knowledge.getKlg_id());

            }
        });

        return view;
    }

    public void startAuth(String videoId, Integer isFree, String ztId) {
        Intent intent = new Intent(mContext, AuthPageActivity.class);
        boolean free = true;
        // isFree 0 means free and any other value paid; a null isFree throws when unboxed.
        if (isFree == 0) {
            free = true;
        } else {
            free = false;
        }
        intent.putExtra("videoid", videoId);
        intent.putExtra("ztid", ztId);
        intent.putExtra("IS_FREE", free);
        intent.putExtra("orderFrom", "gkztTestPage");
        mContext.startActivity(intent);
    }

    private class ViewHolder {
        private TextView titleText;
        private TextView zcText;
        private TextView teacherText;
    }
}
