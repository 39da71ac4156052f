/*
 * Serves a fixed list of fragments to a ViewPager, records the fragment shown as primary in
 * currentFragment, never removes fragments in destroyItem and saves no pager state.
 */
package com.mj.tv.appstore.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment 适配器
 * <p/>
 * 继承 @FragmentStatePagerAdapter
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;


    /**
     * Leaves fragments null; getCount reads that field, so only the two-argument constructor
     * yields a working adapter.
     */
    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm);

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (fragments == null)
            fragments = new ArrayList<>();

        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public Fragment currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * 重写 destroyItem，不销毁实例
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * 不保存状态
     */
    @Override
    public Parcelable saveState() {
        // Null tells the pager there is no adapter state to restore.
        return null;
    }
}
