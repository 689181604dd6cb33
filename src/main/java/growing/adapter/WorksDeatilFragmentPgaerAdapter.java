/*
 * Pages a ViewPager through a list of work-detail fragments shared with the caller, and rebuilds
 * the pages on every data change.
 */
package growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import growing.more.WorksDetailsFragment;

import java.util.ArrayList;

public class WorksDeatilFragmentPgaerAdapter extends FragmentPagerAdapter {

	private ArrayList<WorksDetailsFragment> mFragments;

	public WorksDeatilFragmentPgaerAdapter(FragmentManager fm,
			ArrayList<WorksDetailsFragment> mFragments) {
		super(fm);
		this.mFragments = mFragments;
	}

	/**
	 * Keeps the first two current fragments only when at least two exist, then appends the new
	 * ones. For example, [A,B,C] plus [D,E] gives [A,B,D,E], while [A] plus [D] gives [D].
	 */
	public void addFragmentList(ArrayList<WorksDetailsFragment> fragments) {

		ArrayList<WorksDetailsFragment> list = new ArrayList<WorksDetailsFragment>();

		int len = mFragments.size();

		if (len >= 2) {

			list.add(mFragments.get(0));

			list.add(mFragments.get(1));

		}

		mFragments.clear();

		list.addAll(fragments);

		mFragments.addAll(list);

		notifyDataSetChanged();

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
	public long getItemId(int position) {
		// 这里利用Fragment对象的HashCode作为唯一标识
		return mFragments.get(position).hashCode();
	}

	@Override
	public void finishUpdate(ViewGroup container) {

		try {
			super.finishUpdate(container);
		} catch (NullPointerException nullPointerException) {
			System.out
					.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
