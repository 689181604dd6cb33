/*
 * Shows a paged list of live sessions and sends a tapped row either to the live audience screen or
 * to the lesson detail screen. onCreateView builds the list, initLazyData asks the presenter for
 * page 1, and the presenter answers through getIVCourseLivingSetView, which replaces or appends
 * adapter rows depending on its loadMore flag. pageIndex is shared by the load-more listener,
 * which moves it forward before each request, and onError, which moves it back after a failed
 * load-more. A tap goes through vClassLiveCallBack; for a live row the presenter fetches room
 * info, and getLivingInfo then starts the audience activity with it.
 */
package growing.v_course.ui.v_course_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.mvp.MVPBaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tencent.liteav.liveroom.model.TenCentConfigModel;
import com.tencent.liteav.liveroom.ui.audience.TCAudienceActivity;

import growing.common.GlobalVariable;
import growing.v_course.adapter.VClassTheDayLiveAdapter;
import growing.v_course.mvp.model.LivingInfoModel;
import growing.v_course.mvp.model.LivingListModel;
import growing.v_course.mvp.presenter.IVCourseContract;
import growing.v_course.mvp.presenter.LiveListPresenter;
import growing.v_course.ui.v_course_detail.VCourseDetailActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 直播
 */
public class LiveFragment extends MVPBaseFragment<IVCourseContract.IVCourseLivingSetView, LiveListPresenter> implements IVCourseContract.IVCourseLivingSetView, VClassTheDayLiveAdapter.OnVClassLiveItemListener {

    private RecyclerView mRecyclerLiveView;
    private VClassTheDayLiveAdapter liveAdapter;
    private ImageView mImgEmpty;
    private TextView mTvEmptyHint;
    private RelativeLayout mReNoSourceHint;
    private SmartRefreshLayout mSmartLayout;
    /**
     * Page size sent with every list request, both the first load and each load-more.
     */
    private final static int ONE_PAGE_NUM = 20;
    /**
     * 1-based number of the page last requested; initLazyData resets it to 1.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerLiveView = (RecyclerView) view.findViewById(R.id.recycler_live_view);
        mImgEmpty = (ImageView) view.findViewById(R.id.img_empty);
        mTvEmptyHint = (TextView) view.findViewById(R.id.tv_empty_hint);
        mReNoSourceHint = (RelativeLayout) view.findViewById(R.id.re_no_source_hint);
        mSmartLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_layout);
        // On load-more, a list that already has rows asks for the next page, for example pageIndex
        // 1 becomes 2 with 20 rows shown, while an empty list starts again at page 1. The trailing
        // true flag makes the response append rather than replace.
        mSmartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if(liveAdapter != null){
                    if(liveAdapter.getItemCount() > 0){
                        pageIndex++;
                    }else{
                        pageIndex = 1;
                    }
                    mPresenter.getIVCourseLivingSetPresenter(GlobalVariable.getGlobalVariable().getCurrentUserId(), pageIndex, ONE_PAGE_NUM, true);
                }
            }
        });
        mRecyclerLiveView.setHasFixedSize(true);
        mRecyclerLiveView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter exists only from here on, so the null checks on liveAdapter in the callbacks
        // cover responses that arrive before the view is built.
        liveAdapter = new VClassTheDayLiveAdapter(getActivity());
        liveAdapter.setOnVClassLiveItemListener(this);
        mRecyclerLiveView.setAdapter(liveAdapter);
    }

    @Override
    protected void initLazyData() {
        super.initLazyData();
        // Paging restarts at page 1, and the false flag makes the response replace the whole list
        // rather than append to it.
        pageIndex = 1;
        mPresenter.getIVCourseLivingSetPresenter(GlobalVariable.getGlobalVariable().getCurrentUserId(), pageIndex, ONE_PAGE_NUM, false);
    }

    @Override
    protected LiveListPresenter createPresenter() {
        LiveListPresenter liveListPresenter = new LiveListPresenter(getContext());
        liveListPresenter.attachView(this);
        return liveListPresenter;
    }

    @Override
    public void getIVCourseLivingSetView(ArrayList<LivingListModel> modelArrayList, boolean loadMore) {
        // A load-more response closes the footer spinner and appends its rows. A first-page
        // response replaces the rows, shows the no-source hint when the list is null or empty, and
        // turns load-more on only when that page had rows.
        if(loadMore){    //上拉加载更多
            if(mSmartLayout != null && mSmartLayout.isLoading()){
                mSmartLayout.finishLoadMore();
            }
            if(liveAdapter != null){
                liveAdapter.addDataModel(modelArrayList);
            }
        }else{
            if(liveAdapter != null){
                liveAdapter.initMDatas(modelArrayList);
            }
            mReNoSourceHint.setVisibility(modelArrayList == null || modelArrayList.size() == 0 ? View.VISIBLE : View.GONE);
            // With load-more off after an empty first page, the user cannot pull for more pages of
            // a list that has none.
            mSmartLayout.setEnableLoadMore(modelArrayList == null || modelArrayList.size() == 0 ? false : true);
        }
    }

    @Override
    public void getLivingInfo(LivingInfoModel livingInfoModel) {
        // Room, host and current-user values go to the audience activity as extras, together with
        // the Tencent SDK settings from getTenCentConfigModel.
        startActivity(new Intent(getActivity(), TCAudienceActivity.class)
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

    /**
     * Builds a new config on each launch from the SDK app id, app id, biz id and user signature
     * held in GlobalVariable.
     */
    private TenCentConfigModel getTenCentConfigModel(){
        TenCentConfigModel tenCentConfigModel = new TenCentConfigModel();
        tenCentConfigModel.setSdkAppId(GlobalVariable.getGlobalVariable().getTcSdkAppId());
        tenCentConfigModel.setAppId(GlobalVariable.getGlobalVariable().getTcAppId());
        tenCentConfigModel.setBizId(GlobalVariable.getGlobalVariable().getTcBizId());
        tenCentConfigModel.setUserSig(GlobalVariable.getGlobalVariable().getTcUserSig());
        return tenCentConfigModel;
    }

    @Override
    public void onError(String errorMsg) {
        // Only a failed load-more is rolled back: the footer finishes as failed and pageIndex
        // steps back, for example from 3 to 2, so the next pull asks for page 3 again. Errors on
        // the first load leave the list and pageIndex as they are.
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
    public void vClassLiveCallBack(String keyId, int type, int state) {
        // A non-empty key with type 1 and state 1 asks the presenter for live room info, which
        // comes back in getLivingInfo. Any other combination, including an empty key, opens the
        // lesson detail screen with keyId as lesson_id.
        if(!TextUtils.isEmpty(keyId) && type == 1 && state == 1){
            mPresenter.getLivingInfo(keyId, GlobalVariable.getGlobalVariable().getCurrentUserId());
        }else{
            startActivity(new Intent(getActivity(), VCourseDetailActivity.class).putExtra("lesson_id", keyId));
        }
    }
}
