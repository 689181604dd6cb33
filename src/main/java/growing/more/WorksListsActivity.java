/*
 * Shows a paged list of the current child's workbooks for a photo passed in through the intent,
 * and sends the chosen workbook and the photo path on to AddWorksActivity. onCreate binds the
 * views, then initData reads the PhoneImageModel extra, sets up the recycler view and adapter, and
 * requests rows 1 to 20. getWorksLists sends a signed GET request, parses the JSON list in its
 * callback and hands it to initStudentWorksbookInfoModel, which fills, appends, shows a toast or
 * shows the empty view. onLoadMore works out the next row range from the adapter count, and
 * mIsLoadingMore blocks a second load-more request while one is pending.
 */
package growing.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.WorksListsAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.image.PhoneImageModel;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.common.recyclerview.MyItemDecoration;
import growing.model.StudentWorkbookInfoModel;
import growing.myview.MyAlertDialog;
import growing.swipetoloadlibrary.OnLoadMoreListener;
import growing.swipetoloadlibrary.SwipeToLoadLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 作品列表
 */

public class WorksListsActivity extends ToolBarActivity implements OnLoadMoreListener,WorksListsAdapter.itemClickInterface{
    private static final String TAG = WorksListsActivity.class.getName();
    /**
     * Key of the Serializable PhoneImageModel extra; if it is absent no adapter is created and
     * nothing is ever loaded.
     */
    public static final String TYPE_LOCAL_FILE_MODEL = "TYPE_LOCAL_FILE_MODEL";

