/*
 * Shows the alert list for the current child, first paging through the unread messages whose count
 * arrives in the launching intent, then paging older messages from the server by the date of the
 * last shown item. Both the pull-up callback and the adapter's loadingMore callback run the same
 * two-stage logic, sharing the mTypeNewsCont counter and the one_page_num page size. Each page is
 * fetched with a signed async GET, parsed from JSON and either placed in or appended to the
 * adapter. Tapping an alert of type 5 fetches that task share, converts it into the model
 * CommentActivity expects and opens that screen.
 */
package growing.parentchildtask.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.browse.CommentActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.common.recyclerview.MyItemDecoration;
import growing.model.AlertModel;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.parentchildtask.adapter.ParentChildTaskNewsAdapter;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.parentchildtask.model.PhotoModel;
import growing.parentchildtask.model.TaskShareModel;
import growing.swipetoloadlibrary.OnLoadMoreListener;
import growing.swipetoloadlibrary.SwipeToLoadLayout;

import java.util.ArrayList;

/**
 * 消息通讯页面
 */
public class ParentChildTaskNewsActivity extends ToolBarActivity implements OnLoadMoreListener, ParentChildTaskNewsAdapter.itemClickCallBackInterface {
    private static final String TAG = ParentChildTaskNewsActivity.class.getName();

    /**
     * Intent extra key holding the number of unread messages; a missing, zero or negative value
     * leaves the list without an adapter.
     */
    public static final String TYPE_NEWS_CONT = "TYPE_NEWS_CONT";


