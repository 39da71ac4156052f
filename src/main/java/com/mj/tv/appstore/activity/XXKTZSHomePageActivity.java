/*
 * Builds a TV home screen whose tabbed pages come from a remote head-menu configuration, and may
 * show an ad screen first. onCreate reads a stored day count. At 15 or more it requests the head
 * menu directly; otherwise it requests an ad, and handleAdResponse then requests the menu. Each
 * request runs on a worker thread and posts its JSON to the handler, which calls handleAdResponse
 * or parseConfigs on the activity's thread. parseConfigs turns the config array into Config
 * objects, and initViewPager then builds one title button and one fragment per config. selectTitle
 * keeps the checked button, focus and pager page in step and saves the index as "focusPage", which
 * onBackPressed compares with "currPage" to either return to the start tab or run a press-twice
 * exit.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.knowledge.HomeFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.payment.manager.util.SharedPrefs;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XXKTZSHomePageActivity extends BaseActivity {


    /**
     * Made visible when no ad is shown, when the ad JSON fails to parse, when the ad screen
     * returns result 999, or directly in onCreate when the day count is 15 or more.
     */
    private LinearLayout bgLayout;
    private RadioGroup titleGroup;
    public ViewPager mViewPager;

    /**
     * One button per config, built by initTitle; it stays null when there is a single config with
     * an empty title.
     */
    private RadioButton[] titleButtons;
    private List<Config> configs;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Static, and replaced by a new list in each onCreate; initViewPager appends fragments in
     * config order, so fragment i, pager page i and title button i all refer to the same config.
     */
    public static List<Fragment> fragments;

    //点击确认退出的返回键 双击退出程序
    private long lastBackPressTime = 0l;
    /**
     * Read in onCreate with a default of 0; it chooses between the ad path and the direct menu
     * path, and it is passed on to payment pages.
     */
    private Integer days = 0;

    /**
     * Created on the activity's thread, so the results posted from worker threads are handled
     * there, and the view changes in the parse methods run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the head menu builds pages; handleAdResponse requests it.
                case 0: // ad
                    handleAdResponse((String) msg.obj);
                    break;
                case 100: // headMenu
                    parseConfigs((String) msg.obj);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_page);

        bgLayout = (LinearLayout) findViewById(R.id.activity_wm_home_page_bg_llayout);
        titleGroup = (RadioGroup) findViewById(R.id.activity_wm_home_page_title_group);
        mViewPager = (ViewPager) findViewById(R.id.activity_wm_home_page_view_pager);

        fragments = new ArrayList<Fragment>();

        // The cast expects the stored "days" value to be an Integer; when nothing is stored, the
        // default 0 sends the flow down the ad path.
        days = (Integer) SharedPrefs.get(
                getApplication(), "days",
                Integer.valueOf(0));
        //查询天数 不少于15天 直接加载首页 否则 请求广告
        if (days >= 15) {
            bgLayout.setVisibility(View.VISIBLE);
            loadHeadMenu();
        } else {
            requestAd();
        }
    }

    /**
     * The network call runs off the main thread; its result, which may be empty, is posted as
     * message 0 for handleAdResponse.
     */
    private void requestAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultJson = MenuApi.findAd(channelType, apkType, session.getAuthority());
                handler.obtainMessage(0, resultJson).sendToTarget();
            }
        }).start();
    }

    /**
     * Each path out of onCreate calls this exactly once: directly when days is 15 or more, or
     * otherwise from one of the branches of handleAdResponse.
     */
    private void loadHeadMenu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = MenuApi.getConfig("V2_HOME_HEAD_MENU", apkType, channelType, null, session.getAuthority());
                handler.obtainMessage(100, json).sendToTarget();
            }
        }).start();
    }

    private void parseConfigs(String jsonString) {
        Log.d("TAGRESULT", "" + jsonString);
        try {
            // A response containing "ottAdApk" is an ad object, not a config array, and is skipped.
            if (!TextUtils.isEmpty(jsonString) && !jsonString.contains("ottAdApk")) {
                // The response must be a top-level JSON array; an object or other text throws
                // JSONException, which is caught, and the screen is then left without pages.
                JSONArray jsonArray = new JSONArray(jsonString);
                configs = new ArrayList<Config>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Config config = JsonParser.fromJson3(jsonArray.getString(i), Config.class);
                    configs.add(config);
                }
                // configs is never null at this point, so the check only skips building when the
                // array is empty ("[]").
                if (configs != null && configs.size() > 0) {
                    initViewPager();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void handleAdResponse(String adResponse) {
        if (!TextUtils.isEmpty(adResponse)) {
            try {
                // The head menu is requested once, before the ad JSON is parsed, so the pages load
                // whether or not an ad is shown or parsing fails.
                loadHeadMenu();
                boolean showAd = false;
                JSONObject json = new JSONObject(adResponse);
                String adPic = null;
                String btnPic;
                String adVideo;
                String productId = "";
                // Without an "ottAdApk" key, showAd stays false and the menu container is shown at
                // once.
                if (json.has("ottAdApk")) {
                    OttAdApk ottAdApk = JsonParser.fromJson3(json.getString("ottAdApk"), OttAdApk.class);
                    adPic = ottAdApk.getPicture();
                    btnPic = ottAdApk.getButton01_pic();
                    adVideo = ottAdApk.getAd_video();
                    productId = ottAdApk.getButton01_goods();
                    showAd = true;
                    Log.d("TAGFINDADBACK", "addPic:" + adPic + " ; btnPic:" + btnPic + " ; adVideo:" + adVideo + " ; productId:" + productId);
                } else {
                    btnPic = null;
                    adVideo = null;
                }
                if (showAd) {
                    // The extra keys must match the names that ActivityPageActivity reads;
                    // bgLayout is not shown here but in onActivityResult when this request
                    // returns.
                    Intent intent = new Intent(this, ActivityPageActivity.class);
                    intent.putExtra("packageName", appPackageName);
                    intent.putExtra("adPic", adPic);
                    intent.putExtra("btnPic", btnPic);
                    intent.putExtra("adVieo", adVideo);
                    intent.putExtra("productId", productId);
                    startActivityForResult(intent, 999);
                } else {
                    bgLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                // Malformed ad JSON falls back to showing the container; the menu was already
                // requested above.
                bgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bgLayout.setVisibility(View.VISIBLE);
            loadHeadMenu();
        }

    }

    private void initViewPager() {
        // Must run first so that titleButtons exist before the page listener and the initial
        // selection below use them.
        initTitle();
        for (int i = 0; i < configs.size(); i++) {
            Config config = configs.get(i);
            Fragment fragment;
            Bundle args = new Bundle();

            // Example: kinds ["", "video", "video"] give a PaymentFragment at page 0, which also
            // gets days, followed by two HomeFragments.
            if (TextUtils.isEmpty(config.getKind())) {
                fragment = new PaymentFragment();
                // Only the payment page fragment receives the day count.
                args.putInt("days", days);
            } else {
                fragment = new HomeFragment();

            }
            args.putSerializable("config", config);
            args.putInt("position", i);
            args.putString("apkType", apkType);
            args.putString("channelType", channelType);
            args.putString("JSESSIONID", session.getAuthority());
            args.putString("packageName", appPackageName);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so a neighbouring fragment is not
        // rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps a swiped page index to the title button at the same index.
                for (int i = 0; i < titleButtons.length; i++) {
                    if (position == i) {
                        selectTitle(titleButtons[i]);
                        Log.d("TAGPAGENUM", String.valueOf(titleButtons[i].getId()));
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // When the first config has no kind it is the payment page, and with another config after
        // it the title at index 1 is selected instead of index 0; a single untitled config has none.
        if (TextUtils.isEmpty(configs.get(0).getKind()) && configs.size() > 1) {
            selectTitle(titleButtons[1]);
            // "currPage" is written only here and in onBackPressed, and it marks the start tab
            // that a back press returns to.
            SharedPrefs.put(XXKTZSHomePageActivity.this, "currPage", 1);
            SharedPrefs.put(XXKTZSHomePageActivity.this, "focusPage", 1);
        } else {
            // titleButtons is null when initTitle saw a single config with an empty title.
            if (titleButtons != null) {
                selectTitle(titleButtons[0]);
            }
            SharedPrefs.put(XXKTZSHomePageActivity.this, "currPage", 0);
            SharedPrefs.put(XXKTZSHomePageActivity.this, "focusPage", 0);
        }
    }

    /**
     * Creates one RadioButton per config inside titleGroup, labelled with text or with a state
     * icon.
     */
    public void initTitle() {
        if (configs == null || configs.size() <= 0) {
            return;
        }
        // A lone untitled config gets no buttons, and the group is made unfocusable so that focus
        // cannot land on the empty bar.
        if (configs.size() == 1 && TextUtils.isEmpty(configs.get(0).getTitle())) {
            titleGroup.setFocusable(false);
            titleGroup.setFocusableInTouchMode(false);
            return;
        }

        titleButtons = new RadioButton[configs.size()];
        for (int i = 0; i < configs.size(); i++) {
            final Integer position = i;
            Config config = configs.get(i);

            titleButtons[i] = new RadioButton(this);
            // Ids run from 69905 upward, so the third button gets 69907; the focus listener and
            // selectTitle find buttons by these ids, so they must be distinct.
            titleButtons[i].setId(69905 + i);
            // A drawable with a null bitmap hides the radio circle, so only the text or the icon
            // shows.
            titleButtons[i].setButtonDrawable(new BitmapDrawable((Bitmap) null));

            // The title text is set only when there is no default icon URL; otherwise
            // TitleIconTask supplies the background icons and no text is set.
            if (TextUtils.isEmpty(config.getBtn_default())) {
                titleButtons[i].setText(config.getTitle());
            } else {
				/* RadioButton add Image Url*/
                new TitleIconTask(config, titleButtons[i], i).execute(new String[0]);
            }
            titleButtons[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Ignores focus that arrives before initViewPager creates the adapter, because
                    // initTitle runs before that happens.
                    if (pagerAdapter == null) {
                        return;
                    }
                    if (titleButtons == null || !hasFocus) {
                        return;
                    }
                    for (int j = 0; j < configs.size(); j++) {
                        if (titleButtons[j].getId() == view.getId()) {
                            selectTitle(titleButtons[j]);
                        }
                    }
                }
            });
            titleButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per button, so each click selects that button's own
                    // index.
                    selectTitle(titleButtons[position]);
                }
            });
            titleGroup.addView(titleButtons[i]);
        }
    }

    /**
     * Matches the button by id rather than by reference; the matching button gets focus, the page
     * and the check, and every other button is unchecked.
     */
    private void selectTitle(RadioButton selectedButton) {
        for (int i = 0; i < titleButtons.length; i++) {
            if (titleButtons[i].getId() == selectedButton.getId()) {
				/*save focus position for onBackPressed*/
                SharedPrefs.put(this, "focusPage", i);
                titleButtons[i].requestFocus();
                // When this changes the page, ViewPager calls onPageSelected, which calls back
                // here for the same button; the page is then already current, so the calls stop.
                mViewPager.setCurrentItem(i);
                titleButtons[i].setChecked(true);
            } else {
                titleButtons[i].setChecked(false);
            }
        }
    }

    /**
     * Fetches a button's three state icons off the main thread and applies them as a
     * StateListDrawable on the main thread.
     */
    private class TitleIconTask extends AsyncTask {
        private Drawable defaultIcon;
        private Drawable focusIcon;
        private Drawable currentIcon;
        private RadioButton iconButton;
        private int index;
        private Config config;
        private StateListDrawable stateDrawable;

        public TitleIconTask(Config config, RadioButton button, int index) {
            stateDrawable = new StateListDrawable();
            this.iconButton = button;
            this.index = index;
            this.config = config;
        }

        @Override
        protected Object doInBackground(Object[] args) {

            return loadIcons((String[]) args);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyStateDrawable((Drawable) o);
        }

        /**
         * The icons are stored in fields rather than returned, so onPostExecute receives null and
         * applyStateDrawable reads the fields. For index 0 the cache names are "default0.jpg",
         * "focused0.jpg" and "current0.jpg". An IOException skips the remaining loads, and those
         * icons stay null.
         */
        protected Drawable loadIcons(String... strings) {
            try {
                defaultIcon = loadDrawable(config.getBtn_default(), "default" + index + ".jpg");
                focusIcon = loadDrawable(config.getBtn_focused(), "focused" + index + ".jpg");
                currentIcon = loadDrawable(config.getBtn_current(), "current" + index + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyStateDrawable(Drawable drawable) {
            // Buttons are sized from the w_160/h_100 dimensions, or from w_120/h_75 when apkType
            // contains "xx_kb_zs".
            Integer width = (int) getResources().getDimension(R.dimen.w_160);
            Integer height = (int) getResources().getDimension(R.dimen.h_100);
            if (apkType.contains("xx_kb_zs")) {
                width = (int) getResources().getDimension(R.dimen.w_120);
                height = (int) getResources().getDimension(R.dimen.h_75);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            iconButton.setLayoutParams(params);

            // A StateListDrawable uses the first entry whose states match, so the specific sets
            // come first and the empty catch-all set comes last. A focused, unchecked button
            // matches the second entry and shows focusIcon; a checked, unfocused button matches
            // the third and shows currentIcon.
            stateDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked},
                    focusIcon);
            stateDrawable.addState(
                    new int[]{android.R.attr.state_focused}, focusIcon);
            stateDrawable
                    .addState(
                            new int[]{-android.R.attr.state_focused,
                                    android.R.attr.state_checked}, currentIcon);
            stateDrawable.addState(
                    new int[]{android.R.attr.state_checked}, currentIcon);
            stateDrawable.addState(new int[]{}, defaultIcon);
            iconButton.setBackgroundDrawable(stateDrawable);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 999 from the ad screen reveals the container; any other result leaves it as
        // it was.
        if (requestCode == 999 && resultCode == 999) {
            bgLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onBackPressed() {

        // "currPage" is the start tab set in initViewPager, and "focusPage" is the tab that
        // selectTitle chose last.
        Integer currentPosition = (Integer) SharedPrefs.get(this,
                "currPage", 0);
        Integer focusPosition = (Integer) SharedPrefs.get(this,
                "focusPage", 0);

        // When the user has moved away from the start tab, back returns to it and resets both keys
        // instead of starting the exit sequence.
        if (currentPosition != focusPosition) {
            selectTitle(titleButtons[currentPosition]);
            SharedPrefs.put(XXKTZSHomePageActivity.this, "currPage", currentPosition);
            SharedPrefs.put(XXKTZSHomePageActivity.this, "focusPage", currentPosition);
        } else {
            // 点击确认退出的返回键 双击退出程序
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast; a press at 11500 ms (a 1500 ms gap)
            // exits, while one at 12500 ms (a 2500 ms gap) shows the toast again.
            if ((currentTime - lastBackPressTime) > 2000) {
                Toast.makeText(XXKTZSHomePageActivity.this,
                        "再按一次，退出“" + getString(R.string.app_name)
                                + "” 应用", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                // Before the process is ended with System.exit, the inherited listener is
                // released, the shared store is cleared and the activity is finished.
                unregisterListener();

                SharedDataStore.clearAll(this);
                finish();
                System.exit(0);
            }
        }
    }
}
