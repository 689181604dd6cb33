/*
 * Runs the class V-course screen: a collapsing header with study totals and today's live list,
 * above a tab pager that holds a course-list fragment and a live-list fragment. onCreate registers
 * with EventBus, builds the views and asks the presenter for the lesson index, which comes back in
 * getGetLessonIndex. Pull-to-refresh and two quit events from the live room each repeat the index
 * request and make every pager fragment reload its first page through changeViewPage. A tap on a
 * today's-live row goes through vClassLiveCallBack, and the live room info returned in
 * getLivingInfo starts the audience activity. The app bar listener is added in onResume and
 * removed in onPause.
 */
package growing.v_course.ui.v_course_set;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.norrovio.R;
import com.jcodecraeer.xrecyclerview.AppBarStateChangeListener;
import com.eldevio.common.mvp.MVPBaseActivity;
import com.eldevio.common.widget.TabSelectedImpl;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.liteav.liveroom.EventTcLiveData;
import com.tencent.liteav.liveroom.model.TenCentConfigModel;
import com.tencent.liteav.liveroom.ui.audience.TCAudienceActivity;

import de.greenrobot.event.EventBus;

import growing.observation.adapter.AbFragmentPagerAdapter;
import growing.common.GlobalVariable;
import growing.v_course.adapter.VClassTheDayLiveAdapter;
import growing.v_course.mvp.model.LessonIndexModel;
import growing.v_course.mvp.model.LivingInfoModel;
import growing.v_course.mvp.presenter.IVCourseContract;
import growing.v_course.mvp.presenter.VCourseSetPresenter;
import growing.v_course.ui.v_course_detail.VCourseDetailActivity;

import java.util.ArrayList;

/**
 * V课程集合
 */
public class VCourseActivity extends MVPBaseActivity<IVCourseContract.IVCourseSetView, VCourseSetPresenter> implements IVCourseContract.IVCourseSetView, View.OnClickListener, VClassTheDayLiveAdapter.OnVClassLiveItemListener {
    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private TextView mTvEdit;
    private ImageView mImgEdt;
    private RelativeLayout mReEdit;
    private TextView mTvLearningTime;
    private TextView mTvLearningTimeNum;
    private TextView mTvLearnTimeTag;
    private TextView mTvLearningCourse;
    private TextView mTvLearningSection;
    private RecyclerView mRecyclerTheDayLiveView;
    private TabLayout mTabLayout;
    private AppBarLayout mAppBar;
    private ViewPager mViewPager;
    private AbFragmentPagerAdapter abFragmentPagerAdapter;
    private VClassTheDayLiveAdapter vClassTheDayLiveAdapter;

