/*
 * Shows the home page layout when created; everything else comes from BaseActivity.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;

import com.mj.tv.appstore.R;

public class WMHomePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wm_home_page);
    }


}
