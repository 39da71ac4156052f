/*
 * Every startScroll uses the stored duration and ignores the caller's: a request for 600 ms still
 * runs 250 ms unless setDuration changed it.
 */
package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager的Scroller，切换时长可设置
 */
public class OvershootScroller extends Scroller {

	private int duration = 250;

	public OvershootScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