    private SmartRefreshLayout mSmartLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcourse_set);
        // Registration happens before the first load, so quit events posted later reach
        // onEventMainThread. onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        initView();
        initSeverData();
    }

    /**
     * greenrobot EventBus calls a method named onEventMainThread on the main thread. A null event
     * is ignored; the two quit types run the same reload of header data and pager fragments.
     */
    public void onEventMainThread(EventTcLiveData<String> tcLiveData) {
        if (tcLiveData == null) {
            return;
        }
        if (tcLiveData.getType().equals("live_quit_change_data")) {        //退出-更新当前直播列表数据
            initSeverData();
            changeViewPage();
        }

        if(tcLiveData.getType().equals("live_quit_set_change_data")){
            initSeverData();
            changeViewPage();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected VCourseSetPresenter createPresenter() {
        // The view is attached before the presenter is returned, so its responses can reach this
        // activity from the first request in onCreate.
        VCourseSetPresenter vCourseSetPresenter = new VCourseSetPresenter(this);
        vCourseSetPresenter.attachView(this);
        return vCourseSetPresenter;
    }

    /**
     * 加载数据
     */
    private void initSeverData() {
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // The presenter returns its result to getGetLessonIndex.
        mPresenter.getGetLessonIndex(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding the listener here and removing it in onPause keeps it to one registration and
        // limits it to the time the screen is in the foreground.
        mAppBar.addOnOffsetChangedListener(mAppBarStateChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBar.removeOnOffsetChangedListener(mAppBarStateChangeListener);
    }

    @Override
    public void getGetLessonIndex(LessonIndexModel model) {
        // Study hours and lesson counts are shown as their string values, and they update even
        // when the response has no live list.
        mTvLearningTimeNum.setText(String.valueOf(model.getStudyHours()));
        mTvLearningSection.setText(String.valueOf(model.getStudyLessons()));
        // A null live list returns early and keeps the rows already shown.
        if(model.getTodayLivingList() == null){
            return;
        }
        if(vClassTheDayLiveAdapter != null){
            // The raw cast needs the model to return an ArrayList at runtime; any other List type
            // would throw ClassCastException here.
            vClassTheDayLiveAdapter.initMDatas((ArrayList) model.getTodayLivingList());
        }
    }

    @Override
    public void getLivingInfo(LivingInfoModel livingInfoModel) {
        // Same launch as the live fragment: room, host and current-user extras plus the Tencent
        // SDK settings.
        startActivity(new Intent(VCourseActivity.this, TCAudienceActivity.class)
                .putExtra("live_id", livingInfoModel.getLessonId())        //开课id
                .putExtra("group_id", livingInfoModel.getRoomId())        //群组id
                .putExtra("pusher_id", livingInfoModel.getAuthorId())        //主播id(用户id)
                .putExtra("pusher_name", livingInfoModel.getAuthorName())    //主播name
                .putExtra("pusher_avatar", livingInfoModel.getAuthorPhoto())  //主播头像
                .putExtra("mi_group_id", livingInfoModel.getMiGroupId())
                .putExtra("user_header", GlobalVariable.getGlobalVariable().getCurrentChildHeader())
                .putExtra("user_id", GlobalVariable.getGlobalVariable().getCurrentUserId())
                .putExtra("user_name", GlobalVariable.getGlobalVariable().getCurrentRelationName())
                .putExtra("ten_cent_config_model", getTenCentConfigModel())
        );
    }

    private TenCentConfigModel getTenCentConfigModel(){
        TenCentConfigModel tenCentConfigModel = new TenCentConfigModel();
        tenCentConfigModel.setSdkAppId(GlobalVariable.getGlobalVariable().getTcSdkAppId());
        tenCentConfigModel.setAppId(GlobalVariable.getGlobalVariable().getTcAppId());
        tenCentConfigModel.setBizId(GlobalVariable.getGlobalVariable().getTcBizId());
        tenCentConfigModel.setUserSig(GlobalVariable.getGlobalVariable().getTcUserSig());
        return tenCentConfigModel;
    }

    private void initView() {
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        // The title view id comes from the live-room library's R class, not this app's.
        mTvTitle = (TextView) findViewById(com.tencent.liteav.liveroom.R.id.tv_title);
        mTvEdit = (TextView) findViewById(R.id.tv_edit);
        mImgEdt = (ImageView) findViewById(R.id.img_edt);
        mReEdit = (RelativeLayout) findViewById(R.id.re_edit);
        mTvLearningTime = (TextView) findViewById(R.id.tv_learning_time);
        mTvLearningTimeNum = (TextView) findViewById(R.id.tv_learning_time_num);
        mTvLearnTimeTag = (TextView) findViewById(R.id.tv_learn_time_tag);
        mTvLearningCourse = (TextView) findViewById(R.id.tv_learning_course);
        mTvLearningSection = (TextView) findViewById(R.id.tv_learning_section);
        mRecyclerTheDayLiveView = (RecyclerView) findViewById(R.id.recycler_the_day_live_view);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mReReturn.setOnClickListener(this);
        mTvTitle.setText("班级V课");
        mTabLayout.addOnTabSelectedListener(new TabSelectedImpl());
        // The pager is set up here; on this first call getCurrentItem reads 0, so the course tab
        // opens first.
        initViewPage();
        mRecyclerTheDayLiveView.setLayoutManager(new LinearLayoutManager(this));
        vClassTheDayLiveAdapter = new VClassTheDayLiveAdapter(this);
        vClassTheDayLiveAdapter.setOnVClassLiveItemListener(this);
        mRecyclerTheDayLiveView.setAdapter(vClassTheDayLiveAdapter);
        mSmartLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout);
        // This screen only refreshes; paging through more rows is left to the fragments inside the
        // pager.
        mSmartLayout.setEnableRefresh(true);
        mSmartLayout.setEnableLoadMore(false);
        mSmartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner closes at once, without waiting for the reloads started
                // below.
                if(mSmartLayout.isRefreshing()){
                    mSmartLayout.finishRefresh();
                }
                initSeverData();
                changeViewPage();
            }
        });
    }

    /**
     * 改变页面内容
     */
    private void changeViewPage(){
        // Without an adapter the pager is built from scratch. Otherwise each fragment from getItem
        // reloads page 1 through initLazyData and keeps its place in the pager.
        if (abFragmentPagerAdapter == null) {
            initViewPage();
        } else {
            int currentViewPageCount = abFragmentPagerAdapter.getCount();
            if (currentViewPageCount > 0) {
                for (int i = 0; i < currentViewPageCount; i++) {
                    Fragment fragment = abFragmentPagerAdapter.getItem(i);
                    if (fragment instanceof VCourseNewsFragment) {
                        ((VCourseNewsFragment) fragment).initLazyData();
                    }
                    if(fragment instanceof LiveFragment){
                        ((LiveFragment) fragment).initLazyData();
                    }
                }
            }
        }
    }

    /**
     * 初始化viewPage
     */
    private void initViewPage() {
        // The selected tab index is saved and restored after the adapter is replaced, so a user on
        // the live tab (index 1) stays on it.
        int currentViewPageCount = mViewPager.getCurrentItem();    //当前显示的页数下标
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new VCourseNewsFragment());
        fragments.add(new LiveFragment());
        // Titles follow the fragment order: index 0 is the course list and index 1 is the live
        // list.
        abFragmentPagerAdapter = new AbFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"课程", "直播"});
        mViewPager.setAdapter(abFragmentPagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's page titles, so the title array
        // must match the fragment list.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(currentViewPageCount, true);
    }

    @Override
    public void onClick(View v) {
        // Only the back area registers this listener, and a click on it closes the activity.
        if (v.getId() == R.id.re_return) {
            this.finish();
        }
    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String waitingMsg) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    /**
     * Sets one app bar color when the bar is fully expanded and another when fully collapsed;
     * other states keep the current color.
     */
    private final AppBarStateChangeListener mAppBarStateChangeListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            switch (state) {
                case EXPANDED:            // 展开状态
                    mAppBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
                    break;
                case COLLAPSED:           // 折叠状态
                    mAppBar.setBackgroundColor(Color.parseColor("#ffffff"));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void vClassLiveCallBack(String keyId, int type, int state) {
        // A non-empty key with type 1 and state 1 fetches live room info, which comes back in
        // getLivingInfo; anything else opens lesson detail with keyId as lesson_id.
        if(!TextUtils.isEmpty(keyId) && type == 1 && state == 1){
            mPresenter.getLivingInfo(keyId, GlobalVariable.getGlobalVariable().getCurrentUserId());
        }else{
            startActivity(new Intent(VCourseActivity.this, VCourseDetailActivity.class).putExtra("lesson_id", keyId));
        }
    }
}
