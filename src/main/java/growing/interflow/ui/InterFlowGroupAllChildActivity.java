/*
 * Shows every member of a group chat in a five-column grid and opens a one-to-one chat with the
 * member the user taps. The group arrives as a ChatInfoModel in the Intent, and its chat id is
 * used to fetch the member list over an authenticated GET. A reply whose status is 1 is parsed
 * with Gson and handed to the adapter, and the title shows the member count. A tap checks the
 * local chat store: if the chat is missing, its info is fetched, inserted and opened; otherwise
 * the stored chat is opened. Opening a chat finishes this screen and posts an EventBus event.
 */
package growing.interflow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.EventData;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.interflow.InterFlowMethod;
import growing.interflow.ItemClickClassContactListener;
import growing.interflow.adapter.InterFlowCoutomizeGroupChildAdapter;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;

import java.util.ArrayList;

public class InterFlowGroupAllChildActivity extends ToolBarDefaultActivity implements ItemClickClassContactListener {
    private static final String TAG = InterFlowGroupAllChildActivity.class.getName();

    /**
     * Extra key for the group's ChatInfoModel. Without it no adapter is created and nothing is
     * loaded.
     */
    public static final String TYPE_GROUP_CHAT_ROOM_MODEL = "TYPE_GROUP_CHAT_ROOM_MODEL";
    private ChatInfoModel mChatInfoModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_group_child_information_ui);
        // initView runs first because initData uses the RecyclerView it finds.
        initView();
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            mChatInfoModel  =  extras.getParcelable(TYPE_GROUP_CHAT_ROOM_MODEL);
            if (mChatInfoModel != null){
                mRecyclerview.setHasFixedSize(true);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
                mRecyclerview.setLayoutManager(gridLayoutManager);
                mGroupChildAdapter = new InterFlowCoutomizeGroupChildAdapter(this);
                mGroupChildAdapter.setAll(true);
                mGroupChildAdapter.setContactListener(this);
                mRecyclerview.setAdapter(mGroupChildAdapter);
                String chatId = mChatInfoModel.getChatId();
                // A null or empty chat id makes getPartGroupUserList return at once, leaving the
                // grid empty.
                getPartGroupUserList(chatId);
            }
        }

    }
    public void getPartGroupUserList(String chatId){
        if (TextUtils.isEmpty(chatId)){
            return;
        }
        String url = InterFlowMethod.getChatGroupUserList(chatId);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The loading dialog is closed before parsing, so a parse failure does not
                    // leave it on screen.
                    closeLoadingDialog();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (httpResultModel.getResponseStatus() == 1){
                        // The data field is parsed as a JSON array of ChatUserModel; malformed
                        // JSON lands in the JsonSyntaxException handler.
                        ArrayList<ChatUserModel> chatUserModels = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ArrayList<ChatUserModel>>(){}.getType());
                        initGroupMemberModels(chatUserModels);
                    }else {
                        Log.d(TAG, "onSuccess: 错误回调"+httpResultModel.getData().toString());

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
                Log.d(TAG, "onFailure: Error"+e.toString()+"  "+s.toString());
            }
        });
    }
    private InterFlowCoutomizeGroupChildAdapter mGroupChildAdapter;
    private void initGroupMemberModels(ArrayList<ChatUserModel> chatUserModels) {
        // A null or empty member list leaves both the grid and the title unchanged.
        if (mGroupChildAdapter!=null && chatUserModels != null && chatUserModels.size()> 0){
            mGroupChildAdapter.initChatUserModels(chatUserModels);
            if (mTxtTitle!=null){
                // Example: 12 members gives the title 群成员(12).
                mTxtTitle.setText("群成员("+chatUserModels.size()+")");
            }
        }
    }
    private RecyclerView mRecyclerview;
    private void initView() {
        mRecyclerview = (RecyclerView)findViewById(R.id.recyclerview);

    }

    @Override
    public void classContactItemClick(View v, ChatUserModel chatUserModel) {
        if (chatUserModel == null){
            return;
        }
        // Checks the local store by member id and own user id; that decides between creating the
        // chat and opening the stored one.
        boolean chatThereLocal = ChatSqlIoUtils.getInstance(this).isChatThereLocal(chatUserModel.getChatUserId(), chatUserModel.getSelfUserId());
        if (!chatThereLocal){
            String url = InterFlowMethod.getChatInfo(chatUserModel.getChatUserId(),
                    chatUserModel.getChatStudentId(),
                    chatUserModel.getSelfUserId(),
                    chatUserModel.getSelfStudentId());
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Only a status of 1 with data that parses creates the chat. A network failure
                    // or any other status leaves the tap with no visible effect.
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                    if (httpResultModel != null){
                        if (httpResultModel.getResponseStatus()==1){
                            ChatInfoModel chatInfoModel = new Gson().fromJson(httpResultModel.getData(), ChatInfoModel.class);
                            insertChatInfo(chatInfoModel);
                        }
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }else {
            // A chat found locally is also checked with the student id. If isChatThereLocalDel
            // reports it, updateChatIsDel is called with the same three ids before the chat is
            // loaded.
            boolean chatThereLocalDel = ChatSqlIoUtils.getInstance(this).isChatThereLocalDel(chatUserModel.getChatUserId(), chatUserModel.getSelfUserId(),  chatUserModel.getSelfStudentId());
            if ( chatThereLocalDel){
                ChatSqlIoUtils.getInstance(this).updateChatIsDel(chatUserModel.getChatUserId(),chatUserModel.getSelfUserId(),  chatUserModel.getSelfStudentId());
            }
            ChatInfoModel localChat = ChatSqlIoUtils.getInstance(this).getLocalChat(chatUserModel.getChatUserId());
            // A stored chat is looked up by member id alone; if none comes back, the tap does
            // nothing.
            if (localChat != null){
                goToChatActivity(localChat);
            }
        }
    }
    private void insertChatInfo(ChatInfoModel chatInfoModel){
        if (chatInfoModel == null){
            return;
        }
        ChatSqlIoUtils.getInstance(this).insertChat(chatInfoModel);
        // Posts TYPE_CHAT_ADD on the default EventBus after the insert, before the chat screen
        // opens.
        EventBus.getDefault().post(new EventData<String>("TYPE_CHAT_ADD"));
        goToChatActivity(chatInfoModel);
    }
    private void goToChatActivity(ChatInfoModel chatInfoModel){
        Intent intent = new Intent(this, InterFlowToChatActivity.class);
        Bundle bundle = new Bundle();
        // InterFlowToChatActivity receives the model as a Parcelable under TYPE_CHAT_INFO_MODEL.
        bundle.putParcelable("TYPE_CHAT_INFO_MODEL",chatInfoModel);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        // After this screen finishes, TYPE_CHAT_UI_FINISH is posted on the default EventBus for
        // any subscribers.
        EventBus.getDefault().post(new EventData<String>("TYPE_CHAT_UI_FINISH"));
    }

}
