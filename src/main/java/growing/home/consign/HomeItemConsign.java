/*
 * Builds the home screen's shortcut grid. From a task list it creates a fixed set of HomeItemModel
 * entries, whose badge counts come from tasks of types 5 and 8. It splits the entries into pages
 * of up to eight, wraps each page in a HomeItemConsignFragment and hands the pages to the
 * ViewPager's HomeItemFPagerAdapter. Indicator bars in the LinearLayout mark the current page and
 * are kept in step by a page-change listener registered in the constructor. Both public refresh
 * methods rebuild every page by calling initHomeItemData again.
 */
package growing.home.consign;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.norrovio.R;
import com.eldevio.common.utils.DisplayUtils;

import growing.common.GlobalVariable;
import growing.model.TaskModel;

import java.util.ArrayList;

/**
 * Home界面 item操作管理类
 */
public class HomeItemConsign {

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final ViewPager viewPager;
    private final LinearLayout linearLayout;

    /**
     * Fields are assigned before initHomeItemData runs, because it uses the ViewPager, the
     * activity and the indicator layout; this first build passes null tasks, so every count starts
     * at zero.
     */
    public HomeItemConsign(FragmentActivity activity, FragmentManager fragmentManager, ViewPager viewPager, LinearLayout linearLayout) {
        this.viewPager = viewPager;
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.fragmentManager = fragmentManager;

        initHomeItemData(null);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Selects only the bar at positionNow and clears the rest; does nothing when there is no
     * layout or the layout has no children.
     */
    private void changeIndicator(int positionNow) {
        if (this.linearLayout == null) {
            return;
        }
        int childCount = this.linearLayout.getChildCount();
        if (childCount == 0) {
            return;
        }
        if (positionNow > childCount) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = this.linearLayout.getChildAt(i);
            if (i == positionNow) {
                child.setSelected(true);
                continue;
            }
            child.setSelected(false);
        }
    }

