/*
 * Shows a workbook cover panel and a pull-to-refresh list of its page files; a tap on the toolbar
 * edit area switches between the two. onCreate binds the views and sets the cover panel as the
 * visible one, runs initData, and then setEvent attaches the pull listeners. A pull-to-refresh is
 * the only trigger for getWorkBookInfo, which builds its URL from bookId and classId. Its callback
 * stops the loading animation, shows the empty view when the returned list is empty, and ends the
 * refresh. lastUpdateTime is shared between pull events and the refresh cycle to label how long
 * ago the last refresh was.
 */
package growing.more;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.WorksFileItemAdapter;
import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.model.WorkbookPageListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 作品列表 ----> 封面 和作品文件列表
 */

public class WorksTitlePageActivity extends ToolBarActivity {
    public static final String BUNDLE_MODEL = "bundleModelWroksCollection";
    private PullToRefreshListView listView;
    private WorksFileItemAdapter mItemAdapter;
    private ImageView imgLoading;
    private AnimationDrawable animationDrawable;
    private TextView tvEmpty;
    /**
     * Time the pull header last came back to rest, starting at activity creation; the "last
     * updated" label is measured from it.
     */
    private Long lastUpdateTime = System.currentTimeMillis();

    private LinearLayout llTitlePage;
    private RelativeLayout rtPageList;
    private TextView tvBookName;
    private TextView tvCreatePeople;
    private TextView tvDescrible;
    private TextView tvAttendStudentNum;
    private TextView tvDate;
    private String bookId;
    private String classId;

    private String mMWorkIntro;
    private String mWorkIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.works_collection_title_page);
        initViews();
        initData();
        setEvent();
    }

    private void setEvent() {
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The label is recomputed on every pull event from the current time and
                // lastUpdateTime.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));
                // RESET means the header has returned to rest, so the next pull's label counts
                // from this moment.
                if (state == PullToRefreshBase.State.RESET) {
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The URL is rebuilt on each refresh from the current values of bookId and
                // classId.
                String url = WorkBookMethod.getWorkBookInfo(bookId, classId);
                getWorkBookInfo(url);
            }
        });
    }


    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.works_info_title_page_list);
        llTitlePage = (LinearLayout) findViewById(R.id.ll_works_info_title_page);
        imgLoading = (ImageView) findViewById(R.id.works_title_page_loading);
        tvEmpty = (TextView) findViewById(R.id.tv_works_title_page_empty);
        tvBookName = (TextView) findViewById(R.id.txt_works_collection_name);
        tvCreatePeople = (TextView) findViewById(R.id.txt_page_create_user);
        tvDate = (TextView) findViewById(R.id.txt_page_time);
        tvAttendStudentNum = (TextView) findViewById(R.id.txt_page_add_information);
        tvDescrible = (TextView) findViewById(R.id.txt_works_collection_description);
        rtPageList = (RelativeLayout) findViewById(R.id.rt_title_page_list);
        // The screen opens on the cover panel, with the file list hidden.
        llTitlePage.setVisibility(View.VISIBLE);
        rtPageList.setVisibility(View.GONE);
        ImageView imgChange = new ImageView(WorksTitlePageActivity.this);
        imgChange.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imgChange.setImageResource(R.drawable.switch_work);
        imgChange.setScaleType(ImageView.ScaleType.FIT_XY);
        // mLlEdit comes from ToolBarActivity; the switch icon is added to it here at runtime.
        mLlEdit.addView(imgChange);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one of the two panels is visible at a time; each tap swaps them.
                if (llTitlePage.getVisibility() == View.GONE) {
                    llTitlePage.setVisibility(View.VISIBLE);
                    rtPageList.setVisibility(View.GONE);
                } else {
                    llTitlePage.setVisibility(View.GONE);
                    rtPageList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //开始加载显示动画
    private void showLoading() {
        imgLoading.setVisibility(View.VISIBLE);
        // The cast requires imgLoading's background to be an AnimationDrawable; any other drawable
        // throws a ClassCastException.
        animationDrawable = (AnimationDrawable) imgLoading.getBackground();
        animationDrawable.start();
    }

    //停止加载动画
    private void closeLoading() {
        // A response can arrive after the activity started finishing; in that case the views are
        // left alone.
        if (!isFinishing()) {
            imgLoading.setVisibility(View.GONE);
            // animationDrawable is null until showLoading has run, so stopping it is skipped
            // before then.
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    //获取作品集信息
    private void getWorkBookInfo(String url) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The animation stops first, whatever status the server returns.
                closeLoading();
                String result = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                if (resultModel.getResponseStatus() == 1) {
                    Type type = new TypeToken<ArrayList<WorkbookPageListModel>>() {
                    }.getType();
                    ArrayList<WorkbookPageListModel> listModels = new Gson().fromJson(resultModel.getData(), type);
                    if (listModels != null) {
                        // An empty list attaches tvEmpty as the list's empty view; a non-empty
                        // list only ends the refresh.
                        if (listModels.size() <= 0) {
                            listView.setEmptyView(tvEmpty);
                        }
                        if (listView != null) listView.onRefreshComplete();
                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    closeLoading();
                }
                // Runs on every success path, including an error status, so the pull header always
                // resets.
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a transport failure the user sees a generic network error toast, and the
                // refresh and animation still end.
                BaseApplication.showErrorNetworkToast();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                closeLoading();
            }
        });
    }

    private void initData() {

    }

}
