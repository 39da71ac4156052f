/*
 * Builds the home screen from a list of configs that the server returns. onCreate reads the stored
 * "days" count and either requests the head menu at once or first requests an ad. Both requests
 * run on worker threads and post their replies to handler: what 0 carries the ad reply and what
 * 100 carries the menu reply. The ad reply can open ActivityPageActivity with request code 999.
 * The menu reply is parsed into configs, which initTitle turns into tab buttons and initViewPager
 * turns into fragments. selectTab keeps the checked tab, the pager page and the "focusPage"
 * preference in step, and onBackPressed compares "focusPage" with "currPage" before it runs the
 * two-press exit.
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
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.activity.knowledge.HomeFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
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

/**
 * Home screen that builds one tab and one pager page per config from the server. Users with 15 or
 * more stored days skip the ad request and go straight to the head menu.
 */
public class NewTestHomePageActivity extends BaseActivity {

    /**
     * Made visible on each path that does not open the ad page, and again when the ad page returns
     * result 999.
     */
    private LinearLayout bgLayout;
    private RadioGroup titleGroup;
    /**
     * Page i of this pager shows the fragment built from configs.get(i).
     */
    public ViewPager mViewPager;
    /**
     * Index i matches configs.get(i) and pager page i. Stays null when initTitle returns early for
     * a single config that has no title.
     */
    private RadioButton[] titleButtons;

    /**
     * Static, so it is shared by every instance of the class. onCreate replaces it with a new
     * empty list, and initViewPager appends one fragment per config.
     */
    public static List<Fragment> fragmentList;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Time of the last Back press that showed the exit toast, in milliseconds. It starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Null until a menu reply parses, and each parse replaces it.
     */
    private List<Config> configs;