    /**
     * Set only in initData; its photo path is forwarded to AddWorksActivity when an item is
     * chosen.
     */
    private PhoneImageModel mPhoneImageModel;
    private EmptyRecyclerView mEmptyRecyclerView;
    private SwipeToLoadLayout mSwipeRefresh;
    private RelativeLayout mReNoItem;
    private WorksListsAdapter mItemAdapter;
    /**
     * Row range sent to the server, starting at 1 and inclusive at both ends: the first page is
     * 1..20, the next 21..40.
     */
    private int startNum = 1;
    private int endNum = 0;
    private static final int PAGE_NUM = 20;
    /**
     * True from the moment a load-more request is sent until its success or failure callback runs;
     * onLoadMore refuses to start another request meanwhile.
     */
    private boolean mIsLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_list);
        // initView must run first because initData uses mEmptyRecyclerView, which initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPhoneImageModel = (PhoneImageModel) bundle.getSerializable(TYPE_LOCAL_FILE_MODEL);
            // Without the model the adapter stays null, so onLoadMore does nothing and the screen
            // stays blank.
            if (mPhoneImageModel != null) {
                mEmptyRecyclerView.setHasFixedSize(true);
                mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(WorksListsActivity.this));
                mEmptyRecyclerView.addItemDecoration(
                        new MyItemDecoration(0, 3));
                mItemAdapter = new WorksListsAdapter();
                mItemAdapter.setInterface(this);
                mEmptyRecyclerView.setAdapter(mItemAdapter);
                startNum = 1;
                // With startNum 1 and PAGE_NUM 20, endNum is 1 + 20 - 1 = 20.
                endNum = startNum + PAGE_NUM - 1;
                getWorksLists(startNum, endNum, false);
            }
        }
    }

    //获取作品集列表
    private void getWorksLists(int start, int end, final boolean isLoadingMore) {
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        // With no current child id, the method returns before mIsLoadingMore is set, so load-more
        // is not left blocked.
        if (studentId == null || TextUtils.isEmpty(studentId)) return;
        String url = WorkBookMethod.getWorkbookList(studentId, "", start + "", end + "");
        if (url == null || TextUtils.isEmpty(url)) return;
        // Set only for load-more calls; both callbacks clear it again, so one failed request does
        // not block the list for good.
        if (isLoadingMore) mIsLoadingMore = true;
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared before parsing, so a parse exception below still lets the user try
                // loading more again.
                if (isLoadingMore) mIsLoadingMore = false;
                try {
                    String result = responseInfo.result.trim();
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                    // Status 1 means the data field holds the workbook list as JSON; any other
                    // status is only logged.
                    if (resultModel.getResponseStatus() == 1) {
                        Type type = new TypeToken<ArrayList<StudentWorkbookInfoModel>>() {}.getType();
                        ArrayList<StudentWorkbookInfoModel> worksListsModels = new Gson().fromJson(resultModel.getData(), type);
                        initStudentWorksbookInfoModel(worksListsModels,isLoadingMore);
                    } else {
                        //错误处理
                        Log.d(TAG,"onSuccess: 错误回调" + resultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isLoadingMore) mIsLoadingMore = false;
                Log.d(TAG,"onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    //处理获取作品集列表和数据
    private void initStudentWorksbookInfoModel(ArrayList<StudentWorkbookInfoModel> worksListsModels,boolean isLoadingMore) {
        // Four cases: load-more with no rows shows the end-of-data toast, load-more with rows
        // appends, a first load with rows replaces the list, and an empty first load shows the
        // empty view.
        if (isLoadingMore && (worksListsModels == null || worksListsModels.size() == 0)){
            //加载更多的情况
            BaseApplication.showStringMsgToast("已加载完毕");
        }else if (isLoadingMore && (worksListsModels != null && worksListsModels.size() > 0) && mItemAdapter != null) {
            //加载更多并且返回的数据有数据
            mItemAdapter.addModels(worksListsModels);
        }else if (!isLoadingMore && (worksListsModels != null && worksListsModels.size() > 0) && mItemAdapter != null) {
            //不是加载更多，初始化数据
            mItemAdapter.initModels(worksListsModels);
        } else if (!isLoadingMore && (worksListsModels == null || worksListsModels.size() == 0)) {
            // The empty view is attached only when the first page comes back empty; an empty
            // load-more page keeps the rows already shown.
            mEmptyRecyclerView.setEmptyView(mReNoItem);
        }
    }

    private void initView() {
        if (mTxtTitle != null){
            mTxtTitle.setText("选择作品集");
        }
        mEmptyRecyclerView = (EmptyRecyclerView) findViewById(R.id.swipe_target);
        mReNoItem = (RelativeLayout) findViewById(R.id.re_no_item);
        mSwipeRefresh = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        // Only load-more is wired up; this screen sets no refresh listener.
        mSwipeRefresh.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // Hides the layout's loading indicator at once, so it does not wait for the network
        // response.
        closeRefreshAndMore();
        if (mItemAdapter != null) {
            int itemNum = mItemAdapter.getItemCount();
            // Example: with 20 items the next range is 21..40. If the first page held fewer than
            // 20 rows, there is nothing more to fetch and no request is sent.
            if (itemNum >= PAGE_NUM && !mIsLoadingMore) {//如果返回的数据小于pagenum,则没有加载更多的选项了
                startNum = itemNum + 1;
                endNum = startNum + PAGE_NUM - 1;
                getWorksLists(startNum, endNum, true);
            }
        }
    }

    /**
     * 关闭刷新和加载
     */
    private void closeRefreshAndMore() {
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        if (mSwipeRefresh.isLoadingMore()) {
            mSwipeRefresh.setLoadingMore(false);
        }
    }


    //item的点击事件
    @Override
    public void itemClick(StudentWorkbookInfoModel worksBookModel) {
        if (worksBookModel != null) {
            // isComplete 0 goes straight to upload, 1 asks for confirmation first, and any other
            // value does nothing.
            int isComplete = worksBookModel.getIsComplete();
            final String bookId = worksBookModel.getBookId();
            final String intro = worksBookModel.getBookIntro();
            if (isComplete == 0) {
                goToAddWorksFile(bookId, intro);
            } else if (isComplete == 1) {
                //更换作品
                MyAlertDialog.showAlertDialog(WorksListsActivity.this, "该作品集已上传了作品，是否替换", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    // The confirm button dismisses the dialog and then follows the same path as
                    // the isComplete 0 case.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToAddWorksFile(bookId, intro);
                    }
                });
            }
        }
    }

    //进入上传作品界面
    private void goToAddWorksFile(String bookId, String intro) {
        Intent intent = new Intent(WorksListsActivity.this, AddWorksActivity.class);
        Bundle bundle = new Bundle();
        // mPhoneImageModel is non-null here, because the adapter that delivers clicks is only
        // created after the model was read.
        bundle.putString("jpegName", mPhoneImageModel.getPhotoPath());
        bundle.putString("works_book_id", bookId);
        bundle.putInt("TYPE_IS_FROM_WHO",2);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing means going back from AddWorksActivity does not return to this list.
        finish();
    }
}
