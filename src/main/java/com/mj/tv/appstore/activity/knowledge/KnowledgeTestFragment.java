/*
 * Shows a list of knowledge points next to a list of tests, and fetches the tests again each time
 * the selection or a filter changes. initView reads the arguments and starts three background
 * fetches: two dictionaries and the knowledge list. Each worker thread posts its raw response
 * string to the handler under a what code (10, 20, 100 or 200), and the handler calls the matching
 * show method on the handler's thread. The fields topCategory, subCategory, year, testType and
 * testCount hold the current filter; the knowledge list, the radio buttons and the three icons set
 * them, and requestTests reads them. testRequest numbers each tests request so that only the
 * newest reply fills the list.
 */
package com.mj.tv.appstore.activity.knowledge;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.KnowledgeAdapter;
import com.mj.tv.appstore.adapter.TestAdapter;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.Dictionary;
import com.mj.tv.appstore.pojo.DictionaryRes;
import com.mj.tv.appstore.pojo.ZhztKnowledge;
import com.mj.tv.appstore.pojo.ZhztTestVORes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class KnowledgeTestFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private ImageView jianDanIcon, zhongDengIcon, kuiNanIcon;//简单 中档 困难
    private RadioGroup typeGroup;//试题类型选项
    private RadioGroup yearGroup;//试题年份选项
    private ListView knowledgeList;//知识点列表
    private ListView testList;//试题列表
    /**
     * Index of the item whose id matched knowledgeId. It stays 0 if nothing matches, so the list
     * then opens at its first row.
     */
    private int selectedIndex = 0;//选中的知识点
    /**
     * Still null if a filter is clicked before any knowledge point is matched or clicked, and it
     * is handed to TestAdapter as it stands.
     */
    private ZhztKnowledge selectedKnowledge;//选中的知识点
    /**
     * Read from the arguments and used only to build the up-focus target id.
     */
    private Integer position;
    private String knowledgeId, apkType;
    private String subject;
    private Config config;
    /**
     * Always sent as 1, since nothing here changes it.
     */
    private Integer pageNo = 1;
    private ZhztTestVORes testResult;
    /**
     * topCategory and subCategory are the first two segments of the chosen item's klg_path. year
     * is the code of the clicked year option.
     */
    private String topCategory, subCategory, year;
    /**
     * Replaced by the chosen knowledge point's test count, as text, and sent unchanged in every
     * tests query.
     */
    private String testCount = "-2";
    /**
     * Written both by the type radio buttons and by the difficulty icons, so the last click of
     * either kind decides it.
     */
    private int testType = 0;
    /**
     * Raised on each requestTests call and compared with the arg1 of each reply.
     */
    private int testRequest = 0;//最近一次试题请求

    /**
     * The three filter strings start empty, so a query sent before any selection never carries
     * null for them.
     */
    public KnowledgeTestFragment() {
        super();
        topCategory = "";
        subCategory = "";
        year = "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gkzt_kd_page;
    }

    @Override
    protected void initView(View view) {
        // Bundle.getInt gives 0 for a missing key, so position is 0 when the key is absent.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            config = (Config) getArguments().getSerializable("config");
            apkType = getArguments().getString("apkType");
            subject = getArguments().getString("subject");
            knowledgeId = getArguments().getString("knowledgeid");
        }
        // Without a config the method returns before finding views or starting fetches, so the
        // view fields stay unassigned.
        if (config == null) {
            Toast.makeText(mActivity, "加载数据失败。。" + "11111111111。", Toast.LENGTH_LONG).show();
            Log.i("TAG", "result:" + "加载数据失败。。。");
            return;
        }
        jianDanIcon = (ImageView) view.findViewById(R.id.fragment_gkzt_kd_page_test_jiandan);
        zhongDengIcon = (ImageView) view.findViewById(R.id.fragment_gkzt_kd_page_test_zhogndeng);
        kuiNanIcon = (ImageView) view.findViewById(R.id.fragment_gkzt_kd_page_test_kuinan);

        typeGroup = (RadioGroup) view.findViewById(R.id.fragment_gkzt_kd_page_test_type_rGroup);
        yearGroup = (RadioGroup) view.findViewById(R.id.fragment_gkzt_kd_page_test_year_rGroup);
        knowledgeList = (ListView) view.findViewById(R.id.fragment_gkzt_kd_page_lv);
        testList = (ListView) view.findViewById(R.id.fragment_gkzt_kd_page_test_lv);

        // The three fetches run at the same time on separate threads. Their replies may arrive in
        // any order, and the handler deals with each one on its own.
        loadDictionary("gk_kd_type");
        loadDictionary("kd_kd_year");
        requestKnowledgeList();

        // All four views get the same up-focus id, computed from position, so pressing up from any
        // of them leads to one view.
        knowledgeList.setNextFocusUpId(position + 0x11111);
        jianDanIcon.setNextFocusUpId(position + 0x11111);
        zhongDengIcon.setNextFocusUpId(position + 0x11111);
        kuiNanIcon.setNextFocusUpId(position + 0x11111);

        jianDanIcon.setOnFocusChangeListener(this);
        zhongDengIcon.setOnFocusChangeListener(this);
        kuiNanIcon.setOnFocusChangeListener(this);


        jianDanIcon.setOnClickListener(this);
        zhongDengIcon.setOnClickListener(this);
        kuiNanIcon.setOnClickListener(this);

    }

    /**
     * Runs the blocking MenuApi call on a new thread. Only the exact key "kd_kd_year" is posted as
     * 20 and fills the year group; every other key is posted as 10 and fills the type group.
     */
    public void loadDictionary(final String dictionaryKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getDictionary(dictionaryKey);
                int what = 10;
                if (TextUtils.equals("kd_kd_year", dictionaryKey)) {
                    what = 20;
                }
                handler.obtainMessage(what, result).sendToTarget();
            }
        }).start();
    }

    /**
     * The group is cleared only after parsing succeeds. A repeated call rebuilds the group instead
     * of adding duplicates, and a parse failure leaves the old buttons in place.
     */
    public void showTypeOptions(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                final DictionaryRes res = JsonParser.fromJson3(result, DictionaryRes.class);
                List<Dictionary> options = res.getResult();
                Dictionary label = new Dictionary("难度:");
                // A label entry is put first, so index 0 is a heading: the loop leaves it
                // unfocusable, unclickable and without a selector background.
                options.add(0, label);
                typeGroup.removeAllViews();
                for (int i = 0; i < res.getResult().size(); i++) {
                    final Dictionary item = res.getResult().get(i);
                    RadioButton radioButton = new RadioButton(mActivity);
                    if (i != 0) {
                        radioButton.setClickable(true);
                        radioButton.setFocusable(true);
                        radioButton.setFocusableInTouchMode(true);
                        radioButton.setBackgroundResource(R.drawable.gkzt_list_radio_btn_selector1);
                    }
                    radioButton.setText(item.getDicname());
                    // getDimension returns pixels, and multiplying by 160 and dividing by
                    // densityDpi turns them back into sp for setTextSize. For example, 24 px at
                    // 320 dpi gives 12, which shows as about 24 px again.
                    radioButton.setTextSize((getResources().getDimension(R.dimen.w_24)) * DisplayMetrics.DENSITY_DEFAULT / densityDpi);
                    radioButton.setTextColor(Color.BLACK);
                    // A drawable with a null bitmap hides the radio circle, so only the text and
                    // the selector background show.
                    radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The code must parse as an int. The click overwrites any difficulty
                            // an icon set earlier.
                            testType = Integer.parseInt(item.getDiccode());
                            requestTests();
                        }
                    });
                    // A RadioButton is focusable by default, and the click listener makes it clickable.
                    radioButton.setFocusable(i != 0);
                    radioButton.setClickable(i != 0);
                    typeGroup.addView(radioButton);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built the same way as the type options. Here the clicked code is kept as a string in year.
     */
    public void showYearOptions(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                final DictionaryRes res = JsonParser.fromJson3(result, DictionaryRes.class);
                List<Dictionary> options = res.getResult();
                Dictionary label = new Dictionary("年份:");
                options.add(0, label);
                yearGroup.removeAllViews();
                for (int i = 0; i < res.getResult().size(); i++) {
                    final Dictionary item = res.getResult().get(i);
                    RadioButton radioButton = new RadioButton(mActivity);
                    if (i != 0) {
                        radioButton.setClickable(true);
                        radioButton.setFocusable(true);
                        radioButton.setFocusableInTouchMode(true);
                        radioButton.setBackgroundResource(R.drawable.gkzt_list_radio_btn_selector1);
                    }
                    radioButton.setText(item.getDicname());
                    radioButton.setTextSize((getResources().getDimension(R.dimen.w_24)) * DisplayMetrics.DENSITY_DEFAULT / densityDpi);
                    radioButton.setTextColor(Color.BLACK);
                    radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            year = item.getDiccode();
                            requestTests();
                        }
                    });
                    yearGroup.addView(radioButton);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the knowledge points for subject and posts the reply under what code 100.
     */
    public void requestKnowledgeList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getKnowledge(subject);
                handler.obtainMessage(100, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Each array element is parsed on its own. An item whose klg_id equals knowledgeId becomes the
     * selection and starts the first tests request. If several items match, each one starts a
     * request, and the last match wins both the selection and, through testRequest, the list.
     */
    public void showKnowledgeList(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                final List<ZhztKnowledge> knowledgeItems = new ArrayList<>();
                ZhztKnowledge item;
                for (int i = 0; i < jsonArray.length(); i++) {
                    item = JsonParser.fromJson3(jsonArray.getString(i), ZhztKnowledge.class);
                    knowledgeItems.add(item);
                    if(TextUtils.equals(knowledgeId, item.getKlg_id())){
                        selectedIndex = i;
                        this.selectedKnowledge = item;
                        // For example, "a/b/c" gives topCategory "a" and subCategory "b", and "a"
                        // gives subCategory "". Later segments are ignored.
                        String[] paths = item.getKlg_path().split("/");
                        topCategory = paths[0];
                        if (paths.length > 1) {
                            subCategory = paths[1];
                        } else {
                            subCategory = "";
                        }
                        testCount = item.getTest_count() + "";
                        requestTests();
                    }
                }
                final KnowledgeAdapter knowledgeAdapter = new KnowledgeAdapter(mActivity, knowledgeItems, densityDpi);
                knowledgeList.setAdapter(knowledgeAdapter);
                // Scrolls to the matched row, or to row 0 if nothing matched.
                knowledgeList.setSelection(selectedIndex);

                // A click sets the same filter fields as a match does, but leaves selectedIndex
                // unchanged.
                knowledgeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedKnowledge = knowledgeItems.get(position);
                        testCount = selectedKnowledge.getTest_count() + "";
                        String[] paths = selectedKnowledge.getKlg_path().split("/");
                        topCategory = paths[0];
                        if (paths.length > 1) {
                            subCategory = paths[1];
                        } else {
                            subCategory = "";
                        }
                        requestTests();
                    }
                });

                // Moving the D-pad selection only moves the adapter's highlight. The tests are
                // fetched again only on a click.
                knowledgeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        knowledgeAdapter.setFocusPosition(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The counter is raised on the calling thread before the worker starts, and the number travels
     * as arg1. For example, if requests 3 and 4 are made and reply 3 arrives after reply 4, then 3
     * differs from testRequest (4) and reply 3 is ignored.
     */
    public void requestTests() {
        final int request = ++testRequest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The filter fields are read when the worker runs, not when requestTests is
                // called, so a change made in between is already part of this query.
                String result = MenuApi.getKnowledgeList(topCategory, subCategory, pageNo, testCount, "kd", year, testType);
                handler.obtainMessage(200, request, 0, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Each reply replaces the adapter. A null parse result or an empty string leaves the previous
     * list on screen.
     */
    public void showTests(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                testResult = JsonParser.fromJson3(result, ZhztTestVORes.class);
                if (testResult != null) {
                    // Lets views inside the rows take focus instead of only whole rows.
                    testList.setItemsCanFocus(true);
                    TestAdapter testAdapter = new TestAdapter(mActivity, testResult.getResult(), selectedKnowledge);
                    testList.setAdapter(testAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the three icons register this listener. Each one sets its own fixed testType code, and
     * then the tests are fetched again.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.fragment_gkzt_kd_page_test_jiandan){
            testType = 202;
        } else if (view.getId() == R.id.fragment_gkzt_kd_page_test_zhogndeng){
            testType = 203;
        } else if (view.getId() == R.id.fragment_gkzt_kd_page_test_kuinan){
            testType = 204;
        }
        requestTests();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    showTypeOptions((String) msg.obj);
                    break;
                case 20:
                    showYearOptions((String) msg.obj);
                    break;
                case 100:
                    showKnowledgeList((String) msg.obj);
                    break;
                case 200:
                    // Only the reply to the latest request is shown; an older one that comes
                    // late is dropped.
                    if (msg.arg1 == testRequest)
                        showTests((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the three difficulty icons react. Focus gives them a white circle background, and
        // losing focus clears it with resource id 0.
        if(view.getId() == R.id.fragment_gkzt_kd_page_test_jiandan || view.getId() == R.id.fragment_gkzt_kd_page_test_zhogndeng ||
                view.getId() == R.id.fragment_gkzt_kd_page_test_kuinan) {
            if(hasFocus){
                view.setBackgroundResource(R.drawable.app_focus_circle_white1);
            }else{
                view.setBackgroundResource(0);
            }
        }
    }
}
