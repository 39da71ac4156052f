/*
 * ImageView that, while focused, decodes an image resource, stretches it to a preset size and
 * draws it centred over its normal content. onFocusChanged drives setCenterImgShow, which decodes
 * and scales only when switching on, and onDraw paints the scaled bitmap only while the flag is
 * set. setSize and setTopImageId must therefore be called before the view first gains focus.
 */
package com.mj.payment.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 获取焦点时在中间绘制缩放后的图片的ImageView
 */

public class CenterImage extends ImageView {

    private Bitmap sourceBitmap;
    /**
     * Result of the last scale; it is kept after focus is lost, but onDraw skips it because
     * centerImgShow is false.
     */
    private Bitmap scaledBitmap;
    private Paint paint;
    private int topImageId;
    private boolean centerImgShow;
    /**
     * Target size for the overlay, used only by setCenterImgShow; both start at 0 until setSize is
     * called, and a 0 scale leaves no pixels for createBitmap.
     */
    private int mWidth;
    private int mHeight;

    //继承重载

    public CenterImage(Context context) {
        super(context);
        init();
    }

    public CenterImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * 图片缩放
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public int getTopImageId() {
        return topImageId;
    }

    public void setTopImageId(int topImageId) {
        this.topImageId = topImageId;
    }

    public void setCenterImgShow(boolean centerImgShow) {
        this.centerImgShow = centerImgShow;
        if (this.centerImgShow) {
            // The resource is decoded and rescaled on every gain of focus; turning the flag off
            // only triggers a redraw.
            sourceBitmap = BitmapFactory.decodeResource(getResources(), topImageId);
            scaledBitmap = scaleBitmap(sourceBitmap, mWidth, mHeight);
        }
        invalidate();
    }


    private void init() {
        paint = new Paint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerImgShow && scaledBitmap != null) {
            // Centres the bitmap and shifts it 3 pixels up and left: a 300-wide view with a
            // 100-wide bitmap gives x = 150 - 50 - 3 = 97.
            canvas.drawBitmap(scaledBitmap,
                    getMeasuredWidth() / 2 - scaledBitmap.getWidth() / 2 -3,
                    getMeasuredHeight() / 2 - scaledBitmap.getHeight() / 2 -3
                    , paint);
        }
    }

    /**
     * 监听控件是否获取焦点
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The flag is updated before super so the invalidate from setCenterImgShow is already
        // queued when focus listeners run.
        if (gainFocus) {
            setCenterImgShow(true);
        } else {
            setCenterImgShow(false);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
