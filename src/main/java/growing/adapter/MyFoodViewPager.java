package growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import growing.home.foodfragment.FoodFragment;

import java.util.ArrayList;

/**
 * The days of a recipe week as pages (one FoodFragment per day, Monday first).
 */
public class MyFoodViewPager extends FragmentStatePagerAdapter {

    private final ArrayList<FoodFragment> mFragments = new ArrayList<>();

    public MyFoodViewPager(FragmentManager fm, ArrayList<FoodFragment> fragments) {
        super(fm);
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
    }

    /**
     * Puts the days of another week in place of the pages shown, which the pager then rebuilds.
     */
    public void addFragment(ArrayList<FoodFragment> fragments) {
        mFragments.clear();
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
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

    /** Every page is rebuilt after addFragment, so no old day stays on screen */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
