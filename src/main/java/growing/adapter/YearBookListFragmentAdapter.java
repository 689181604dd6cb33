/*
 * Supplies a ViewPager with pages from a list of fragments passed in at construction, counting
 * zero pages when the list is null. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager treats every page as gone and rebuilds them. A
 * NullPointerException thrown by the base finishUpdate is caught and printed instead of reaching
 * the caller.
 */
package growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * YearBookListFragment的viewpager添加fragment的adapter
 */
public class YearBookListFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;
    public YearBookListFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.mFragments =fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments==null?0:mFragments.size();
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }

    }


    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
