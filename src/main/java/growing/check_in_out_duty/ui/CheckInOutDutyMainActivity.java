/*
 * Hosts two tab pages in one frame container and switches between them from a bottom bar: a daily
 * check-in and duty page, and a leave-management page. setSelect does the switch in one fragment
 * transaction. It hides whichever fragments exist and clears both tabs' selected state. Then it
 * adds the chosen fragment on first use or shows it otherwise, marks its tab selected and sets the
 * title. The two fragment fields are the shared state, and onCreate refills them after recreation
 * so setSelect shows the restored fragments instead of adding duplicates.
 */
package growing.check_in_out_duty.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.base.BaseActivity;

/**
 * 勤务管理主页
 */
public class CheckInOutDutyMainActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private TextView mTvEdit;
    private RelativeLayout mReEdit;
    private FrameLayout mFrameWidget;
    private ImageView mImgDayDuty;
    private TextView mTvCheckDutyDay;
    private RelativeLayout mReCheckDutyDay;
    private ImageView mImgLeaveManage;
    private TextView mTvCheckDutyLeave;
    private RelativeLayout mReCheckDutyLeave;
    private LinearLayout mLlDutyBottomBar;

    /**
     * Null until the day tab is first shown or a restored instance is found in onCreate; setSelect
     * uses null to choose between add and show.
     */
    private Fragment checkDutyDayFragment;
    private Fragment checkDutyLeaveFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_out_duty_main);
        initView();
        // After recreation the fragment manager already holds its restored fragments; without
        // binding them back here, setSelect would add a second instance of each on top of them.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof CheckDutyDayFragment) {
                    checkDutyDayFragment = f;
                } else if (f instanceof CheckDutyLeaveFragment) {
                    checkDutyLeaveFragment = f;
                }
            }
        }
        // Always opens on the day tab, even after recreation, so a previously chosen leave tab is
        // not kept.
        setSelect(0);//初始加载的页面让他选择index 0
    }

    private void initView() {
        mReReturn = findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("签到值日");
        //请假按钮
        mTvEdit = findViewById(R.id.tv_edit);
        mTvEdit.setText("请假");
        mTvEdit.setTextColor(Color.parseColor("#5AC46C"));
        mReEdit = findViewById(R.id.re_edit);
        // The header's right button is shown here with the label 请假 and opens the add-leave screen
        // in onClick.
        mReEdit.setVisibility(View.VISIBLE);
        mReEdit.setOnClickListener(this);

        mFrameWidget = findViewById(R.id.frame_widget);
        mImgDayDuty = findViewById(R.id.img_day_duty);
        mTvCheckDutyDay = findViewById(R.id.tv_check_duty_day);
        mReCheckDutyDay = findViewById(R.id.re_check_duty_day);
        mReCheckDutyDay.setOnClickListener(this);
        mImgLeaveManage = findViewById(R.id.img_leave_manage);
        mTvCheckDutyLeave = findViewById(R.id.tv_check_duty_leave);
        mReCheckDutyLeave = findViewById(R.id.re_check_duty_leave);
        mReCheckDutyLeave.setOnClickListener(this);
        mLlDutyBottomBar = findViewById(R.id.ll_duty_bottom_bar);
    }

    /**
     * 切换视图
     * @param i 当前按钮下标
     */
    public void setSelect(int i) {
        //每次选中之前先清楚掉上次的状态
        FragmentManager fm = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding every existing page first, in the same transaction as the later add or show,
        // leaves at most one page visible once the transaction is committed.
        hideFragment(transaction);
        resetImg();
        // An index other than 0 or 1 only hides both pages and clears both tabs, which leaves the
        // frame empty and the title unchanged.
        switch (i) {
            case 0:
                if (checkDutyDayFragment == null) {
                    checkDutyDayFragment = new CheckDutyDayFragment();
                    // Added to the frame only the first time; later selections just show the same
                    // instance, so the page keeps its state between tab switches.
                    transaction.add(R.id.frame_widget, checkDutyDayFragment);
                }else {
                    transaction.show(checkDutyDayFragment);
                }
                //更换图片
                mImgDayDuty.setSelected(true);
                //更换底部文字颜色
                mTvCheckDutyDay.setSelected(true);
                //顶部文字
                mTvTitle.setText("签到值日");
                break;
            case 1:
                if (checkDutyLeaveFragment == null) {
                    checkDutyLeaveFragment = new CheckDutyLeaveFragment();
                    transaction.add(R.id.frame_widget, checkDutyLeaveFragment);
                } else {
                    transaction.show(checkDutyLeaveFragment);
                }
                //请假管理
                mImgLeaveManage.setSelected(true);
                mTvCheckDutyLeave.setSelected(true);
                //顶部文字
                mTvTitle.setText("请假管理");
                break;
            default:
                break;
        }
        //提交事务
        transaction.commitAllowingStateLoss();
    }

    /**
     * 重置选中状态
     */
    private void resetImg() {
        // Clears the icon and label of both tabs; setSelect then sets only the chosen tab's pair
        // back to selected.
        mImgDayDuty.setSelected(false);
        mTvCheckDutyDay.setSelected(false);

        mImgLeaveManage.setSelected(false);
        mTvCheckDutyLeave.setSelected(false);
    }

    /**
     * 隐藏Fragment
     *
     */
    private void hideFragment(FragmentTransaction ts) {
        // A tab never opened has no fragment yet, so only fragments that exist are hidden.
        if (checkDutyDayFragment != null) {
            ts.hide(checkDutyDayFragment);
        }
        if (checkDutyLeaveFragment != null) {
            ts.hide(checkDutyLeaveFragment);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_return:
                finish();
                break;
            // Opens the add-leave screen without finishing this one, so back returns here.
            case R.id.re_edit:
                //添加请假页面
                startActivity(new Intent(this, AddLeaveActivity.class));
                break;
            // Tapping the tab that is already selected runs the same path again and re-shows the
            // same fragment.
            case R.id.re_check_duty_day:
                //签到值日
                setSelect(0);
                break;
            case R.id.re_check_duty_leave:
                //请假管理
                setSelect(1);
                break;
            default:
                break;
        }
    }
}
