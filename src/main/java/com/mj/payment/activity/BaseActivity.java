/*
 * Shared base for the payment screens. onCreate hides the title bar, builds a DimenConverter and
 * records the display's size and density. Helpers load images through Glide and close the progress
 * dialog on destroy. Subclasses use RESULT_CODE and the request codes to exchange results, and
 * resultCode stays 0 until a subclass changes it.
 */
package com.mj.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.util.DimenConverter;

public class BaseActivity extends Activity {
	
	public DimenConverter dimenConverter;
	public Integer resultCode = 0;
	public final static Integer RESULT_CODE=1866;
	public final static Integer REQUEST_CODE_PAY=1000;
	public final static Integer REQUEST_CODE_OTHER=1001;
	private Dialog progressDialog;
	
	public int width, height;
	public float density;
	public int densityDpi;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any setContentView, so subclasses call super.onCreate before
		// setting their layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dimenConverter = new DimenConverter(this);
		initScreenMetrics();
	}
	
	public void dismissDialog() {
		// The guard makes this do nothing when no dialog exists or the dialog is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public void initScreenMetrics() {
		Display dis = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		dis.getMetrics(dm);
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		this.density = dm.density;
		this.densityDpi = dm.densityDpi;
	}
	
	public void loadImage(ImageView imageView,Object resource){
		// Both source and transformed images are cached on disk, and the memory cache stays on.
		Glide.with(this).load(resource).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageView);
	}
	
	public void clearImageCache(){
		Glide.get(this).clearDiskCache();
		Glide.get(this).clearMemory();
	}
	
	 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

}
