/*
 * Supplies a list of fragments to a ViewPager through FragmentStatePagerAdapter, with optional
 * page titles matched by position. The list passed in is kept by reference, and addFragment
 * refills that same list in place before calling notifyDataSetChanged.
 */
package growing.yearbook.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

/**
 * 年作品管理ViewPagerAdapter
 */
public class ActivityFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragmentList = null;
    private int currentPageIndex = 0;

    private ArrayList<String> titles = null;

    public ActivityFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.mFragmentList = list;
    }

    public ActivityFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list, ArrayList<String> titles) {
        super(fm);
        this.mFragmentList = list;
        this.titles = titles;
    }

    /**
     * Titles are taken only when non-null and exactly one per fragment; otherwise the call does
     * nothing and the old titles stay.
     */
    public void setTitles(ArrayList<String> titles) {
        if (titles == null) {
            return;
        } else if (titles.size() <= 0) {
            return;
        } else if (titles.size() != this.getCount()) {
            return;
        } else {
            this.titles = titles;
            this.notifyDataSetChanged();
        }
    }

    public void addFragment(ArrayList<Fragment> list) {
        // Copying first keeps the contents when the caller passes this adapter's own list, which
        // clear() would otherwise empty before addAll.
        ArrayList<Fragment> copy = new ArrayList<Fragment>(list);
        this.mFragmentList.clear();
        this.mFragmentList.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (this.titles != null && position < this.titles.size()) {
            return this.titles.get(position);
        }
        return super.getPageTitle(position);
    }

    public int getCount() {
        return mFragmentList.size();
    }

    public Fragment getItem(int position) {
        // Positions past the end fall back to the first fragment; with an empty list this throws.
        return position < mFragmentList.size() ? mFragmentList.get(position) : mFragmentList.get(0);
    }

    /**
     * 必须要返回-2才能刷新FragmentPagerAdapter
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
