/*
 * Hosts a three-page tabbed screen. initView binds the tab strip, the pager and the two header
 * buttons. initData then builds one fragment per entry in tabs and passes the pages and titles to
 * a pager adapter, which the TabLayout mirrors. The header search area opens SearchRecordActivity,
 * and the return area closes the screen.
 */
package growing.teachermanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovio.R;

import growing.adapter.AbFragmentPagerAdapter;
import growing.base.BaseAppCompatActivity;
import growing.teachermanage.fragment.ClassRecordAlbumFragment;
import growing.teachermanage.fragment.ClassRecordListFragment;
import growing.teachermanage.fragment.ClassRelatedToMyFragment;

import java.util.ArrayList;

/**
 * 班级记录
 */
public class ClassRecordActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TabLayout mTabs;
    private ViewPager mViewPager;

    /**
     * Titles in display order. Each must match a case in initData, because an unmatched title adds
     * no fragment and leaves the page list shorter than the title array given to the adapter.
     */
    private String tabs[] = {"动态", "相册", "我的",};
    private LinearLayout mLlEdit;
    private LinearLayout mLlRetrun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_record);
        // initView must run first, because initData uses mViewPager and mTabs, which stay null
        // until findViewById assigns them.
        initView();
        initData();
    }

    private void initData() {

        ArrayList<Fragment> list = new ArrayList<>();
        for (String tab : tabs) {
            switch (tab) {
                case "动态":
                    list.add(new ClassRecordListFragment());
                    break;
                case "相册":
                    list.add(new ClassRecordAlbumFragment());
                    break;
                case "我的":
                    list.add(new ClassRelatedToMyFragment());
                    break;
                default:
                    break;
            }
        }

        mViewPager.setAdapter(new AbFragmentPagerAdapter(getSupportFragmentManager(), list, tabs));
        // Runs after setAdapter so the tab strip can take its tabs and titles from the adapter
        // already attached to the pager.
        mTabs.setupWithViewPager(mViewPager);
    }

    private void initView() {
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The search icon is added in code and centred in the edit container. It has no listener
        // of its own, so taps on it reach the container's click handler.
        ImageView searchIv = new ImageView(this);
        searchIv.setImageResource(R.drawable.record_search);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.addView(searchIv);
        mLlEdit.setGravity(Gravity.CENTER);
        mLlEdit.setOnClickListener(this);
        mLlRetrun = (LinearLayout) findViewById(R.id.ll_retrun);
        mLlRetrun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit:
                // With SINGLE_TOP, a search screen already on top of the task is reused rather
                // than stacked again.
                startActivity(new Intent(this, SearchRecordActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.ll_retrun:
                finish();
                break;
            default:
                break;
        }
    }
}
