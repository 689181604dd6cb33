/*
 * Gives a ViewPager fragments from a list and tab titles from an array, both looked up by the same
 * position. addBayPlanFragment swaps the list contents, and POSITION_NONE makes the pager rebuild
 * every page after a refresh.
 */
package growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class BabyPlanDetatilsFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments;
	private String[] mStrings;

	public BabyPlanDetatilsFragmentAdapter(FragmentManager fm,
			ArrayList<Fragment> fragmentsList, String[] strings) {
		super(fm);
		mFragments = fragmentsList;
		mStrings = strings;
	}

	public void addBayPlanFragment(ArrayList<Fragment> fragments) {
		// A null or empty list is ignored. The titles array is not replaced, so it must still
		// cover the new count, or getPageTitle throws.
		if (fragments == null || fragments.size() == 0) return;
		mFragments.clear();
		mFragments.addAll(fragments);
		notifyDataSetChanged();
	}

	@Override public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override public int getCount() {
		return mFragments.size();
	}

	public CharSequence getPageTitle(int position) {
		return mStrings[position];
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
