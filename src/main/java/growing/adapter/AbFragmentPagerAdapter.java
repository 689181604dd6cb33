/*
 * Feeds a ViewPager from a list of fragments held by reference, with optional page titles taken
 * from a parallel array by position. destroyItem is overridden with an empty body, so the base
 * class's handling of pages that leave the window is not run.
 */
package growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AbFragmentPagerAdapter extends FragmentPagerAdapter{
    private ArrayList<Fragment> mFragmentList = null;
    private int currentPageIndex = 0;
    private String[] titles=null;
    public AbFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, String[] titles)
    {
        super(fragmentManager);
        this.mFragmentList = fragments;
        this.titles=titles;

    }

    /**
     * When titles is non-empty, it must have an entry for each page index, because positions index
     * it without a bounds check.
     */
    public CharSequence getPageTitle(int position) {
        if(titles!=null&&titles.length>0){
            return titles[position];
        }
        return super.getPageTitle(position);
    }

    public int getCount()
    {
        return this.mFragmentList.size();
    }

    public Fragment getItem(int position)
    {
        // A position past the end falls back to the first fragment.
        if (position < this.mFragmentList.size())
            return this.mFragmentList.get(position);
        return this.mFragmentList.get(0);
    }


    /**
     * Takes all pages away (the caller's list is emptied) and tells the pager.
     */
    public void delItems() {
        this.mFragmentList.clear();
        notifyDataSetChanged();
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
