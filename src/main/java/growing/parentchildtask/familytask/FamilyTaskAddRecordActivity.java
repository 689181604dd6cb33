/*
 * Lets a parent write a text record for one family task on one day and sends it to the AddRecord
 * endpoint. onCreate reads the task name, id and date from the intent extras and shows them, and
 * the submit button runs addRecord. addRecord checks the text, builds an AddRecordModel from the
 * extras plus the current class, child and user held by GlobalVariable, and posts it as JSON. A
 * reply with status 1 and data "true" is announced on the default EventBus before the screen
 * closes; any other reply leaves the screen open for another try.
 */
package growing.parentchildtask.familytask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.parentchildtask.method.FamilyTaskMethod;
import growing.parentchildtask.model.AddRecordModel;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * 添加家庭任务记录：填写当天完成任务的情况并提交，成功后发出 TYPE_UPDATE_FAMILY_RECORD，任务页面随之关闭。
 * extras：TASK_NAME、TASK_ID、TASK_DATE、TASK_ACTIVITY_TYPE_ID。
 */
public class FamilyTaskAddRecordActivity extends ToolBarActivity {

    private String taskId;
    private String taskDate;
    private EditText mEditContent;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_task_add_record);
        Bundle bundle = getIntent().getExtras();
        String taskName = null;
        // Without extras, taskId and taskDate stay null, and Gson leaves null fields out of the
        // JSON body.
        if (bundle != null) {
            taskName = bundle.getString("TASK_NAME");
            taskId = bundle.getString("TASK_ID");
            taskDate = bundle.getString("TASK_DATE");
        }
        // The task name and date below fall back to "" for display; only the shown date drops the
        // T, so a value shaped yyyy-MM-ddTHH:mm:ss displays as yyyy-MM-dd HH:mm:ss, while taskDate
        // keeps the T for the request.
        mTxtTitle.setText("添加记录");
        ((TextView) findViewById(R.id.txt_task_name)).setText(TextUtils.isEmpty(taskName) ? "" : taskName);
        ((TextView) findViewById(R.id.txt_task_date)).setText(TextUtils.isEmpty(taskDate) ? "" : taskDate.replace("T", " "));
        mEditContent = (EditText) findViewById(R.id.edit_record_content);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit_record);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRecord();
            }
        });
    }

    private void addRecord() {
        String content = mEditContent.getText().toString().trim();
        // Whitespace-only input trims to "" and is rejected here, so no request is made.
        if (TextUtils.isEmpty(content)) {
            BaseApplication.showStringMsgToast("请填写记录内容");
            return;
        }
        GlobalVariable globalVariable = GlobalVariable.getGlobalVariable();
        AddRecordModel model = new AddRecordModel();
        // The record id is made on the device, a fresh random UUID for each submit.
        model.setId(UUID.randomUUID().toString());
        model.setActivityId(taskId);
        model.setActivityDate(taskDate);
        model.setRecordContent(content);
        model.setClassId(globalVariable.getCurrentClassId());
        model.setStudentId(globalVariable.getCurrentChildId());
        model.setParentId(globalVariable.getCurrentUserId());
        RequestParams params = new RequestParams();
        try {
            // UTF-8 keeps Chinese text intact in the body; the platform always supports UTF-8, so
            // the catch is not expected to run.
            params.setBodyEntity(new StringEntity(new Gson().toJson(model), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Disabled until one of the callbacks runs, so repeated taps cannot send several records,
        // each with its own id.
        mBtnSubmit.setEnabled(false);
        new HttpUtil().sendSignPostAsyncRequest(FamilyTaskMethod.postAddRecord(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mBtnSubmit.setEnabled(true);
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Both checks are needed: status 1 with any data other than the exact string
                // "true" still counts as failure.
                if (resultModel.getResponseStatus() == 1 && "true".equals(resultModel.getData())) {
                    BaseApplication.showStringMsgToast("记录成功");
                    EventBus.getDefault().post(new EventData<String>("TYPE_UPDATE_FAMILY_RECORD"));
                    finish();
                } else {
                    BaseApplication.showStringMsgToast("记录失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mBtnSubmit.setEnabled(true);
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
