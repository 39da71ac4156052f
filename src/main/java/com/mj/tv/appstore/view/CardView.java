/*
 * Builds a card as a horizontal layout with clipping disabled, holding a vertical inner layout
 * that holds one image view. The image size comes from the card spec string: the part after "X"
 * names width and height dimension resources, which are looked up by reflection through
 * getResourceId. getImageView returns that image view.
 */
package com.mj.tv.appstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mj.tv.appstore.R;
import com.open.leanback.widget.NonOverlappingLinearLayout;

import java.lang.reflect.Field;

public class CardView extends LinearLayout {
    private ImageView imageView;
    private String kind;//卡片的属性
    @SuppressLint("ResourceType")
    public CardView(Context context,String card) {
        super(context, null);
        // Turning off clipping lets children draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        NonOverlappingLinearLayout bg = new NonOverlappingLinearLayout(context);
        bg.setId(273);//setId(0x00000111);layout
        bg.setOrientation(NonOverlappingLinearLayout.VERTICAL);
        bg.setLayoutParams(new NonOverlappingLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView = new ImageView(context);
        imageView.setId(0x00001123);//ImageView
        // FIT_XY stretches the image to the fixed size, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding((int)getResources().getDimension(R.dimen.w_5), (int)getResources().getDimension(R.dimen.h_5), (int)getResources().getDimension(R.dimen.w_5), (int)getResources().getDimension(R.dimen.h_5));
        // The spec must contain an "X"; with none, index 1 does not exist and an exception is
        // thrown. For example, "cardX300*200" yields "300*200".
        String sizeSpec =card.split("X")[1];
    	String[] sizes = sizeSpec.split("\\*");
    	// "300*200" names the dimens w_300 and h_200, whose sizes the image takes.
    	Integer w = (int) getResources().getDimension(getResourceId(context.getPackageName(),"dimen","w_"+sizes[0]));//通过id属性获取资源文件
    	Integer h = (int) getResources().getDimension(getResourceId(context.getPackageName(),"dimen","h_"+sizes[1]));
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(w,h);
        imageView.setLayoutParams(imageLayoutParam);
        bg.addView(imageView, imageLayoutParam);

        addView(bg);



    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public static int getResourceId(String packageName, String className, String resName) {
        Class rClass;
        int resId = 0;
        try {
            // For className "dimen" this loads packageName + ".R$dimen" and reads the static int
            // field named resName; a missing class or field is logged and 0 is returned.
            rClass = Class.forName(packageName + ".R$" + className);
            Field field = rClass.getField(resName);
            resId = field.getInt(rClass);

        } catch (Exception e) {
            android.util.Log.e("TAG", "缺少" + resName + "文件!");
            e.printStackTrace();
        }
        return resId;
    }
}
