/*
 * Pages a ViewPager over its own list of fragments, titling each page with the string at the same
 * position in tabStrs. addModels swaps the whole list and notifies the pager. Because
 * getItemPosition answers POSITION_NONE for every page, each notify makes the pager drop all
 * current pages and rebuild them through getItem.
 */
package growing.parentchildtask.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 任务动态列表的分页：每页一个 Fragment，标题取 tabStrs 中同一位置的文字。
 */
public class ChildTaskListAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final ArrayList<String> mTabStrs;

    public ChildTaskListAdapter(FragmentManager fm, ArrayList<String> tabStrs) {
        super(fm);
        this.mTabStrs = tabStrs;
    }

    public ChildTaskListAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> tabStrs) {
        this(fm, tabStrs);
        addModels(fragments);
    }

    /**
     * 替换全部页面
     */
    public void addModels(ArrayList<Fragment> fragments) {
        // The caller's fragment references are copied into mFragments, so later edits to the
        // passed list change nothing until addModels runs again; null leaves zero pages.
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

    @Override
    public int getItemPosition(Object object) {
        // 重新生成页面后旧的 Fragment 不再保留
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles become "": with three pages and two strings, page 2 gets an empty title.
        return mTabStrs != null && position < mTabStrs.size() ? mTabStrs.get(position) : "";
    }
}
