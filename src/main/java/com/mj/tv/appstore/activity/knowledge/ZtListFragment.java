/*
 * Shows a filterable grid of topics with a year row, a region row and a teacher row of radio
 * buttons above or beside it. Clicking a topic opens LayerPageActivity. initView reads arguments,
 * including preselected filter ids, wires the back button, adjusts layout weights on large screens
 * and starts loadConfigs. Each network call runs on its own thread and posts its reply to the
 * handler with code 100, 200 or 300, which dispatches to showFilterConfigs, showTopics or
 * showSpeakers. Building the filters triggers the teacher and topic loads. Any filter click stores
 * its id in nfEntityId, dqEntityId or msEntityId and reloads topics with all three. Focus
 * listeners set topicAdapter's focus position to -1 while a control outside the grid has focus,
 * and back to 0 when that control loses it.
 */
package com.mj.tv.appstore.activity.knowledge;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.adapter.ZtGridAdapter;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.manager.view.CustomRadioGroup;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.ZhztSpeaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ZtListFragment extends BaseFragment {
    private TextView yearTitleView;
    private TextView addressTitleView;
    private CustomRadioGroup yearRadioGroup;
    private CustomRadioGroup addressRadioGroup;
    private CustomRadioGroup teacherRadioGroup;
    private LinearLayout leftLayout, rightLayout;
    private GridView topicGrid;
    private List<TopicsRes> topics;
    private ZtGridAdapter topicAdapter;
    /**
     * nfEntityId, dqEntityId and msEntityId are the year, region and teacher selections sent with
     * every findTopics call. When arguments exist, these three are replaced by the argument
     * values, and a missing key yields null.
     */
    private String nfEntityId = "";
    private String dqEntityId = "";
    private String msEntityId = "";
    private Config config;
    private String apkType;
    private String sessionId;
    private String grade;
    private String subject;
    /**
     * Used to compute the id 69905 + position that the grid and the year row point to when focus
     * moves up.
     */
    private Integer position;
    private ImageView backButton;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gkzt_list_page;
    }

    @Override
    protected void initView(View view) {
        // The filter ids read here decide which buttons start checked once the rows are built.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            config = (Config) getArguments().getSerializable("config");
            apkType = getArguments().getString("apkType");
            sessionId = getArguments().getString("JSESSIONID");
            grade = getArguments().getString("grade");
            subject = getArguments().getString("subject");
            nfEntityId = getArguments().getString("nfEntityId");
            dqEntityId = getArguments().getString("dqEntityId");
            msEntityId = getArguments().getString("msEntityId");
        }
        // config为null时提示加载失败并返回
        if (config == null) {
            Toast.makeText(mActivity, "加载数据失败。。。", Toast.LENGTH_LONG).show();
            Log.i("TAG", "result:加载数据失败。。。");
            return;
        }

        leftLayout = (LinearLayout) view.findViewById(R.id.fragment_gkzt_left_llayout);
        rightLayout = (LinearLayout) view.findViewById(R.id.fragment_gkzt_right_llayout);
        yearTitleView = (TextView) view.findViewById(R.id.fragment_gkzt_list_tv_year);
        addressTitleView = (TextView) view.findViewById(R.id.fragment_gkzt_list_address_year);
        yearRadioGroup = (CustomRadioGroup) view.findViewById(R.id.fragment_gkzt_list_rgroup_year);
        addressRadioGroup = (CustomRadioGroup) view.findViewById(R.id.fragment_gkzt_list_rgroup_addrdss);
        teacherRadioGroup = (CustomRadioGroup) view.findViewById(R.id.fragment_gkzt_list_rgroup_teacher);
        topicGrid = (GridView) view.findViewById(R.id.fragment_gkzt_list_gv_zt);
        // For example, position 1 sends up-focus from the grid to the view with id 69906.
        topicGrid.setNextFocusUpId(69905 + position);
        backButton = (ImageView) view.findViewById(R.id.fragment_gkzt_list_iv_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        backButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // While the back button has focus the adapter's focus position is -1, and it is
                // reset to 0 when focus leaves. The adapter may not exist yet, hence the null
                // checks.
                if (hasFocus) {
                    if (topicAdapter!=null){
                        topicAdapter.setFocusPosition(-1);
                    }
                    backButton.setBackgroundResource(R.drawable.app_focus_circle_blue);
                }else{
                    if (topicAdapter!=null){
                        topicAdapter.setFocusPosition(0);
                    }
                    backButton.setBackgroundResource(0);
                }
            }
        });
        yearRadioGroup.setNextFocusUpId(69905 + position);

        // Both values default to 0 when nothing was stored, so the layout's own weights are kept.
        // At 1920x1080 they are kept as well. At 2048x1080 or larger, the two panes get weights
        // 7.3 and 2.7.
        int tv_width = (int) SharedDataStore.get(mActivity, "tv_width", 0);
        int tv_height = (int) SharedDataStore.get(mActivity,  "tv_height", 0);
        if (tv_width >= 2048 && tv_height >= 1080) { // 当屏幕宽不小于2048 高不小于1080时
            leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 7.3f));
            rightLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2.7f));
        }
        loadConfigs();
    }

    private void loadConfigs(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // config is non-null here because initView returns before calling loadConfigs when
                // it is null.
                String result = MenuApi.getConfigV2(config.getEntityId(), apkType);
                handler.obtainMessage(100, result).sendToTarget();
            }
        }).start();
    }

    public void showFilterConfigs(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArr = new JSONArray(result);
                // Only the year and region rows are cleared here; the teacher row is cleared in
                // showSpeakers.
                yearRadioGroup.removeAllViews();
                addressRadioGroup.removeAllViews();
                for (int i = 0; i < jsonArr.length(); i++) {
                    final ConfigVO configVo = JsonParser.fromJson3(jsonArr.getString(i), ConfigVO.class);
                    // Entries with a null or empty list are skipped, so their row keeps its
                    // previous title and buttons stay removed.
                    if (configVo != null && configVo.getLists() != null && configVo.getLists().size() > 0) {
                        if (configVo.getKind().equals("1XNF")) { // 年份筛选器
                            yearTitleView.setText(configVo.getTitle());
                            // Adds a "全部" entry whose entity id is never set here. Choosing it
                            // sets nfEntityId to whatever that entry holds.
                            Config config = new Config();
                            config.setTitle("全部");
                            // The entry is inserted into the parsed list itself, so button index j
                            // and the list index read by the click listener stay aligned. Three
                            // years give four buttons, ids 34952 to 34955, with button 0 being
                            // "全部".
                            configVo.getLists().add(0, config);
                            RadioButton radioBtns[] = new RadioButton[configVo.getLists().size()];
                            for (int j = 0; j < configVo.getLists().size(); j++) {
                                radioBtns[j] = new RadioButton(mActivity);
                                radioBtns[j].setId(34952 + j);
                                radioBtns[j].setButtonDrawable(0);
                                radioBtns[j].setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_15), 0);
                                radioBtns[j].setTextColor(getResources().getColorStateList(R.color.radio_btn_select_color));
                                radioBtns[j].setBackgroundResource(R.drawable.gkzt_list_radio_btn_selector);
                                // setTextSize(float) takes scaled pixels, so the pixel dimension
                                // is scaled by 160 / densityDpi. A dimension of 27 px on a 240 dpi
                                // screen gives 27 * 160 / 240 = 18.
                                radioBtns[j].setTextSize(getResources().getDimension(R.dimen.w_18) * DisplayMetrics.DENSITY_DEFAULT / densityDpi);
                                radioBtns[j].setText(configVo.getLists().get(j).getTitle());
                                // A button starts checked when its entry's id equals the id passed
                                // in the arguments.
                                if(TextUtils.equals(nfEntityId, configVo.getLists().get(j).getEntityId())) {
                                    radioBtns[j].setChecked(true);
                                }
                                // The loop index is copied into a final local so the click
                                // listener can read it.
                                final int btnIndex = j;
                                radioBtns[j].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only the year id changes here; the region and teacher
                                        // ids keep their current values in the reload.
                                        nfEntityId = configVo.getLists().get(btnIndex).getEntityId();
                                        loadTopics();
                                    }
                                });

                                radioBtns[j].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View view, boolean hasFocus) {
                                        if (hasFocus) {
                                            if (topicAdapter != null) {
                                                topicAdapter.setFocusPosition(-1);
                                            }
                                        }else{
                                            if (topicAdapter != null) {
                                                topicAdapter.setFocusPosition(0);
                                            }
                                        }
                                    }
                                });
                                yearRadioGroup.addView(radioBtns[j]);
                            }
                        } else if (configVo.getKind().equals("1XDQ")) { // 地区筛选器
                            addressTitleView.setText(configVo.getTitle());
                            // Unlike the year row, the region row gets no "全部" entry, so button j
                            // maps directly to list entry j with ids 39321 + j.
                            RadioButton radioBtns[] = new RadioButton[configVo.getLists().size()];
                            for (int j = 0; j < configVo.getLists().size(); j++) {
                                radioBtns[j] = new RadioButton(mActivity);
                                radioBtns[j].setId(39321 + j);
                                radioBtns[j].setButtonDrawable(0);
                                radioBtns[j].setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_15), 0);
                                radioBtns[j].setTextColor(getResources().getColorStateList(R.color.radio_btn_select_color));
                                radioBtns[j].setBackgroundResource(R.drawable.gkzt_list_radio_btn_selector);
                                radioBtns[j].setTextSize(getResources().getDimension(R.dimen.w_18) * DisplayMetrics.DENSITY_DEFAULT / densityDpi);
                                radioBtns[j].setText(configVo.getLists().get(j).getTitle());
                                if(TextUtils.equals(dqEntityId, configVo.getLists().get(j).getEntityId())){
                                    radioBtns[j].setChecked(true);
                                }
                                final int btnIndex = j;
                                radioBtns[j].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Stores the clicked region's id and reloads topics using
                                        // the current year and teacher ids.
                                        dqEntityId = configVo.getLists().get(btnIndex).getEntityId();
                                        loadTopics();
                                    }
                                });
                                radioBtns[j].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View view, boolean hasFocus) {
                                        if (hasFocus) {
                                            if (topicAdapter != null) {
                                                topicAdapter.setFocusPosition(-1);
                                            }
                                        }else{
                                            if (topicAdapter != null) {
                                                topicAdapter.setFocusPosition(0);
                                            }
                                        }
                                    }
                                });
                                addressRadioGroup.addView(radioBtns[j]);
                            }
                        }
                    }
                }

                // These two loads start even if no filter entry was usable, but only when the
                // reply parsed as a JSON array. They run on separate threads, so their replies may
                // arrive in either order.
                loadSpeakers();
                loadTopics();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 加载专题数据
     */
    public void loadTopics() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every click starts a new request. When requests overlap, each reply rebuilds the
                // grid as it arrives, so the last reply to arrive decides what is shown.
                String result = MenuApi.findTopics(grade, subject, nfEntityId, dqEntityId, msEntityId, sessionId);
                handler.obtainMessage( 200, result).sendToTarget();
            }
        }).start();
    }

    /**
     * 显示专题数据
     *
     * @param result
     */
    public void showTopics(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray topicsArr = new JSONArray(result);
                // The list and the adapter are replaced on each reply. The click listener reads
                // the topics field, which matches the adapter set in the same call.
                topics = new ArrayList<TopicsRes>();
                for (int i = 0; i < topicsArr.length(); i++) {
                    TopicsRes topic = JsonParser.fromJson3(topicsArr.getString(i), TopicsRes.class);
                    topics.add(topic);
                }
                topicAdapter = new ZtGridAdapter(mActivity, topics);
                topicGrid.setAdapter(topicAdapter);
                // Keeps the adapter's focus position in step with the grid's selected item
                // whenever a selected view exists.
                topicGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (view != null) {
                            topicAdapter.setFocusPosition(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mActivity, LayerPageActivity.class);
                        // The topic's id is passed to the next screen under the key "ztid".
                        intent.putExtra("ztid", topics.get(position).getId());
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载名师
     */
    private void loadSpeakers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getSpeakerLists(sessionId);
                handler.obtainMessage( 300, result).sendToTarget();
            }
        }).start();
    }

    /**
     * 显示名师
     *
     * @param result
     */
    public void showSpeakers(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArr = new JSONArray(result);
                // The array is sized from the reply's length, so each speaker gets one button at
                // the same index.
                RadioButton radioBtns[] = new RadioButton[jsonArr.length()];
                teacherRadioGroup.removeAllViews();
                for (int i = 0; i < jsonArr.length(); i++) {
                    final ZhztSpeaker speaker = JsonParser.fromJson3(jsonArr.getString(i), ZhztSpeaker.class);
                    radioBtns[i] = new RadioButton(mActivity);
                    // Teacher button ids are 43690 + index, apart from the region buttons' ids.
                    radioBtns[i].setId(43690 + i);
                    radioBtns[i].setButtonDrawable(0);
                    radioBtns[i].setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_18), 0);
                    radioBtns[i].setTextColor(getResources().getColorStateList(R.color.radio_btn_select_color));
                    radioBtns[i].setBackgroundResource(R.drawable.gkzt_list_radio_btn_selector);
                    radioBtns[i].setTextSize(getResources().getDimension(R.dimen.w_18) * DisplayMetrics.DENSITY_DEFAULT / densityDpi);
                    radioBtns[i].setText(speaker.getSpeaker_name());
                    // The teacher whose id equals the msEntityId argument starts checked.
                    if(TextUtils.equals(msEntityId, speaker.getSpeaker_id())) {
                        radioBtns[i].setChecked(true);
                    }
                    radioBtns[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            msEntityId = speaker.getSpeaker_id();
                            loadTopics();
                        }
                    });

                    radioBtns[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                if (topicAdapter != null) {
                                    topicAdapter.setFocusPosition(-1);
                                }
                            }else{
                                if (topicAdapter != null) {
                                    topicAdapter.setFocusPosition(0);
                                }
                            }
                        }
                    });
                    teacherRadioGroup.addView(radioBtns[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /** 处理后台请求返回的数据 **/
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen has let the page go (Back) is dropped.
            if (!isAdded())
                return;
            switch (msg.what) {
                case 100:
                    showFilterConfigs((String) msg.obj);
                    break;
                case 200:
                    showTopics((String) msg.obj);
                    break;
                case 300:
                    showSpeakers((String) msg.obj);
                    break;
            }
        }
    };
}
