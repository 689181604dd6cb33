/*
 * Runs the settings screen for one group chat. It reads the group's ChatInfoModel from the
 * launching intent, fills in the name, the do-not-disturb box and a five-column member grid, and
 * lets the user open the chat history, clear it, leave the group or open a member's private chat.
 * The member list, the quiet setting and leaving the group each go through an asynchronous HTTP
 * call whose callback updates the views, the local chat database and other screens through
 * EventBus posts. mChatInfoModel is the state all handlers share. Event cases edit it and then
 * redraw through initGroupSettingData.
 */
package growing.interflow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
import growing.interflow.ItemClickClassContactListener;
import growing.interflow.adapter.InterFlowCoutomizeGroupChildAdapter;
import growing.interflow.dal.ChatDAL;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.QuitGroupModel;
import growing.interflow.model.SetChatQuietModel;
import growing.myview.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * Implements View.OnClickListener for the setting rows and the leave button, and
 * ItemClickClassContactListener so the member grid adapter can report which member was tapped.
 */
public class InterFlowGroupSettingActivity extends ToolBarDefaultActivity implements View.OnClickListener, ItemClickClassContactListener {
    /**
     * Extras key under which the caller passes the group's ChatInfoModel as a Parcelable.
     * goToGroupAllChild passes it on under the same string.
     */
    public static final String TYPE_GROUP_CHAT_ROOM_MODEL = "TYPE_GROUP_CHAT_ROOM_MODEL";
    private static final String TAG = InterFlowGroupSettingActivity.class.getName();
    private static final int TYPE_ADD_GROUP_CHILD_CODE = 100;
    private RecyclerView mRecyclerview;
    private InterFlowCoutomizeGroupChildAdapter mGroupChildAdapter;
    /**
     * Group being shown. It stays null when the intent has no extras or no model under
     * TYPE_GROUP_CHAT_ROOM_MODEL, and most handlers then return without doing anything.
     */
    private ChatInfoModel mChatInfoModel;
    private TextView mTxtGroupName;
    private RelativeLayout mReSettingGroupName;
    private RelativeLayout mReSetting;
    private TextView mTxtGroupChildNum;
    private RelativeLayout mReInviteChild;
    private RelativeLayout mReSeeMore;
    private RelativeLayout mReClearChatRecoding;
    private RelativeLayout mReChatRecoding;
    private CheckBox mCheckboxDontdisturb;
    private Button mBtnDropOutChatGroup;
    private ChatDAL mChatDAL;
    private TextView mTxtInviteChild;
    /**
     * Last member list received from the server. It is replaced only by a non-empty response in
     * initGroupMemberModels.
     */
    private ArrayList<ChatUserModel> mChatUserModels;
    /**
     * True only while the quiet request's callback reverts the checkbox. The checkbox listener
     * checks it so the revert does not post a new request.
     */
    private boolean mRevertingQuiet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_group_settting_ui);
        // Registering here lets onEventMainThread receive posted EventData on the main thread.
        // onDestroy unregisters, so events stop reaching a destroyed screen.
        EventBus.getDefault().register(this);
        // initView has to run before initData, because initData writes into the views that
        // initView looks up with findViewById.
        initView();
        initData();

    }

    // 收到更新群组UI
    public void onEventMainThread(EventData event) {
        // A null event is ignored. Every other event goes through the two switches below.
        if (event == null) {
            return;
        }
        // First maps the event string to a small code, then acts on the code. A string with no
        // matching case leaves the code at -1, and the second switch then does nothing.
        int type = -1;
        switch (event.getStrNet()) {
            case "TYPE_CHAT_DISSOLVE_GROUP_CHAT"://群被解散
                type = 0;
                break;
            case "TYPE_CHAT_INVITE_GROUP_CHILD"://加到当前群的
                type = 1;
                break;
            case "TYPE_CHAT_UI_FINISH"://有新的聊天直接关闭
                type = 2;
                break;
            case "TYPE_CHAT_LORD_TRANFER"://群主转让
                type = 3;
                break;
            case "TYPE_CHAT_BECOME_GROUP_LORD"://成为群主
                type = 4;
                break;
            case "TYPE_CHAT_CHANGE_GROUP_NAME"://变更群名
                type = 5;
                break;
        }
        switch (type) {
            // Codes 0 to 2 (group dissolved, invited into this group, new chat opened) all just
            // close this screen.
            case 2:
            case 1:
            case 0:

                this.finish();

                break;
            case 3:
                // Code 3 (ownership handed away) clears the admin flag, updates the stored group
                // list row, then redraws and refetches members.
                if (mChatInfoModel != null) {
                    mChatInfoModel.setIsAdmin(0);
                    mChatDAL.updateLocalChatRoomListModel(mChatInfoModel.getChatId(), false);//更新群列表
                    initGroupSettingData();
                }
                break;
            case 4:
                if (mChatInfoModel != null) {
                    // Code 4 makes the current user admin again. Only the in-memory model is
                    // changed here, and no DAL call is made.
                    mChatInfoModel.setIsAdmin(1);
                    initGroupSettingData();
                }
                break;
            case 5:
                // The event payload is cast to String. An empty or null name leaves the model and
                // the views as they were.
                String groupName = (String) event.getT();
                if (!TextUtils.isEmpty(groupName) && mChatInfoModel != null) {
                    mChatInfoModel.setChatName(groupName);
                    initGroupSettingData();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // Without extras or a parcelled model the views stay at their layout defaults and no
        // member request is sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mChatInfoModel = bundle.getParcelable(TYPE_GROUP_CHAT_ROOM_MODEL);
            if (mChatInfoModel != null) {
                mRecyclerview.setHasFixedSize(true);
                // The member grid uses five columns. The adapter reports item taps back to
                // classContactItemClick through setContactListener.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
                mRecyclerview.setLayoutManager(gridLayoutManager);
                mGroupChildAdapter = new InterFlowCoutomizeGroupChildAdapter(this);
                mGroupChildAdapter.setContactListener(this);
                mRecyclerview.setAdapter(mGroupChildAdapter);
                mRecyclerview.setNestedScrollingEnabled(false);

                mReInviteChild.setVisibility(View.VISIBLE);
                mTxtInviteChild.setVisibility(View.GONE);

                // Two spaces are appended to a non-null name. A null name shows as empty text.
                mTxtGroupName.setText(mChatInfoModel.getChatName() != null ? mChatInfoModel.getChatName() + "  " : "");
                mReSetting.setVisibility(View.GONE);

                // The box is checked when isQuiet is exactly 1. Any other value, such as 0, leaves
                // it unchecked.
                mCheckboxDontdisturb.setChecked(mChatInfoModel.getIsQuiet() == 1);

                // InterFlowMethod builds the member-list address from the chat id.
                // getPartGroupUserList then fetches that address and fills the grid
                // asynchronously.
                String groupChildModels = InterFlowMethod.getChatGroupUserList(mChatInfoModel.getChatId());
                getPartGroupUserList(groupChildModels);
            }
        }
    }

    /**
     * Re-applies the current mChatInfoModel to the views after an event changed it, then refetches
     * members, so counts and the grid reflect the server again.
     */
    private void initGroupSettingData() {
        if (mChatInfoModel != null) {
            mTxtGroupName.setText(mChatInfoModel.getChatName() != null ? mChatInfoModel.getChatName() + "  " : "");
            mCheckboxDontdisturb.setChecked(mChatInfoModel.getIsQuiet() == 1);
            // The rename row is shown only for groupType 1. Every other type hides it.
            mReSettingGroupName.setVisibility(mChatInfoModel.getGroupType() == 1 ? View.VISIBLE : View.GONE);
            mReInviteChild.setVisibility(View.VISIBLE);

            String groupChildModels = InterFlowMethod.getChatGroupUserList(mChatInfoModel.getChatId());
            getPartGroupUserList(groupChildModels);
        }
    }

    private void initView() {
        // mTxtTitle comes from the toolbar base class and is only set when that class provides it.
        if (mTxtTitle != null) {
            mTxtTitle.setText("群信息");
        }

        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTxtGroupName = (TextView) findViewById(R.id.txt_group_name);
        mReSettingGroupName = (RelativeLayout) findViewById(R.id.re_setting_group_name);
        mReSettingGroupName.setOnClickListener(this);
        mReSetting = (RelativeLayout) findViewById(R.id.re_setting);
        mReSetting.setOnClickListener(this);

        mCheckboxDontdisturb = (CheckBox) findViewById(R.id.checkbox_dontdisturb);
        mReChatRecoding = (RelativeLayout) findViewById(R.id.re_chat_recoding);
        mReClearChatRecoding = (RelativeLayout) findViewById(R.id.re_clear_chat_recoding);
        mBtnDropOutChatGroup = (Button) findViewById(R.id.btn_drop_out_chat_group);
        mBtnDropOutChatGroup.setOnClickListener(this);
        mTxtGroupChildNum = (TextView) findViewById(R.id.txt_group_child_num);
        mTxtInviteChild = (TextView) findViewById(R.id.txt_invite_child);
        mReInviteChild = (RelativeLayout) findViewById(R.id.re_invite_child);
        mReSeeMore = (RelativeLayout) findViewById(R.id.re_see_more);
        mReChatRecoding.setOnClickListener(this);
        mReClearChatRecoding.setOnClickListener(this);
        mChatDAL = new ChatDAL(this);

        mReSeeMore.setOnClickListener(this);

        // Each user toggle sends the new quiet state to the server. The guard skips toggles made
        // by the failure path in postDontDisturb.
        mCheckboxDontdisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mRevertingQuiet) {
                    return;
                }
                postDontDisturb(mChatInfoModel, isChecked);
            }
        });

        mTxtInviteChild.setOnClickListener(this);
    }

    /**
     * 设置勿扰模式
     */
    private void postDontDisturb(final ChatInfoModel mChatInfoModel, final boolean isChek) {
        // The parameter shadows the field of the same name, so the request and its callback use
        // the model passed in.
        if (mChatInfoModel == null) {
            return;
        }
        try {
            String requestUrl = InterFlowMethod.postSetChatQuiet();
            // When InterFlowMethod returns no address, nothing is sent and the checkbox keeps its
            // new state.
            if (!TextUtils.isEmpty(requestUrl)) {
                final SetChatQuietModel setChatQuietModel = new SetChatQuietModel();
                setChatQuietModel.setChatId(mChatInfoModel.getChatId());
                setChatQuietModel.setChatStudentId(mChatInfoModel.getChatStudentId());
                // The boolean goes to the server as 1 for quiet and 0 for normal. The same 1/0
                // value is written to the local database on success.
                setChatQuietModel.setIsQuiet(isChek ? 1 : 0);
                setChatQuietModel.setUserId(mChatInfoModel.getSelfUserId());

                Gson gson = new Gson();
                String jsonString = gson.toJson(setChatQuietModel);

                RequestParams requestParams = new RequestParams();
                // The model is sent as a UTF-8 JSON body. The UnsupportedEncodingException that
                // this constructor declares is caught at the bottom of the method.
                StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
                requestParams.setBodyEntity(stringEntity);

                HttpUtil httpUtil = new HttpUtil();
                RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            HttpResultModel httpResultModel = HttpResultInfo
                                    .strToHttpResultModel(responseInfo.result.trim());
                            // Success needs both responseStatus 1 and data equal to "true". Only
                            // then is the local chat row updated and other screens told, keyed by
                            // chat id.
                            if (httpResultModel.getResponseStatus() == 1) {
                                if (httpResultModel.getData().equals("true")) {
                                    ChatSqlIoUtils.getInstance(InterFlowGroupSettingActivity.this).updateQuietChat(mChatInfoModel.getChatId(), isChek ? 1 : 0);//更新数据库
                                    EventBus.getDefault().post(new EventData<>(mChatInfoModel.getChatId(), "TYPE_CHAT_CUSTOMIZE_DO_NOT_DISTURB"));

                                } else {
                                    // The listener ignores this setChecked, so reverting the box
                                    // sends no request for the previous state.
                                    mRevertingQuiet = true;
                                    // This is just !isChek. For example, the user ticks the box,
                                    // sending true, the server answers something other than
                                    // "true", and the box is set back to unchecked.
                                    mCheckboxDontdisturb.setChecked(!(isChek ? true : false));
                                    mRevertingQuiet = false;
                                }
                            } else {
                                // A non-1 status is only logged. The checkbox and the database are
                                // left unchanged.
                                Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                    }
                };

                httpUtil.sendToKenPostAsyncRequest(requestUrl, requestParams, requestCallBack);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids with no case below do nothing.
        switch (v.getId()) {
            case R.id.re_chat_recoding://  聊天记录
                goToChatRecoding();
                break;
            case R.id.re_clear_chat_recoding://　清空聊天记录
                clearChatRoomAllRecoding();
                break;
            case R.id.btn_drop_out_chat_group://　退出当前群组
                if (mChatInfoModel != null) {
                    // MyAlertDialog receives two listeners. Only the second one leaves the group,
                    // through dropOutGroupChat.
                    MyAlertDialog.showAlertDialog(this, "是否退出群聊", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dropOutGroupChat();
                        }
                    });
                }
                break;
            case R.id.re_see_more://　查看更多群成员
                goToGroupAllChild();
                break;

        }
    }

    /**
     * 修改群名称
     */
    private void postUpdateCustomGroupName(final String groupName) {
        if (mChatInfoModel == null) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        String requestUrl = "";
        httpUtil.sendSignPostNoParamsAsyncRequest(requestUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo == null) {
                    return;
                }
                String resultStr = responseInfo.result;
                if (resultStr == null) {
                    return;
                }
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(resultStr);
                if (httpResultModel == null) {
                    return;
                }
                int responseStatus = httpResultModel.getResponseStatus();
                if (responseStatus != 1) {
                    return;
                }
                String data = httpResultModel.getData();
                if (data.equals("true")) {
                    BaseApplication.showStringMsgToast("修改成功");
                    mChatInfoModel.setChatName(groupName);
                    // 修改会话
                    mChatDAL.updateRecentMessageModel(mChatInfoModel.getChatId(), groupName);
                    // 修改聊天室
                    mChatDAL.updateChatRoomModel(mChatInfoModel.getChatId(), groupName);

                    EventData eventData = new EventData<>(mChatInfoModel.getChatId(), "TYPE_CHAT_UPDATED_GROUP_NAME");
                    eventData.setT1(groupName);
                    EventBus.getDefault().post(eventData);
                } else {
                    BaseApplication.showStringMsgToast("修改失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 查看群的所有成员
     */
    private void goToGroupAllChild() {
        if (mChatInfoModel != null) {
            // Opens the full member list with the same model under the same extras key, using
            // FLAG_ACTIVITY_SINGLE_TOP.
            Intent intent = new Intent(this, InterFlowGroupAllChildActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("TYPE_GROUP_CHAT_ROOM_MODEL", mChatInfoModel);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    /**
     * 退出当前群聊
     */
    private void dropOutGroupChat() {
        postDelGroupChildModels(mChatInfoModel);
    }

    /**
     * 退出群聊
     */
    private void postDelGroupChildModels(final ChatInfoModel chatInfoModel) {
        if (chatInfoModel == null) {
            return;
        }
        // The quit request names the group by chat id and the leaving member by the user's own
        // user and student ids taken from the model.
        final QuitGroupModel quitGroupModel = new QuitGroupModel();
        quitGroupModel.setGroupId(chatInfoModel.getChatId());
        quitGroupModel.setUserId(chatInfoModel.getSelfUserId());
        quitGroupModel.setStudentId(chatInfoModel.getSelfStudentId());

        Gson gson = new Gson();
        String jsonString = gson.toJson(quitGroupModel);
        RequestParams requestParams = new RequestParams();
        try {
            StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
            requestParams.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil httpUtil = new HttpUtil();

        String requestUrl = InterFlowMethod.postQuitGroup();

        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // onStart shows a loading dialog before the request goes out. Both onSuccess and
                // onFailure close it.
                showLoadingDialog("正在提交请稍后");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The dialog is closed before parsing, so it is dismissed even when parsing
                    // then throws.
                    closeLoadingDialog();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus() == 1) {
                        // On status 1 with data "true", the local chat row for this group and user
                        // is deleted, other screens are told, and this screen closes. Any other
                        // data with status 1 leaves everything as it is.
                        if (httpResultModel.getData().equals("true")) {
                            ChatSqlIoUtils.getInstance(InterFlowGroupSettingActivity.this).delChatModel(chatInfoModel.getChatId(), chatInfoModel.getSelfUserId());
                            EventBus.getDefault().post(new EventData<>(chatInfoModel.getChatId(), "TYPE_R_USER_OUT_CHAT"));
                            InterFlowGroupSettingActivity.this.finish();
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoadingDialog();
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s);
            }
        };

        httpUtil.sendToKenPostAsyncRequest(requestUrl, requestParams, requestCallBack);
    }

    /**
     * 群主转让
     */
    private void goToLordTranfer() {
        Intent intent = new Intent(this, InterFlowLordTranferActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle mBundle = new Bundle();
        if (mChatInfoModel != null) {
            mBundle.putString("TYPE_GROUP_ID", mChatInfoModel.getChatId());
        }
        mBundle.putSerializable("TYPE_GROUP_CHILD_MODELS", mChatUserModels);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 清空聊天室
     */
    private void clearChatRoomAllRecoding() {


        // The first listener only dismisses the dialog. The second one deletes the messages.
        MyAlertDialog.showAlertDialog(this, "确认清除全部聊天记录？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mChatInfoModel != null) {
                    ChatSqlIoUtils.getInstance(InterFlowGroupSettingActivity.this)
                            .delMsgs(null, mChatInfoModel.getChatId(), true);
                    mReClearChatRecoding.setVisibility(View.GONE);
                    EventBus.getDefault().post(new EventData<>("TYPE_CHAT_CLEAR_CHAT_RECORDING_UI"));
                }
            }
        });
    }

    /**
     * 群聊管理
     */
    private void goToGroupManagement() {
        Intent intent = new Intent(this, InterFlowGroupManagementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("TYPE_GROUP_CHAT_ROOM_MODEL", mChatInfoModel);
        mBundle.putSerializable("TYPE_GROUP_CHILDS", mChatUserModels);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 聊天记录
     */
    private void goToChatRecoding() {
        // The chat history screen receives the model under "CHAT_INFO_MODEL", not under
        // TYPE_GROUP_CHAT_ROOM_MODEL.
        Intent intent = new Intent(this, InterFlowChatRecordingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("CHAT_INFO_MODEL", mChatInfoModel);
        intent.putExtras(mBundle);
        startActivity(intent);

    }

    public void getPartGroupUserList(String reUserListUrl) {
        // A null or empty address makes this a no-op, and the grid keeps its previous contents.
        if (TextUtils.isEmpty(reUserListUrl)) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel httpResultModel = HttpResultInfo
                            .strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();

                        // The response's data field is itself a JSON array. A TypeToken carries
                        // the ArrayList<ChatUserModel> element type, which Gson cannot read from a
                        // plain class literal.
                        ArrayList<ChatUserModel> mDatas = gson.fromJson(httpResultModel.getData(),
                                new TypeToken<ArrayList<ChatUserModel>>() {
                                }.getType());
                        initGroupMemberModels(mDatas);
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        };
        httpUtil.sendTokenGetAsyncRequest(reUserListUrl, requestCallBack);
    }

    /**
     * 初始化群成员
     */
    private void initGroupMemberModels(ArrayList<ChatUserModel> datas) {
        // A null or empty list changes nothing, so the previous members, count and see-more row
        // stay. The adapter check also skips lists that arrive when initData built no grid.
        if(mGroupChildAdapter != null && datas != null && datas.size() > 0){
            this.mChatUserModels = datas;
            // The header shows the size of this response. For example, 12 members gives "群成员
            // (12人)".
            mTxtGroupChildNum.setText("群成员 (" + datas.size() + "人)");
            mGroupChildAdapter.initChatUserModels(datas);
            // The see-more row appears from 40 members upward. For example, 40 shows it and 39
            // hides it.
            if (datas.size() >= 40) {
                mReSeeMore.setVisibility(View.VISIBLE);
            } else {
                mReSeeMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void classContactItemClick(View itemView, ChatUserModel chatUserListModel) {
        // Opens a one-to-one chat with the tapped member. It needs both the member and this
        // group's model, because the lookups use the user's own ids.
        if (chatUserListModel == null || mChatInfoModel == null) {
            return;
        }
        // With no local chat for this member, the chat info is fetched from the server, stored and
        // opened. Otherwise the local copy is used.
        boolean isThereChat = ChatSqlIoUtils.getInstance(this).isChatThereLocal(chatUserListModel.getChatUserId(), mChatInfoModel.getSelfUserId());
        if (!isThereChat) {
            String chatInfo = InterFlowMethod.getChatInfo(chatUserListModel.getChatUserId(), chatUserListModel.getChatStudentId(),
                    mChatInfoModel.getSelfUserId(), mChatInfoModel.getSelfStudentId());
            HttpUtil httpUtil = new HttpUtil();
            RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A null result model or a non-1 status ends here without feedback.
                    final HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                    if (httpResultModel != null) {
                        if (httpResultModel.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            ChatInfoModel chatInfoModel = gson.fromJson(httpResultModel.getData(), ChatInfoModel.class);
                            insertChatInfo(chatInfoModel);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            };
            httpUtil.sendTokenGetAsyncRequest(chatInfo, requestCallBack);
        } else {
            // A local chat marked deleted is restored through updateChatIsDel before it is loaded,
            // so opening it again brings it back.
            boolean isDel = ChatSqlIoUtils.getInstance(this).isChatThereLocalDel(chatUserListModel.getChatUserId(),
                    mChatInfoModel.getSelfUserId(), mChatInfoModel.getSelfStudentId());
            if (isDel) {// 有会话 但删除了
                ChatSqlIoUtils.getInstance(this).updateChatIsDel(chatUserListModel.getChatUserId(),
                        mChatInfoModel.getSelfUserId(), mChatInfoModel.getSelfStudentId());
            }
            // The local chat is looked up by the member's user id. If none comes back, no screen
            // is opened.
            ChatInfoModel chatInfoModel = ChatSqlIoUtils.getInstance(this)
                    .getLocalChat(chatUserListModel.getChatUserId());
            if (chatInfoModel != null) {
                goToChatActivity(chatInfoModel);
            }
        }
    }

    /**
     * 插入当前聊天会话
     */
    private void insertChatInfo(final ChatInfoModel chatInfoModel) {
        // A null model, for example from a data field that parsed to nothing, is ignored.
        if (chatInfoModel == null) {
            return;
        }
        // The insert happens before the TYPE_CHAT_ADD post, so listeners that reload chats will
        // find the new row.
        ChatSqlIoUtils.getInstance(this).insertChat(chatInfoModel);
        EventBus.getDefault().post(new EventData<>("TYPE_CHAT_ADD"));
        goToChatActivity(chatInfoModel);
    }

    private void goToChatActivity(final ChatInfoModel chatInfoModel) {
        Intent intent = new Intent(this, InterFlowToChatActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("TYPE_CHAT_INFO_MODEL", chatInfoModel);
        intent.putExtras(mBundle);
        startActivity(intent);
        // This activity is still registered, so the post also reaches its own onEventMainThread,
        // which maps TYPE_CHAT_UI_FINISH to finish. Other screens subscribed to that string get it
        // too.
        EventBus.getDefault().post(new EventData<>("TYPE_CHAT_UI_FINISH"));
        finish();
    }
}
