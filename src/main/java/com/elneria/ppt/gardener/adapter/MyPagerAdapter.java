package com.elneria.ppt.gardener.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments with a title per page (shown by a TabLayout).
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private List<String> mTilteLis;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTilteLis = titles;
    }

    /**
     * Replaces the titles and redraws the tabs with them.
     */
    public void setmTilteLis(List<String> titles) {
        this.mTilteLis = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page gets a null title when titles is null or shorter than the fragment list. The page
        // count always comes from the fragments alone.
        return mTilteLis != null && position < mTilteLis.size() ? mTilteLis.get(position) : null;
    }
}
