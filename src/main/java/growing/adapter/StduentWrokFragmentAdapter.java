/*
 * Pages a ViewPager through a caller-supplied list of work-information fragments. It returns null
 * and a count of zero when that list is null.
 */
package growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import growing.more.WorkInformationFragment;

import java.util.ArrayList;

public class StduentWrokFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<WorkInformationFragment> mFragments;

	public StduentWrokFragmentAdapter(FragmentManager fm,ArrayList<WorkInformationFragment> mFragments) {
		super(fm);
		this.mFragments = mFragments;
	}

	@Override
	public Fragment getItem(int postion) {
		return mFragments != null ? mFragments.get(postion) : null;
	}

	@Override
	public int getCount() {
		return mFragments != null ? mFragments.size() : 0;
	}
	@Override
	public void finishUpdate(ViewGroup container) {
		// A NullPointerException from the base finishUpdate is caught and printed instead of
		// crashing.
		try {
			super.finishUpdate(container);
		} catch (NullPointerException nullPointerException) {
			System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
		}
	}
	
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged rather
		// than keeping the current ones.
		return POSITION_NONE;
	}

}
