/*
 * Builds a TV home screen of tabbed pages from a menu configuration fetched over the network,
 * sometimes showing an ad screen first. onCreate reads a stored "days" count. At 15 or more it
 * reveals the background and fetches the menu directly; below that it fetches an ad, and the ad
 * handler then starts the menu fetch. Both fetches run on worker threads and post their result
 * strings to a main-thread Handler (what 0 for the ad, 100 for the menu), so parsing and view
 * building happen on the UI thread. parseConfigs turns the menu into Config objects and
 * initViewPager builds index-aligned tab buttons and fragments, recording "currPage" and
 * "focusPage" in SharedDataStore, which onBackPressed reads.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.knowledge.GkztPageFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.adapter.ZhztSpeakerAdapter;
import com.mj.tv.appstore.adapter.ZtGridAdapter;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GkZtHomePageActivity extends BaseActivity {

	private LinearLayout bgLayout;
	private RadioGroup titleGroup;
	/**
	 * One button per Config, with the same index as its pager page; stays null when initTitle
	 * returns early for a single untitled entry.
	 */
	private RadioButton[] titleButtons;
	private ViewPager mViewPager;
	private List<Fragment> fragments;
	/**
	 * Null until the menu response is parsed on the UI thread.
	 */
	private List<Config> configs;
	private FragmentTabAdapter pagerAdapter;

	/**
	 * Time of the last back press that showed the exit toast; starts at 0, so the first press
	 * always shows it.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Decides in onCreate whether an ad is requested, and is handed to every payment page.
	 */
	private Integer days = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gkzt_page);
		bgLayout = (LinearLayout) findViewById(R.id.activity_home_v6_app_bg_llayout);
		titleGroup = (RadioGroup) findViewById(R.id.activity_home_v6_title_group);
		mViewPager = (ViewPager) findViewById(R.id.activity_home_v6_view_pager);
		fragments = new ArrayList<Fragment>();
		// Falls back to 0 when no value is stored, which takes the ad path below.
		days = (Integer) SharedDataStore.get(getApplication(),"days",0);
		if(days >= 15){
			bgLayout.setVisibility(View.VISIBLE);
			loadMenuFromNetwork();
		}else {
			loadAdFromNetwork();
		}
	}

	private void loadAdFromNetwork() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A network call, so it runs off the main thread; the response, possibly empty,
				// reaches handleAdResponse through the handler as what 0.
				String adResponse = MenuApi.findAd(channelType,apkType,session.getAuthority());
				handler.obtainMessage(0,adResponse).sendToTarget();
			}
		}).start();
	}

	/**
	 * A non-empty response always starts the menu load, then checks for an "ottAdApk" object. If
	 * there is one, ActivityPageActivity is opened with request code 999 and the background stays
	 * hidden until onActivityResult sees result 999. Without that key, or when the JSON cannot be
	 * parsed, the background is shown at once. An empty response shows the background and loads
	 * the menu.
	 */
	private void handleAdResponse(String adResponse){
		if(!TextUtils.isEmpty(adResponse)){
			try {
				// Runs before the parse, so the menu still loads when the JSON below throws.
				loadMenuFromNetwork();
				boolean isAd = false;
				JSONObject json = new JSONObject(adResponse);
				String adPic = null, btnPic = null,
						adVideo = null,
						productId = "";
				if(json.has("ottAdApk")){
					isAd = true;
					OttAdApk ad = JsonParser.fromJson3(json.getString("ottAdApk"), OttAdApk.class);
					adPic = ad.getPicture();
					btnPic = ad.getButton01_pic();
					adVideo = ad.getAd_video();
					productId = ad.getButton01_goods();
				}
				if(isAd){
					Intent intent = new Intent(this,ActivityPageActivity.class);
					// Intent extras are looked up by key, so these four key strings must match the
					// ones the receiving activity reads.
					intent.putExtra("adPic", adPic);
					intent.putExtra("btnPic", btnPic);
					intent.putExtra("adVieo", adVideo);
					intent.putExtra("productId", productId);
					 // Matched by request code 999 in onActivityResult.
					 startActivityForResult(intent,999);
				}else {
					bgLayout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				//出异常的情况下，不显示广告
				bgLayout.setVisibility(View.VISIBLE);
			}
		}else{
			bgLayout.setVisibility(View.VISIBLE);
			loadMenuFromNetwork();
		}
	}
	
	private void loadMenuFromNetwork(){
		new Thread(new Runnable() {
			public void run() {
				String result = MenuApi.getConfig("V2_HOME_HEAD_MENU", apkType, channelType,null,session.getAuthority());
				handler.obtainMessage(100, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Created as a field of the activity, which is constructed on the main thread, so both message
	 * kinds are handled where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					handleAdResponse((String) msg.obj);
					break;
				case 100:
					parseConfigs((String) msg.obj);
					break;
			}
		}
	};
	
	/**
	 * Each array element is read back as a JSON string and mapped to a Config by
	 * JsonParser.fromJson3. An empty response, an empty array or malformed JSON leaves the screen
	 * without tabs or pages.
	 */
	private void parseConfigs(String json){
		try{
			if(!TextUtils.isEmpty(json)){
				JSONArray jsonArray = new JSONArray(json);
				configs = new ArrayList<Config>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Config config = JsonParser.fromJson3(jsonArray.getString(i),
							Config.class);
					configs.add(config);
				}
				if(configs != null && configs.size()>0){
					initViewPager();
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * initTitle must run first, because the page listener and the initial selection below use
	 * titleButtons. A Config with an empty kind becomes a PaymentFragment that also receives
	 * "days"; every other Config becomes a GkztPageFragment. Example: kinds "", "a", "b" give
	 * pages Payment, Gkzt, Gkzt, with the second tab selected and currPage = focusPage = 1.
	 */
	private void initViewPager(){
		initTitle();
		for(int i = 0;i<configs.size();i++){
			Config config = configs.get(i);
			Bundle bundle = new Bundle();
			Fragment fragment = new GkztPageFragment();
			bundle.putSerializable("config", config);
			if(TextUtils.isEmpty(config.getKind())){
				fragment =  new PaymentFragment();
				bundle.putInt("days",days);
			}
			bundle.putInt("position", i);
			bundle.putString("apkType", apkType);
			bundle.putString("channelType", channelType);
			bundle.putString("JSESSIONID", session.getAuthority());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(pagerAdapter);
		// Keeps up to two pages on each side of the current one alive, so nearby tabs are not
		// rebuilt when revisited.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Keeps the tab bar in step with swipes by checking and focusing the tab with the same
			// index as the new page.
			public void onPageSelected(int position) {
				
				for(int i=0;i<titleButtons.length;i++){
					if(position == i){
						selectButton(titleButtons[i]);
					}
				}
			}

			public void onPageScrolled(int position, float offset, int pixOffset) {
			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		// When the first page is the payment page and another follows, the second tab starts
		// selected; a single untitled entry has no tabs to select. Both stored indexes start equal,
		// so the first back press goes straight to the exit prompt.
		if(TextUtils.isEmpty(configs.get(0).getKind()) && configs.size() > 1){//空是付费页
			titleButtons[1].requestFocus();
			titleButtons[1].setChecked(true);
			selectButton(titleButtons[1]);
			SharedDataStore.put(GkZtHomePageActivity.this, "currPage", 1);
			SharedDataStore.put(GkZtHomePageActivity.this, "focusPage", 1);
		}else{
			if(titleButtons != null){
				titleButtons[0].requestFocus();
				titleButtons[0].setChecked(true);
				selectButton(titleButtons[0]);
			}
			SharedDataStore.put(GkZtHomePageActivity.this, "currPage", 0);
			SharedDataStore.put(GkZtHomePageActivity.this, "focusPage", 0);
		}


	}
	
	/**
	 * Returns without creating buttons when there is exactly one Config and its title is empty,
	 * making the group unfocusable and leaving titleButtons null. Otherwise it adds one
	 * RadioButton per Config, showing the title as text unless a default button image is
	 * configured, in which case the images load in the background.
	 */
	public void initTitle() {
		if(configs == null || configs.size()<=0){
			return;
		}
		if(configs.size()==1){//只有一个标题则不用tab风格
			if(TextUtils.isEmpty(configs.get(0).getTitle())){
				titleGroup.setFocusable(false);
				titleGroup.setFocusableInTouchMode(false);
				return;
			}
		}
		titleButtons = new RadioButton[configs.size()];
		for (int i = 0; i < configs.size(); i++) {
			final Integer position = i;
			Config config = configs.get(i);
			titleButtons[i] = new RadioButton(this);
			// Ids run upward from 69905 by index (index 2 gets 69907), and selectButton and the
			// focus listener find a tab's index by comparing these ids.
			titleButtons[i].setId(69905 + i);
			// A drawable with no bitmap hides the radio circle, so only the text or background
			// image shows.
			titleButtons[i].setButtonDrawable(new BitmapDrawable((Bitmap) null));
			
			if(TextUtils.isEmpty(config.getBtn_default())){
				titleButtons[i].setText(config.getTitle());
			}else{
				new LoadButtonImageTask(config,titleButtons[i],i).execute();
			}
			
			
			titleButtons[i]
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean focusState) {
							if (null != pagerAdapter) {
								Fragment fragment = pagerAdapter.currentFragment;
								
								ZtGridAdapter adapter = null;
								ZhztSpeakerAdapter speakerAdapter = null;
								
								
								if(null != fragment){
									GridView gridView = (GridView) fragment.getView().findViewById(R.id.fragment_gkzt_page_gv_zt);
									
									if(null !=gridView){
										adapter = (ZtGridAdapter) gridView.getAdapter();
									}
									
									ListView listView = (ListView) fragment.getView().findViewById(R.id.fragment_gkzt_page_lv_teacher);
									if(null !=listView){
										speakerAdapter = (ZhztSpeakerAdapter) listView.getAdapter();
									}
									
								}
								if (titleButtons != null && focusState) {
									
									if (null != adapter) {
										adapter.setFocusPosition(GridView.INVALID_POSITION);
									}

									if (null != speakerAdapter) {
										speakerAdapter.setFocusPosition(ListView.INVALID_POSITION);
									}
									
									for (int index = 0; index < configs.size(); index++) {
										if (titleButtons[index].getId() == v.getId()) {
											selectButton(titleButtons[index]);
										}
									}
								}else{

									if (null != adapter) {
										adapter.setFocusPosition(0);
									}

									if (null != speakerAdapter) {
										speakerAdapter.setFocusPosition(0);
									}
								}
							}

						}
					});
			
			// Uses the index captured for this button when it was created.
			titleButtons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					selectButton(titleButtons[position]);
				}
			});
			titleGroup.addView(titleButtons[i]);
		}
	}
	/**
	 * Fetches the default, focused and current images of one tab button through loadDrawable on a
	 * background thread, passing file names keyed by the tab index (index 2 uses "default2.jpg",
	 * "focused2.jpg" and "current2.jpg"). onPostExecute then sizes the button and installs a
	 * state-dependent background. The drawable fields are written in doInBackground and read in
	 * onPostExecute; if an IOException stops loading partway, the images not yet loaded stay null.
	 */
	private class LoadButtonImageTask extends AsyncTask{
		
		private Drawable defaultDrawable;
		private Drawable focusedDrawable;
		private Drawable currentDrawable;
		
		private StateListDrawable stateDrawable = new StateListDrawable();
		private Config config;
		private RadioButton button;
		private int index;
		
		public LoadButtonImageTask(Config config,RadioButton button,int index){
			this.config = config;
			this.button = button;
			this.index = index;
		}
		@Override
		protected Object doInBackground(Object... params) {
			return loadDrawables();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			applyBackground((Drawable)result);
		}
		protected Drawable loadDrawables(String... paths) {
			try {
				defaultDrawable = loadDrawable(config.getBtn_default(), "default"+index+".jpg");
				focusedDrawable = loadDrawable(config.getBtn_focused(), "focused"+index+".jpg");
				currentDrawable = loadDrawable(config.getBtn_current(), "current"+index+".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void applyBackground(Drawable d){
			Integer w = (int) getResources().getDimension(
					R.dimen.w_90);
			Integer h = (int) getResources().getDimension(
					R.dimen.w_45);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					w,
					h);
			
			params.rightMargin = (int) getResources().getDimension(
					R.dimen.w_30);
			button.setLayoutParams(params);
			
			
			// StateListDrawable uses the first entry whose states match, so the focused entries
			// come first, then the checked-but-unfocused ones, and the empty state set goes last
			// as the catch-all default.
			stateDrawable.addState(
					new int[] { android.R.attr.state_focused,android.R.attr.state_checked},focusedDrawable);
			

			stateDrawable.addState(new int[] { android.R.attr.state_focused},
					focusedDrawable);
			
			stateDrawable.addState(
					new int[] { -android.R.attr.state_focused,android.R.attr.state_checked},currentDrawable);
			

			stateDrawable.addState(new int[] { android.R.attr.state_checked},
					currentDrawable);

			
			stateDrawable.addState(new int[] {}, defaultDrawable);
			
			button.setBackgroundDrawable(stateDrawable);
		}
	}
	
	/**
	 * Checks only the button whose id matches, unchecks all the others, and moves the pager and
	 * focus to it. It records the index as "focusPage" but leaves "currPage" alone, so after a tab
	 * change the two differ and back returns to the starting tab. Requires titleButtons to be
	 * non-null.
	 */
	private void selectButton(RadioButton button){
		for(int i=0;i<titleButtons.length;i++){
			if(titleButtons[i].getId() == button.getId()){
				SharedDataStore.put(GkZtHomePageActivity.this, "focusPage", i);
				titleButtons[i].requestFocus();
				mViewPager.setCurrentItem(i);
				titleButtons[i].setChecked(true);
			}else{
				titleButtons[i].setChecked(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 999 for request 999 reveals the background; any other result leaves it
		// hidden.
		if(requestCode == 999 && resultCode == 999){
			bgLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * When the focused tab differs from the starting tab, back selects the starting tab and stores
	 * its index under both keys. Otherwise two presses within 2000 ms exit. Example: a press at
	 * 10000 ms shows the toast; a press at 11500 ms exits, since 1500 is not over 2000; a press at
	 * 12500 ms shows the toast again. Exiting clears SharedDataStore, finishes and ends the
	 * process.
	 */
	@Override
	public void onBackPressed() {
		Integer currPage = (Integer) SharedDataStore.get(GkZtHomePageActivity.this, "currPage", 0);
		Integer focusPage = (Integer) SharedDataStore.get(GkZtHomePageActivity.this, "focusPage", 0);
		if(currPage != focusPage){
			selectButton(titleButtons[currPage]);
			SharedDataStore.put(GkZtHomePageActivity.this, "currPage", currPage);
			SharedDataStore.put(GkZtHomePageActivity.this, "focusPage", currPage);
		}else{
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次，退出“" + getString(R.string.app_name) + "” 应用", Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTime;
			} else {
				unregisterListener();
				SharedDataStore.clearAll(GkZtHomePageActivity.this);
				finish();
				System.exit(0);
			}
		}
	}
	
}
