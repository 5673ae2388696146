/*
 * Pages a fixed list of fragments by position for a ViewPager, with an optional parallel list of
 * tab titles.
 */
package com.velvaro.ciyuanbi.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TablayoutAdapter extends FragmentPagerAdapter {
    /**
     * May be null, as the second constructor leaves it, and then pages have no title. When set, it
     * needs an entry for every fragment position, or getPageTitle throws.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    public TablayoutAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    public TablayoutAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, null, fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
