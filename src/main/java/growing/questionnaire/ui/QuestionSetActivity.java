/*
 * Shows a paged list of surveys for the current child id, held in GlobalVariable. onCreate builds
 * the views, then initData asks the presenter for items 1 to 21. The presenter answers through
 * getSurveyList, whose isAction flag says whether to append the rows or replace the list.
 * Pull-to-refresh, load-more and a "question_submit_change" EventBus event each recompute
 * startIndex and endIndex from the adapter's item count before calling the presenter again. The
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package growing.questionnaire.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.mvp.MVPBaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.greenrobot.event.EventBus;

import growing.common.GlobalVariable;
import growing.questionnaire.adapter.QuestionSetAdapter;
import growing.questionnaire.mvp.QuestionEvent;
import growing.questionnaire.mvp.model.SurveyListModel;
import growing.questionnaire.mvp.presenter.IQuestionContract;
import growing.questionnaire.mvp.presenter.QuestionSetPresenter;

import java.util.ArrayList;

/**
 * @Description 问卷主界面
 */
public class QuestionSetActivity extends MVPBaseActivity<IQuestionContract.IQuestionSetView, QuestionSetPresenter> implements View.OnClickListener, IQuestionContract.IQuestionSetView {
    /**
     * Indexes are 1-based, so the first item requested is number 1, not 0.
     */
    private static final int DEFAULT_START_NUM = 1; //开始位置
    private RelativeLayout mReReturn;
    private RelativeLayout mReEdit;
    private TextView mTvTitle;
    private TextView mTvEdit;
    private ImageView mImgEdt;
    private RecyclerView mRecyclerQuestionView;
    private RelativeLayout mReNoSourceHint;
    private ImageView mImgEmpty;
    private TextView mTvEmptyHint;

    private SmartRefreshLayout mSmartRefreshLayout;
    private QuestionSetAdapter questionSetAdapter;
    private int startIndex = DEFAULT_START_NUM;
    /**
     * Reads startIndex during field initialization, so startIndex must stay declared above it; the
     * first request covers 1 to 21.
     */
    private int endIndex = startIndex + 20;

    /**
     * Filled in initView, which onCreate runs before initData, so the first request already has
     * the child id.
     */
    private String currentChildId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_set);
        // Registering here lets EventBus deliver QuestionEvent to onEventMainThread on the main
        // thread, which can touch the adapter directly.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }


    /**
     * 问卷提交后，刷新问卷列表
     */
    public void onEventMainThread(QuestionEvent event){
        if (event == null){
            return;
        }

        // Only this event type reloads the list; any other type is ignored.
        if (event.getType().equals("question_submit_change")){
            startIndex = DEFAULT_START_NUM;
            // Reloads as many items as are already shown: with 30 rows it asks for 1 to 31, and
            // isAction false then replaces the list.
            endIndex = startIndex + questionSetAdapter.getItemCount();
            //获取问卷列表
            mPresenter.getSurveyList(currentChildId, startIndex, endIndex, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a closed screen no longer receives submit
        // events.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        //获取问卷列表
        mPresenter.getSurveyList(currentChildId, startIndex, endIndex, false);
    }

    @Override
    protected QuestionSetPresenter createPresenter() {
        QuestionSetPresenter questionSetPresenter = new QuestionSetPresenter(this);
        // The view is attached before the presenter is handed back, so its callbacks can reach
        // getSurveyList.
        questionSetPresenter.attachView(this);
        return questionSetPresenter;
    }

    private void initView() {
        mReReturn = findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvEdit = findViewById(R.id.tv_edit);
        mImgEdt = findViewById(R.id.img_edt);
        mReEdit = findViewById(R.id.re_edit);
        mTvTitle.setText("问卷");

        mRecyclerQuestionView = findViewById(R.id.recycler_question_view);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);

        currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        //layoutmanager的设置
        mRecyclerQuestionView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerQuestionView.setHasFixedSize(true);
        questionSetAdapter = new QuestionSetAdapter(this);
        mRecyclerQuestionView.setAdapter(questionSetAdapter);

        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Closes the load-more indicator at once instead of waiting for the response.
                mSmartRefreshLayout.finishLoadMore();
                // The next page starts right after the rows already shown: with 40 rows it asks
                // for 41 to 61, and isAction true appends them.
                startIndex = questionSetAdapter.getItemCount() + DEFAULT_START_NUM;
                endIndex = startIndex + 20;
                //获取问卷列表
                mPresenter.getSurveyList(currentChildId, startIndex, endIndex, true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Closes the refresh indicator at once instead of waiting for the response.
                mSmartRefreshLayout.finishRefresh();
                startIndex = DEFAULT_START_NUM;
                // Refresh reloads the current count, but at least one full page; with 0 items it asks for 1 to 21.
                endIndex = startIndex + Math.max(questionSetAdapter.getItemCount(), 20);
                //获取问卷列表
                mPresenter.getSurveyList(currentChildId, startIndex, endIndex, false);
            }
        });

        mImgEmpty = findViewById(R.id.img_empty);
        mTvEmptyHint = findViewById(R.id.tv_empty_hint);
        mReNoSourceHint = findViewById(R.id.re_no_source_hint);
        // The empty hint shows by default until the first replacing result arrives with rows.
        mReNoSourceHint.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.re_return) {
            finish();
        }
    }

    @Override
    public void getSurveyList(ArrayList<SurveyListModel> surveyListModels, boolean isAction) {
        // Appended pages leave the empty hint alone; only a replaced list decides whether it
        // shows, based on the new item count.
        if (isAction) {
            questionSetAdapter.addDataModel(surveyListModels);
        } else {
            questionSetAdapter.initMDatas(surveyListModels);

            int itemCount = questionSetAdapter.getItemCount();
            mReNoSourceHint.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loading and error callbacks do nothing here, so the list keeps whatever it showed before the
     * request.
     */
    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String text) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    @Override
    public void onError(String msg) {

    }
}
