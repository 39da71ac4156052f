/*
 * Inflates the detail screen layout when created and keeps the activity itself as its Context.
 * Every other field keeps its declared starting value, such as index 0, a new Course and
 * courseLoaded false, because onCreate assigns nothing more.
 */
package com.mj.tv.appstore.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.RecyclerAdapter;
import com.mj.tv.appstore.pojo.Course;

public class WMDetailActivity extends BaseActivity {


    private Context mContext;


    private ImageView headerImage;
    private  String entityId;

    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;



    private String result;
    private String[] tabTitles;

    private RadioButton firstButton;
    private RadioButton secondButton;

    private int currentIndex = 0;

    private Course course = new Course();
    private boolean courseLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wm_detail);

        mContext = this;
    }




}
