/*
 * Lists the students' sign-in status for one family task on one date and shows how many have
 * completed it. onCreate sets the layout and binds views before initData, which reads the extras,
 * sets the title, prepares the RecyclerView and starts the request. A response with status 1 is
 * parsed into TaskSignListModel items; these fill the adapter and update the completed count.
 */
package growing.parentchildtask.familytask;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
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
import growing.parentchildtask.adapter.FamilyTaskRecordStudentListAdapter;
import growing.parentchildtask.method.FamilyTaskMethod;
import growing.parentchildtask.model.TaskSignListModel;

import java.util.ArrayList;

/**
 * <p/>
 * 家长作业签到列表
 */
public class FamilyTaskSignStudentListActivity extends ToolBarActivity {

    private String taskId;
    private String taskDate;
    private String mTaskName;

    private TextView mTxtSignNum;
    private RecyclerView mRecyclerView;
    private FamilyTaskRecordStudentListAdapter mRecordStudentListAdapter;
    /**
     * Extra keys the caller must supply; without TASK_ID and TASK_DATE no request is sent.
     */
    public static final String TASK_ID = "TASK_ID";
    public static final String TASK_DATE = "TASK_DATE";
    public static final String TASK_NAME = "TASK_NAME";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_task_sign_student_list);
        // initView must run first because initData configures mRecyclerView.
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, no adapter is attached and nothing is requested.
        if (bundle == null) {
            return;
        }
        taskId = bundle.getString(TASK_ID, "");
        taskDate = bundle.getString(TASK_DATE, "");
        mTaskName = bundle.getString(TASK_NAME, "");
        if (mTxtTitle != null) {
            mTxtTitle.setText(TextUtils.isEmpty(mTaskName) ? "" : mTaskName);
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecordStudentListAdapter = new FamilyTaskRecordStudentListAdapter(this);
        mRecyclerView.setAdapter(mRecordStudentListAdapter);
        //获取数据
        getTaskSignList();
    }


    //获取学生列表
    private void getTaskSignList() {
        // An empty task id or task date stops the request, so the list stays empty.
        if (TextUtils.isEmpty(taskDate) || TextUtils.isEmpty(taskId)) {
            return;
        }
        // The class id comes from the globally selected current class.
        String url = FamilyTaskMethod.getHomeTaskSignList(taskId, GlobalVariable.getGlobalVariable().getCurrentClassId(), taskDate);
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel hModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                if (hModel != null) {
                    // Only status 1 is parsed; any other status or an unparsable envelope changes
                    // nothing on screen.
                    if (hModel.getResponseStatus() == 1) {

                        Gson gson = new Gson();
                        ArrayList<TaskSignListModel> dModels = gson.fromJson(hModel.getData(), new TypeToken<ArrayList<TaskSignListModel>>() {
                        }.getType());
                        initTaskSignListModels(dModels);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure, the server message is shown as a toast.
                BaseApplication.showStringMsgToast(msg);
            }
        });
    }

    //加载或刷新数据
    private void initTaskSignListModels(ArrayList<TaskSignListModel> dModels) {
        // An empty or null result leaves the adapter and the count text unchanged.
        if (dModels == null || dModels.size() == 0) {
            return;
        }
        if (mRecordStudentListAdapter != null) {
            mRecordStudentListAdapter.initDataModels(dModels);
        }

        // Any nonzero isSign counts as completed; for example, isSign values 1, 0 and 2 give 2,
        // shown as "2人已完成".
        int signNum = 0;
        for (TaskSignListModel listModel : dModels) {
            if (listModel.getIsSign() != 0) {
                signNum++;
            }
        }
        mTxtSignNum.setText(signNum +"人已完成");
    }

    private void initView() {
        mTxtSignNum = (TextView) findViewById(R.id.txt_sign_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }
}
