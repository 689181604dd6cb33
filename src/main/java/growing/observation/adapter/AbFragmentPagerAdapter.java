package growing.observation.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * growing.adapter.AbFragmentPagerAdapter for androidx fragments (the observation and health-check
 * tabs are androidx pages, that class pages android.support ones): pages over the caller's list,
 * with the given titles, keeping paged-away fragments attached.
 */
public class AbFragmentPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragmentList;
    private final String[] titles;

    public AbFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, String[] titles) {
        super(fragmentManager);
        this.mFragmentList = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.length > 0) {
            return titles[position];
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return position < mFragmentList.size() ? mFragmentList.get(position) : mFragmentList.get(0);
    }

    /**
     * Takes all pages away (the caller's list is emptied) and tells the pager.
     */
    public void delItems() {
        mFragmentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Pages are tagged by their fragment: a reloaded list (refresh, another month) brings new
     * fragments, which the pager then shows instead of finding the old ones under the same tag.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragmentList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!mFragmentList.contains(object)) {
            super.destroyItem(container, position, object);
        }
    }
}
