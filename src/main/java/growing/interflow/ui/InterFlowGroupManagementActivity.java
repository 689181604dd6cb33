/*
 * Hosts a chat group's management screen, which offers three actions: hand the group to another
 * member, manage its members, or dissolve it. The group model and member list arrive as
 * serializable intent extras and are forwarded to the two follow-up screens. Dissolving asks for
 * confirmation in a dialog, then sends a signed delete request. A successful delete is broadcast
 * over EventBus, and the screen closes whenever a rename, transfer or dissolve event is received.
 */
package growing.interflow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.interflow.InterFlowMethod;
import growing.interflow.model.ChatRoomListModel;
import growing.interflow.model.GroupMemberModel;
import growing.interflow.widget.DelGroupVerficationDialogFragment;

import java.util.ArrayList;

public class InterFlowGroupManagementActivity extends ToolBarDefaultActivity implements View.OnClickListener {
    /**
     * Extra key under which the caller passes the group's ChatRoomListModel.
     */
    public static final String TYPE_GROUP_CHAT_ROOM_MODEL = "TYPE_GROUP_CHAT_ROOM_MODEL";
    /**
     * Extra key for the ArrayList of GroupMemberModel members, which is forwarded unchanged to the
     * transfer and member screens.
     */
    public static final String TYPE_GROUP_CHILDS = "TYPE_GROUP_CHILDS";
    private final static String TAG = InterFlowGroupManagementActivity.class.getName();
    private RelativeLayout mReGroupTransfer;
    private RelativeLayout mReGroupChildMangement;
    private RelativeLayout mReDissolveChatGroup;
    private ChatRoomListModel mChatRoomListModel;
    private ArrayList<GroupMemberModel> mGroupMemberModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_group_mangement_ui);
        // Registration must happen before events can reach onEventMainThread, and it is paired
        // with the unregister in onDestroy so a destroyed activity is not kept as a subscriber.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Runs on the main thread for every EventData posted. Any of the three listed group changes
     * means this screen's data is stale, so it closes. That includes the dissolve event this
     * activity posts itself.
     */
    public void onEventMainThread(EventData eventData) {
        switch (eventData.getStrNet()) {
            case "TYPE_CHAT_CHANGE_GROUP_NAME":
            case "TYPE_CHAT_LORD_TRANFER":
            case "TYPE_CHAT_DISSOLVE_GROUP_CHAT":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        Bundle data = getIntent().getExtras();
        // Without extras both fields stay null: dissolving then does nothing, and the follow-up
        // screens get no group id and a null member list.
        if (data != null) {
            mChatRoomListModel = (ChatRoomListModel) data.getSerializable(TYPE_GROUP_CHAT_ROOM_MODEL);
            mGroupMemberModels = (ArrayList<GroupMemberModel>) data.getSerializable(TYPE_GROUP_CHILDS);
        }
    }

    private void initView() {
        mReGroupTransfer = (RelativeLayout) findViewById(R.id.re_group_transfer);
        mReGroupChildMangement = (RelativeLayout) findViewById(R.id.re_group_child_mangement);
        mReDissolveChatGroup = (RelativeLayout) findViewById(R.id.re_dissolve_chat_group);

        mReGroupTransfer.setOnClickListener(this);
        mReGroupChildMangement.setOnClickListener(this);
        mReDissolveChatGroup.setOnClickListener(this);
        // mTxtTitle comes from the toolbar base class and is checked because it may not exist in
        // every layout.
        if (mTxtTitle != null)
            mTxtTitle.setText("群管理");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_dissolve_chat_group:
                //解散聊天群
                DelGroupVerficationDialogFragment delGroupVerficationDialogFragment = new DelGroupVerficationDialogFragment();
                // The delete request runs only from the dialog's confirm callback, so simply
                // opening the dialog changes nothing on the server.
                delGroupVerficationDialogFragment.setInterface(new DelGroupVerficationDialogFragment.TypeItemClickInterface() {
                    @Override
                    public void itemClick() {
                        delGroup(mChatRoomListModel);
                    }
                });
                delGroupVerficationDialogFragment.show(getSupportFragmentManager(), "delGroupVerficationDialogFragment");
                break;
            case R.id.re_group_child_mangement:
                goToGroupChildManagment();
                break;
            case R.id.re_group_transfer:
                goToLordTranfer();
                break;
        }
    }

    private void goToLordTranfer() {
        Intent intent1 = new Intent(InterFlowGroupManagementActivity.this, InterFlowLordTranferActivity.class);
        // SINGLE_TOP stops a second copy of the target screen being stacked if it is already on
        // top.
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();

        // The group id is added only when a model exists, but the member list is put even when
        // null.
        if (mChatRoomListModel != null)
            bundle.putString("TYPE_GROUP_ID", mChatRoomListModel.getId());

        bundle.putSerializable("TYPE_GROUP_CHILD_MODELS", mGroupMemberModels);

        intent1.putExtras(bundle);

        startActivity(intent1);
    }

    private void goToGroupChildManagment() {
        Intent intent1 = new Intent(InterFlowGroupManagementActivity.this, InterFlowGroupChildManagmentActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();

        if (mChatRoomListModel != null)
            bundle.putString("TYPE_GROUP_ID", mChatRoomListModel.getId());

        bundle.putSerializable("TYPE_GROUP_CHILD_MODELS", mGroupMemberModels);

        intent1.putExtras(bundle);

        startActivity(intent1);
    }

    /**
     * The parameter shadows the field of the same name. A null model sends no request.
     */
    private void delGroup(final ChatRoomListModel mChatRoomListModel) {
        if (mChatRoomListModel != null) {
            final String groupId = mChatRoomListModel.getId();

            HttpUtil util = new HttpUtil();
            util.deleteSignDeleteAsyncRequest(InterFlowMethod.deleteGroup(groupId), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                    if (httpResultModel != null) {
                        // Success needs both a response status of 1 and a data payload of exactly
                        // "true". Other statuses are only logged, and an unparseable body (null
                        // model) is silently ignored.
                        if (httpResultModel.getResponseStatus() == 1) {
                            if (httpResultModel.getData().equals("true")) {
                                // The group id is posted so other subscribers can drop this group.
                                // The activity then finishes right away instead of waiting for its
                                // own event to arrive.
                                EventBus.getDefault().post(new EventData(groupId, "TYPE_CHAT_DISSOLVE_GROUP_CHAT"));
                                finish();
                            } else {

                                BaseApplication.showStringMsgToast("提交失败");
                            }
                        } else {
                            Log.e(TAG, "onSuccess: " + httpResultModel.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Network failures are only logged, and the screen stays open with no message
                    // to the user.
                    Log.e(TAG, "onFailure: " + e.toString() + s.toString());
                }
            });
        }
    }
}
