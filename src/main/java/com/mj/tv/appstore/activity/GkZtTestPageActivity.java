/*
 * Shows one exam-topic test page on a TV screen: a strip of numbered test items, the current
 * test's title, score, difficulty and speaker card, and a main picture that tabs switch between
 * question, answer and formula. onCreate picks one of two data sources from the entityType extra:
 * knowledge mode fetches by the ids in klg_path, and otherwise the serialized topics extra
 * supplies the id and the difficulty stars. Each fetch runs on a new thread and posts its JSON to
 * handler with what 200, and handleTestResponse then fills the detail views. While appendMode is
 * true, handleTestResponse also appends list items and the handler requests the next page until
 * hasNext is false. Clicking an item turns appendMode off and refetches only that page. The video
 * buttons pass the test or video id and a video index to AuthPageActivity, sharing the last chosen
 * video URL through the now_video_val stored value.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.util.ChineseNumbers;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.pojo.TopicsRes;
import com.mj.tv.appstore.pojo.ZhztSpeaker;
import com.mj.tv.appstore.pojo.ZhztTest;
import com.mj.tv.appstore.pojo.ZhztTestVORes;

/**
 * Acts as the click and focus listener for its own views, so onClick and onFocusChange branch on
 * the view id.
 */
public class GkZtTestPageActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener{
	private TextView titleTv;
	private String entityType;
	private TopicsRes topics;
    private String entityId;
	private String title;
    /**
     * Page number sent with each fetch; it is also the number printed on each list item and, after
     * an item is clicked, the page to refetch, so list items and pages are matched one to one.
     */
    private Integer pageNo = 1;
    /**
     * Passed unchanged to both MenuApi fetches.
     */
    private String pageType = "1";
    /**
     * Slash-separated knowledge ids from the intent, read only in knowledge mode.
     */
    private String klg_path;
    /**
     * True while start-up fetches chain page after page to build the item list; the first item
     * click sets it false for the rest of the activity's life, after which responses only replace
     * the shown test.
     */
    private boolean appendMode = true;
    private LinearLayout difficultyLayout;
    private RadioGroup questionGroup;
    private RadioButton questionRadio1;
    private RadioButton questionRadio2;
    private RadioButton questionRadio3;
    private TextView testTitleTv;
    private TextView testScoreTv;
    private TextView testDifficultyTv;
    private ImageView playVideoIv;
    private ImageView speakerPicIv;
    private TextView  speakerSubjectTv;
    private ImageView teacherBadgeIv;
    private TextView speakerNameTv;
    private TextView speakerNoteTv;
    private TextView speakerTotalTv;
    private TextView speakerPopularityTv;

	
	private RadioGroup tabGroup;
	private RadioButton tabSpeakerRadio;
	private RadioButton tabQuestionRadio;
	private RadioButton tabAnswerRadio;
	private RadioButton tabFormulaRadio;
	private TextView originalPicTv;
	
