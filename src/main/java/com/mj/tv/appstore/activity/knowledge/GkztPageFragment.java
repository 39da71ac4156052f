/*
 * Builds one page of a subject's topic screen from a configuration fetched over the network.
 * initView reads the position, Config and apkType arguments, finds the page's containers and
 * starts a background fetch for the config's entity id. The handler passes the returned JSON array
 * to renderData on the main thread, which clears the containers and fills them entry by entry
 * according to each entry's kind: title links in the left or right column, a teacher list, a topic
 * grid, and a built column of knowledge points. The teacher and topic adapters share a
 * focus-highlight scheme: a section that gains focus sets the other adapters' position to -1, and
 * the teacher list, topic grid and title links set it back to 0 when they lose focus. Clicks open
 * list, layer or knowledge-point screens with ids taken from the clicked entry.
 */
package com.mj.tv.appstore.activity.knowledge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.payment.device.JsonParser;
import com.mj.sdk.api.MenuApi;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.GkZtKdPageActivity;
import com.mj.tv.appstore.activity.GkZtListActivity;
import com.mj.tv.appstore.activity.LayerPageActivity;
import com.mj.tv.appstore.adapter.ZhztSpeakerAdapter;
import com.mj.tv.appstore.adapter.ZtGridAdapter;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.ConfigVO;
import com.mj.tv.appstore.pojo.ZhztKnowledge;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class GkztPageFragment extends BaseFragment {
   
	private LinearLayout       leftLayout;

	private LinearLayout       rightLayout;

	private ImageView          teacherImage;

	private ListView		   teacherList;

	private ZhztSpeakerAdapter speakerAdapter;

	private ImageView          ztImage;

	private GridView		   ztGrid;
    
	private LinearLayout 	   kdLayout;
	
	private ZtGridAdapter	   ztAdapter;

	private String apkType;
	
	/**
	 * From the arguments; position plus 0x11111 is the id that several views in this page move
	 * focus up to.
	 */
	private Integer position;
	
	private Config config;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gkzt_page;
	}

	@Override
	protected void initView(View view) {
		if (getArguments() != null){
			this.position = getArguments().getInt("position");
			this.config = (Config)getArguments().getSerializable("config");
			
			this.apkType = getArguments().getString("apkType");
		}
		
		
		// With no arguments or no serialized config, a toast and a log line are shown and the page
		// stays empty; no fetch is started.
		if(config == null ){
			Toast.makeText(mActivity, "加载数据失败。。。", Toast.LENGTH_LONG).show();
			Log.i("TAG", "result:加载数据失败。。。");
			return;
		}
		
		leftLayout = (LinearLayout) view.findViewById(R.id.fragment_gkzt_page_llayout_left);
		rightLayout = (LinearLayout) view.findViewById(R.id.fragment_gkzt_page_llayout_right);

		teacherImage = (ImageView) view.findViewById(R.id.fragment_gkzt_page_iv_teacher_);
		teacherList = (ListView) view.findViewById(R.id.fragment_gkzt_page_lv_teacher);
		
		ztImage = (ImageView) view.findViewById(R.id.fragment_gkzt_page_iv_zt_);
		ztGrid = (GridView) view.findViewById(R.id.fragment_gkzt_page_gv_zt);
		kdLayout = (LinearLayout) view.findViewById(R.id.fragment_gkzt_page_llayout_kd);
	
		// Focus-up targets are set only when both title columns exist in the layout; all three
		// point to the same id the title links use.
		if(leftLayout != null && rightLayout != null){
			
		teacherList.setNextFocusUpId(position + 0x11111);
		ztGrid.setNextFocusUpId(position + 0x11111);
		kdLayout.setNextFocusUpId(position + 0x11111);
		}

		loadData();
	}

	private void loadData() {
		
		// The network call runs off the main thread; its raw result, possibly null or empty, is
		// posted as message 100. initView runs on each visit, so each visit refetches.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MenuApi.getConfigV2(config.getEntityId(), apkType);
				handler.obtainMessage(100, result).sendToTarget();
			}
		}).start();
	}

	/**
	 * Created without a looper argument, so messages are handled on the looper of the thread that
	 * builds the fragment, where renderData can touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen has let the page go (Back) is dropped.
			if (msg.what == 100 && isAdded()) {
				renderData((String) msg.obj);
			}
		}

	};

	public void renderData(String result) {
		// An empty or null reply returns before anything is cleared, so the earlier content stays
		// on screen.
		if (TextUtils.isEmpty(result))
			return;

		try {
			JSONArray contentJSONArray = new JSONArray(result);
			// Clearing first makes a repeat render replace the title and knowledge-point views
			// instead of appending to them.
			leftLayout.removeAllViews();
			rightLayout.removeAllViews();
			kdLayout.removeAllViews();
			for (int i = 0; i < contentJSONArray.length(); i++) {
				String object = contentJSONArray.getString(i);
				final ConfigVO configVO = JsonParser.fromJson3(object, ConfigVO.class);
				
				// Entries without a non-empty lists are skipped for every kind, including 1XN and
				// 1XKD, which take their content from other fields.
				if (configVO == null || configVO.getLists() == null || configVO.getLists().size() <= 0)
					continue;

				// Dispatch on kind: 1XDQ and 1XNF build title links, 1XN the teacher list, 4X4 the
				// topic grid, 1XKD the knowledge-point column; any other kind adds nothing.
				if (configVO.getKind().equals("1XDQ") || configVO.getKind().equals("1XNF")) {

				    addTitleViews(configVO);
					
					} else if (configVO.getKind().equals("1XN")) {// 老师专区
	
					loadImage(teacherImage, configVO.getPicture());
					
					if (configVO.getZhztSpeakers() != null && configVO.getZhztSpeakers().size() > 0) {
						// Kept in a field so the focus listeners of the other sections can clear
						// its highlight.
						speakerAdapter = new ZhztSpeakerAdapter(mActivity, configVO.getZhztSpeakers());
						teacherList.setAdapter(speakerAdapter);
						

						// When the teacher list gains focus the topic grid's highlight is cleared
						// (-1); when it loses focus the grid's highlight returns to its first cell
						// (0).
						teacherList.setOnFocusChangeListener(new OnFocusChangeListener() {
							
							@Override
							public void onFocusChange(View view, boolean hasFocus) {
								if(hasFocus){
									if(ztAdapter != null){
										ztAdapter.setFocusPosition(-1);
									}
											
								}else{
									if(ztAdapter != null){
										ztAdapter.setFocusPosition(0);
										}
									   }
							}
						});
				     
					teacherList.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									 View view, int position, long id) {
								 // 启动GkZtListActivity
								Intent intent = new Intent(
										new Intent(mActivity,
												GkZtListActivity.class));
								// The clicked row's position indexes configVO.getLists(); the
								// subject comes from the page's Config.
								intent.putExtra("subject", config.getEntity_subject());
								intent.putExtra("msEntityId", configVO.getLists().get(position).getEntityId());
								startActivity(intent);
								}});
							
							
							
							teacherList.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									// view is null when the selection changes with no row shown;
									// the highlight is then left as it was.
									if(view != null){
										speakerAdapter.setFocusPosition(position);
										
									}

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								
							}
						});
					 }

				} else if (configVO.getKind().equals("4X4")) {// 专题专区
					loadImage(ztImage, configVO.getPicture());
					if (configVO.getZhztInfos() != null&& configVO.getZhztInfos().size() > 0) {
						ztAdapter = new ZtGridAdapter(mActivity,configVO.getZhztInfos());
						ztGrid.setAdapter(ztAdapter);
					    }
					
				// These listeners are installed whether or not an adapter was set above; the grid
				// mirrors the teacher list's focus handling in the other direction.
				ztGrid.setOnFocusChangeListener(new OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							if(hasFocus){
								if(speakerAdapter != null){
									speakerAdapter.setFocusPosition(-1);
								}
							}else{
								if(speakerAdapter != null){
									speakerAdapter.setFocusPosition(0);
								}
							}
						}
					});
				ztGrid.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if(view != null){
							ztAdapter.setFocusPosition(position);
							
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
				  ztGrid.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The clicked cell's position indexes configVO.getLists() for both the
							// layer id and the link rule passed on.
							Intent intent = new Intent(mActivity, LayerPageActivity.class);
							intent.putExtra("ztid", configVO.getLists().get(position).getEntityId());
							intent.putExtra("otherApkType", configVO.getLists().get(position).getLinkrule());
							startActivity(intent);
						}
					});

				} else if(configVO.getKind().equals("1XKD")){// 知识点专区
					
					// Builds a fixed-width column holding a title image above a rounded box of
					// knowledge-point rows, each followed by a dashed divider.
					LinearLayout kdParentLayout = new LinearLayout(mActivity);
					LayoutParams kdParentLayoutParams =  new LayoutParams((int)getResources().getDimension(R.dimen.w_360), LayoutParams.MATCH_PARENT);
					kdParentLayoutParams.rightMargin = (int) getResources().getDimension(R.dimen.w_10);
					kdParentLayout.setLayoutParams(kdParentLayoutParams);
					kdParentLayout.setOrientation(LinearLayout.VERTICAL);
					
					ImageView kdTitleView = new ImageView(mActivity);
					kdTitleView.setBackgroundResource(R.drawable.kd);
					Integer kd_w = (int) getResources().getDimension(R.dimen.w_131);
					Integer kd_h = (int) getResources().getDimension(R.dimen.h_25);
					kdTitleView.setLayoutParams(new LayoutParams(kd_w, kd_h));
					kdParentLayout.addView(kdTitleView);
					
					
					// This local shadows the field of the same name; the finished column is
					// attached to the field through this.kdLayout.
					LinearLayout kdLayout = new LinearLayout(mActivity);
					LayoutParams kdLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					kdLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.h_10);
					kdLayout.setLayoutParams(kdLayoutParams);
					kdLayout.setOrientation(LinearLayout.VERTICAL);
					kdLayout.setBackgroundResource(R.drawable.gkzt_home_kd_focus_circle);
					
					// 知识点内容
					for(int j=0;configVO.getZhztKnowledges() != null && j<configVO.getZhztKnowledges().size();j++){
						final ZhztKnowledge knowledge = configVO.getZhztKnowledges().get(j);
						LinearLayout kdContentlayout = new LinearLayout(mActivity);
						kdContentlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						kdContentlayout.setOrientation(LinearLayout.HORIZONTAL);
						kdContentlayout.setPadding((int) getResources().getDimension(R.dimen.w_20), 0, (int) getResources().getDimension(R.dimen.w_20), 0);

						// Level 1 rows show a bold name cut at 9 characters; level 2 rows show a
						// regular name cut at 12. Rows of any other level stay empty but still
						// focusable and clickable.
						if (knowledge.getLevel() == 1) {
							TextView levelTitleKdTextView = new TextView(mActivity);
							levelTitleKdTextView.setId(j);
							String levelTitleKdName = knowledge.getKlg_l_name();
							// Example: an 11-character name keeps its first 9 characters plus
							// "...", 12 characters in all.
							if (!TextUtils.isEmpty(levelTitleKdName) && levelTitleKdName.length() > 9) {
								levelTitleKdName = levelTitleKdName.substring(0, 9) + "...";
							}
							levelTitleKdTextView.setText(levelTitleKdName);
							// Converts the pixel dimension to density-independent units for
							// setTextSize: a value of 39 px at 240 dpi gives 39*160/240 = 26.
							// densityDpi comes from initScreenMetrics in onCreateView.
							levelTitleKdTextView.setTextSize((getResources().getDimension(R.dimen.w_26) * DisplayMetrics.DENSITY_DEFAULT) / densityDpi);
							levelTitleKdTextView.getPaint().setFakeBoldText(true);
							levelTitleKdTextView.setTextColor(Color.WHITE);
							kdContentlayout.addView(levelTitleKdTextView);

							TextView numberKdTextView = new TextView(mActivity);
							LayoutParams kdParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							numberKdTextView.setLayoutParams(kdParams);
							numberKdTextView.setGravity(Gravity.RIGHT);
							numberKdTextView.setId(j+1);
							// Shows the question count in parentheses, for example "(12题)",
							// right-aligned in the rest of the row.
							numberKdTextView.setText("("+knowledge.getTest_count()+"题)");
							numberKdTextView.setTextSize((getResources().getDimension(R.dimen.w_22) * DisplayMetrics.DENSITY_DEFAULT) / densityDpi);
							numberKdTextView.setTextColor(Color.WHITE);
							kdContentlayout.addView(numberKdTextView);
						} else if (knowledge.getLevel() == 2) {
							TextView kdOneTextView = new TextView(mActivity);
							kdOneTextView.setId(j);
							String levelKdName = knowledge.getKlg_l_name();
							if (!TextUtils.isEmpty(levelKdName) && levelKdName.length() > 12) {
								levelKdName = levelKdName.substring(0, 12) + "...";
							}
							kdOneTextView.setText(levelKdName);
							kdOneTextView.setTextSize((getResources().getDimension(R.dimen.w_22) * DisplayMetrics.DENSITY_DEFAULT) / densityDpi);
							kdOneTextView.setTextColor(Color.WHITE);
							kdContentlayout.addView(kdOneTextView);

							TextView kdOneCountTextView = new TextView(mActivity);
							LayoutParams kdParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							kdOneCountTextView.setLayoutParams(kdParams);
							kdOneCountTextView.setGravity(Gravity.RIGHT);
							kdOneCountTextView.setId(j+1);
							kdOneCountTextView.setText("("+knowledge.getTest_count()+"题)");
							kdOneCountTextView.setTextSize((getResources().getDimension(R.dimen.w_22) * DisplayMetrics.DENSITY_DEFAULT) / densityDpi);
							kdOneCountTextView.setTextColor(Color.WHITE);
							kdContentlayout.addView(kdOneCountTextView);

						}
						// Focusable for remote-control navigation but not in touch mode; a click
						// opens the knowledge-point page with the point's subject and id.
						kdContentlayout.setClickable(true);
						kdContentlayout.setFocusable(true);
						kdContentlayout.setFocusableInTouchMode(false);
				        kdContentlayout.setOnClickListener(new View.OnClickListener() { 
	                               
				        	      
							    @Override 
							    public void onClick(View view) { 
							    	Intent intent = new Intent(mActivity, GkZtKdPageActivity.class);
									intent.putExtra("subject", knowledge.getSubject());
									intent.putExtra("knowledgeid", knowledge.getKlg_id());
									startActivity(intent);
							    } 
							}); 
				        // Only the first row sends left-key focus to the topic grid.
				        if(j == 0){
				        	kdContentlayout.setNextFocusLeftId(R.id.fragment_gkzt_page_gv_zt);} 
				        // 设置选中主题焦点监听
				        kdContentlayout.setOnFocusChangeListener(new OnFocusChangeListener() { 
	                               
	                        @Override 
	                        public void onFocusChange(View view, boolean hasFocus) { 
	                        	// Gaining focus clears both adapters' highlights and draws a white
	                        	// border; losing focus only removes the border and leaves the
	                        	// adapters' positions unchanged.
	                        	if(hasFocus){
	                        		if(speakerAdapter != null){
										speakerAdapter.setFocusPosition(-1);
									}
	                        		if(ztAdapter != null){
										ztAdapter.setFocusPosition(-1);
									}
	                        		view.setBackgroundResource(R.drawable.app_focus_circle_white1);
	                              }else{
	                            	  view.setBackgroundResource(0);
	                            	  
	                              } 
	                        } 
	                    }); 
						kdLayout.addView(kdContentlayout);
						View line = new View(mActivity);
						LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.h_2));
						lineParams.leftMargin = (int) getResources().getDimension(R.dimen.w_10);
						lineParams.rightMargin = (int) getResources().getDimension(R.dimen.w_10);
						line.setLayoutParams(lineParams);
						line.setBackgroundResource(R.drawable.shape_dash_line);
						// A software layer is used so the dash pattern of the divider shape is
						// drawn.
						line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						kdLayout.addView(line);
					}
					kdParentLayout.addView(kdLayout);
					this.kdLayout.addView(kdParentLayout);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	  /**
	   * Builds one view per list item plus a header. Index 0 is a non-focusable header showing the
	   * entry's title; indexes 1 to n are links for lists[j-1]. For 3 list items this gives 4
	   * views with ids 0x22222 to 0x22225.
	   */
	  public void addTitleViews(final ConfigVO configVO){
		  
		  TextView[] levelTitleKdNameTextViews = new TextView[configVO.getLists().size()+1];
			for (int j = 0; j < (configVO.getLists().size()+1); j++) {
				levelTitleKdNameTextViews[j] = new TextView(mActivity);
				levelTitleKdNameTextViews[j].setId(0X22222 + j);
				if(j==0){
					levelTitleKdNameTextViews[j].setText(configVO.getTitle());
					
				}else{
					levelTitleKdNameTextViews[j].setPadding((int) mActivity.getResources().getDimension(R.dimen.w_10), (int) mActivity.getResources().getDimension(R.dimen.h_3), (int) mActivity.getResources().getDimension(R.dimen.w_10), (int) mActivity.getResources().getDimension(R.dimen.h_3));
					levelTitleKdNameTextViews[j].setText(configVO.getLists().get(j-1).getTitle());
					levelTitleKdNameTextViews[j].setClickable(true);
					levelTitleKdNameTextViews[j].setFocusable(true);
					levelTitleKdNameTextViews[j].setFocusableInTouchMode(false);
					// Links move focus up to the same target as the teacher list, grid and
					// knowledge box.
					levelTitleKdNameTextViews[j].setNextFocusUpId(position+0x11111);
					
					levelTitleKdNameTextViews[j].setOnFocusChangeListener(new OnFocusChangeListener() {								
						@Override 
						public void onFocusChange(View view, boolean hasFocus) {
					       	if(hasFocus){
	                            if(ztAdapter != null){
					       		ztAdapter.setFocusPosition(-1);
					            }
	                            if(speakerAdapter != null){
								speakerAdapter.setFocusPosition(-1);
								}							
					            }else{
					               if(ztAdapter != null){
								   ztAdapter.setFocusPosition(0);
					               }
					               if(speakerAdapter != null){
									speakerAdapter.setFocusPosition(0);
								  }		     
					            }
						} 
					});
					// j changes on each pass, so a copy is captured for the click handler; inx - 1
					// turns it back into a list index.
					final int inx = j;
					levelTitleKdNameTextViews[j].setOnClickListener(new View.OnClickListener() {
                             
						   @Override
						   public void onClick(View view) {
							Intent intent = new Intent(
									new Intent(mActivity,
											GkZtListActivity.class));
							intent.putExtra("subject", config.getEntity_subject());
							// The kind decides the extra's name: 1XNF sends nfEntityId and 1XDQ
							// sends dqEntityId.
							if (configVO.getKind().equals("1XNF")) {
								intent.putExtra("nfEntityId", configVO.getLists()
										.get(inx - 1).getEntityId());
							} else if (configVO.getKind().equals("1XDQ")) {
								intent.putExtra("dqEntityId", configVO.getLists()
										.get(inx - 1).getEntityId());
							}
							startActivity(intent);
                              }
					});
					
					// On focus, clears both adapters' highlights and draws a white rounded
					// background; on leaving, removes the background and returns both adapters to
					// position 0.
					levelTitleKdNameTextViews[j].setOnFocusChangeListener(new OnFocusChangeListener() {
	                    @Override 
					    public void onFocusChange(View view, boolean hasFocus) {
					    	if(hasFocus){  
					    		if(ztAdapter != null){
							     ztAdapter.setFocusPosition(-1);
					    		}
					    		if(speakerAdapter != null){
					             speakerAdapter.setFocusPosition(-1);
					    		}
					            view.setBackgroundResource(R.drawable.app_focus_circle_white);
					         }else{
					        	 view.setBackgroundResource(0);
					        	 if(ztAdapter != null){
							     ztAdapter.setFocusPosition(0);
					        	 }
					        	 if(speakerAdapter != null){
					        	 speakerAdapter.setFocusPosition(0);
					        	 }
					         } 
					       }
	                });
				}		
				// Applied to the header and the links alike, so the color follows each view's
				// state.
				levelTitleKdNameTextViews[j].setTextColor(mActivity.getResources().getColorStateList(R.color.radio_btn_select_color2));
				levelTitleKdNameTextViews[j].setTextSize((mActivity.getResources().getDimension(R.dimen.w_26)*DisplayMetrics.DENSITY_DEFAULT)/densityDpi);
				// 1XNF entries fill the left column and 1XDQ entries the right; renderData calls
				// this only for those two kinds.
				if (configVO.getKind().equals("1XNF")) {
					leftLayout.addView(levelTitleKdNameTextViews[j]);

				} else if (configVO.getKind().equals("1XDQ")) {
					rightLayout.addView(levelTitleKdNameTextViews[j]);
				}
			}
	  }

	               
}
