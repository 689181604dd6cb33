/*
 * Screen showing how a class is doing on one lesson: a progress ring and rate text, completed and
 * uncompleted counts, the top three students and the full student list. The lesson id and type
 * come from the intent extras. When an id is present, the presenter is asked for the student list
 * at start and again on each pull-to-refresh. Every result arrives in getLessonStudentList, which
 * rebuilds each part of the screen from one LessonStudyModel. Load-more is disabled, so each
 * refresh asks for the same data again.
 */
package growing.v_course.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.mvp.MVPBaseActivity;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import growing.common.GlobalVariable;
import growing.common.SuperCircleView;
import growing.v_course.adapter.VCourseByClassLearningAdapter;
import growing.v_course.mvp.model.LessonStudentListModel;
import growing.v_course.mvp.model.LessonStudyModel;
import growing.v_course.mvp.presenter.IVCourseContract;
import growing.v_course.mvp.presenter.VCourseByClassLearningPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VCourseByClassLearningActivity extends MVPBaseActivity<IVCourseContract.IVCourseClassLearningView, VCourseByClassLearningPresenter> implements IVCourseContract.IVCourseClassLearningView, View.OnClickListener {

    private RelativeLayout mReReturn;
    private TextView mTvTitle, mTvEdit, mTvLearningProgress, mTvLearningInfo, mTvOneUserName, mTvTwoUserName, mTvThreeUserName;
    private RelativeLayout mReEdit;
    private ImageView mImgEdt, mImgOne, mImgOneHeader, mImgTwo, mImgTwoHeader, mImgThree, mImgThreeHeader;
    private SuperCircleView mSuperCVLearningProgress;
    private RecyclerView mRecyclerClassLearningView;
    private ConstraintLayout mConstraintLearningProgress, mConstraintOneWidget, mConstraintTwoWidget, mConstraintThreeWidget;
    private Group mGroupOneWidgetNoInfo, mGroupOneWidgetInfo, mGroupTwoWidgetNoInfo, mGroupTwoWidgetInfo, mGroupThreeWidgetNoInfo, mGroupThreeWidgetInfo;
    private SmartRefreshLayout mSmartLayout;

    /**
     * Read from the "lesson_id" extra; it stays null when the intent has no extras, and then no
     * request is made.
     */
    private String lessonId;
    /**
     * From the "lesson_type" extra, defaulting to 0, and passed unchanged to the presenter.
     */
    private int lessonType;

    private VCourseByClassLearningAdapter learningAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_course_by_class_learning);
        // Views and the adapter are set up first, so they already exist when the result of the
        // request made in initData is delivered.
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lessonId = bundle.getString("lesson_id", "");
            lessonType = bundle.getInt("lesson_type", 0);
        }
        if (!TextUtils.isEmpty(lessonId)) {
            // The current user id is read from GlobalVariable at call time, so a refresh uses
            // whatever id is current then.
            mPresenter.getLessonStudentList(lessonId, lessonType, GlobalVariable.getGlobalVariable().getCurrentUserId());
        }

    }

    @Override
    protected VCourseByClassLearningPresenter createPresenter() {
        VCourseByClassLearningPresenter mPresenter = new VCourseByClassLearningPresenter(VCourseByClassLearningActivity.this);
        // Attaching here is what lets the presenter deliver its results to this activity.
        mPresenter.attachView(this);
        return mPresenter;
    }

    private void initView() {
        mReReturn = findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("本班完成情况");

        mTvEdit = findViewById(R.id.tv_edit);
        mImgEdt = findViewById(R.id.img_edt);
        mReEdit = findViewById(R.id.re_edit);

        mSuperCVLearningProgress = findViewById(R.id.super_c_v_learning_progress);
        mTvLearningProgress = findViewById(R.id.tv_learning_progress);
        mConstraintLearningProgress = findViewById(R.id.constraint_learning_progress);

        mTvLearningInfo = findViewById(R.id.tv_learning_info);

        mImgOne = findViewById(R.id.img_one);
        mImgOneHeader = findViewById(R.id.img_one_header);
        mConstraintOneWidget = findViewById(R.id.constraint_one_widget);
        mImgTwo = findViewById(R.id.img_two);
        mImgTwoHeader = findViewById(R.id.img_two_header);
        mConstraintTwoWidget = findViewById(R.id.constraint_two_widget);
        mImgThree = findViewById(R.id.img_three);
        mImgThreeHeader = findViewById(R.id.img_three_header);
        mConstraintThreeWidget = findViewById(R.id.constraint_three_widget);
        mRecyclerClassLearningView = findViewById(R.id.recycler_class_learning_view);

        mTvOneUserName = findViewById(R.id.tv_one_user_name);
        mTvTwoUserName = findViewById(R.id.tv_two_user_name);
        mTvThreeUserName = findViewById(R.id.tv_three_user_name);

        mGroupOneWidgetNoInfo = findViewById(R.id.group_one_widget_no_info);
        mGroupTwoWidgetNoInfo = findViewById(R.id.group_two_widget_no_info);
        mGroupTwoWidgetInfo = findViewById(R.id.group_two_widget_info);
        mGroupOneWidgetInfo = findViewById(R.id.group_one_widget_info);
        mGroupThreeWidgetNoInfo = findViewById(R.id.group_three_widget_no_info);
        mGroupThreeWidgetInfo = findViewById(R.id.group_three_widget_info);

        // The list is laid out vertically and backed by one adapter that is kept for the life of
        // the screen.
        mRecyclerClassLearningView.setHasFixedSize(true);
        mRecyclerClassLearningView.setLayoutManager(new LinearLayoutManager(this));

        learningAdapter = new VCourseByClassLearningAdapter(this);
        mRecyclerClassLearningView.setAdapter(learningAdapter);


        mSmartLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout);

        mSmartLayout.setEnableRefresh(true);
        // Load-more is turned off, so the empty onLoadMore below is never triggered.
        mSmartLayout.setEnableLoadMore(false);

        mSmartLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 重新请求本班完成情况
                if (!TextUtils.isEmpty(lessonId)) {
                    mPresenter.getLessonStudentList(lessonId, lessonType, GlobalVariable.getGlobalVariable().getCurrentUserId());
                }
                // The refresh indicator closes right after the request is issued, not when its
                // data arrives.
                if (mSmartLayout.isRefreshing()) {
                    mSmartLayout.finishRefresh();
                }
            }

        });

    }

    /**
     * Errors and loading-dialog requests from the presenter leave this screen unchanged.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    public void showLoadingProgressDialog(String msg) {

    }

    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    /**
     * Rebuilds the ring, rate text, counts, top three slots and list from one result; a null
     * result leaves the screen exactly as it was.
     */
    @Override
    public void getLessonStudentList(LessonStudyModel lessonStudyModel) {
        if (lessonStudyModel == null) return;

        float completeNum = lessonStudyModel.getCompleteNum();          //已学完学生人数
        float unCompleteNum = lessonStudyModel.getUnCompleteNum();      //未学完学生人数

        float totalNum = completeNum + unCompleteNum;

        // A zero total is caught first: 0/0 in float gives NaN, which BigDecimal cannot hold, so
        // the ring is set to 0 instead.
        if (totalNum != 0) {
            // The share is rounded to two decimals and then turned into degrees. For 1 done out of
            // 3, 33.333 becomes 33.33, and 0.3333 × 360 = 119.988 truncates to 119. For 3 out of
            // 8, 37.5 gives exactly 135.
            BigDecimal bigDecimal = new BigDecimal((completeNum * 100f) / totalNum);
            BigDecimal bigDecimal1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            float percent = bigDecimal1.floatValue();
            mSuperCVLearningProgress.setSelect((int) ((percent / 100f) * 360));

        } else {
            mSuperCVLearningProgress.setSelect(0);
        }
        // The label shows the completeRate text from the model, not the percent computed above,
        // and falls back to "0%" when that text is empty.
        mTvLearningProgress.setText(TextUtils.isEmpty(lessonStudyModel.getCompleteRate()) ? "0%" : lessonStudyModel.getCompleteRate());

        // The counts are read again as ints for the label, giving for example "3人已学完，5未学完" for 3
        // done and 5 not done.
        int nomral = lessonStudyModel.getCompleteNum();
        int early = lessonStudyModel.getUnCompleteNum();
        StringBuilder builder = new StringBuilder();
        builder.append(nomral + "人已学完，");
        builder.append(early + "未学完");
        mTvLearningInfo.setText(String.valueOf(builder));

        List<LessonStudentListModel> topThree = lessonStudyModel.getTopThree();
        // Every slot is reset to its empty state first, so a refresh with fewer top students does
        // not leave old names and photos behind.
        mGroupOneWidgetInfo.setVisibility(View.GONE);
        mGroupOneWidgetNoInfo.setVisibility(View.VISIBLE);
        mGroupTwoWidgetInfo.setVisibility(View.GONE);
        mGroupTwoWidgetNoInfo.setVisibility(View.VISIBLE);
        mGroupThreeWidgetInfo.setVisibility(View.GONE);
        mGroupThreeWidgetNoInfo.setVisibility(View.VISIBLE);
        //展示前三名
        if (topThree != null && topThree.size() > 0) {
            int topThreeSize = topThree.size();
            if (topThreeSize == 1) {
                LessonStudentListModel lessonStudentListModel = topThree.get(0);
                mGroupOneWidgetInfo.setVisibility(View.VISIBLE);
                mGroupOneWidgetNoInfo.setVisibility(View.GONE);

                ImageLoaderEngine.getInstance().displayCircularImage(lessonStudentListModel.getHeadPhoto(), mImgOneHeader);

                // A missing name is shown as an empty string.
                mTvOneUserName.setText(TextUtils.isEmpty(lessonStudentListModel.getStudentName()) ? "" : lessonStudentListModel.getStudentName());

            } else if (topThreeSize == 2) {

                LessonStudentListModel one = topThree.get(0);
                mGroupOneWidgetInfo.setVisibility(View.VISIBLE);
                mGroupOneWidgetNoInfo.setVisibility(View.GONE);

                ImageLoaderEngine.getInstance().displayCircularImage(one.getHeadPhoto(), mImgOneHeader);

                mTvOneUserName.setText(TextUtils.isEmpty(one.getStudentName()) ? "" : one.getStudentName());

                LessonStudentListModel two = topThree.get(1);
                mGroupTwoWidgetInfo.setVisibility(View.VISIBLE);
                mGroupTwoWidgetNoInfo.setVisibility(View.GONE);

                ImageLoaderEngine.getInstance().displayCircularImage(two.getHeadPhoto(), mImgTwoHeader);

                mTvTwoUserName.setText(TextUtils.isEmpty(two.getStudentName()) ? "" : two.getStudentName());

            } else if (topThreeSize == 3) {

                LessonStudentListModel one = topThree.get(0);
                mGroupOneWidgetInfo.setVisibility(View.VISIBLE);
                mGroupOneWidgetNoInfo.setVisibility(View.GONE);

                ImageLoaderEngine.getInstance().displayCircularImage(one.getHeadPhoto(), mImgOneHeader);

                mTvOneUserName.setText(TextUtils.isEmpty(one.getStudentName()) ? "" : one.getStudentName());

                LessonStudentListModel two = topThree.get(1);
                mGroupTwoWidgetInfo.setVisibility(View.VISIBLE);
                mGroupTwoWidgetNoInfo.setVisibility(View.GONE);

                ImageLoaderEngine.getInstance().displayCircularImage(two.getHeadPhoto(), mImgTwoHeader);

                mTvTwoUserName.setText(TextUtils.isEmpty(two.getStudentName()) ? "" : two.getStudentName());

                LessonStudentListModel three = topThree.get(2);
                mGroupThreeWidgetInfo.setVisibility(View.VISIBLE);
                mGroupThreeWidgetNoInfo.setVisibility(View.GONE);

                ImageLoaderEngine.getInstance().displayCircularImage(three.getHeadPhoto(), mImgThreeHeader);

                mTvThreeUserName.setText(TextUtils.isEmpty(three.getStudentName()) ? "" : three.getStudentName());

            }
        }

        List<LessonStudentListModel> studentList = lessonStudyModel.getStudentList();
        // The adapter data is replaced only by a non-empty list; a null or empty list keeps
        // whatever the adapter showed before.
        if (studentList != null && studentList.size() > 0) {
            if (learningAdapter != null) {
                // The cast requires the model to return an ArrayList.
                learningAdapter.initMDatas((ArrayList<LessonStudentListModel>) studentList);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Only the return button is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.re_return:
                finish();
                break;
            default:
        }
    }
}