    /**
     * Decides between the ad path and the direct path, and is handed to every PaymentFragment
     * page.
     */
    private Integer days = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_page);

        bgLayout = (LinearLayout) findViewById(R.id.activity_wm_home_page_bg_llayout);
        titleGroup = (RadioGroup) findViewById(R.id.activity_wm_home_page_title_group);
        mViewPager = (ViewPager) findViewById(R.id.activity_wm_home_page_view_pager);
        fragmentList = new ArrayList<>();

        // The stored value is cast to Integer, so it must have been saved as an int.
        days = (Integer) SharedPrefs.get(getApplication(), "days", 0);

        // At 15 days or more the background is shown at once and only the head menu is fetched.
        // Below 15, the ad is fetched first, and it may open the ad page.
        if (days >= 15) {
            bgLayout.setVisibility(View.VISIBLE);
            loadHeadMenu();
        } else {
            loadAd();
        }


    }

    /**
     * The ad request runs off the main thread, and its reply string goes to handler as message 0
     * so that it is handled on handler's thread.
     */
    private void loadAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adResponse = MenuApi.findAd(channelType, apkType, session.getAuthority());
                handler.obtainMessage(0, adResponse).sendToTarget();
            }
        }).start();
    }

    /**
     * Requests the "V2_HOME_HEAD_MENU" config on a worker thread and posts the reply as message
     * 100, so parseConfigs runs where views may be touched.
     */
    private void loadHeadMenu() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getConfig("V2_HOME_HEAD_MENU", apkType, channelType, null, session.getAuthority());
                handler.obtainMessage(100, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * activity. Neither worker thread touches views; both only post here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The ad reply goes through handleAdInfo only; the pages come from the head-menu
                // request that handleAdInfo starts.
                case 0:
                    handleAdInfo((String) msg.obj);
                    break;
                case 100:
                    parseConfigs((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Expects a JSON array of config objects. A reply that contains "ottAdApk", the key
     * handleAdInfo reads the ad from, is ignored. Elements are converted in order, so page i
     * follows array element i; for example, an array of three objects gives three configs, three
     * tabs and three pages. A JSON error is logged and leaves the screen without pages.
     */
    private void parseConfigs(String result) {
        Log.d("TAGRESULT", "" + result);
        if (TextUtils.isEmpty(result) || result.contains("ottAdApk")) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(result);

            configs = new ArrayList<Config>();

            for (int i = 0; i < jsonArray.length(); i++) {
                Config config = JsonParser.fromJson3(jsonArray.getString(i), Config.class);
                configs.add(config);
            }

            // An empty array "[]" sets configs to an empty list and builds nothing.
            if (configs != null && configs.size() > 0) {
                initViewPager();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every path starts the head-menu request once: before parsing, or on an empty result. With ad
     * info it opens the ad page; without ad info, or on a JSON error, it shows the background at once.
     */
    private void handleAdInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                loadHeadMenu();
                JSONObject jsonObject = new JSONObject(result);
                String adPic = null, btnPic = null, adVideo = null, productId = "";
                boolean haveAdInfo = false;
                if (jsonObject.has("ottAdApk")) {
                    haveAdInfo = true;
                    // The ad object is converted from its own string, giving the picture, the
                    // button picture, the video and the button goods id that are passed on below.
                    OttAdApk ottAdApk = JsonParser.fromJson3(jsonObject.getString("ottAdApk"), OttAdApk.class);
                    adPic = ottAdApk.getPicture();
                    btnPic = ottAdApk.getButton01_pic();
                    adVideo = ottAdApk.getAd_video();
                    productId = ottAdApk.getButton01_goods();
                    Log.d("TAGFINDADBACK", "addPic:" + adPic + " ; btnPic:" + btnPic + " ; adVideo:" + adVideo + " ; productId:" + productId);
                }

                if (haveAdInfo) {

                    Intent intent = new Intent(this, ActivityPageActivity.class);
                    intent.putExtra("packageName", appPackageName);
                    intent.putExtra("adPic", adPic);
                    intent.putExtra("btnPic", btnPic);
                    // The video goes under the key "adVieo" exactly as written here, and the
                    // receiving page reads extras by that same key.
                    intent.putExtra("adVieo", adVideo);
                    intent.putExtra("productId", productId);
                    // Request code 999 marks this return for onActivityResult. On this branch the
                    // background is not shown until the ad page returns result 999.
                    startActivityForResult(intent, 999);

                } else {
                    bgLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bgLayout.setVisibility(View.VISIBLE);
            loadHeadMenu();
        }
    }


    /**
     * Needs a non-empty configs list. It builds the tab row first, then one fragment per config,
     * then links the pager to the tabs, and finally picks the starting page.
     */
    private void initViewPager() {
        // 初始化Title\初始化页面内容\初始化菜单
        initTitle();

        for (int i = 0; i < configs.size(); i++) {
            Config config = configs.get(i);
            Fragment fragment;
            Bundle bundle = new Bundle();

            // A config without a kind becomes a PaymentFragment, which also receives the stored
            // day count. Every other config becomes a HomeFragment.
            if (TextUtils.isEmpty(config.getKind())) {
                fragment = new PaymentFragment();
                bundle.putInt("days", days);
            } else {
                fragment = new HomeFragment();
            }

            // Every page gets its config, its index, the apk and channel types, the session
            // authority under "JSESSIONID" and the package name.
            bundle.putSerializable("config", config);
            bundle.putInt("position", i);
            bundle.putString("apkType", apkType);
            bundle.putString("channelType", channelType);
            bundle.putString("JSESSIONID", session.getAuthority());
            bundle.putString("packageName", appPackageName);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive. The adapter may destroy and
        // rebuild pages that are further away.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Finds the tab whose index equals the new page and selects it. This moves focus
                // to that tab and stores the index as "focusPage".
                for (int i = 0; i < titleButtons.length; i++) {
                    if (position == i) {
                        selectTab(titleButtons[i]);
                        Log.d("TAGPAGENUM", String.valueOf(titleButtons[i].getId()));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // When the first config has no kind and another follows, page 1 opens by default. Both
        // "currPage" and "focusPage" are set to the same index, so Back starts with them equal.
        if (TextUtils.isEmpty(configs.get(0).getKind()) && configs.size() > 1) {
            // Index 1 exists here because the condition requires at least two configs, and
            // titleButtons is always built when there are two or more.
            selectTab(titleButtons[1]);//设置默认的页面选择角标
            SharedPrefs.put(this, "currPage", 1);
            SharedPrefs.put(this, "focusPage", 1);
        } else {
            // titleButtons is null when initTitle returned early for a single untitled config, so
            // no tab is selected in that case.
            if (titleButtons != null) {
                selectTab(titleButtons[0]);
            }
            SharedPrefs.put(this, "currPage", 0);
            SharedPrefs.put(this, "focusPage", 0);
        }


    }

    /**
     * With one config that has no title, no tab row is built, the group cannot take focus, and
     * titleButtons stays null. Otherwise each config gets a RadioButton. The button shows the
     * config title as text when there is no default button image, and otherwise gets an image
     * background that TabIconLoader loads later.
     */
    public void initTitle() {
        if (configs != null && configs.size() > 0) {
            if (configs.size() == 1 && TextUtils.isEmpty(configs.get(0).getTitle())) {
                titleGroup.setFocusable(false);
                titleGroup.setFocusableInTouchMode(false);
                return;
            }
            titleButtons = new RadioButton[configs.size()];
            for (int i = 0; i < configs.size(); i++) {
                final Integer clickIndex = i;
                Config config = configs.get(i);
                titleButtons[i] = new RadioButton(this);
                // Ids count up from 69905, so the tab for i = 2 gets 69907. selectTab and the
                // focus listener find tabs by comparing these ids.
                titleButtons[i].setId(69905 + i);
                // A BitmapDrawable with a null bitmap replaces the radio circle, so only the text
                // or the loaded background shows.
                titleButtons[i].setButtonDrawable(new BitmapDrawable((Bitmap) null));
                if (TextUtils.isEmpty(config.getBtn_default())) {
                    titleButtons[i].setText(config.getTitle());
                } else {
                    // The images load in the background and are applied later. Until then the
                    // button has neither text nor image.
                    new TabIconLoader(config, titleButtons[i], i).execute(new String[0]);
                }
                titleButtons[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focused) {
                        // Focus events that arrive before initViewPager creates the adapter are
                        // ignored. After that, moving focus onto a tab selects it, so moving the
                        // remote across the tabs also switches pages.
                        if (pagerAdapter != null) {
                            if (titleButtons == null) {
                                return;
                            }
                            if (focused) {
                                for (int i = 0; i < configs.size(); i++) {
                                    if (titleButtons[i].getId() == view.getId()) {
                                        selectTab(titleButtons[i]);
                                    }

                                }
                            }
                        }
                    }
                });
                titleButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clickIndex is captured on each loop pass, so each button selects itself.
                        selectTab(titleButtons[clickIndex]);
                    }
                });
                titleGroup.addView(titleButtons[i]);
            }
        }
    }

    /**
     * Checks the tab whose id matches and unchecks all the others, so at most one tab stays
     * checked. The matching tab also takes focus, the pager moves to its index, and that index is
     * stored. A button whose id matches no tab simply leaves every tab unchecked.
     */
    private void selectTab(RadioButton tabButton) {
        for (int i = 0; i < titleButtons.length; i++) {
            if (titleButtons[i].getId() == tabButton.getId()) {
                SharedPrefs.put(this, "focusPage", i);  //记录当前选中的Tab
                titleButtons[i].requestFocus();
                mViewPager.setCurrentItem(i);
                titleButtons[i].setChecked(true);
            } else {
                titleButtons[i].setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 999 on request 999, from the ad page opened in handleAdInfo, shows the
        // background; any other result leaves it as it is.
        if (requestCode == 999 && resultCode == 999) {
            bgLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        Integer currPage = (Integer) SharedPrefs.get(this, "currPage", 0);//当前选中的页面
        Integer focusPage = (Integer) SharedPrefs.get(this, "focusPage", 0);//焦点所在页面

        // When focus has moved away from the page stored as "currPage", Back returns to that tab
        // instead of exiting and writes its index under both keys. For example, with currPage 1
        // and focus on tab 3, Back moves focus back to tab 1.
        if (currPage != focusPage) {
            selectTab(titleButtons[currPage]);
            SharedPrefs.put(this, "currPage", currPage);
            SharedPrefs.put(this, "focusPage", currPage);
            return;
        }

        long currentTime = System.currentTimeMillis();
        // A second press within 2000 ms of the toast exits; a later press shows the toast again
        // and restarts the window. For example, presses at 10000 and 11500 ms exit, while presses
        // at 10000 and 12500 ms show the toast twice.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次，退出“" + getString(R.string.app_name) + "” 应用", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            unregisterListener();
            SharedDataStore.clearAll(this);

            finish();
            // Ends the whole process, so everything above must run before it.
            System.exit(0);
        }
    }

    /**
     * @Description : 从网络上获取按钮背景图片
     */
    private class TabIconLoader extends AsyncTask {

        private Config config;
        private Drawable defaultDrawable;
        private Drawable focusedDrawable;
        private Drawable currentDrawable;
        private StateListDrawable stateDrawable;
        private RadioButton button;
        private int index;

        /**
         * Used as a raw AsyncTask. execute passes an empty String array, which doInBackground
         * hands to loadDrawables, where it goes unused; the three image addresses come from the
         * config instead.
         */
        public TabIconLoader(Config config, RadioButton button, int index) {
            stateDrawable = new StateListDrawable();
            this.config = config;
            this.button = button;
            this.index = index;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDrawables((String[]) params);
        }

        /**
         * Loads the default, focused and current images named by the config, each with a file name
         * built from its kind and the tab index, such as "focused2.jpg" for tab 2. An IOException
         * stops the remaining loads and leaves those drawables null. It always returns null; the
         * images are kept in the fields.
         */
        protected Drawable loadDrawables(String... urls) {
            try {
                defaultDrawable = loadDrawable(config.getBtn_default(), "default" + index + ".jpg");
                focusedDrawable = loadDrawable(config.getBtn_focused(), "focused" + index + ".jpg");
                currentDrawable = loadDrawable(config.getBtn_current(), "current" + index + ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after the loads finish, so the button can be changed here.
            applyBackground((Drawable) o);
        }


        protected void applyBackground(Drawable d) {
            Integer width = (int) getResources().getDimension(R.dimen.w_160);
            Integer height = (int) getResources().getDimension(R.dimen.h_100);
            if (apkType.contains("xx_kb_zs")) {
                width = (int) getResources().getDimension(R.dimen.w_120);
                height = (int) getResources().getDimension(R.dimen.h_75);
            }
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, height);
            button.setLayoutParams(layoutParam);

            // StateListDrawable uses the first state set that matches, so the order matters. Focus
            // beats checked, checked without focus shows the current image, and the closing
            // wildcard gives the default image for every other state. A wildcard placed first
            // would match every state.
            stateDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, focusedDrawable);
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            stateDrawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, currentDrawable);
            stateDrawable.addState(new int[]{android.R.attr.state_checked}, currentDrawable);
            stateDrawable.addState(StateSet.WILD_CARD, defaultDrawable);

            button.setBackgroundDrawable(stateDrawable);
        }
    }

}
