/*
 * Fetches the rows for one config entry and builds them as image tiles inside a vertical layout.
 * initView reads the arguments and stops with a toast if no config came; otherwise it finds
 * mainLayout and calls loadData. loadData runs MenuApi.getConfigV2 on a new thread and posts the
 * string to handler as message 200. While the fragment is still added, the handler passes that
 * string to renderItems, which clears mainLayout and calls addRow once per JSON element. addRow
 * picks a layout from the leading number of each element's kind and gives every tile an
 * ItemClickListener, which opens a page by item kind, and an ItemFocusListener, which draws a
 * frame.
 */
package com.mj.tv.appstore.activity.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.activity.PaymentPageActivity;
import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.AuthPageActivity;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends BaseFragment {

    /**
     * Container that rows are appended to; it is found only when a config arrived, and each
     * non-empty reply clears it first.
     */
    private LinearLayout mainLayout;
    private Config config;
    /**
     * Tab index from the arguments. It is set whenever rendering runs, because rendering needs a
     * config and the config only comes from the same arguments.
     */
    private Integer position;
    /**
     * Tiles of the row built most recently; each addRow call replaces the array.
     */
    private ImageView[] itemViews;
    /**
     * Number of elements in the last parsed reply; stays 0 until a non-empty reply parses.
     */
    private Integer count = 0;
    /**
     * Values from the arguments. apkType goes into the config request, and all three are passed to
     * the payment page.
     */
    private String apkType, channelType, jsessionId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zw_home_page;
    }

    @Override
    protected void initView(View view) {
        // Without arguments every field stays null, so the config check below ends the setup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
            config = (Config) bundle.getSerializable("config");
            apkType = bundle.getString("apkType");
            channelType = bundle.getString("channelType");
            jsessionId = bundle.getString("JSESSIONID");
        }
        if (config == null) {
            // A missing config shows a long toast and a log line and sends no request, so the page
            // stays empty.
            Toast.makeText(mActivity, "加载数据失败。。。", Toast.LENGTH_LONG).show();
            Log.i("TAG", "result:加载数据失败。。。");
            return;
        }
        // The layout must be found before the request starts, because renderItems writes into it
        // when the reply arrives.
        mainLayout = (LinearLayout) findViewById(R.id.fragment_zw_home_page_mainlayout);
        loadData(config.getEntityId());
    }

    /**
     * Runs the blocking request off the calling thread and forwards whatever string it returns,
     * null included, as message 200; renderItems ignores a null or empty reply.
     */
    private void loadData(final String entityId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = MenuApi.getConfigV2(entityId, apkType);
                Message message = handler.obtainMessage(200, result);
                message.sendToTarget();
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the fragment, where renderItems then does its view work.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the screen has let the page go (Back) is dropped.
            if (msg.what == 200 && isAdded()) {
                String jsonStr = (String) msg.obj;
                renderItems(jsonStr);
            }
        }
    };

    /**
     * Builds one row per array element, in order; e.g. a three-element array clears the layout and
     * calls addRow with 0, 1 and 2. Empty text leaves the current rows in place. A parse error on
     * the whole text also keeps the old rows, while an error inside the loop keeps the rows
     * already added.
     */
    private void renderItems(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONArray jsonArray = new JSONArray(data);
                count = jsonArray.length();
                mainLayout.removeAllViews();
                for (int i = 0; i < count; i++) {
                    // Each element is read back as a string and handed to JsonParser.fromJson3 for
                    // a ConfigVO; its kind picks the row style and its list supplies the tiles.
                    ConfigVO vo = JsonParser.fromJson3(jsonArray.getString(i), ConfigVO.class);
                    addRow(vo.getKind(), vo.getLists(), i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one RelativeLayout row from a style string and its items and appends it to mainLayout
     * after every tile is placed. In style 1, the first item is a wide image and the rest are
     * stacked in a framed column beneath it; any other style lays the items out as a two-row grid.
     */
    public void addRow(String recommendStyle, List<Config> entiyten, Integer i) {

        RelativeLayout row = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(params);

        // Framed column for the style 1 items after the first, w_270 by h_395 with a w_10 left
        // margin; other styles never attach it to the row.
        RelativeLayout segment = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams segmentParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_270),
                (int) getResources().getDimension(R.dimen.h_395));
        segment.setBackgroundResource(R.drawable.home_page_fragment_lv_bg);
        segmentParams.leftMargin = (int) getResources().getDimension(R.dimen.w_10);
        segment.setLayoutParams(segmentParams);

        Integer itemCount = entiyten.size();
        itemViews = new ImageView[itemCount];
        // The leading number of the style (e.g. "1X...") selects the layout
        Integer styleNumber = Integer.parseInt(recommendStyle.split("X")[0]);
        for (int k = 0; k < itemCount; k++) {
            itemViews[k] = new ImageView(mActivity);
            itemViews[k].setScaleType(ImageView.ScaleType.FIT_XY);
            // Default padding of w_10/h_10 on each side. Style 1 column items reset it to zero,
            // and focus changes adjust it from its current value.
            itemViews[k].setPadding((int) getResources().getDimension(R.dimen.w_10),
                    (int) getResources().getDimension(R.dimen.h_10), (int) getResources().getDimension(R.dimen.w_10), (int) getResources().getDimension(R.dimen.h_10));
            itemViews[k].setFocusable(true);
            itemViews[k].setClickable(true);
            itemViews[k].setFocusableInTouchMode(false);
            if (styleNumber == 1) {
                // Ids 0x111111 + k let later views anchor to earlier ones. Item 0 is placed first,
                // and the column refers to its id.
                itemViews[k].setId(0x111111 + k);
                if (k == 0) {
                    // Focus moves up to the tab of this page
                    itemViews[k].setNextFocusUpId(position + 0x11111);
                    Integer width = (int) getResources().getDimension(R.dimen.w_290);
                    Integer height = (int) getResources().getDimension(R.dimen.h_180);
                    RelativeLayout.LayoutParams segmentImage1Params = new RelativeLayout.LayoutParams(width, height);
                    Glide.with(mActivity).load(entiyten.get(k).getPicture())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .into(itemViews[k]);

                    itemViews[k].setOnFocusChangeListener(new ItemFocusListener("", false));
                    itemViews[k].setOnClickListener(new ItemClickListener(
                            entiyten.get(k).getKind(),
                            entiyten.get(k).getEntityId(),
                            entiyten.get(k).getLinkrule(),
                            entiyten.get(k).getEntity_grade(),
                            entiyten.get(k).getIs_free()));

                    row.addView(itemViews[k], segmentImage1Params);
                } else {
                    itemViews[k].setPadding(0, 0, 0, 0);
                    // Puts the column below item 0; the same rule is set again on each pass, which
                    // leaves it unchanged.
                    segmentParams.addRule(RelativeLayout.BELOW, itemViews[0].getId());
                    Integer width = (int) getResources().getDimension(R.dimen.w_270);
                    Integer height = (int) getResources().getDimension(R.dimen.h_120);
                    RelativeLayout.LayoutParams segmentImage2Params = new RelativeLayout.LayoutParams(width, height);
                    // Item 1 heads the column with a top margin of h_35, and each later item goes
                    // below its predecessor, e.g. item 3 below item 2.
                    if (k > 1) {
                        segmentImage2Params.addRule(RelativeLayout.BELOW, itemViews[k - 1].getId());
                    } else {
                        segmentImage2Params.topMargin = (int) getResources().getDimension(R.dimen.h_35);
                    }
                    Glide.with(mActivity).load(entiyten.get(k).getPicture())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .into(itemViews[k]);
                    // Only the last item in the column gets the circle variant of the vip focus
                    // frame.
                    boolean isCircle = k == itemCount - 1;
                    itemViews[k].setOnFocusChangeListener(new ItemFocusListener("vip", isCircle));
                    itemViews[k].setOnClickListener(new ItemClickListener(entiyten.get(k).getKind(), entiyten.get(k).getEntityId(),
                            entiyten.get(k).getLinkrule(),
                            entiyten.get(k).getEntity_grade(),
                            entiyten.get(k).getIs_free()));

                    segment.addView(itemViews[k], segmentImage2Params);
                    // The column joins the row once, after its last item is placed, so with a
                    // single item only the wide image is shown.
                    if (k == itemCount - 1) {
                        row.addView(segment);
                    }
                }
            } else {
                // Every grid tile is w_230 by h_290.
                Integer width = (int) getResources().getDimension(R.dimen.w_230);
                Integer height = (int) getResources().getDimension(R.dimen.h_290);
                RelativeLayout.LayoutParams segmentImage3Params = new RelativeLayout.LayoutParams(width, height);
                // Two rows: even items on top, odd items below them
                if (k % 2 == 0) {
                    itemViews[k].setNextFocusUpId(position + 0x11111);

                    // Each top tile after the first sits right of the previous top tile, e.g. item
                    // 4 right of item 2.
                    if (k > 1) {
                        segmentImage3Params.addRule(RelativeLayout.RIGHT_OF, itemViews[k - 2].getId());
                    }
                } else {
                    segmentImage3Params.topMargin = (int) getResources().getDimension(R.dimen.h_5);
                    // An odd tile sits h_5 below the tile before it and right of the previous odd
                    // tile; e.g. item 3 goes below item 2 and right of item 1.
                    segmentImage3Params.addRule(RelativeLayout.BELOW, itemViews[k - 1].getId());

                    if (k > 1) {
                        segmentImage3Params.addRule(RelativeLayout.RIGHT_OF, itemViews[k - 2].getId());
                    }
                }

                itemViews[k].setLayoutParams(segmentImage3Params);
                // Grid ids 0x333333 + k make left and right focus jump by two, which keeps focus
                // in the same grid row: item 3 moves right to item 5 and left to item 1.
                itemViews[k].setId(0x333333 + k);
                if (k == itemCount) {
                } else {
                    itemViews[k].setNextFocusRightId(0x333333 + k + 2);
                }
                itemViews[k].setNextFocusLeftId(0x333333 + k - 2);
                Glide.with(mActivity).load(entiyten.get(k).getPicture())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(itemViews[k]);
                // Tiles start with no background; the focus listener sets one and clears it again.
                itemViews[k].setBackgroundResource(0);
                itemViews[k].setOnFocusChangeListener(new ItemFocusListener("", false));
                itemViews[k].setOnClickListener(new ItemClickListener(
                        entiyten.get(k).getKind(),
                        entiyten.get(k).getEntityId(),
                        entiyten.get(k).getLinkrule(),
                        entiyten.get(k).getEntity_grade(),
                        entiyten.get(k).getIs_free()));
                row.addView(itemViews[k]);
            }
        }
        mainLayout.addView(row);
    }

    /**
     * Holds one item's fields and opens a page by its kind: "videoid" opens AuthPageActivity,
     * "vip" opens PaymentPageActivity with the fragment's session values, and any other kind opens
     * LayerPageActivity.
     */
    class ItemClickListener implements View.OnClickListener {

        private String kind;
        private String entityId;
        private String linkrule;
        private Integer is_free = 1;
        private String entityGrade;

        public ItemClickListener(String kind, String entityId, String linkrule, String entityGrade, Integer is_free) {
            this.kind = kind;
            this.entityId = entityId;
            this.linkrule = linkrule;
            this.entityGrade = entityGrade;
            this.is_free = is_free;
        }

        @Override
        public void onClick(View v) {
            if (kind.equals("videoid")) {
                final Intent intent = new Intent(getActivity(), AuthPageActivity.class);
                // Only an is_free of 0 marks the video as free; 1 or any other value sends IS_FREE
                // false.
                boolean isFree = (is_free == 0) ? true : false;
                intent.putExtra("videoid", entityId);
                intent.putExtra("gradeid", entityGrade);
                intent.putExtra("IS_FREE", isFree);
                intent.putExtra("orderFrom", "ztConfigPage");
                getActivity().startActivity(intent);
            } else if (kind.equals("vip")) {
                final Intent intent = new Intent(mActivity, PaymentPageActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", channelType);
                intent.putExtra("JSESSIONID", jsessionId);
                startActivity(intent);
            } else {
                final Intent intent = new Intent(mActivity, LayerPageActivity.class);
                // The entity id goes in as ztid and the link rule as otherApkType, the same extras
                // ZoomListRowPresenter sends.
                intent.putExtra("ztid", entityId);
                intent.putExtra("otherApkType", linkrule);
                startActivity(intent);
            }
        }
    }

    /**
     * Draws a focus frame by swapping the background and shifting the padding by a fixed step from
     * its current value, so each loss of focus undoes the gain before it. For "vip" tiles the
     * padding grows by 6 on each side, e.g. 0 becomes 6 and then 0 again; for other tiles it
     * shrinks by 5, e.g. 20 becomes 15 and then 20.
     */
    class ItemFocusListener implements View.OnFocusChangeListener {
        private String type;
        private boolean circle;

        public ItemFocusListener(String type, boolean circle) {
            this.type = type;
            this.circle = circle;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The current padding is read first because every branch adjusts it rather than
            // setting fixed values.
            int padLeft = v.getPaddingLeft();
            int padTop = v.getPaddingTop();
            int padRight = v.getPaddingRight();
            int padBottom = v.getPaddingBottom();

            if (hasFocus) {
                if (TextUtils.equals("vip", type)) {
                    if (circle) {
                        v.setBackgroundResource(R.drawable.app_focus_straight_circle_white);
                    } else {
                        v.setBackgroundResource(R.drawable.app_focus_straight_white);
                    }
                    v.setPadding(padLeft + 6, padTop + 6, padRight + 6, padBottom + 6);

                } else {
                    v.setBackgroundResource(R.drawable.app_focus_circle_white);
                    v.setPadding(padLeft - 5, padTop - 5, padRight - 5, padBottom - 5);
                }
            } else {
                if (TextUtils.equals("vip", type)) {
                    v.setPadding(padLeft - 6, padTop - 6, padRight - 6, padBottom - 6);
                } else {
                    v.setPadding(padLeft + 5, padTop + 5, padRight + 5, padBottom + 5);
                }
                // Losing focus removes the background whatever the type.
                v.setBackgroundResource(0);
            }

        }
    }
}