    private EmptyRecyclerView mRecylcerviewTaskNews;
    private SwipeToLoadLayout mSwipe;
    private ParentChildTaskNewsAdapter mTaskNewsAdapter;
    /**
     * Unread messages not yet requested; getUnredNews lowers it by one page each call until it
     * reaches 0.
     */
    private int mTypeNewsCont;
    /**
     * Item count asked for in the next request; it shrinks to the remaining unread count for the
     * last unread page and is set back to 10 before date-based paging starts.
     */
    private int one_page_num = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_child_task_news);
        // initView must run first because initData configures the recycler view that initView
        // looks up.
        initView();
        initData();
    }


    /**
     * 初始化视图数据资料
     */
    private void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTypeNewsCont = bundle.getInt(TYPE_NEWS_CONT);
            if (mTypeNewsCont <= 0) {
                // Returning here leaves mTaskNewsAdapter null, so both load-more callbacks return
                // at once and no request is ever made.
                return;
            }

            mRecylcerviewTaskNews.setHasFixedSize(true);
            mRecylcerviewTaskNews.setLayoutManager(new LinearLayoutManager(this));

            //设置间隔线
            mRecylcerviewTaskNews.addItemDecoration(new MyItemDecoration(0, 12));

            mTaskNewsAdapter = new ParentChildTaskNewsAdapter(this);
            mTaskNewsAdapter.setInterface(this);
            mRecylcerviewTaskNews.setAdapter(mTaskNewsAdapter);

            //1：初始时先把未读数据取了，然后再从服务器端取已读的数据
            getUnredNews("");

        }
    }

    /**
     * 获取未讯消息，没有剩余未读消息时返回false
     */
    private boolean getUnredNews(String alertDate) {
        // Returns false once every unread message has been requested, which tells the callers to
        // switch to date-based paging. With 23 unread, successive calls request 10 (13 left), 10
        // (3 left), then 3 (0 left), and the fourth call returns false.
        if (mTypeNewsCont == 0) {

            return false;
        }
        if (mTypeNewsCont < 10) {
            one_page_num = mTypeNewsCont;
            mTypeNewsCont -= one_page_num;
        } else {
            mTypeNewsCont -= one_page_num;
        }
        // Unread pages use from 0 and an empty date; the page is appended only if the adapter
        // already holds items, so the first page initialises the list.
        getNetTaskAlertList(alertDate, 0, mTaskNewsAdapter.getAlertModels() != null && mTaskNewsAdapter.getAlertModels().size() > 0);

        return true;
    }

    /**
     * 获取网络数据列表
     */
    private void getNetTaskAlertList(String alertDate, final int from, final boolean isLoadingMore) {

        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();

        // Without a current child and user no request is sent and the screen stays unchanged.
        if (childId == null || childId.isEmpty() || userId == null || userId.isEmpty()) {
            return;
        }

        // The query carries user, child, the from flag, the date cursor and the page size; an
        // empty result means no request.
        String url = ParentChildTaskMethod.getTaskAlertList(userId, childId, from + "", alertDate, "" + one_page_num);
        if (url == null || url.isEmpty()) {
            return;
        }

        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());

                    int status = httpResultModel.getResponseStatus();

                    ArrayList<AlertModel> mList;
                    // Only status 1 is treated as success; any other status is only logged and
                    // nothing in the list changes.
                    if (status == 1) {
                        mList = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ArrayList<AlertModel>>() {
                        }.getType());
                        initAlertModels(mList, isLoadingMore);

                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();    //返回的字符串字段无法解析成ArrayList
                } catch (NullPointerException e) { //空指针异常
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());

            }
        });

    }

    /**
     * 初始化网络下拉数据
     *
     * @property mList         列表信息
     * @property isLoadingMore 是否是加载更多
     */
    private void initAlertModels(ArrayList<AlertModel> mList, boolean isLoadingMore) {

        // Appending pages show a toast when the server returns nothing, while an empty first page
        // is ignored without any message.
        if (isLoadingMore) {
            if (mList != null && mList.size() != 0) {
                if (mTaskNewsAdapter != null) {
                    mTaskNewsAdapter.addModels(mList);
                }
            } else {
                BaseApplication.showStringMsgToast("没有更多数据");
            }
        } else {
            if (mList != null && mList.size() > 0) {
                if (mTaskNewsAdapter != null) {
                    mTaskNewsAdapter.initModels(mList);
                }
            }
        }
    }

    /**
     * 初始化信息
     */
    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setText("消息列表");
        }
        mRecylcerviewTaskNews = (EmptyRecyclerView) findViewById(R.id.swipe_target);

        mSwipe = (SwipeToLoadLayout) findViewById(R.id.swipe);
        mSwipe.setOnLoadMoreListener(this);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The indicator is closed before any request is made, so it never waits for the response.
        closeRefreshAndMore();
        if (mTaskNewsAdapter == null) {
            return;
        }

        // Unread pages are always served before older ones; date paging starts only once
        // getUnredNews returns false.
        if (getUnredNews("")) {
            return;
        }
        one_page_num = 10;
        ArrayList<AlertModel> mList = mTaskNewsAdapter.getAlertModels();
        //再从服务器端取数据
        if (mList != null && mList.size() > 0) {
            // The last item's alert date is the cursor and from is 1, so the server returns
            // entries after the ones already shown; with an empty list nothing is requested.
            getNetTaskAlertList(mList.get(mList.size() - 1).getAlertDate(), 1, true);
        }
    }

    /**
     * 关闭加载更多
     */
    private void closeRefreshAndMore() {
        if (mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(false);
        }
        if (mSwipe.isLoadingMore()) {
            mSwipe.setLoadingMore(false);
        }
    }

    @Override
    public void ClickCallBack(AlertModel alertModel) {
        //只对类型5的消息进行跳转
        int type        = alertModel.getAlertType();
        String infoId   = alertModel.getAlertId();

        // Types 0 to 4 and any other type do nothing; only type 5 with a non-empty id opens a
        // share.
        switch (type) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                if(infoId == null || infoId.isEmpty()){
                    return;
                }
                getSingleTaskShare(infoId);
                break;
        }
    }


    /**
     * 加载更多
     */
    @Override
    public void loadingMore() {
        // Same two-stage logic as onLoadMore, called through the adapter's callback interface, but
        // it leaves the swipe indicator untouched.
        if (mTaskNewsAdapter == null) {
            return;
        }

        if (getUnredNews("")) {
            return;
        }
        one_page_num = 10;
        ArrayList<AlertModel> mList = mTaskNewsAdapter.getAlertModels();
        //再从服务器端取数据
        if (mList != null && mList.size() > 0) {
            getNetTaskAlertList(mList.get(mList.size() - 1).getAlertDate(), 1, true);
        }

    }

    /**
     * 获取单条任务分享
     *
     * @property alertId 消息id
     */
    private void getSingleTaskShare(final String alertId) {

        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();

        // The share lookup needs only the alert id and the current user; without a user the tap
        // does nothing.
        if (userId == null || userId.isEmpty()) {
            return;
        }

        String url = ParentChildTaskMethod.getSingleTaskShare(alertId,userId);
        if (url == null || url.isEmpty()) {
            return;
        }

        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());

                    int status = httpResultModel.getResponseStatus();
                    // The data field is parsed into one TaskShareModel, and the comment screen
                    // opens only when the parse gives a non-null object.
                    if (status == 1) {
                        //初始化信息
                        TaskShareModel taskShareModels = new Gson().fromJson(httpResultModel.getData(), TaskShareModel.class);
                        if (taskShareModels != null) {
                            goToComment(taskShareModels); //初始化评论信息
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();    //返回的字符串字段无法解析成对象
                } catch (NullPointerException e) { //空指针异常
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());

            }
        });

    }

    /**
     * 跳转到评论
     */
    private void goToComment(TaskShareModel shareModel) {
        try {
            // Share fields are mapped onto the dynamic model: shareId becomes dynamicId, praiseNum
            // becomes praiseCount and taskName becomes the title.
            DynamicModel dynamicModel = new DynamicModel();
            dynamicModel.setDynamicId(shareModel.getShareId());
            dynamicModel.setCommentNum(shareModel.getCommentNum());
            dynamicModel.setIsManage(shareModel.getIsManage());
            dynamicModel.setIsPraise(shareModel.getIsPraise());
            dynamicModel.setPraiseCount(shareModel.getPraiseNum());
            dynamicModel.setAddDate(shareModel.getAddDate());
            dynamicModel.setDynamicTitle(shareModel.getTaskName());
            dynamicModel.setContent(shareModel.getContent());
            dynamicModel.setSenderId(shareModel.getSenderId());
            dynamicModel.setSenderName(shareModel.getSenderName());
            dynamicModel.setSenderPhoto(shareModel.getSenderPhoto());
            // The raw cast throws ClassCastException if the list is not an ArrayList; the catch at
            // the end swallows it and no screen opens.
            dynamicModel.setPraiseUserNameList((ArrayList) shareModel.getPraiseUserNameList());

            ArrayList<DynamicPhotoModel> imageModelList = new ArrayList<>();
            // Photos are copied field by field into DynamicPhotoModel; the image list is set only
            // when the share has at least one photo.
            if (shareModel.getImageList() != null && shareModel.getImageList().size() > 0) {
                for (int i = 0, len = shareModel.getImageList().size(); i < len; i++) {
                    PhotoModel p = shareModel.getImageList().get(i);
                    DynamicPhotoModel d = new DynamicPhotoModel();
                    d.setId(p.getId());
                    d.setAddDate(p.getAddDate());
                    d.setAdderId(p.getAdderId());
                    d.setDes(p.getDes());
                    d.setIsFavorite(p.getIsFavorite());
                    d.setIsManage(p.getIsManage());
                    d.setPhotoName(p.getPhotoName());
                    d.setPhotoPath(p.getPhotoPath());
                    d.setThumbnail(p.getThumbnail());
                    imageModelList.add(d);
                }
                dynamicModel.setImageList(imageModelList);
            }

            Intent intent = new Intent(this, CommentActivity.class);
            Bundle bundle = new Bundle();
            // CommentActivity reads the model from OBJECT_MODEL, so DynamicModel has to be
            // Serializable for this put.
            bundle.putSerializable(CommentActivity.OBJECT_MODEL, dynamicModel);

            intent.putExtras(bundle); //把参数传过去

            /**
             *    FLAG_ACTIVITY_SINGLE_TOP:  如果要被打开的Activity已位于栈顶，则不再新建实例。否则，新建该Activity的一个实例
             */
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure while building or starting the intent is only printed, and the tap has
            // no visible effect.
            e.printStackTrace();
        }
    }


}
