/*
 * Shows a paged course list and opens lesson detail for a tapped row. initLazyData asks the
 * presenter for page 1 with isMore false, and the load-more listener asks for later pages with
 * isMore true. The presenter answers through geLessonList, which replaces or appends adapter rows
 * depending on that flag. pageIndex is shared with onError, which moves it back after a failed
 * load-more.
 */
package growing.v_course.ui.v_course_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.mvp.MVPBaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import growing.common.GlobalVariable;
import growing.v_course.adapter.VCourseNewsAdapter;
import growing.v_course.mvp.model.LessonListModel;
import growing.v_course.mvp.presenter.IVCourseContract;
import growing.v_course.mvp.presenter.VCourseNewsFPresenter;
import growing.v_course.ui.v_course_detail.VCourseDetailActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * V课程-课程列表
 */
public class VCourseNewsFragment extends MVPBaseFragment<IVCourseContract.IVCourseNewsView, VCourseNewsFPresenter> implements IVCourseContract.IVCourseNewsView, VCourseNewsAdapter.OnVCourseNewsItemListener {

    private RecyclerView mRecyclerVCourseSetView;
    private RelativeLayout mReNoSourceHint;
    private SmartRefreshLayout mSmartLayout;
    /**
     * Page size sent with every course-list request.
     */
    private final static int ONE_PAGE_NUM = 20;
    private int pageIndex = 1;
    private VCourseNewsAdapter vCourseNewsAdapter;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v_course_set, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initLazyData() {
        // VCourseActivity's changeViewPage calls this on refresh. Paging restarts at 1, and the
        // false flag makes the response replace the list.
        pageIndex = 1;
        mPresenter.geLessonList(GlobalVariable.getGlobalVariable().getCurrentUserId(), pageIndex, ONE_PAGE_NUM, false);
    }

    private void initView(View view) {
        mRecyclerVCourseSetView = (RecyclerView) view.findViewById(R.id.recycler_v_course_set_view);
        mReNoSourceHint = (RelativeLayout) view.findViewById(R.id.re_no_source_hint);
        mSmartLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_layout);
        // Pull-to-refresh is off here because reloads come from the activity's refresh through
        // initLazyData. This fragment handles only load-more.
        mSmartLayout.setEnableRefresh(false);
        mSmartLayout.setEnableLoadMore(true);
        mSmartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if(vCourseNewsAdapter != null){
                    // A list that already has rows asks for the next page, for example page 1
                    // becomes 2; an empty list starts again at page 1.
                    if(vCourseNewsAdapter.getItemCount() > 0){
                        pageIndex++;
                    }else{
                        pageIndex = 1;
                    }
                    mPresenter.geLessonList(GlobalVariable.getGlobalVariable().getCurrentUserId(), pageIndex, ONE_PAGE_NUM, true);
                }
            }
        });
        mRecyclerVCourseSetView.setHasFixedSize(true);
        mRecyclerVCourseSetView.setLayoutManager(new LinearLayoutManager(getActivity()));
        vCourseNewsAdapter = new VCourseNewsAdapter(getActivity());
        vCourseNewsAdapter.setOnVCourseNewsItemListener(this);
        mRecyclerVCourseSetView.setAdapter(vCourseNewsAdapter);
    }

    @Override
    protected VCourseNewsFPresenter createPresenter() {
        VCourseNewsFPresenter vCourseNewsFPresenter = new VCourseNewsFPresenter(getActivity());
        vCourseNewsFPresenter.attachView(this);
        return vCourseNewsFPresenter;
    }

    @Override
    public void geLessonList(ArrayList<LessonListModel> modelArrayList, boolean isMore) {
        // A load-more response closes the footer and appends its rows. A first-page response
        // replaces the rows, shows the no-source hint when the list is null or empty, and allows
        // load-more only when that page had rows.
        if(isMore == true){  //加载更多
            if(mSmartLayout != null && mSmartLayout.isLoading()){
                mSmartLayout.finishLoadMore();
            }
            if(vCourseNewsAdapter != null){
                vCourseNewsAdapter.addDataModel(modelArrayList);
            }
        }else{
            if(vCourseNewsAdapter != null){
                vCourseNewsAdapter.initMDatas(modelArrayList);
            }
            mReNoSourceHint.setVisibility(modelArrayList == null || modelArrayList.size() == 0 ? View.VISIBLE : View.GONE);
            mSmartLayout.setEnableLoadMore(modelArrayList == null || modelArrayList.size() == 0 ? false : true);
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Only a failed load-more is rolled back: the footer finishes as failed and pageIndex
        // drops, for example from 2 to 1, so the next pull asks for page 2 again.
        if(mSmartLayout != null && mSmartLayout.isLoading()){
            mSmartLayout.finishLoadMore(false);
            if(pageIndex > 1){
                pageIndex--;
            }
        }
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

    @Override
    public void vCourseNewsItem(LessonListModel model) {
        // The tapped course's id is passed as lesson_id, the same key the live screens use when
        // they open lesson detail.
        startActivity(new Intent(getActivity(), VCourseDetailActivity.class).putExtra("lesson_id", model.getId()));
    }
}
