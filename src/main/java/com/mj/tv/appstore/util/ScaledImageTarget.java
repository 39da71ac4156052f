/*
 * Glide bitmap target that, in place of the default display, sets the bitmap and resizes the
 * ImageView's height to keep the bitmap's aspect ratio at the view's current width.
 */
package com.mj.tv.appstore.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ScaledImageTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {
    @Override
    protected void setResource(Bitmap resource) {
		showBitmap(resource);
    }
	private ImageView imageView;

	public ScaledImageTarget(final ImageView imageView) {
		super(imageView);
		this.imageView = imageView;
	}
	protected void showBitmap(Bitmap resource) {
		view.setImageBitmap(resource);
		int bitmapWidth = resource.getWidth();
		int bitmapHeight = resource.getHeight();
		double viewWidth = imageView.getWidth();
		viewWidth = viewWidth*0.1;
		double scaledBitmapWidth = 0.1*bitmapWidth;
		// The two 0.1 factors cancel: a view 400 wide and a 200x100 bitmap give scale 2 and height
		// 200; an unmeasured view of width 0 gets height 0.
		float scale = (float) viewWidth / (float) scaledBitmapWidth;
		
        ViewGroup.LayoutParams imageLp = imageView.getLayoutParams();
        imageLp.height = (int) (bitmapHeight * scale);
        imageView.setLayoutParams(imageLp);
    }
}
