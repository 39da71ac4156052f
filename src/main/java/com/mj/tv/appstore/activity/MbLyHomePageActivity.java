/*
 * Shows a TV home screen whose tabs come from the "V2_HOME_HEAD_MENU" config. onCreate reads the
 * stored "days" value: 15 or more skips the ad and requests the menu, while anything lower
 * requests an ad first, and both replies come back through handler. The menu reply becomes a list
 * of Config entries, and each entry becomes both a ViewPager fragment and a RadioButton tab.
 * selectTab keeps the pager, focus, check state and stored "focusPage" in step. Back uses the
 * stored "currPage" and "focusPage" to return to the current tab before its two-press exit.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.knowledge.MblyHomeFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MbLyHomePageActivity extends BaseActivity{
	private List<Config> configs;
	private ViewPager mViewPager;
	private RadioGroup titleGroup;
	private List<Fragment> fragments;
	/**
	 * Stays null when the menu has a single entry with no title, because initTitle builds no
	 * buttons in that case.
	 */
	private RadioButton [] titleButtons;
	private FragmentTabAdapter pagerAdapter;
	/**
	 * Time in milliseconds of the Back press that showed the exit toast; 0 means no press yet.
	 */
	private long lastBackPressTime = 0;
	private LinearLayout backgroundLayout;
	/**
	 * Copied from the stored "days" value. It chooses the ad or menu path and is passed to payment
	 * tabs.
	 */
	private Integer days = 0;
	/**
	 * Message 0 carries the ad reply and 100 the menu reply. Only the menu reply goes through
	 * handleMenuResponse, which builds tabs only when the string parses as a JSON array.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
				case 100: {
					String result = (String) msg.obj;
					if (msg.what == 0) {
						handleAdResponse(result);
					} else {
						handleMenuResponse(result);
					}
				}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbly_home_page);
		backgroundLayout = (LinearLayout) findViewById(R.id.activity_mbly_home_page_bg_llayout);
		titleGroup = (RadioGroup) findViewById(R.id.activity_mbly_home_page_title_group);
		mViewPager = (ViewPager) findViewById(R.id.activity_mbly_home_page_view_pager);
		fragments = new ArrayList<Fragment>();
		// The value defaults to 0 when absent. So a missing value takes the ad path, while a value
		// such as 15 shows the background and loads the menu at once.
		days = (Integer) SharedDataStore.get(getApplication(), "days", 0);
		if(days >= 15){
			backgroundLayout.setVisibility(View.VISIBLE);
			loadMenu();
		}else{
			loadAd();
		}
	}

	private void loadAd() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MenuApi.findAd(channelType, apkType, session.getAuthority());
				handler.obtainMessage(0, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Every path requests the menu once. With an "ottAdApk" entry, the ad screen opens with request
	 * code 999, and the background stays hidden until onActivityResult gets 999 back. Without one,
	 * the background is shown at once.
	 */
	private void handleAdResponse(String result){
		if (!TextUtils.isEmpty(result)) {
			try {
				loadMenu();
				JSONObject json = new JSONObject(result);
				int adCount = 0;
				boolean hasAd = json.has("ottAdApk");
				String adPic = null, btnPic = null, adVideo = null, productId = "";
				if (hasAd) {
					String ottAdApk = json.getString("ottAdApk");
					OttAdApk ad = JsonParser.fromJson3(ottAdApk,
							OttAdApk.class);
					adPic = ad.getPicture();
					btnPic = ad.getButton01_pic();
					adVideo = ad.getAd_video();
					productId = ad.getButton01_goods();
					// adCount only marks whether an ad exists; at most one ad is handled.
					adCount = 1;
				}
				if (adCount != 0) {
					Intent intent = new Intent(MbLyHomePageActivity.this, ActivityPageActivity.class);
					intent.putExtra("adPic", adPic);
					intent.putExtra("btnPic", btnPic);
					intent.putExtra("adVieo", adVideo);
					intent.putExtra("productId", productId);
					// Request code 999 ties the result in onActivityResult to this ad screen.
					startActivityForResult(intent,999);
				} else {
					backgroundLayout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				backgroundLayout.setVisibility(View.VISIBLE);
			}
		}else {
			backgroundLayout.setVisibility(View.VISIBLE);
			loadMenu();
		}
	}

	private void loadMenu(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MenuApi.getConfig("V2_HOME_HEAD_MENU", apkType, channelType, null, session.getAuthority());
				handler.obtainMessage(100, result).sendToTarget();
			}
		}).start();
	}

	private void handleMenuResponse(String result){
		try {
			if(!TextUtils.isEmpty(result)) {
				JSONArray jsonArray = new JSONArray(result);
				// A fresh list replaces any earlier one. Each array element is parsed on its own,
				// so one element becomes one tab.
				configs = new ArrayList<Config>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Config menu = JsonParser.fromJson3(jsonArray.getString(i), Config.class);
					configs.add(menu);
				}
				if (configs != null && configs.size() > 0) {
					initViewPager();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initViewPager() {
		initTitle();
		// Fragment index i matches button index i and the id 0x11111 + i, which selectTab and
		// onPageSelected rely on.
		for (int i = 0; i < configs.size(); i++) {
			Config config = configs.get(i);
			Bundle param = new Bundle();
			Fragment fragment = new MblyHomeFragment();
			param.putSerializable("config", config);
			// An empty kind marks a payment tab, which also gets the days count. Every other entry
			// gets MblyHomeFragment, and both kinds get the config.
			if (TextUtils.isEmpty(config.getKind())) {
				fragment = new PaymentFragment();
				param.putInt("days", days);
			}
			param.putInt("position",i);
			param.putString("apkType", apkType);
			param.putString("channelType",channelType);
			// Every fragment also gets its position, the apk and channel types, and the session
			// authority under "JSESSIONID".
			param.putString("JSESSIONID", session.getAuthority());
			fragment.setArguments(param);
			fragments.add(fragment);
		}
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(pagerAdapter);
		// Keeps two pages on each side of the current one alive, so moving to a nearby tab does
		// not recreate its fragment.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Mirrors swipes onto the tabs. selectTab also stores "focusPage" and moves focus
				// to the matching tab.
				for(int index = 0;index < titleButtons.length; index++){
					if(position == index){
						selectTab(titleButtons[index]);
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// When the first tab is a payment tab and another follows, the page opens on index 1.
		// "currPage" and "focusPage" start equal, so the first Back press goes to the exit check.
		if(TextUtils.isEmpty(configs.get(0).getKind()) && configs.size() > 1){
			selectTab(titleButtons[1]);
			SharedDataStore.put(this, "currPage", 1);
			SharedDataStore.put(this, "focusPage", 1);
		}else{
			if (titleButtons != null) {
				selectTab(titleButtons[0]);
			}
			SharedDataStore.put(this, "currPage", 0);
			SharedDataStore.put(this, "focusPage", 0);
		}
	}
	public void initTitle() {
		if(configs == null || configs.size() <= 0){
			return;
		}
		// A single untitled entry gets no tab bar: the group is not focusable and titleButtons
		// stays null.
		if(configs.size() == 1 && TextUtils.isEmpty(configs.get(0).getTitle())) {
			titleGroup.setFocusable(false);
			titleGroup.setFocusableInTouchMode(false);
		}else {
			titleButtons = new RadioButton[configs.size()];
			for (int i = 0; i < configs.size(); i++) {
				Config menu = configs.get(i);
				titleButtons[i] = new RadioButton(this);
				// Ids of 0x11111 + i let selectTab and the focus listener map a button back to its
				// index.
				titleButtons[i].setId(0x11111 + i);
				// A drawable over a null bitmap hides the radio circle, so only the text or the
				// icon states show.
				titleButtons[i].setButtonDrawable(new BitmapDrawable((Bitmap) null));
				if (TextUtils.isEmpty(menu.getBtn_default())) {
					titleButtons[i].setText(menu.getTitle());
				} else {
					// With an icon URL the button gets no text. Its look comes from
					// TitleIconLoader once the images load.
					new TitleIconLoader(menu, titleButtons[i], i).execute(new String[0]);
				}
				titleButtons[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						// Focus moving onto a tab selects it, so D-pad navigation switches pages
						// without a click.
						if (pagerAdapter != null) {
							if (titleButtons != null && hasFocus) {
								for (int i = 0; i < configs.size(); i++) {
									if (titleButtons[i].getId() == view.getId()) {
										selectTab(titleButtons[i]);
									}
								}
							}
						}
					}
				});
				// Copied into a final local so the click listener can capture this button's index.
				final Integer buttonIndex = i;
				titleButtons[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectTab(titleButtons[buttonIndex]);
					}
				});
				titleGroup.addView(titleButtons[i]);
			}
		}
	}

	private void selectTab(RadioButton tab) {
		// Every other button is unchecked, so exactly one stays checked. Only "focusPage" is
		// updated here, never "currPage".
		for (int i = 0; i < titleButtons.length; i++) {
			if (titleButtons[i].getId() == tab.getId()) {
				SharedDataStore.put(this, "focusPage", i);
				titleButtons[i].requestFocus();
				mViewPager.setCurrentItem(i);
				titleButtons[i].setChecked(true);
			} else {
				titleButtons[i].setChecked(false);
			}
		}
	}

	/**
	 * Loads the three tab images off the main thread and then builds the state drawable on it. The
	 * images are kept in fields, and onPostExecute receives the null that downloadImages returns.
	 */
	private class TitleIconLoader extends AsyncTask {
		private Config config;
		private RadioButton button;
		private int index;
		private StateListDrawable stateDrawable = new StateListDrawable();
		private Drawable defaultDrawable;
		private Drawable focusedDrawable;
		private Drawable currentDrawable;

		public TitleIconLoader(Config config, RadioButton button, int index) {
			this.config = config;
			this.button = button;
			this.index = index;
		}

		@Override
		protected Object doInBackground(Object[] param) {
			return downloadImages((String[]) param);
		}

		protected Drawable downloadImages(String... param) {
			try {
				// The second argument is a per-tab file name built from the state and the tab
				// index, for example "focused2.jpg" for tab 2.
				defaultDrawable = loadDrawable(config.getBtn_default(), "default" + index + ".jpg");
				focusedDrawable = loadDrawable(config.getBtn_focused(), "focused" + index + ".jpg");
				currentDrawable = loadDrawable(config.getBtn_current(), "current" + index + ".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			applyStateDrawables((Drawable) result);
		}

		protected void applyStateDrawables(Drawable d) {
			// Icon tabs get a fixed size from the w_160 and h_100 dimensions, which text tabs do
			// not get.
			int width = (int) getResources().getDimension(R.dimen.w_160);
			int height = (int) getResources().getDimension(R.dimen.h_100);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
			button.setLayoutParams(lp);
			// StateListDrawable uses the first matching state set. So focus wins over checked,
			// checked-but-unfocused shows the current image, and the empty set covers everything
			// else.
			stateDrawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_checked}, focusedDrawable);
			stateDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
			stateDrawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_checked}, currentDrawable);
			stateDrawable.addState(new int[]{android.R.attr.state_checked}, currentDrawable);
			stateDrawable.addState(new int[]{}, defaultDrawable);
			button.setBackgroundDrawable(stateDrawable);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 999 from the ad screen shows the background; any other result leaves it
		// hidden.
		if (requestCode == 999 && resultCode == 999) {
			backgroundLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		Integer currItem = (Integer) SharedDataStore.get(this, "currPage", 0);
		Integer focusItem = (Integer) SharedDataStore.get(this, "focusPage", 0);
		// If focus moved to a tab other than the stored current one, Back returns to the current
		// tab instead of counting toward exit.
		if (currItem != focusItem) {
			selectTab(titleButtons[currItem]);
			SharedDataStore.put(this, "currPage", currItem);
			SharedDataStore.put(this, "focusPage", currItem);
			return;
		}
		long curTime = System.currentTimeMillis();
		// Example: a first press at 0 ms shows the toast. A second press at 1500 ms exits, while
		// one at 2500 ms shows the toast again.
		if (curTime - lastBackPressTime > 2000L) {
			Toast.makeText(this, "再按一次，退出“"+getString(R.string.app_name)+"” 应用", Toast.LENGTH_SHORT).show();
			lastBackPressTime = curTime;
		} else {
			unregisterListener();
			SharedDataStore.clearAll(this);
			finish();
			System.exit(0);
		}
	}
}
