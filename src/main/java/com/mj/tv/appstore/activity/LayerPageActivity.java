/*
 * Reads the "ztid" extra, fetches that topic's data through MenuApi on a worker thread, and passes
 * the reply back to the main thread as handler message 1000. The handler parses the reply into
 * TopicsRes and, when a template id is present, hands off to openTopicPage, which picks the next
 * screen. With an empty "ztid" no request is made, and the activity stays open with nothing
 * loaded.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.pojo.TopicsRes;

/**
 * 描述: 用于从栏目进来，动态加载当前的布局
 */
public class LayerPageActivity extends BaseActivity {
    /**
     * Holds the raw topics reply. It is written on the worker thread, and the handler reads the
     * copy carried in the message instead.
     */
    private String result;
    private String entityId;
    private String announcement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        entityId = intent.getStringExtra("ztid");
        if (!TextUtils.isEmpty(entityId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The apk type comes from the SharedDataStore key "apk_type" and defaults to
                    // an empty string when nothing was stored.
                    result = MenuApi.getTopics(entityId, (String) SharedDataStore.get(getApplication(), "apk_type", ""), session.getChannelType(), session.getAuthority());
                    handler.obtainMessage(1000, result).sendToTarget();
                }
            }).start();

        }

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000://获取栏目中专题信息
                {
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        TopicsRes topics = JsonParser.fromJson3(result, TopicsRes.class);
                        // A null parse, a missing template or an empty template id stops here, so
                        // nothing opens and this activity is not finished.
                        if (topics != null && topics.getTemplate() != null && !TextUtils.isEmpty(topics.getTemplate().getId())) {
                            openTopicPage(topics);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Template "11001102" opens TwoPage01Activity and "11001103" opens GkZtTestPageActivity, both
     * with the parsed topics. The "ztid" and "otherApkType" extras are passed on, and this
     * activity finishes so Back skips it. Any other template opens nothing.
     */
    private void openTopicPage(TopicsRes res) {
        Intent i = new Intent();
        if ("11001102".equals(res.getTemplate().getId())) {//双列页面
            i.setClass(this, TwoPage01Activity.class);
            i.putExtra("topics", res);
        } else if ("11001103".equals(res.getTemplate().getId())) {
            i.setClass(this, GkZtTestPageActivity.class);
            i.putExtra("topics", res);
        } else {
            return;
        }
        i.putExtra("ztid", getIntent().getStringExtra("ztid"));
        i.putExtra("otherApkType", getIntent().getStringExtra("otherApkType"));


        startActivity(i);
        finish();
    }
}
