/*
 * Shows tabbed knowledge-test pages built from the same menu configuration as the home screen, for
 * a knowledge id passed in the launching Intent. onCreate reveals the background at once, reads
 * "days" from SharedDataStore and the "subject" and "knowledgeid" extras, then fetches the menu on
 * a worker thread. The result returns through a main-thread Handler (what 100) to parseConfigs,
 * which builds the Config list and calls initViewPager to create index-aligned tab buttons and
 * fragments. Selecting a tab stores its index as "focusPage" in SharedDataStore, and the starting
 * tab is stored as both "currPage" and "focusPage".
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.knowledge.KnowledgeTestFragment;
import com.mj.tv.appstore.activity.knowledge.PaymentFragment;
import com.mj.tv.appstore.adapter.FragmentTabAdapter;
import com.mj.tv.appstore.adapter.ZhztSpeakerAdapter;
import com.mj.tv.appstore.adapter.ZtGridAdapter;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.pojo.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GkZtKdPageActivity extends BaseActivity {

	private LinearLayout bgLayout;
	private RadioGroup titleGroup;
	/**
	 * Stays null when only one untitled Config arrives; otherwise index i matches pager page i.
	 */
	private RadioButton[] titleButtons;
	private ViewPager mViewPager;
	private List<Fragment> fragments;
	private List<Config> configs;
	private FragmentTabAdapter pagerAdapter;

	/**
	 * Read in onCreate and passed only to payment pages.
	 */
	private Integer days = 0;
	private String subject = "";
	private String knowledgeId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gkzt_page);
		bgLayout = (LinearLayout) findViewById(R.id.activity_home_v6_app_bg_llayout);
		titleGroup = (RadioGroup) findViewById(R.id.activity_home_v6_title_group);
		mViewPager = (ViewPager) findViewById(R.id.activity_home_v6_view_pager);
		fragments = new ArrayList<Fragment>();
		bgLayout.setVisibility(View.VISIBLE);
		days = (Integer) SharedDataStore.get(getApplication(),"days",0);
		// Each of these extras is null when the launching Intent omits it.
		subject = getIntent().getStringExtra("subject");
		knowledgeId = getIntent().getStringExtra("knowledgeid");
		loadMenuFromNetwork();
	}

	
	private void loadMenuFromNetwork(){
		new Thread(new Runnable() {
			public void run() {
				// Runs on a worker thread because it is a network call; an empty result means no
				// tabs are built.
				String result = MenuApi.getConfig("V2_HOME_HEAD_MENU", apkType, channelType,null,session.getAuthority());
				handler.obtainMessage(100, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Belongs to the main thread, because the activity that owns this field is created there, so
	 * parseConfigs can build views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					parseConfigs((String) msg.obj);
					break;
			}
		}
	};
	
	/**
	 * Maps every array element to a Config through JsonParser.fromJson3. An empty response or
	 * malformed JSON is only logged, and an empty array skips initViewPager.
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
	 * Builds the title buttons before the fragments. Configs with an empty kind become
	 * PaymentFragments that receive "days"; the rest become KnowledgeTestFragments. Each fragment
	 * gets its own Config's entity subject along with the knowledge id from the Intent, its index
	 * and the session values.
	 */
	private void initViewPager(){
		initTitle();
		for(int i = 0;i<configs.size();i++){
			Config config = configs.get(i);
			Bundle bundle = new Bundle();
			Fragment fragment = new KnowledgeTestFragment();
			bundle.putSerializable("config", config);
			if(TextUtils.isEmpty(config.getKind())){
				fragment =  new PaymentFragment();
				bundle.putInt("days",days);
			}
			bundle.putString("subject", config.getEntity_subject());
			bundle.putString("knowledgeid",knowledgeId);
			bundle.putInt("position", i);
			bundle.putString("apkType", apkType);
			bundle.putString("channelType", channelType);
			bundle.putString("JSESSIONID", session.getAuthority());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(pagerAdapter);
		// Pages within two positions of the current one stay in memory.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Checks and focuses the tab whose index equals the page just shown.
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
		// A leading payment page puts the second tab first in focus when there is one; a single
		// untitled entry has no tabs to choose.
		if(TextUtils.isEmpty(configs.get(0).getKind()) && configs.size() > 1){//空是付费页
			titleButtons[1].requestFocus();
			titleButtons[1].setChecked(true);
			selectButton(titleButtons[1]);
			SharedDataStore.put(GkZtKdPageActivity.this, "currPage", 1);
			SharedDataStore.put(GkZtKdPageActivity.this, "focusPage", 1);
		}else{
			if(titleButtons != null){
				titleButtons[0].requestFocus();
				titleButtons[0].setChecked(true);
				selectButton(titleButtons[0]);
			}
			SharedDataStore.put(GkZtKdPageActivity.this, "currPage", 0);
			SharedDataStore.put(GkZtKdPageActivity.this, "focusPage", 0);
		}


	}

	/**
	 * Leaves titleButtons null and the group unfocusable for a single Config with an empty title.
	 * Otherwise it creates one RadioButton per Config, showing its title as text, or loading
	 * images instead when a default button image is set.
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
			// Ids count up from 69905 (index 3 gets 69908), and tabs are matched back to their
			// index by these ids.
			titleButtons[i].setId(69905 + i);
			titleButtons[i].setButtonDrawable(new BitmapDrawable((Bitmap) null));
			
			if(TextUtils.isEmpty(config.getBtn_default())){
				titleButtons[i].setText(config.getTitle());
			}else{
				new LoadButtonImageTask(config,titleButtons[i],i).execute();
			}
			
			
			titleButtons[i]
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						// On focus gain, removes the highlight from the grid and list of the page
						// currently shown and switches to this tab. On focus loss, highlights item
						// 0 of each, ready for focus to enter the page.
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
			
			titleButtons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// position is the final copy of the loop index, so each listener selects its
					// own tab.
					selectButton(titleButtons[position]);
				}
			});
			titleGroup.addView(titleButtons[i]);
		}
	}
	/**
	 * Fetches a tab's three state images off the main thread, using index-based file names such as
	 * "focused0.jpg" for index 0, then applies a fixed size, a right margin and a state-based
	 * background on the main thread.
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
				// An IOException here leaves this image and the ones after it null.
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
			
			
			// Entries are matched in the order they are added, so focus wins over checked, and the
			// empty state set last serves as the default.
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
	 * Checks the matching tab, unchecks the others, moves the pager and focus to it, and stores
	 * its index as "focusPage". Requires titleButtons to be non-null.
	 */
	private void selectButton(RadioButton button){
		for(int i=0;i<titleButtons.length;i++){
			if(titleButtons[i].getId() == button.getId()){
				SharedDataStore.put(GkZtKdPageActivity.this, "focusPage", i);
				titleButtons[i].requestFocus();
				mViewPager.setCurrentItem(i);
				titleButtons[i].setChecked(true);
			}else{
				titleButtons[i].setChecked(false);
			}
		}
	}
}
