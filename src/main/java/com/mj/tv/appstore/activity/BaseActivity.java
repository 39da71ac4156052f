/*
 * Shared base for the app's screens. In onCreate it builds the session prefs, dimension converter
 * and auth client, records the screen size, and loads apk type, channel type, package name and
 * authority from the shared store. Subclasses must call super.onCreate before using these fields.
 * Resume and pause are reported to Umeng analytics; resume, pause and destroy each cancel any
 * timer, and destroy also unregisters this activity from ListenerRegistry. The helpers install a
 * ViewPager scroll animation, load images with Glide and read a drawable from a URL.
 */
package com.mj.tv.appstore.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.manager.prefs.SharedDataStore;
import com.mj.tv.appstore.manager.prefs.SessionPrefs;
import com.mj.tv.appstore.manager.view.OvershootScroller;
import com.mj.tv.appstore.util.AuthClient;
import com.mj.tv.appstore.util.DimenConverter;
import com.mj.tv.appstore.util.ListenerRegistry;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Timer;

public class BaseActivity extends FragmentActivity 
{
	public static final Integer 	CODE_1866 = 1866;
	public static final Integer 	CODE_1000 = 1000;
	public static final Integer 	CODE_1001 = 1001;
	public static final Integer	CODE_461  = 461;
	public static final int 		DEFAULT_DELAY_MS = 500;
	public int 					width;
	public int 					height;
	public float 					density;
	public int 					densityDpi;
	/**
	 * Cancelled and set to null on every resume, pause and destroy, so a subclass has to create it
	 * again after onResume.
	 */
	public Timer 					timer;
	public DimenConverter 		dimenConverter;
	public SessionPrefs 			session;
	public AuthClient  				authClient      = null;
	public boolean    				isActive		 = true;
	public String 					authority		 = "";
	public String 					channelType;
	public String 					apkType;
	public            String       appPackageName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before any setContentView, so subclasses set their layout after super.onCreate
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		session        = new SessionPrefs(this);
		dimenConverter = new DimenConverter(this);
		authClient     = new AuthClient(this);
		
		initScreenMetrics();
		
		apkType        = (String) SharedDataStore.get(this, "apk_type", "");
		channelType    = (String) SharedDataStore.get(this, "channel_type", "");
		appPackageName = (String) SharedDataStore.get(this, "packageName", "");
		
		// Captured once at creation; AuthPageActivity calls session.getAuthority() again for each
		// request.
		authority = session.getAuthority();
	}
	
	/**
	 * 打印登陆返回结果
	 */
	public void logLoginResult(String result)
	{
	        Log.i("TAG", "登陆返回：" + result);
	}
	
	/** 初始化当前屏幕参数 */
	public void initScreenMetrics()
	{
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
			
		width = metric.widthPixels;
		height = metric.heightPixels;  // 屏幕高度（像素）
		density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
		densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
		
		// Other code reads the screen size from the shared store under these keys.
		SharedDataStore.put(this, "tv_width", width);
		SharedDataStore.put(this, "tv_height", height);
	}
	
	/**
	 * 自定义ViewPager切换动画
	 * */
	public void setScrollerDuration(ViewPager viewpager, int duration) 
	{
		try
		{
			// Reflection swaps in an OvershootScroller for the private mScroller field; if the
			// field is missing, the error is printed and the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			OvershootScroller scroller = new OvershootScroller(viewpager.getContext(), new OvershootInterpolator(0.6f));
			mScroller.set(viewpager, scroller);
			// The duration is set on the scroller after it is installed, so it applies to later
			// page changes.
			scroller.setDuration(duration);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	/** Glide异步加载图片 */
	public void loadImage(ImageView view, Object imageUrl)
	{
		// DiskCacheStrategy.ALL keeps both the original download and the resized image on disk.
		Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
	}
	
	public void unregisterListener()
	{
		ListenerRegistry.getInstance().unregister(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering on destroy stops the registry from holding this finished activity.
		unregisterListener();
	
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Reads a title button picture from its URL, closing the stream whether or not it decodes.
	 */
	protected static Drawable loadDrawable(String url, String name) throws IOException {
		// The network read runs on the calling thread, so on the main thread Android throws
		// NetworkOnMainThreadException; Drawable.createFromStream returns null when the data
		// cannot be decoded.
		try (InputStream in = new URL(url).openStream()) {
			return Drawable.createFromStream(in, name);
		}
	}
}
