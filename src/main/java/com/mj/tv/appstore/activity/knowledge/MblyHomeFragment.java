/*
 * Builds one tab's home page as a vertical list of card rows. initView reads the tab's arguments
 * and stops with a toast if no Config came with them. Otherwise it prepares the grid and the
 * shared row adapter, and loadHomeConfigs fetches the tab's layout JSON on a worker thread. The
 * result is posted as message 200 to the handler, which runs showHomeConfigs; that method turns
 * each array element into one row through addRow. Pressing up on the first row moves focus to a
 * RadioButton in the host activity, found by an id computed from this tab's position.
 */
package com.mj.tv.appstore.activity.knowledge;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.mj.tv.appstore.presenter.CardPresenter;
import com.mj.tv.appstore.presenter.CardPresenterSelector;
import com.open.leanback.widget.BaseGridView;
import com.open.leanback.widget.VerticalGridView;
import com.open.leanback.widget.j;
import com.open.leanback.widget.o;
import com.open.leanback.widget.p;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MblyHomeFragment extends BaseFragment {

    /**
     * If a caller assigns this before initView runs, the grid reuses that pool. Otherwise the grid
     * keeps its own pool.
     */
    public RecyclerView.RecycledViewPool recycledViewPool;
    private CardPresenterSelector presenterSelector;
    private ImageView[] imageViews;
    private VerticalGridView verticalGridView ;
    private o mainAdapter;
    private com.open.leanback.widget.a rowAdapter;
    private CardPresenter sectionPresenter;
    private Config config;
    private String apkType;
    private String channelType;
    private String sessionId;

    /**
     * Bundle.getInt gives 0 when the key is absent, so a tab without "position" is treated as
     * index 0 when the focus target id is computed.
     */
    private Integer position;
    /**
     * Holds the number of rows in the last parsed reply.
     */
    private Integer itemCount=0;

    /**
     * Only message code 200, sent by loadHomeConfigs, is acted on; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen has let the page go (Back) is dropped.
            if (msg.what == 200 && isAdded()) {
                showHomeConfigs((String) msg.obj);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mbly_home_page;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            config = (Config) getArguments().getSerializable("config");
            apkType = getArguments().getString("apkType");
            channelType = getArguments().getString("channelType");
            sessionId = getArguments().getString("JSESSIONID");
        }
        // config为null时提示加载失败并返回
        if (config == null) {
            Toast.makeText(mActivity, "加载数据失败。。。", Toast.LENGTH_LONG).show();
            Log.i("TAG", "result:加载数据失败。。。");
            return;
        }
       
        verticalGridView = (VerticalGridView) findViewById(R.id.fragment_mbly_home_page_recyclerView);
        // The pool is applied before any adapter is set, so rows bound later use it.
        if(recycledViewPool!=null) verticalGridView.setRecycledViewPool(recycledViewPool);
        presenterSelector = new CardPresenterSelector(mActivity);
        // Created once per view so that every addRow call appends to the same list of rows instead
        // of starting a new one.
        rowAdapter = new com.open.leanback.widget.a(presenterSelector);
        loadHomeConfigs(config.getEntityId());
    }


    /**
     * 加载首页配置信息
     */
    private void loadHomeConfigs(final String configId) {
        // The network call runs off the handler's thread, and its reply, which may be null or
        // empty, is handed back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1.获取后台的数据列表
                String result = MenuApi.getConfigV2(configId, apkType);
                handler.obtainMessage( 200, result).sendToTarget();
            }
        }).start();
    }


    /**
     * 显示首页的配置信息
     *
     * @param result
     */
    private void showHomeConfigs(String result) {
        try {
            // A null or empty reply leaves the grid empty. On a JSON error, the rows added before
            // the bad element stay on screen.
            if (!TextUtils.isEmpty(result)) {
                JSONArray jsonArr = new JSONArray(result);
                itemCount = jsonArr.length();
                for (int i = 0; i < itemCount; i++) {
                    ConfigVO configVo = JsonParser.fromJson3(jsonArr.getString(i), ConfigVO.class);
                    // Every row gets the same card style string, and the loop index serves as both
                    // the presenter id and the header id.
                    addRow(configVo.getTitle(), "mg_1X300*200",configVo.getLists(),i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /***
     * 添加一行卡片并刷新列表
     */
    public  void addRow(String title,String cardStyle,List<Config> list, Integer id) {
        // This field is overwritten on each call, so it keeps only the most recent row's
        // presenter.
        sectionPresenter=new CardPresenter(cardStyle, id);
        com.open.leanback.widget.a cardRowAdapter = new com.open.leanback.widget.a(sectionPresenter);
        for (int i= 0; i< list.size(); i++) {
            cardRowAdapter.add(list.get(i));
        }

        j header = new j(id, title);
        p listRow = new p(header, cardRowAdapter);
        rowAdapter.add(listRow);
        // A new wrapper is built and set on every call, so after three rows the grid has been
        // bound three times, and the last binding holds all three rows.
        mainAdapter = new o(rowAdapter);
        verticalGridView.setNextFocusUpId(69905);
        verticalGridView.setAdapter(mainAdapter);
        verticalGridView.setOnKeyInterceptListener(new BaseGridView.a() {
            @Override
            public boolean a(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Only the first row hands focus up. On any other row, returning false
                            // lets the grid move focus itself.
                            if (verticalGridView.getSelectedPosition() == 0) {
                                // For example, position 2 gives id 69907.
                                int appBtnIndexId = 69905 + position;
                                RadioButton appBtn = (RadioButton) getActivity().findViewById(appBtnIndexId);
                                appBtn.requestFocus();
                                appBtn.setChecked(true);
                                appBtn.setFocusable(true);
                                appBtn.setFocusableInTouchMode(true);
                                // 将焦点强制切换到上个界面选项
                                return true;
                            }
                            return false;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            return false;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            return false;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            return false;
                    }
                }
                return false;
            }
        });

        verticalGridView.setClipChildren(false);
        verticalGridView.setClipToPadding(false);
        verticalGridView.setPadding((int) getResources().getDimension(R.dimen.w_20), (int) getResources().getDimension(R.dimen.h_20),
                (int) getResources().getDimension(R.dimen.w_20), (int) getResources().getDimension(R.dimen.h_20));
        verticalGridView.setVerticalMargin((int) getResources().getDimension(R.dimen.w_20));
        // Allows up to 100 recycled views of view type 0.
        verticalGridView.getRecycledViewPool().setMaxRecycledViews(0, 100);
    }



}
