/*
 * Feeds a ViewPager from parallel lists of fragments and titles, keeping only the current fragment
 * resumed.
 */
package com.solrenia.fleet.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Replaced by the constructor's lists, which are held directly, so changing them and then
     * calling notifyDataSetChanged changes the pages. listTitle must be at least as long as
     * listFragments.
     */
    ArrayList<Fragment> listFragments = new ArrayList<>();
    ArrayList<String> listTitle = new ArrayList<>();
    FragmentManager fragmentManager = null;

    public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> listFragments, ArrayList<String> listTitle) {
        super(fm,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.listFragments = listFragments;
        this.fragmentManager = fm;
        this.listTitle = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page stale on notifyDataSetChanged, so the pager rebuilds all
        // pages from the lists.
        return POSITION_NONE;
    }
}
