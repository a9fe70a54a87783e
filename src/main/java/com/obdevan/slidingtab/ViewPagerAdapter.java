/*
 * Supplies the tab pager with one CategoryFragment per position, each given a category page URL
 * and a label. Titles and the tab count come from the constructor. getPageTitle indexes the titles
 * directly, so the count must not exceed the array length. Positions above 5 get a fragment with
 * no URL set.
 */
package com.obdevan.slidingtab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
 
    private CharSequence Titles[];
    private int NumbOfTabs;
 
    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
 
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
 
    }
 
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call. The pager calls this only when it needs a
        // fragment for a position, so setup must be complete before returning.
        CategoryFragment tb = new CategoryFragment();
        switch (position){
            case 0:
                tb.setContentURL("http://www.channelstv.com/category/headlines/", "HEADLINES");
                break;
            case 1:
                tb.setContentURL("http://www.channelstv.com/category/local/", "LOCAL");
                break;
            case 2:
                tb.setContentURL("http://www.channelstv.com/category/politics/", "POLITICS");
                break;
            case 3:
                tb.setContentURL("http://www.channelstv.com/category/sports/", "SPORTS");
                break;
            case 4:
                tb.setContentURL("http://www.channelstv.com/category/business/", "BUSINESS");
                break;
            case 5:
                tb.setContentURL("http://www.channelstv.com/category/election", "NIGERIA 2015");
                break;
        }
        return tb;
    }
 
    // This method return the titles for the Tabs in the Tab Strip
 
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
 
    // This method return the Number of tabs for the tabs Strip
 
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
