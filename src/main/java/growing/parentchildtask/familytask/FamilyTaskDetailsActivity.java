/*
 * Shows the web page for one family task, with a check button that opens
 * FamilyTaskAddRecordActivity. initData reads the intent extras under the public key constants,
 * loads LINK_URL into the WebLoadingView, sets the title and decides whether the sign area is
 * shown. initView must run first because initData uses mWebview and mReSign. An EventBus event of
 * type "TYPE_UPDATE_FAMILY_RECORD" closes the screen, and the subscription registered in onCreate
 * is removed in onDestroy.
 */
package growing.parentchildtask.familytask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.Theme.ToolBarActivity;
import growing.common.WebLoadingView;

/**
 * 家庭小任务
 */
public class FamilyTaskDetailsActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Callers use these constants as extra keys when starting this screen.
     */
    public static final String TASK_ID = "TASK_ID";
    public static final String LINK_URL = "LINK_URL";
    public static final String TASK_IS_SIGN = "TASK_IS_SIGN";
    public static final String TASK_TITLE = "TASK_TITLE";
    public static final String TASK_DATE = "TASK_DATE";
    public static final String TASK_ACTIVITY_TYPE_ID = "TASK_ACTIVITY_TYPE_ID";
    public static final String FROM_TYPE = "FROM_TYPE";
    private String taskId;
    private String linkUrl;
    private String taskTitle;
    private String taskDate;
    private String taskActivityTypeId;
    private int isSign;
    private int fromType;
    private WebLoadingView mWebview;
    private Button mBtnTaskCheck;
    private TextView mTxtShareTask;
    private RelativeLayout mReSign;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_family_tsak_details);
        initView();
        initData();
    }

    public void onEventMainThread(EventData<String> stringEventData) {
        if (stringEventData == null) {
            return;
        }
        switch (stringEventData.getStrNet()) {

            // This event closes the details page, so after a record update the user does not come
            // back to the stale task view.
            case "TYPE_UPDATE_FAMILY_RECORD":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, nothing is loaded, the title stays "家庭小任务" and the sign area keeps its
        // layout visibility. Missing individual keys fall back to "" or 0.
        if (bundle != null) {
            taskId = bundle.getString(TASK_ID, "");
            linkUrl = bundle.getString(LINK_URL, "");
            isSign = bundle.getInt(TASK_IS_SIGN, 0);
            taskTitle = bundle.getString(TASK_TITLE, "");
            taskDate = bundle.getString(TASK_DATE, "");
            taskActivityTypeId = bundle.getString(TASK_ACTIVITY_TYPE_ID, "");
            fromType = bundle.getInt(FROM_TYPE, 0);
            mWebview.loadUrl(linkUrl);
            editTitle(taskTitle);
            // A task id present in BaseApplication's update map hides the sign area whatever
            // isSign says. Otherwise isSign 0 shows it and any other value hides it; for example,
            // isSign 1 gives GONE.
            if (BaseApplication.getmUpdateMap().containsKey(taskId)) {
                mReSign.setVisibility(View.GONE);
            } else {
                mReSign.setVisibility(isSign == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }


    private void initView() {
        editTitle("家庭小任务");
        mWebview = (WebLoadingView) findViewById(R.id.webview);
        mBtnTaskCheck = (Button) findViewById(R.id.btn_task_check);
        mBtnTaskCheck.setOnClickListener(this);
        mReSign = (RelativeLayout) findViewById(R.id.re_sign);
    }

    private void editTitle(String title) {
        if (mTxtTitle != null) {
            mTxtTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_task_check:
                goAddRecord();
                break;
        }
    }

    private void goAddRecord() {
        try {
            Intent intentAddRecord = new Intent(this, FamilyTaskAddRecordActivity.class);
            intentAddRecord.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            // The title is forwarded under the literal key "TASK_NAME", not the TASK_TITLE
            // constant. linkUrl, isSign and fromType are not passed on.
            bundle.putString("TASK_NAME", taskTitle);
            bundle.putString("TASK_ID", taskId);
            bundle.putString("TASK_DATE", taskDate);
            bundle.putString("TASK_ACTIVITY_TYPE_ID", taskActivityTypeId);
            intentAddRecord.putExtras(bundle);
            startActivity(intentAddRecord);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
