/*
 * Builds a tabbed screen of topic lists. On create it reads the subject and entity ids from the
 * intent, then fetches a menu config on a worker thread. The JSON comes back to the main thread
 * through a Handler message with what 100. Each parsed Config becomes a RadioButton tab in the
 * title group and a ZtListFragment page in the ViewPager, matched by index. Focusing or clicking a
 * tab moves the pager through selectButton, and a page change selects the matching tab.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.adapter.ZtGridAdapter;
import com.mj.tv.appstore.activity.knowledge.ZtListFragment;
import com.mj.tv.appstore.pojo.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GkZtListActivity extends BaseActivity {

    private RadioGroup titleGroup;
    private ViewPager mViewPager;
    private List<Fragment> fragments;

    /**
     * Indexed in step with configs and the pager pages. Stays null when there is a single config
     * with an empty title, because initTitle returns before creating it.
     */
    private RadioButton[] titleButtons;
    private List<Config> configs;

    private String subject;
    private String nfEntityId;
    private String dqEntityId;
    private String msEntityId;

    private FragmentTabAdapter pagerAdapter;


    /**
     * Message 100 carries the raw menu JSON from the loader thread. Parsing and all view building
     * happen here, on the thread that owns the views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                parseConfigs((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gkzt_list_page);
        titleGroup = (RadioGroup) findViewById(R.id.activity_home_v6_title_group);
        mViewPager = (ViewPager) findViewById(R.id.activity_home_v6_view_pager);
        fragments = new ArrayList<Fragment>();
        subject = getIntent().getStringExtra("subject");
        nfEntityId = getIntent().getStringExtra("nfEntityId");
        dqEntityId = getIntent().getStringExtra("dqEntityId");
        msEntityId = getIntent().getStringExtra("msEntityId");
        loadMenuConfig();
    }

    /**
     * 获取专题列表menu
     */
    private void loadMenuConfig() {
        // The menu request runs off the main thread, and only its string result is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for the ZT_LIST_MENU config, passing the app and channel types and the
                // session's authority value.
                String result = MenuApi.getConfig("ZT_LIST_MENU",
                        apkType,
                        channelType,
                        null,
                        session.getAuthority());
                handler.obtainMessage(100, result).sendToTarget();
            }
        }).start();
    }

    /**
     * A null or empty string does nothing. Malformed JSON only prints the stack trace, so the
     * screen stays without tabs or pages.
     */
    private void parseConfigs(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                configs = new ArrayList<Config>();
                for (int i = 0; i < array.length(); i++) {
                    // Each array element is taken as a JSON string and mapped to a Config on its
                    // own.
                    String jsonString = array.getString(i);
                    Config config = JsonParser.fromJson3(jsonString, Config.class);
                    configs.add(config);
                }
                // The pager is built only when at least one config was parsed.
                if (configs != null && configs.size() > 0) {
                    initViewPager();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initViewPager() {

        // The tab buttons must exist before the page listener below reads titleButtons.
        initTitle();

        for (int i = 0; i < configs.size(); i++) {
            Config config = configs.get(i);
            // Every page gets its own config, grade, subject and position, plus the ids, types and
            // session value that all pages share.
            Bundle bundle = new Bundle();
            Fragment fragment = new ZtListFragment();
            bundle.putSerializable("config", config);
            bundle.putString("grade", config.getEntity_grade());
            bundle.putString("subject", config.getEntity_subject());
            bundle.putString("nfEntityId", nfEntityId);
            bundle.putString("dqEntityId", dqEntityId);
            bundle.putString("msEntityId", msEntityId);
            bundle.putInt("position", i);
            bundle.putString("apkType", apkType);
            bundle.putString("channelType", channelType);
            bundle.putString("JSESSIONID", session.getAuthority());
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Picks the tab at the same index as the new page. An index with no tab selects
                // nothing.
                for (int i = 0; i < titleButtons.length; i++) {
                    if (index == i) {
                        selectButton(titleButtons[i]);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void initTitle() {
        if (configs == null || configs.size() <= 0) {
            return;
        }
        // A lone config without a title gets no tab row, and the group is made unfocusable so it
        // cannot take focus.
        if (configs.size() == 1) {
            String title = configs.get(0).getTitle();
            if (TextUtils.isEmpty(title)) {
                titleGroup.setFocusable(false);
                titleGroup.setFocusableInTouchMode(false);
                return;
            }
        }
        titleButtons = new RadioButton[configs.size()];
        for (int i = 0; i < configs.size(); i++) {
            // Boxed final copy of the index, so the click listener below can capture it.
            final Integer position = i;
            Config config = configs.get(i);
            titleButtons[i] = new RadioButton(this);
            // Tab ids run consecutively from a fixed base, so the focus listener and selectButton
            // can match a view back to its tab. For example, the third tab gets base + 2.
            titleButtons[i].setId(69905 + i);
            // A drawable with no bitmap hides the radio circle, leaving only the text or the
            // background.
            titleButtons[i].setButtonDrawable(new BitmapDrawable((Bitmap) null));
            if (TextUtils.isEmpty(config.getBtn_default())) {
                titleButtons[i].setText(config.getTitle());
            } else {
                // Image tabs get no text; their state background is set later, once the images
                // have loaded.
                new TitleButtonLoader(config, titleButtons[i], position).execute(new String[0]);
            }
            // The tab whose subject equals the intent's subject starts checked.
            if (TextUtils.equals(subject, config.getEntity_subject())) {
                titleButtons[i].setChecked(true);
            }
            // Gaining focus clears the highlighted cell in the current page's grid and selects
            // this tab. Losing focus moves the grid highlight back to cell 0.
            titleButtons[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (pagerAdapter != null) {
                        GridView gridView = null;
                        ZtGridAdapter adapter = null;
                        // The grid is looked up through the adapter's currentFragment, so there is
                        // no grid to update before a page has been shown.
                        if (pagerAdapter.currentFragment != null) {
                            gridView = (GridView) pagerAdapter.currentFragment.getView().findViewById(R.id.fragment_gkzt_list_gv_zt);
                            if (gridView != null) {
                                adapter = (ZtGridAdapter) gridView.getAdapter();
                            }
                        }
                        if (titleButtons != null && hasFocus) {
                            if (adapter != null) {
                                adapter.setFocusPosition(GridView.INVALID_POSITION);
                            }
                            // Finds this tab by comparing view ids.
                            for (int i = 0; i < configs.size(); i++) {
                                if (titleButtons[i].getId() == v.getId()) {
                                    selectButton(titleButtons[i]);
                                }
                            }
                        } else {
                            if (adapter != null) {
                                adapter.setFocusPosition(0);
                            }
                        }
                    }
                }
            });
            titleButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectButton(titleButtons[position]);
                }
            });
            titleGroup.addView(titleButtons[i]);
        }

    }

    /**
     * Matches the button by id, not by reference. It focuses and checks that tab, moves the pager
     * to the same index, and unchecks every other tab.
     */
    private void selectButton(RadioButton button) {
        for (int i = 0; i < titleButtons.length; i++) {
            if (titleButtons[i].getId() == button.getId()) {
                titleButtons[i].requestFocus();
                mViewPager.setCurrentItem(i);
                titleButtons[i].setChecked(true);
            } else {
                titleButtons[i].setChecked(false);
            }
        }
    }


    /**
     * Loads the three button images for one tab in the background, keeps them in fields, then
     * builds the tab's state background on the main thread in onPostExecute.
     */
    private class TitleButtonLoader extends AsyncTask {


        private Drawable defaultDrawable;
        private Drawable focusedDrawable;
        private Drawable currentDrawable;
        private StateListDrawable stateDrawable = new StateListDrawable();
        private Config config;
        private RadioButton button;
        private int index;

        @Override
        protected Object doInBackground(Object[] params) {
            // The empty String array passed to execute arrives here. The images go into fields,
            // not into the return value.
            return loadImages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object drawable) {
            applyStateDrawable((Drawable) drawable);
        }

        public TitleButtonLoader(Config config, RadioButton button, int position) {
            super();
            this.config = config;
            this.button = button;
            this.index = position;
        }

        protected Drawable loadImages(String... params) {
            try {
                // Each image gets a name from its kind and tab index, for example default2.jpg for
                // the third tab. An IOException stops the remaining loads and leaves those
                // drawables null.
                defaultDrawable = loadDrawable(config.getBtn_default(), "default" + index + ".jpg");
                focusedDrawable = loadDrawable(config.getBtn_focused(), "focused" + index + ".jpg");
                currentDrawable = loadDrawable(config.getBtn_current(), "current" + index + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyStateDrawable(Drawable drawable) {
            // Sizes the image tab from dimension resources and adds a right margin to space it
            // from the next tab.
            Integer width = (int) getResources().getDimension(R.dimen.w_90);
            Integer height = (int) getResources().getDimension(R.dimen.w_45);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.rightMargin = (int) getResources().getDimension(R.dimen.w_30);
            button.setLayoutParams(params);
            // StateListDrawable uses the first state set that matches, so order matters. Focus
            // shows the focused image whether or not the tab is checked. A checked tab without
            // focus shows the current image. The empty set matches any state, so the default image
            // must come last.
            stateDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, focusedDrawable);
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            stateDrawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, currentDrawable);
            stateDrawable.addState(new int[]{android.R.attr.state_checked}, currentDrawable);
            stateDrawable.addState(new int[]{}, defaultDrawable);
            button.setBackgroundDrawable(stateDrawable);
        }
    }

}