    /**
     * Replaces all children with pagerNum bars of 25 by 3 dp; the selector background means the
     * selected state sets their look, and all bars start unselected until changeIndicator runs.
     */
    private void initIndicator(int pagerNum) {
        if (this.linearLayout == null) {
            return;
        }
        this.linearLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(activity, 25.0F), DisplayUtils.dp2px(activity, 3.0F));
        for (int i = 0; i < pagerNum; i++) {
            View view = new View(this.activity);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.selector_home_item_indicator);
            view.setSelected(false);
            this.linearLayout.addView(view);
        }
    }

    public static final String NEWS_COUNT = "NEWS_COUNT";

    /**
     * 根据任务列表构建item分页，每页最多8个
     *
     * @param taskList
     */
    public void initHomeItemData(ArrayList<TaskModel> taskList) {
        ArrayList<HomeItemModel> itemModel = getItemModel(taskList);
        // getItemModel always returns 8 or 9 entries, so this return only guards the paging below.
        if (itemModel.size() == 0) {
            return;
        }
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        if (itemModel.size() <= 8) {
            //直接1页面装完
            fragmentList.add(HomeItemConsignFragment.getInstance(itemModel));
        } else {
            //处理fragment里面的容器
            int num = itemModel.size() / 8;
            // The page count is size / 8 rounded up. For 9 items, 9 / 8 = 1, and because 9 > 8 * 1
            // a page is added, giving num = 2.
            if (itemModel.size() > num * 8) {
                //若是有余数的话，需要加一页
                num += 1;
            }
            if (num > 1) {
                //若是大于1页，需要重新处理指示器
                initIndicator(num);
            }
            for (int j = 0; j < num; j++) {
                ArrayList<HomeItemModel> items = new ArrayList<>();
                // Each page takes items from the front of itemModel and removes them, so the list
                // empties as pages fill. With 9 items, page one takes 8 and page two takes the
                // last; the size check ends the final partial page.
                while (true) {
                    if (itemModel.size() <= 0) {
                        break;
                    }
                    items.add(itemModel.get(0));
                    itemModel.remove(0);
                    if (items.size() == 8) {
                        //装满8个项目，整元素为8个就是满了一页
                        break;
                    }
                }
                fragmentList.add(HomeItemConsignFragment.getInstance(items));
            }
        }

        //刷新页面
        HomeItemFPagerAdapter homeItemFPagerAdapter = (HomeItemFPagerAdapter) viewPager.getAdapter();
        // No adapter means this is the first build: a new adapter is set and page 0 and its bar
        // are selected. Later builds swap the fragment list into the existing adapter, keep the
        // current page index and reselect its bar.
        if (homeItemFPagerAdapter == null) {
            //第一次初始化
            viewPager.setAdapter(new HomeItemFPagerAdapter(fragmentManager, fragmentList));
            viewPager.setCurrentItem(0);
            changeIndicator(0);
        } else {
            //更新fragment数据
            homeItemFPagerAdapter.changeItems(fragmentList);
            viewPager.setCurrentItem(viewPager.getCurrentItem());
            changeIndicator(viewPager.getCurrentItem());
        }
    }

    /**
     * 通过任务列表获取当前展示的item
     *
     * @return
     */
    private ArrayList<HomeItemModel> getItemModel(ArrayList<TaskModel> taskList) {
        //统计各类型的任务数
        int taskType8Count = 0;
        int taskType5Count = 0;
        // A null or empty list leaves both counts at zero; each task adds to at most one count.
        if (taskList != null && taskList.size() > 0) {
            for (TaskModel task : taskList) {
                if (task.getTaskType() == 8) {
                    //班级V课任务数
                    taskType8Count = taskType8Count + 1;
                }
                if (task.getTaskType() == 5) {
                    //家庭小任务数
                    taskType5Count = taskType5Count + 1;
                }
            }
        }
        // Entries are in a fixed order, and their activity types 0 to 8 match
        // HomeItemAdapter.getGoClass. Only the type 4 and type 5 entries carry counts, from task
        // types 5 and 8, capped at 99, so 120 type-8 tasks show 99.
        ArrayList<HomeItemModel> items = new ArrayList<>();
        items.add(new HomeItemModel("\u5e7c\u513f\u4f53\u68c0", 0, R.drawable.home_child_medical_examination, 0));
        items.add(new HomeItemModel("\u4f5c\u54c1\u96c6", 1, R.drawable.home_btn_showreel, 0));
        items.add(new HomeItemModel("\u73ed\u7ea7\u76f8\u518c", 2, R.drawable.home_btn_timetable, 0));
        items.add(new HomeItemModel("\u7b7e\u5230\u503c\u65e5", 3, R.drawable.home_btn_events, 0));
        items.add(new HomeItemModel("\u5bb6\u5ead\u5c0f\u4efb\u52a1", 4, R.drawable.home_btn_task, Math.min(taskType5Count, 99)));
        items.add(new HomeItemModel("\u73ed\u7ea7V\u8bfe", 5, R.drawable.home_live, Math.min(taskType8Count, 99)));
        items.add(new HomeItemModel("\u98df\u8c31", 6, R.drawable.home_recipes, 0));
        // The type 7 entry is added only when the global flag is set. That gives 9 entries and two
        // pages; otherwise 8 entries fit on one page.
        if (GlobalVariable.getGlobalVariable().getIsShowObsRecord()) {
            items.add(new HomeItemModel("\u513f\u7ae5\u89c2\u5bdf\u8bb0\u5f55", 7, R.drawable.home_child_obs, 0));
        }
        items.add(new HomeItemModel("\u8c03\u67e5\u95ee\u5377", 8, R.drawable.home_question, 0));

        return items;
    }

    /**
     * 改变Item的条数，传入任务列表
     *
     * @param taskList
     */
    public void changeItemNews(ArrayList<TaskModel> taskList) {
        // Rebuilds all pages and fragments from the new task list rather than updating counts in
        // place.
        initHomeItemData(taskList);
    }

    /**
     * 清除所有的条目条数(不显示气泡)
     */
    public void clearItemNewsAll() {
        // Passing null rebuilds every page with all counts at zero, so each badge gets an empty
        // string.
        initHomeItemData(null);
    }
}
