/*
 * Supplies pager pages from a list of fragments that can be swapped at runtime. changeItems
 * replaces the list and calls notifyDataSetChanged. Because getItemPosition always answers
 * POSITION_NONE, every page that exists is then dropped and rebuilt from the new list.
 */
package growing.home.consign;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

// Fragment 页面适配器
public class HomeItemFPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragmentList = null;

    private int currentPageIndex = 0;


    public HomeItemFPagerAdapter(FragmentManager supportFragmentManager, ArrayList<Fragment> fragmentList) {
        super(supportFragmentManager);
        this.mFragmentList = fragmentList;
    }

    /**
     * The new list is kept by reference, so later edits made by the caller show up after the next
     * notifyDataSetChanged.
     */
    public void changeItems(ArrayList<Fragment> fragmentList) {
        this.mFragmentList = fragmentList;
        notifyDataSetChanged();
    }

    public ArrayList<Fragment> getFragmentList() {
        return this.mFragmentList;
    }

    @NotNull
    @Override
    public Fragment getItem(int i) {
        // An index past the end falls back to the first fragment, e.g. with 3 fragments getItem(5)
        // returns index 0; an empty list has no index 0, so get(0) throws.
        return i < mFragmentList.size() ? mFragmentList.get(i): mFragmentList.get(0);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mFragmentList != null ? mFragmentList.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 返回 POSITION_NONE，notifyDataSetChanged 时所有页面都会重建
        return POSITION_NONE;
    }


    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // A NullPointerException from the superclass's finishUpdate is caught and printed so that
        // it does not end the pager update with a crash.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }
}