	private ImageView mainIv;
	private TextView  mainTv;
	/**
	 * Most recently parsed page; the handler reads its hasNext flag and next page number after
	 * each response.
	 */
	private ZhztTestVORes testListRes;
	private LinearLayout testListLayout;
	/**
	 * Test whose details are on screen; null until the first page is shown, which onClick checks
	 * before reading it.
	 */
	private ZhztTest currentTest;
	
	
	/**
	 * Reads the extras and binds views, starts the first fetch, then wires listeners; the topics
	 * branch returns early when topics is missing, leaving the title and all listeners unset.
	 */
	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gkzt_tes_page);
		entityType = getIntent().getStringExtra("entityType");
		// A video URL picked on an earlier test page does not carry over to this one.
		SharedDataStore.put(this, "now_video_val", "");
		topics = (TopicsRes) getIntent().getSerializableExtra("topics");
		titleTv            = (TextView)findViewById(R.id.act_gkzt_test_page_tv_title);
	    difficultyLayout     = (LinearLayout)findViewById(R.id.act_gkzt_test_page_llayout_difficulty);
	    questionGroup        = (RadioGroup)findViewById(R.id.act_gkzt_test_page_rGroup_questions);
	    
	    questionRadio1          = (RadioButton)findViewById(R.id.act_gkzt_test_page_rGroup_questions_btn01);
	    questionRadio2 			= (RadioButton)findViewById(R.id.act_gkzt_test_page_rGroup_questions_btn02);
	    questionRadio3 			= (RadioButton)findViewById(R.id.act_gkzt_test_page_rGroup_questions_btn03);
	    testTitleTv        = (TextView)findViewById(R.id.act_gkzt_test_page_tv_test_title);
	    testScoreTv        = (TextView)findViewById(R.id.act_gkzt_test_page_tv_test_score);
		testDifficultyTv   = (TextView)findViewById(R.id.act_gkzt_test_page_tv_test_difficulty);
		
		
		    tabGroup       = (RadioGroup)findViewById(R.id.act_gkzt_test_page_iv_rGroup_btn);
		tabSpeakerRadio    = (RadioButton)findViewById(R.id.act_gkzt_test_page_iv_rGroup_btn_speaker);
		tabQuestionRadio      = (RadioButton)findViewById(R.id.act_gkzt_test_page_iv_rGroup_btn_question);
		tabAnswerRadio      = (RadioButton)findViewById(R.id.act_gkzt_test_page_iv_rGroup_btn_answer);
		tabFormulaRadio      = (RadioButton)findViewById(R.id.act_gkzt_test_page_iv_rGroup_btn_formula);
		speakerPicIv       = (ImageView)findViewById(R.id.act_gkzt_test_page_speaker_pic_iv);
		speakerSubjectTv    = (TextView) findViewById(R.id.act_gkzt_test_page_speaker_subject_tv);
		teacherBadgeIv     = (ImageView)findViewById(R.id.item_home_page_v6_teacher_iv_jiaobiao);
		speakerNameTv      = (TextView)findViewById(R.id.act_gkzt_test_page_speaker_name_tv);
		speakerNoteTv      = (TextView)findViewById(R.id.act_gkzt_test_page_speaker_note_tv);
		speakerTotalTv     = (TextView)findViewById(R.id.act_gkzt_test_page_speaker_test_total_tv);
		speakerPopularityTv= (TextView)findViewById(R.id.act_gkzt_test_page_speaker_popularity_tv);
		originalPicTv      = (TextView)findViewById(R.id.act_gkzt_test_page_iv_look_origina_pic);
		originalPicTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		
		
		
		//screen  2048 *1080
		playVideoIv        = (ImageView)findViewById(R.id.act_gkzt_test_page_iv_play_video);
		mainIv             = (ImageView)findViewById(R.id.act_gkzt_test_page_iv_test_main_iv);
		mainTv             = (TextView)findViewById(R.id.act_gkzt_test_page_iv_test_main_tv);
		// On screens at least 2048 by 1080 the play-video icon gets a size from dimension
		// resources instead of its layout size.
		if(width >=2048 && height >= 1080){
			int w = (int)(getResources().getDimension(R.dimen.w_120));
	        int h = (int)(getResources().getDimension(R.dimen.h_85));
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,h);
	        playVideoIv.setLayoutParams(lp);
		}
		
		// Pressing up from the main picture moves to the first visible tab, in the order question,
		// answer, formula; visibility here is whatever the layout declares, since nothing has
		// changed it yet.
		if(tabQuestionRadio.getVisibility() == View.VISIBLE){
			mainIv.setNextFocusUpId(R.id.act_gkzt_test_page_iv_rGroup_btn_question);
		}else if(tabAnswerRadio.getVisibility() == View.VISIBLE){
			mainIv.setNextFocusUpId(R.id.act_gkzt_test_page_iv_rGroup_btn_answer);
		}else if(tabFormulaRadio.getVisibility() == View.VISIBLE){
			mainIv.setNextFocusUpId(R.id.act_gkzt_test_page_iv_rGroup_btn_formula);
		}
		
		testListLayout = (LinearLayout)findViewById(R.id.act_gkzt_test_page_lLayout_test);
		// Knowledge mode hides a header block and loads by knowledge ids; any other entityType
		// loads by the topic id.
		if(TextUtils.equals("knowledge", entityType)){
			findViewById(R.id.act_gkzt_test_page_llayout).setVisibility(View.GONE);
			entityId = getIntent().getStringExtra("entityId");
			title = getIntent().getStringExtra("title");
			klg_path = getIntent().getStringExtra("klg_path");
			// klg_path must be non-null; "a/b" gives id1 "a" and id2 "b", while "a" alone leaves
			// id2 empty.
			String[] klgIds = klg_path.split("/");
			String id1 = klgIds[0];
			String id2 = "";
			if(klgIds.length>1){
				id2 = klgIds[1];
			}
			loadKnowledgeTests(id1,id2);
		}else{
			if(topics == null){
				Toast.makeText(this, "没有数据。。。", Toast.LENGTH_LONG).show();
				return;
			}
			title = topics.getTitle();
			this.entityId = topics.getId();
			// The topic difficulty arrives as a string and must parse as an integer, or parseInt
			// throws.
			showDifficultyStars(Integer.parseInt(topics.getDifficulty()));
			loadTestList();
		}
		// Converts a pixel dimension into the size setTextSize expects: a 56px dimension at
		// densityDpi 320 gives 160*56/320 = 28.
		titleTv.setTextSize(160*getResources().getDimension(R.dimen.w_28)/densityDpi);
		titleTv.setText(title);
		
		// Each of these views is handled by onClick below; only three also get focus highlighting.
		questionRadio1.setOnClickListener(this);
		questionRadio2.setOnClickListener(this);
		questionRadio3.setOnClickListener(this);
		playVideoIv.setOnClickListener(this);
		tabSpeakerRadio.setOnClickListener(this);
		tabQuestionRadio.setOnClickListener(this);
		tabAnswerRadio.setOnClickListener(this);
		tabFormulaRadio.setOnClickListener(this);
		originalPicTv.setOnClickListener(this);
		playVideoIv.setOnFocusChangeListener(this);
		mainIv.setOnFocusChangeListener(this);
		originalPicTv.setOnFocusChangeListener(this);
	}



	/**
	 * Appends stars to difficultyLayout, one star per ten points above 60, rounded up; it is
	 * called once from onCreate in topics mode, so stars are only ever added.
	 */
	public void showDifficultyStars(Integer total){
		// Star count example: total 80 gives steps = 4.0, roundedSteps = 4 and two full stars.
		// Total 75 gives steps = 3.0, roundedSteps = 3 and two stars, the last drawn empty because 3
		// is odd. Total 72 gives steps = 2.4 and roundedSteps = 3, so also a full and an empty star.
		float steps = (total-60)/5.0f;
        int roundedSteps = (int)Math.ceil(steps);
        
        // Each star stands for two steps, rounded up: roundedSteps = 3 gives 2 stars.
        int starCount = (int)Math.ceil(roundedSteps/2.0);
        // Totals from 51 to 60 give zero here; this raises it to one so at least one star is
        // drawn.
        if(starCount==0){
            starCount = 1;
        }
        ImageView[] stars = new ImageView[starCount];
        for(int i = 0; i < stars.length; i++){
            stars[i] = new ImageView(this);
            stars[i].setId(0x1111+i);
            Integer w = (int)getResources().getDimension(R.dimen.w_26);
            Integer h = (int)getResources().getDimension(R.dimen.h_26);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
            params.rightMargin = (int)getResources().getDimension(R.dimen.w_10);
            stars[i].setLayoutParams(params);
            // roundedSteps is 0 for totals 56 to 60, and the single star is then drawn empty.
            if(roundedSteps==0){
                stars[i].setBackgroundResource(R.drawable.icon_3_big_empty);
            }else{
                // steps is the unrounded float, so only an exact even value such as 4.0 or 6.0
                // fills every star; any fraction empties the last one.
                if(steps%2==0){
                	//能整除，全填充
                    stars[i].setBackgroundResource(R.drawable.icon_3_big_full);
                }else{
                	//不能整除，判断最后一颗星
                    if(i==stars.length-1){
                    	//最后一颗为空
                        stars[i].setBackgroundResource(R.drawable.icon_3_big_empty);
                    }else{
                    	//前面全填充
                        stars[i].setBackgroundResource(R.drawable.icon_3_big_full);
                    }
                    
                }
            }
            difficultyLayout.addView(stars[i]);
        }
	}
	
	
	/**
	 * Builds total question buttons labelled with Chinese numerals (1 gives 第一问) and adds them to
	 * questionGroup, with the first one checked.
	 */
	public void createQuestionButtons(Integer total){
		final RadioButton[] radioButtons = new RadioButton[total];
        for(int i=0;i<total;i++){
        	radioButtons[i]   = new RadioButton(this);
        	radioButtons[i].setId(0x1111 + i);
        	// A drawable from a null bitmap replaces the radio circle, so only the background
        	// selector shows state.
        	radioButtons[i].setButtonDrawable(new BitmapDrawable((Bitmap) null)); 
        	radioButtons[i].setFocusable(true);
        	radioButtons[i].setClickable(true);
        	// Focusable for remote-control navigation, but a touch does not move focus to it.
        	radioButtons[i].setFocusableInTouchMode(false);
        	radioButtons[i].setPadding(0, 0, 20, 0);
        	radioButtons[i].setTextColor(Color.WHITE);
        	radioButtons[i].setTextSize(160*getResources().getDimension(R.dimen.w_16)/densityDpi);
        	radioButtons[i].setText("第"+ChineseNumbers.toChineseInteger(i+1)+"问");
        	if(i==0){
        		radioButtons[i].setChecked(true);
            }
        	radioButtons[i].setBackgroundResource(R.drawable.gkzt_test_question_radiobtn_bg);
            questionGroup.addView(radioButtons[i]);
        }
	}
	
	/**
	 * The handler is created while the activity is constructed, so it binds to the main thread's
	 * looper and handleMessage can update views directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200){
				handleTestResponse((String)msg.obj);
				// In append mode every successful page immediately requests the next one, so all
				// pages load one after another until the server reports no next page.
				if(appendMode && testListRes!=null && testListRes.isHasNext()){
            		  pageNo = testListRes
            		  .getNextPage();
            		  if(TextUtils.equals("knowledge", entityType)){
            			  // In append mode only page 1 sets currentTest, so the ids used here come
            			  // from the last test of the first page.
            			  loadKnowledgeTests(currentTest.getKlg_id_lv1(),currentTest.getKlg_id_lv2());
            		  }else{
            			  loadTestList();//自动翻页，加载
            		  }
            	}
			}
		}
	};
	
	
	/**
	 * Runs the blocking API call on a new thread; the response string, possibly empty, always
	 * comes back through handler with what 200.
	 */
	public void  loadKnowledgeTests(final String klgId1, final String klgId2){
		new Thread(new Runnable() {
			public void run() {
				String response = MenuApi.getKnowledgeList(klgId1, klgId2, pageNo, pageType, "test", "", 0);
				handler.obtainMessage(200, response).sendToTarget();
			}
		}).start();
	}
	/**
	 * Same flow as loadKnowledgeTests but fetched by the topic id in entityId, with authority
	 * passed along.
	 */
	public void loadTestList(){
		new Thread(new Runnable() {
			public void run() {
				String response = MenuApi.getTestData(entityId, pageNo, pageType,authority);
				handler.obtainMessage(200, response).sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Parses a page and, depending on pageNo and appendMode, shows its tests and/or adds them to
	 * the item list; an empty response leaves every view and testListRes unchanged.
	 */
	public void handleTestResponse(String response){
		if(!TextUtils.isEmpty(response)){
			try{
				testListRes = JsonParser.fromJson3(response, ZhztTestVORes.class);
				if(testListRes !=null){
					for(int i=0; i<testListRes.getResult().size(); i++){
						ZhztTest ztTest = testListRes.getResult().get(i);
						// Shown when this is page 1 during start-up or after a manual pick; with
						// several tests in one page, the last one ends up displayed.
						if(pageNo ==1 || !appendMode){//显示第一个item
							currentTest = ztTest;
							showTestInfo(ztTest.getTitle(), ztTest.getScore(), ztTest.getDifficulty());
							if(!TextUtils.isEmpty(ztTest.getOrigina_pic())){
								originalPicTv.setVisibility(View.VISIBLE);
							}else{
								originalPicTv.setVisibility(View.GONE);
							}
							// The question buttons appear only when both the first and second
							// video URLs exist; the third button additionally needs the third URL.
							if(TextUtils.isEmpty(ztTest.getVideo_url1()) || TextUtils.isEmpty(ztTest.getVideo_url2())){
								questionGroup.setVisibility(View.INVISIBLE);
								questionRadio1.setVisibility(View.INVISIBLE);
								questionRadio2.setVisibility(View.INVISIBLE);
							}else{
								questionGroup.setVisibility(View.VISIBLE);
								questionRadio1.setVisibility(View.VISIBLE);
								questionRadio2.setVisibility(View.VISIBLE);
								if(!TextUtils.isEmpty(ztTest.getVideo_url3())){
									questionRadio3.setVisibility(View.VISIBLE);
								}else{
									questionRadio3.setVisibility(View.INVISIBLE);
								}
							}
							// Without a speaker object the speaker card keeps whatever it showed
							// before.
							if(ztTest.getZhztSpeaker()!= null){
								ZhztSpeaker zhztSpeaker = ztTest.getZhztSpeaker();
								if(!TextUtils.isEmpty(zhztSpeaker.getPic_path())){
									loadImage(speakerPicIv, zhztSpeaker.getPic_path());
								}
								// Concatenating with an empty string turns a null field into the
								// text null instead of throwing.
								speakerSubjectTv.setText(""+zhztSpeaker.getKey_name());
								loadImage(teacherBadgeIv, zhztSpeaker.getSubject_pic());
								speakerNameTv.setText(""+zhztSpeaker.getSpeaker_name());
								speakerNoteTv.setText(""+zhztSpeaker.getRemarks());
								speakerTotalTv.setText(""+zhztSpeaker.getTest_total());
								speakerPopularityTv.setText(""+zhztSpeaker.getPopularity());
							}
				    		
							mainIv.setVisibility(View.VISIBLE);
							loadImage(mainIv, ztTest.getQuestion_pic());
						}
						// After a manual pick appendMode is false, so refetched tests replace the
						// display without duplicating list items.
						if(appendMode){
							addTestItem(ztTest);
						}
					}
				}
			
		  }catch(Exception e){
			  // Parse or view errors are only printed; the screen keeps its previous content.
			  e.printStackTrace();
		  }
	   }	
	}
	
	/**
	 * Inflates one list item for a test and adds it to testListLayout, numbering it with the
	 * current pageNo and wiring its click to refetch that page.
	 */
	public void addTestItem(final ZhztTest ztTest){
    	View itemView = LayoutInflater.from(this).inflate(R.layout.item_gkzt_test_page, null);
    	final ImageView iv_bg = (ImageView) itemView.findViewById(R.id.item_gkzt_test_page_iv_bg);
    	final ImageView iv_pic = (ImageView) itemView.findViewById(R.id.item_gkzt_test_page_iv_pic);
    	final TextView tv_title = (TextView) itemView.findViewById(R.id.item_gkzt_test_page_tv);
    	final TextView tv_num = (TextView) itemView.findViewById(R.id.item_gkzt_test_page_num_tv);
    	final ImageView iv_free = (ImageView) itemView.findViewById(R.id.item_gkzt_test_page_isfree);
    	final ImageView iv_nandu = (ImageView) itemView.findViewById(R.id.item_gkzt_test_page_difficulty);
    	
    	iv_bg.setNextFocusUpId(R.id.act_gkzt_test_page_iv_test_main_iv);
    	
    	
    	loadImage(iv_pic,ztTest.getSmall_pic());	
		
    	// An is_free of 0 shows the badge; openAuthPage also treats 0 as free.
    	if(ztTest.getIs_free()==0){
    		iv_free.setVisibility(View.VISIBLE);
    	}
    	
    	// Same difficulty codes as showTestInfo: 203, 204 and 205 pick their icons, any other
    	// value keeps the basic icon.
    	Integer difficulty = ztTest.getDifficulty();
    	loadImage(iv_nandu, R.drawable.icon_jichu);
    	if(difficulty==203){
    		loadImage(iv_nandu, R.drawable.icon_zhongdeng);
    	}
    	if(difficulty==204){
    		loadImage(iv_nandu, R.drawable.icon_kunnan);
    	}
    	if(difficulty==205){
    		loadImage(iv_nandu, R.drawable.icon_yazhou);
    	}
    	
    	// The number is pageNo at the time the response arrived, and the click handler reads it
    	// back as the page to load.
    	tv_num.setText(""+pageNo);
		tv_title.setText("题目"+ChineseNumbers.toChineseInteger(pageNo));
		//////////////////////屏幕大小调整
		
		tv_title.setTextColor(Color.parseColor("#686b69"));
		tv_title.setTextSize(160*getResources().getDimension(R.dimen.w_12)/densityDpi);
		// Created once per item and shared by the click handler and the first-item block, so both
		// apply the same margins.
		final RelativeLayout.LayoutParams freeBadgeParams =
				new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.w_45),(int)getResources().getDimension(R.dimen.h_20));
		final RelativeLayout.LayoutParams difficultyParams =
				new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.w_40),(int)getResources().getDimension(R.dimen.h_40));
		//////////////////////end 屏幕大小调整
    			
    			iv_bg.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// Stops automatic paging and makes later responses replace the shown test
    					// without adding items.
    					appendMode=false; // 手动
    					// Item 3 sets pageNo to 3, so the refetch below loads the third page.
    					pageNo=Integer.parseInt(tv_num.getText().toString());
    					for(int i=0;i<testListLayout.getChildCount();i++){
    						View iv = testListLayout.getChildAt(i).findViewById(R.id.item_gkzt_test_page_iv_bg);
    						// Children are compared by position, so the item at index pageNo minus
    						// 1 keeps the focused look and all others are reset to the plain
    						// background.
    						if(i+1==pageNo){ 
    							iv.setFocusable(true);
    							iv_bg.setBackgroundResource(R.drawable.test_btn_focused);
    							
    							freeBadgeParams.setMargins((int)getResources().getDimension(R.dimen.w_2), (int)getResources().getDimension(R.dimen.h_2), (int)getResources().getDimension(R.dimen.w_2), (int)getResources().getDimension(R.dimen.h_2));
    							iv_free.setLayoutParams(freeBadgeParams);
    							
    							difficultyParams.setMargins((int)getResources().getDimension(R.dimen.w_2), (int)getResources().getDimension(R.dimen.h_2), (int)getResources().getDimension(R.dimen.w_2), (int)getResources().getDimension(R.dimen.h_2));
    							difficultyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				        	iv_nandu.setLayoutParams(difficultyParams);//填入约束条件
    							
    						}else{
    							iv.setBackgroundResource(R.drawable.gkzt_test_iv_bg);
    						}	
    					}
    					// A newly picked test must not inherit the video URL chosen for the
    					// previous one, which the play button would otherwise reuse.
    					SharedDataStore.put(GkZtTestPageActivity.this, "now_video_val", "");
    					// Resets the tabs to show the question, matching the question picture
    					// handleTestResponse loads.
    					tabSpeakerRadio.setChecked(false);
    					tabQuestionRadio.setChecked(true);
    					tabAnswerRadio.setChecked(false);
    					tabFormulaRadio.setChecked(false);
    					
    					if(TextUtils.equals("knowledge", entityType)){
    						loadKnowledgeTests(ztTest.getKlg_id_lv1(),ztTest.getKlg_id_lv2());
    					}else{
    						loadTestList();
    					}
    				}
    	       });
    			// The first item, numbered 1 during start-up, takes focus and the focused look so
    			// the remote starts on it.
    			if(pageNo==1){
    				iv_bg.requestFocus();
    				iv_bg.setBackgroundResource(R.drawable.test_btn_focused);
    				
    				freeBadgeParams.setMargins((int)getResources().getDimension(R.dimen.w_2), (int)getResources().getDimension(R.dimen.h_2), (int)getResources().getDimension(R.dimen.w_2), (int)getResources().getDimension(R.dimen.h_2));
					iv_free.setLayoutParams(freeBadgeParams);
					
					difficultyParams.setMargins((int)getResources().getDimension(R.dimen.w_2), (int)getResources().getDimension(R.dimen.h_2), (int)getResources().getDimension(R.dimen.w_2), (int)getResources().getDimension(R.dimen.h_2));
					difficultyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		        	iv_nandu.setLayoutParams(difficultyParams);//填入约束条件
		        	
    			}
	    	testListLayout.addView(itemView);	
    } 
	
	/**
	 * Gives the main picture, the original-picture link and the play icon a blue ring while
	 * focused.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			if(v.getId() == R.id.act_gkzt_test_page_iv_test_main_iv){
				v.setBackgroundResource(R.drawable.app_focus_circle_blue);
			}else if(v.getId() == R.id.act_gkzt_test_page_iv_look_origina_pic){
				v.setBackgroundResource(R.drawable.app_focus_circle_blue);
			}else if(v.getId() == R.id.act_gkzt_test_page_iv_play_video){
				v.setBackgroundResource(R.drawable.app_focus_circle_blue);
			}
			
		}else{
			// Losing focus removes the background entirely; only the three views above are
			// registered for this callback.
			v.setBackgroundResource(0);
		}
	}
	/**
	 * Dispatches on the clicked view id; all branches read currentTest.
	 */
	@Override
	public void onClick(View v) {
		// Until a test has loaded there is nothing to show or play.
		if(currentTest == null){
			return;
		}
		if(v.getId() == R.id.act_gkzt_test_page_rGroup_questions_btn01){
			if(TextUtils.isEmpty(currentTest.getVideo_url1())){
				Toast.makeText(GkZtTestPageActivity.this, "没有数据1。。。", Toast.LENGTH_LONG).show();
			}else{
				// The third argument is the video index as a string: "0", "1" or "2" for the
				// first, second or third URL.
				openAuthPage(currentTest.getTest_id(), currentTest.getIs_free(), "0");
				// Remembers this URL so the speaker tab and play button can reopen the same video
				// later.
				SharedDataStore.put(GkZtTestPageActivity.this, "now_video_val", currentTest.getVideo_url1());
			}
			
		}else if(v.getId() == R.id.act_gkzt_test_page_rGroup_questions_btn02){
			if(TextUtils.isEmpty(currentTest.getVideo_url2())){
				Toast.makeText(GkZtTestPageActivity.this, "没有数据2。。。", Toast.LENGTH_LONG).show();
			}else{
				openAuthPage(currentTest.getTest_id(), currentTest.getIs_free(), "1");
				SharedDataStore.put(GkZtTestPageActivity.this, "now_video_val", currentTest.getVideo_url2());
			}
			
    	}else if(v.getId() == R.id.act_gkzt_test_page_rGroup_questions_btn03){
    		if(TextUtils.isEmpty(currentTest.getVideo_url3())){
    			Toast.makeText(GkZtTestPageActivity.this, "没有数据3。。。", Toast.LENGTH_LONG).show();
			}else{
				openAuthPage(currentTest.getTest_id(), currentTest.getIs_free(), "2");
				SharedDataStore.put(GkZtTestPageActivity.this, "now_video_val", currentTest.getVideo_url3());
			}
	    }else if(v.getId() == R.id.act_gkzt_test_page_iv_rGroup_btn_speaker || 
	    		v.getId() == R.id.act_gkzt_test_page_iv_play_video){
	    	//进入播放页，播放第一个video_url
	    	String test_id = currentTest.getTest_id();
	    	// A stored video URL replaces the test id, so the play button reopens the last chosen
	    	// question video; with none stored it sends the test id.
	    	String videoid = (String)SharedDataStore.get(GkZtTestPageActivity.this, "now_video_val", "");
	    	if(!TextUtils.isEmpty(videoid)){
	    		test_id = videoid;
	    	}
    		openAuthPage(test_id, currentTest.getIs_free(), "0");//0表示第一个video_url
    	
    	}else if(v.getId() == R.id.act_gkzt_test_page_iv_rGroup_btn_question){
    		// Only the answer branch changes mainTv, so the question picture is drawn over
    		// whatever text the answer tab left.
    		mainIv.setVisibility(View.VISIBLE);
    		loadImage(mainIv,currentTest.getQuestion_pic());
    		
    	}else if(v.getId() == R.id.act_gkzt_test_page_iv_rGroup_btn_answer){
    	
    		// Answers with a picture show it in mainIv; otherwise mainIv is hidden and the answer
    		// text is shown in mainTv.
    		if(!TextUtils.isEmpty(currentTest.getAnswer_pic())){
    			mainIv.setVisibility(View.VISIBLE);
    			mainTv.setVisibility(View.GONE);
    			loadImage(mainIv,currentTest.getAnswer_pic());
    		}else{
    			mainIv.setVisibility(View.GONE);
    			mainTv.setVisibility(View.VISIBLE);
    			mainTv.setText(currentTest.getAnswer_txt());
    		}

    	}else if(v.getId() == R.id.act_gkzt_test_page_iv_rGroup_btn_formula){
    		// Formula and original pictures load into mainIv without changing its visibility.
    		loadImage(mainIv,currentTest.getFormula_pic());
    		
    	}else if(v.getId() == R.id.act_gkzt_test_page_iv_look_origina_pic){
    		loadImage(mainIv,currentTest.getOrigina_pic());
    	}
	}
	
	
	/**
	 * Maps difficulty codes to labels: 203 中等, 204 困难, 205 压轴, and any other value 容易.
	 */
	public void showTestInfo(String title,Integer score,Integer difficulty){
		testTitleTv.setText(title);
		testScoreTv.setText("分值："+score+"分");
    	String name = "容易";
		if(difficulty==203){
			name = "中等";
		}
		if(difficulty==204){
			name = "困难";
		}
		if(difficulty==205){
			name = "压轴";
		}
		testDifficultyTv.setText("难度："+name);
		
	}
	/**
	 * Starts AuthPageActivity with the video or test id, the video index and whether the test is
	 * free; orderFrom marks this page as the caller.
	 */
	public void openAuthPage(String videoId, Integer isFree, String number){
		Intent intent = new Intent(GkZtTestPageActivity.this, AuthPageActivity.class);
		// An isFree of 0 becomes true.
		boolean free = isFree==0?true:false;
			intent.putExtra("videoid", videoId);
	        // gradeid is sent only outside knowledge mode, where onCreate has already returned if
	        // topics was missing.
	        if(!TextUtils.equals("knowledge", entityType)){
	        	intent.putExtra("gradeid", topics.getGrades().getId());
	        }
	        Log.d("TAGNUMBER", ""+number);
	        intent.putExtra("number", number);//动态视频 第几个道试题
	        // entityId comes from the intent in knowledge mode and from topics otherwise.
	        intent.putExtra("ztid", entityId);
	        intent.putExtra("IS_FREE", free);
	        intent.putExtra("orderFrom", "gkztTestPage");
	        startActivity(intent);
	}
}
