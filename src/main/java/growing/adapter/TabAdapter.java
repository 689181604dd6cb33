/*
 * Feeds a consultant pager with three tabs. Each tab's title, icon resource and fragment class
 * come from parallel arrays indexed by position.
 */
package growing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norrovio.R;

import growing.common.PagerHorizontalSlidingTabStrip;
import growing.more.consultant.MyFragment;
import growing.more.consultant.NewestFragment;
import growing.more.consultant.SelectedFragment;

public class TabAdapter extends FragmentPagerAdapter implements PagerHorizontalSlidingTabStrip.TitleIconTabProvider{

	/**
	 * This array runs parallel to TITLES and fragments. getCount uses TITLES.length, so all three
	 * arrays must stay the same length.
	 */
	private final int[] mIcons = new int[]{
		-1,-1,R.drawable.tip
	};
	private final int[] TITLES = new int[]{
		R.string.string_consultant_newest,
		R.string.string_consultant_select,
		R.string.string_consultant_my
	};
	
	private final String[] fragments = new String[]{
		NewestFragment.class.getName(),SelectedFragment.class.getName(),MyFragment.class.getName()
	};
	
	private Context ctx;
	
	public TabAdapter(FragmentManager fm,Context ctx) {
		super(fm);
		this.ctx = ctx;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ctx.getString(TITLES[position]);
	}
	
	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a new instance by class name. The base adapter calls this only when its
		// FragmentManager does not already hold a fragment for the position.
		return Fragment.instantiate(ctx,fragments[position]);
	}


	@Override
	public int getPageIconResId(int position) {
		return mIcons[position];
	}

}
