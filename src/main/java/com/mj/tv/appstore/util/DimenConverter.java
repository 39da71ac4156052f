/*
 * Converts dimension resources from pixels back to dp with dp = 160 × px / densityDpi, e.g. 48 px
 * at 320 dpi gives 24.
 */
package com.mj.tv.appstore.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.mj.tv.appstore.manager.prefs.SharedDataStore;

public class DimenConverter {

	private Activity activity;

	private Context context;

    private static int densityDpi;

	/**
	 * Each constructor sets only one of activity and context; methods reading activity need this
	 * constructor, and getDimenDpByContext needs the Context one.
	 */
	public DimenConverter(Activity activity) {
		super();
		this.activity = activity;
	}

	public DimenConverter(Context context) {
		super();
		this.context = context;
	}

	public float getDimenDp(int resId){

		float dimen=activity.getResources().getDimension(resId);
		Display display=activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm=new DisplayMetrics();
		display.getMetrics(dm);
		// Also stores the current density in the static field, which all instances share.
		densityDpi=dm.densityDpi;
		return DisplayMetrics.DENSITY_DEFAULT*dimen/densityDpi;
	}

	public float getDimenDpByContext(float densityDpi,int resId){

		float dimen=context.getResources().getDimension(resId);
		return DisplayMetrics.DENSITY_DEFAULT*dimen/densityDpi;
	}


	public float getDimenDpByActivity(float densityDpi,int resId){

		float dimen=activity.getResources().getDimension(resId);
		return DisplayMetrics.DENSITY_DEFAULT*dimen/densityDpi;
	}

	public float getDimenDpFromPrefs(int resId){

		float dimen=activity.getResources().getDimension(resId);
		// Uses the density saved under "densityDpi", defaulting to 160, in which case the pixel
		// value comes back unchanged.
		return DisplayMetrics.DENSITY_DEFAULT*dimen/(Integer) SharedDataStore.get(activity,"densityDpi",DisplayMetrics.DENSITY_DEFAULT);
	}

}
