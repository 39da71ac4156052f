/*
 * Base for fragment pages that inflate their layout once, keep it for the fragment's lifetime, and
 * run the subclass's initView only once the view exists and the page is visible to the user.
 * onAttach stores the activity that the helpers, image loading and screen metrics all use.
 * onCreateView and setUserVisibleHint both lead into loadIfVisible, so loading happens whichever
 * of the two comes last. onDestroyView resets the flags so the next view creation starts over. It
 * also offers a loading dialog and records the screen size in shared storage.
 */
package com.mj.tv.appstore.activity.knowledge;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SessionPrefs;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.util.DialogUtils;
import com.mj.tv.appstore.util.DimenConverter;

public abstract class BaseFragment extends Fragment {

	/**
	 * Inflated only when null and never cleared in onDestroyView, so a recreated view reuses the
	 * same tree.
	 */
	private View view;
	
	private Dialog loadingDialog;

	protected SessionPrefs sessionPrefs;

	protected Activity mActivity;

	protected DimenConverter dimenConverter;

	/**
	 * True from onCreateView until onDestroyView; loadIfVisible does nothing while it is false.
	 */
	protected boolean viewCreated = false;

	/**
	 * Set after initView runs, so onInvisible fires only for a page that has actually loaded.
	 */
	protected boolean dataLoaded = false;
	
	public int 		width;
	public int 		height;
	public float 	density;
	public int 		densityDpi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Rebuilt on every view creation from mActivity, which onAttach has already set by this
		// point in the lifecycle.
		initHelpers();
		
		if(view == null){
			
			view = inflater.inflate(getLayoutId(), container, false);
		}
		
		viewCreated = true;
		// Runs before initScreenMetrics, so width, height and densityDpi are not yet filled for
		// work that initView does synchronously.
		loadIfVisible();
		initScreenMetrics();
		
		return view;
	}

	private void initHelpers() {
		
		dimenConverter = new DimenConverter(mActivity);
		sessionPrefs = new SessionPrefs(mActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A page that the activity's destroy has taken out has no FragmentManager, which support-v4
		// calls when a page turns visible (a tab that takes the focus while the screen closes).
		if (!isVisibleToUser || getFragmentManager() != null)
			super.setUserVisibleHint(isVisibleToUser);
		// Also runs when the hint was not passed to super; getUserVisibleHint then still returns
		// the previous value.
		loadIfVisible();
	}

	/**
	 * Calls initView again each time the page turns visible, so subclasses rebuild on every visit;
	 * hiding a loaded page calls onInvisible.
	 */
	private void loadIfVisible() {
		if (!viewCreated)
			return;

		if (getUserVisibleHint()) {
			initView(view);
			dataLoaded = true;
		} else {
			if (dataLoaded)
				onInvisible();
		}
	}

	protected View getContentView() {
		return view;
	}

	/**
	 * The cast is unchecked; a wrong target type fails with ClassCastException where the caller
	 * assigns it. Valid only after onCreateView has set the view.
	 */
	protected <T extends View> T findViewById(int id) {
		return (T) getContentView().findViewById(id);
	}

	/** 完成这个Fragment的所有初始化工作 */
	protected abstract void initView(View contentView);

	/** 返回这个Fragment的所有相关布局ID */
	protected abstract int getLayoutId();

	/**
	 * Hook for subclasses, called when a loaded page is hidden; empty by default.
	 */
	protected void onInvisible() {
	};

	public void showLoading(Activity context) {

		// Builds and shows a new progress dialog, kept in the field so hideLoading can dismiss it.
		loadingDialog = DialogUtils.createProgressDialog(context,
				getString(R.string.request_data), true);
		loadingDialog.show();
	}

	public void hideLoading() {

		// Does nothing if showLoading never ran or the dialog is already closed.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public void loadImage(ImageView imageView, Object url) {
		// Focus listeners still run while a closing screen takes its views down; Glide refuses it then.
		if (!mActivity.isDestroyed())
			Glide.with(mActivity).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageView);
	}
	
	public void initScreenMetrics(){
		
		WindowManager wm = mActivity.getWindowManager();
		Display display	 = wm.getDefaultDisplay();
		DisplayMetrics dm= new DisplayMetrics();
		display.getMetrics(dm);
		width			 = dm.widthPixels;
		height			 = dm.heightPixels;
		density 		 = dm.density;
		densityDpi 		 = dm.densityDpi;
		
		// Pixel width and height of the default display are stored under "tv_width" and
		// "tv_height" for use elsewhere.
		SharedDataStore.put(mActivity, "tv_width", width);
		SharedDataStore.put(mActivity, "tv_height", height);
	}
	
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		// After this, a visibility change before the next onCreateView does nothing, and the next
		// view creation loads again.
		viewCreated = false;
		dataLoaded  = false;
	}
}
