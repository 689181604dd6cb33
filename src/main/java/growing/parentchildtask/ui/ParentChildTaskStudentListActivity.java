/*
 * Lists the students who completed a task, filtered to everyone or to same-class students by two
 * toggle buttons. The task id, name and completed count come from intent extras; the first load
 * and every toggle use isChange false and fill the adapter with addModels, while pull-to-refresh
 * and load-more use isChange true and go through addChangeModels. Each network response is handed
 * to a MyHandler message (what 0 or 1) so the adapter update runs on the thread that created the
 * activity. startNum and endNum form the paging window sent with each request, and load-more
 * advances it only after a full page of at least 20 items.
 */
package growing.parentchildtask.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.MyItemDecoration;
import growing.parentchildtask.adapter.ChildTaskStudentListAdapter;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.parentchildtask.model.TaskSignListModel;
import growing.swipetoloadlibrary.OnLoadMoreListener;
import growing.swipetoloadlibrary.OnRefreshListener;
import growing.swipetoloadlibrary.SwipeToLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 完成任务学生列表
 */
public class ParentChildTaskStudentListActivity extends ToolBarActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    private static final String TAG = ParentChildTaskStudentListActivity.class.getName();

    public static final String TASK_ID = "taskId";
    public static final String TASK_NAME = "TASK_NAME";
    /**
     * Intent extra keys; a missing task id stops all loading, and a completed count of 0 leaves
     * the count label unchanged.
     */
    public static final String TASK_CHILD_NUM = "TASK_CHILD_NUM";


    private String          mTaskId;
    private TextView        mTxtTaskNum;
    private TextView        mTxtAllClass;
    private TextView        mTxtSameClass;
    /**
     * Sent as-is in the request as the classmate filter and switched by the two toggle buttons.
     */
    private int             isClassmate = 0; //0表示显示所有人，1表示显示同班同学
    private RecyclerView    mRecylcerTaskList;
    private SwipeToLoadLayout   mSwipeToLoadLayout;
    private ChildTaskStudentListAdapter mStudentListAdapter;
    /**
     * Holds only the latest page returned, because both update methods replace the reference; its
     * size decides whether load-more asks for another page.
     */
    ArrayList<TaskSignListModel> taskSignModels = new ArrayList<>(); //列表信息
    private int startNum = 0;
    /**
     * endNum is sent as the last request parameter, and startNum becomes the start id on
     * load-more.
     */
    private int endNum = 20;
    /**
     * Created as a field, so it is bound to the looper of the thread constructing the activity.
     */
    private Handler mHandler = new MyHandler(this); //修改信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_child_task_student_list);
        initView();
        initData();
    }

    /**
     * 初始化信息
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mTaskId = bundle.getString(TASK_ID);
            String taskName = bundle.getString(TASK_NAME);
            // The task name replaces the title that initView set from getTitle().
            mTxtTitle.setText(taskName == null ? "":taskName);
            int taskNum     = bundle.getInt(TASK_CHILD_NUM,0);
            if(taskNum != 0){
                mTxtTaskNum.setText(taskNum + "人已完成");
            }
            //开始从服务器获取学生列表
            if(mTaskId == null || mTaskId.isEmpty()){
                // Without a task id the adapter is never created, and every later load fails in
                // the update methods.
                return;
            }
            //初始化适配器
            mRecylcerTaskList.setHasFixedSize(true);

            mRecylcerTaskList.setLayoutManager(new LinearLayoutManager(this));
            mRecylcerTaskList.addItemDecoration(new MyItemDecoration(0, 3));
            mStudentListAdapter = new ChildTaskStudentListAdapter();
            //绑定adaptre
            mRecylcerTaskList.setAdapter(mStudentListAdapter);
            // The first load uses start id "0" and isChange false, so the handler sends the result
            // to initTaskSginList.
            getTaskSginList(mTaskId,false,"0");
        }

    }

    /**
     *  上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Nothing loaded yet or a short page means there is no further page, so only the indicator
        // is closed.
        if (taskSignModels == null || taskSignModels.size() == 0) {
            closeRefreshAndMore();
            return;
        }
        if (taskSignModels.size() >= 20) {
            //开始从服务器获取数据
            if(mTaskId == null || mTaskId.isEmpty()){
                return;
            }
            // Moves the window past the last page: with endNum 20 and a 20-item page, startNum
            // becomes 21 and endNum 41; another 20 items gives 42 and 62.
            startNum = endNum + 1;
            endNum = endNum + taskSignModels.size() + 1;
            getTaskSginList(mTaskId,true,startNum+"");
        } else {
            closeRefreshAndMore();
            return;
        }
    }

    /**
     * Stops whichever indicator is running; the error paths and empty pages call it so the spinner
     * does not stay visible.
     */
    private void closeRefreshAndMore() {
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 下拉刷新操作
     */
    @Override
    public void onRefresh() {
        // Resets the window and reloads from 0, but with isChange true, so the result goes to
        // addChangeModels rather than addModels.
        startNum = 0;
        endNum = 20;
        getTaskSginList(mTaskId, true, startNum + "");
    }

    /**
     *  更新列表
     * @param arrayList listModels
     */
    private void initTaskSginChangeList(ArrayList<TaskSignListModel> arrayList){
        // An empty page is ignored here, since the request callback has already shown the
        // no-more-data toast.
        if(arrayList == null || arrayList.size() == 0){
            return;
        }
        taskSignModels = arrayList;
        mStudentListAdapter.addChangeModels(arrayList);
    }
    /**
     * 初始化信息
     *
     * @property taskSignModels 要展示任务的列表信息
     */
    private void initTaskSginList(ArrayList<TaskSignListModel> taskSignModels) {
        // An empty but non-null list is accepted and passed to addModels, while null is ignored.
        if (taskSignModels == null) {
            return;
        }
        ParentChildTaskStudentListActivity.this.taskSignModels = taskSignModels;
        mStudentListAdapter.addModels(taskSignModels);
    }
    /**
     * 获取完成任务的学生列表
     */
    private void getTaskSginList(String taskId, final boolean isChange, String startId) {

        // The child id is not checked here, so it goes into the URL even when null.
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String url = ParentChildTaskMethod.getTaskSignUserList(taskId, childId, isClassmate + "", startId, endNum + "");
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());

                    int status = httpResultModel.getResponseStatus();

                    ArrayList<TaskSignListModel> mList;
                    if (status == 1) {
                        //成功，开始获取列表数据了
                        mList = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ArrayList<TaskSignListModel>>() {
                        }.getType());
                        // Refresh and load-more treat an empty result as the end of the data and
                        // skip the handler.
                        if (isChange) { //刷新或加载更多
                            if (mList == null || mList.size() == 0) {
                                BaseApplication.showStringMsgToast("没有更多数据了");
                                closeRefreshAndMore();
                                return;
                            } else {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = mList;
                                mHandler.sendMessage(message);
                                // The indicator is closed right after posting, before the handler
                                // applies the page.
                                closeRefreshAndMore();
                            }
                        } else {
                            //初始化列表
                            Message message = new Message();
                            // A toggle or first load posts the list even when it is null or empty.
                            message.what = 0;
                            message.obj = mList;
                            mHandler.sendMessage(message);
                        }

                    } else {
                        // A non-success status only logs the data field and stops the indicator.
                        closeRefreshAndMore();
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();    //返回的字符串字段无法解析成ArrayList
                    closeRefreshAndMore();
                } catch (NullPointerException e) { //空指针异常
                    e.printStackTrace();
                    closeRefreshAndMore();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
                closeRefreshAndMore();

            }
        });


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_all_class: //所有人
                // Highlights the selected button by white text and its pressed background, and
                // resets the other one; isClassmate 0 asks for everyone.
                mTxtAllClass.setTextColor(Color.parseColor("#ffffff"));
                mTxtSameClass.setTextColor(Color.parseColor("#000000"));

                mTxtAllClass.setBackgroundResource(R.drawable.read_all_pre);
                mTxtSameClass.setBackgroundResource(R.drawable.read_class);
                isClassmate     = 0;
                startNum        = 0;
                endNum          = 20;
                if(mTaskId == null || mTaskId.isEmpty()){
                    return;
                }

                // Reloads from start id 0 with isChange false, so the new filter's results go
                // through addModels.
                getTaskSginList(mTaskId,false,"0");
                break;
            case R.id.btn_same_class: //同班同学
                startNum        = 0;
                endNum          = 20;
                mTxtAllClass.setTextColor(Color.parseColor("#000000"));
                mTxtSameClass.setTextColor(Color.parseColor("#ffffff"));

                mTxtAllClass.setBackgroundResource(R.drawable.read_all);
                mTxtSameClass.setBackgroundResource(R.drawable.read_class_pre);
                // Same steps as the everyone button, but with filter value 1 for classmates.
                isClassmate = 1;
                if(mTaskId == null || mTaskId.isEmpty()){
                    return;
                }
                getTaskSginList(mTaskId,false,"0");
                break;
        }
    }

    /**
     * 初始化视图信息
     */
    private void initView() {

        if (mTxtTitle != null) {
            // Placeholder title from the activity label until initData sets the task name.
            mTxtTitle.setText(getTitle() != null ? getTitle().toString() : "");
        }
        mTxtTaskNum         = (TextView) findViewById(R.id.txt_task_num);
        mTxtAllClass        = (TextView) findViewById(R.id.btn_all_class);
        mTxtAllClass.setOnClickListener(this);
        mTxtSameClass       = (TextView) findViewById(R.id.btn_same_class);
        mTxtSameClass.setOnClickListener(this);
        mRecylcerTaskList   = (RecyclerView) findViewById(R.id.swipe_target);
        mSwipeToLoadLayout  = (SwipeToLoadLayout) findViewById(R.id.class_blog_swipeToLoadLayout);

        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mRecylcerTaskList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list cannot move further down (direction 1), the
                // swipe layout is put into its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(mRecylcerTaskList, 1)) {
                        //是否滑到底部 (注意:recyclerview.canScrollable(1),1滑到底部返回false)
                        mSwipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });




    }

    /**
     * Static class holding the activity only through a WeakReference, so pending messages do not
     * keep a strong reference to it.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Context> mReference;

        public MyHandler(Activity activity) {
            mReference = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 sends an initial or toggle result to initTaskSginList; message 1 sends a
            // refresh or load-more page to initTaskSginChangeList.
            ParentChildTaskStudentListActivity activity = (ParentChildTaskStudentListActivity) mReference.get();
            if (msg.what == 0) { //进来时初始化
                activity.initTaskSginList((ArrayList<TaskSignListModel>) msg.obj);
            } else if (msg.what == 1) {
                activity.initTaskSginChangeList((ArrayList<TaskSignListModel>) msg.obj);
            }
        }
    }
}
