/*
 * Shows the course groups of one topic as a row of radio-button tabs above a pager of course
 * fragments. On create it reads the topic and type extras, and it fetches the groups for the
 * "ztid" extra on a worker thread. The main-thread handler parses the JSON array into Ztgroup
 * objects. Tabs are built first, then one CourseFragment per tab, and then the tab whose group id
 * matches "ztid" is selected. Tabs and pages stay in step: focusing or clicking a tab moves the
 * pager, and selecting a page checks its tab and scrolls the tab strip using the shared offset
 * field.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.adapter.CourseAdapter;
import com.mj.tv.appstore.activity.knowledge.CourseFragment;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.tv.appstore.manager.view.ZoomPageTransformer;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.Ztgroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TwoPage01Activity extends BaseActivity {

    private TextView titleText;
    private ViewPager viewPager;
    private LinearLayout titleLayout;
    private RadioGroup titleGroup;
    private HorizontalScrollView titleScroll;

    /**
     * Holds one button per group, at the same index as groups and fragments. initTitle builds it
     * before setupPager runs, and it stays null until groups arrive.
     */
    private RadioButton[] titleButtons;

    private String apkType;
    private String otherApkType;

    private FragmentTabAdapter pagerAdapter;

    private List<Fragment> fragments;
    private List<Ztgroup> groups;

    private TopicsRes topics;

    /**
     * Holds the raw group response, written on the worker thread.
     */
    private String result = null;

    private String ztId;

    /**
     * offset is the horizontal scroll position the code assumes for titleScroll, updated after
     * each scroll. scrollWidth is the strip's visible width, reread at each selection.
     */
    private int offset = 0;
    private int scrollWidth = 0;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_two_page_01);

        // The topic must carry grades, because setupPager reads its grade id for every fragment.
        topics = (TopicsRes) getIntent().getSerializableExtra("topics");
        otherApkType = getIntent().getStringExtra("otherApkType");

        apkType = (String) SharedPrefs.get(getApplication(), "apk_type", "");

        viewPager = (ViewPager) findViewById(R.id.vp_course_datails_viewpager);
        titleText = (TextView) findViewById(R.id.tv_Course_Datails_Title);
        titleLayout = (LinearLayout) findViewById(R.id.ll_course_datails_activity);
        titleGroup = (RadioGroup) findViewById(R.id.rg_course_datails_title);
        titleScroll = (HorizontalScrollView) findViewById(R.id.hs_course_title_h_sv);

        loadGroups();
    }


    private void loadGroups() {
        intent = getIntent();
        ztId = intent .getStringExtra("ztid");
        // With no "ztid", nothing is requested, so the screen never gets tabs or pages.
        if (TextUtils.isEmpty(ztId)) {
            System.out.println("");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request runs on a worker thread, and its result reaches handler as
                    // message 200.
                    result = MenuApi.getTopicGroup(ztId, otherApkType, session.getAuthority());
                    handler.obtainMessage(200, result).sendToTarget();
                }
            }).start();
        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 200 carrying a non-empty string other than the literal "null" is
            // parsed. Anything else leaves the screen empty without a toast.
            if (msg.what == 200 && !TextUtils.isEmpty((String) msg.obj) && !"null".equals(msg.obj)) {
                try {
                    JSONArray groupsArray = new JSONArray((String) msg.obj);
                    groups = new ArrayList<Ztgroup>();
                    for (int i = 0; i < groupsArray.length(); ++i) {
                        // Each element is parsed from its string form. A JSONException drops the
                        // whole list, and showGroups is not called.
                        Ztgroup group = JsonParser.fromJson3(groupsArray.getString(i), Ztgroup.class);
                        groups.add(group);
                    }
                    showGroups();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void showGroups() {
        // An empty list hides the title and shows a toast. Otherwise the title comes from the
        // first group.
        if (null == groups || groups.size() <= 0) {
            titleText.setVisibility(View.GONE);
            Toast.makeText(this, R.string._data_is_null, Toast.LENGTH_LONG).show();
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(groups.get(0).getGroup_title());
            titleLayout.setBackgroundResource(R.drawable.new_bg_no_logo);
            // initTitle must run first, because setupPager sizes its loop with titleButtons.
            initTitle();
            //初始化Viewpager
            setupPager();
        }
    }


    private void setupPager() {
        fragments = new ArrayList<Fragment>();
        // Each fragment receives its index, its group, the grade id, the authority and both type
        // strings in its arguments.
        for (int i = 0; i < titleButtons.length; i++) {
            CourseFragment fragment = new CourseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putSerializable("ztgroup", groups.get(i));
            bundle.putString("gradeId", topics.getGrades().getId());
            bundle.putString("authority", session.getAuthority());
            bundle.putSerializable("apkType", apkType);
            bundle.putSerializable("channelType", (String) SharedPrefs.get(getApplication(), "channel_type", ""));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        setScrollerDuration(viewPager, 500);

        titleScroll.setSmoothScrollingEnabled(true);

        for (int i = 0; i < groups.size(); i++) {
            // The tab whose group matches ztId is checked, focused and its page shown, and every
            // other tab is unchecked. If none matches, all tabs end up unchecked and the pager
            // stays on page 0.
            if (groups.get(i).getZhztinfoid().equals(ztId)) {
                titleButtons[i].setChecked(true);
                titleButtons[i].requestFocus();
                viewPager.setCurrentItem(i);
                RadioButton button = titleButtons[i];
                scrollWidth = titleScroll.getWidth();

                // Scrolls right when the button's right edge is past the visible window. Example:
                // width 600, offset 0, button 640–760 gives a scroll of 160 and offset 160. A left
                // edge before the offset scrolls back by the difference.
                if (scrollWidth + offset < button.getRight()) {
                    titleScroll.smoothScrollBy(button.getRight() - (scrollWidth + offset), 0);
                    offset = offset + (button.getRight() - (scrollWidth + offset));
                }
                if (offset > button.getLeft()) {
                    titleScroll.smoothScrollBy(button.getLeft() - offset, 0);
                    offset = offset + (button.getLeft() - offset);
                }
            } else {
                titleButtons[i].setChecked(false);
            }
        }
    }


    private void initTitle() {
        titleButtons = new RadioButton[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            titleButtons[i] = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_course, null);
            // Adding the index to a fixed base gives each tab a distinct id, which
            // TitleFocusListener maps back to its index.
            titleButtons[i].setId(i + 2184);
            titleButtons[i].setText(groups.get(i).getZhztinfo_title());
            // Converts the pixel dimension by 160 / densityDpi before setTextSize. For example, 48
            // px at densityDpi 320 gives 24.
            titleButtons[i].setTextSize(getResources().getDimension(R.dimen.w_24) * 160 / densityDpi);
            titleButtons[i].setOnFocusChangeListener(new TitleFocusListener());
            titleButtons[i].setOnClickListener(new TitleClickListener(i));
            titleButtons[i].setBackgroundResource(R.drawable.head_title_radiobutton_bg);
            titleGroup.addView(titleButtons[i]);
        }
        // The first tab is checked by default; setupPager may later move the check to the tab that
        // matches ztId.
        titleButtons[0].setChecked(true);
    }

    private class TitleFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focus can arrive before groups load, when the tab array is still null.
            if (titleButtons != null) {
                if (hasFocus) {
                    // Resets the focused cell of the current fragment's grid, so that focus on a
                    // tab does not leave a grid cell highlighted.
                    Fragment fragment = pagerAdapter.currentFragment;
                    if (fragment != null) {
                        GridView gv = (GridView) fragment.getView().findViewById(R.id.fragment_course_datails_gv_v2);
                        if (gv != null) {
                            CourseAdapter adapter = (CourseAdapter) gv.getAdapter();
                            if (null != adapter) {
                                adapter.setFocusPosition(GridView.INVALID_POSITION);
                            }
                        }
                    }
                    // Moving the pager to the focused tab's page fires onPageSelected when the
                    // page changes, and that selects and scrolls the tab.
                    for (int i = 0; i < titleButtons.length; i++) {
                        if (titleButtons[i].getId() == view.getId()) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            }
        }
    }

    private class TitleClickListener implements View.OnClickListener {
        /**
         * The tab index fixed at creation, so each click reselects its own tab.
         */
        private int number;

        public TitleClickListener(int number) {
            this.number = number;
        }

        @Override
        public void onClick(View view) {
            selectButton(titleButtons[number]);
        }
    }

    /**
     * 页面改变监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < titleButtons.length; i++) {
                if (position == i) {
                    selectButton(titleButtons[i]);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Checks the tab with the matching id, unchecks the others, moves the pager to its page and
     * points the pager's next-focus-down id at a value derived from that index.
     */
    private void selectButton(RadioButton rb) {
        for (int i = 0; i < titleButtons.length; i++) {
            if (titleButtons[i].getId() == rb.getId()) {
                titleButtons[i].setChecked(true);
                viewPager.setNextFocusDownId(i + 2457);
                viewPager.setCurrentItem(i);
                RadioButton button = titleButtons[i];
                scrollWidth = titleScroll.getWidth();
                // Uses the same edge logic as setupPager. Example: offset 160 and a button
                // spanning 100–220 skips the right-edge step, then scrolls by -60, leaving offset
                // at 100.
                if (scrollWidth + offset < button.getRight()) {
                    titleScroll.smoothScrollBy(button.getRight() - (scrollWidth + offset), 0);
                    offset = offset + (button.getRight() - (scrollWidth + offset));
                }
                if (offset > button.getLeft()) {
                    titleScroll.smoothScrollBy(button.getLeft() - offset, 0);
                    offset = offset + (button.getLeft() - offset);
                }
            } else {
                titleButtons[i].setChecked(false);
            }
        }
    }
}
