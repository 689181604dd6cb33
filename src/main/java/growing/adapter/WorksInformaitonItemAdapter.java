package growing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import growing.more.WorksInformationFragment;

import java.util.ArrayList;

/**
 * The pages of a works book in its pager: the cover, one page per work, then the closing page,
 * each a WorksInformationFragment in the order given.
 */
public class WorksInformaitonItemAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<WorksInformationFragment> mFragments;

    public WorksInformaitonItemAdapter(FragmentManager fm, ArrayList<WorksInformationFragment> fragments) {
        super(fm);
        mFragments = fragments == null ? new ArrayList<WorksInformationFragment>() : fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
