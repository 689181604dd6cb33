package growing.interflow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.home.GrowingMainActivity;
import growing.interflow.InterFlowMethod;
import growing.interflow.adapter.InterFlowConversationRoomAdapter;
import growing.interflow.adapter.InterFlowMessageListenAdapter;
import growing.interflow.dal.ChatDAL;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.MessageModel;
import growing.interflow.model.MsgModel;
import growing.interflow.model.RecentMessageModel;
import growing.interflow.utils.SwipeItemLayout;
import growing.model.EventBusModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class InterFlowConversationFragment extends Fragment implements View.OnClickListener, InterFlowMessageListenAdapter.RemoveLatelyItemListener {
    private static final String TAG = InterFlowConversationFragment.class.getName();
    private View view;
    private EmptyRecyclerView mEmptyRecyclerView;
    private InterFlowConversationRoomAdapter mInterFlowConversationRoomAdapter;
    private InterFlowMessageListenAdapter mMessageListenAdapter;

    private EmptyRecyclerView mRecyclerviewMessageView;
    private LinearLayout mLlClassGroup;
    private ArrayList<ChatInfoModel> mChatInfoModels;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RelativeLayout mReRecent;
    private ScrollView mScrollView;
    private boolean isLocalChatUserModelCount;
    private ChatDAL mChatDAL;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            int isLocalChatUserModelCount = ChatSqlIoUtils.getInstance(getActivity()).isLocalChatUserModelCount();
            if (isLocalChatUserModelCount > 0) {
                this.isLocalChatUserModelCount = true;
            }
        }

        getChatUserModels(InterFlowMethod.getContactList("", GlobalVariable.getGlobalVariable().getCurrentUserId()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inter_flow_conversation, container, false);
        initView(view);
        initData();
        ViewGroup v = (ViewGroup) view.getParent();
        if (v != null) {
            v.removeView(view);
        }
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void getChatUserModels(String requestUrl) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendTokenGetAsyncRequest(requestUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                            if (httpResultModel != null && httpResultModel.getResponseStatus() == 1) {
                                Gson gson = new Gson();
                                ArrayList<ChatUserModel> datas = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<ChatUserModel>>() {
                                }.getType());
                                if (datas != null && datas.size() > 0) {
                                    for (ChatUserModel userModel : datas) {
                                        if (getActivity() != null) {
                                            ChatSqlIoUtils.getInstance(getActivity()).addLocalChatUserModel(userModel);
                                        }
                                    }
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private Handler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        WeakReference<Fragment> weakReference;

        public MyHandler(Fragment conversationChatFragment) {
            weakReference = new WeakReference<>(conversationChatFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InterFlowConversationFragment fragment = (InterFlowConversationFragment) weakReference.get();
            if (msg.what == 0) {
                if (!fragment.isLocalChatUserModelCount) {
                    fragment.addDatas();
                }

            }

        }
    }

    public void onEventMainThread(EventBusModel resultModel) {
        if (resultModel != null) {
            if (mMessageListenAdapter != null) {
                mMessageListenAdapter.cancelLatelyChat();
            }
            if (mChatInfoModels != null) {
                mChatInfoModels.clear();
            }
            addDatas();
        }
    }

    public void onEventMainThread(EventData data) {
        switch (data.getStrNet()) {
            case "TYPE_CHAT_MSG_UPDATE":
            case "TYPE_CHAT_NO_READ_UPDATE":
                try {
                    String id = (String) data.getT();
                    if (mInterFlowConversationRoomAdapter != null) {
                        mInterFlowConversationRoomAdapter.changeChatNewMsg(id);
                    }
                    if (mMessageListenAdapter != null) {
                        mMessageListenAdapter.changeChatNewMsg(id);
                        mChatInfoModels = mMessageListenAdapter.getChatModels();
                        sortChatInfoModels(mChatInfoModels);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case "TYPE_CHAT_MAIN_REFRESH":
            case "TYPE_CHAT_CLEAR_CHAT_RECORDING_UI":
            case "TYPE_CHAT_DEL_CHAT_RECORDING_REFRESH_UI":
                if (mInterFlowConversationRoomAdapter != null) {
                    mInterFlowConversationRoomAdapter.notifyDataSetChanged();
                }
                if (mMessageListenAdapter != null) {
                    mMessageListenAdapter.notifyDataSetChanged();
                }
                break;
            case "TYPE_WITHDRAW_CHAT_MSG":
                try {
                    MsgModel msgModel = (MsgModel) data.getT();
                    String id = "";
                    if (msgModel != null) {
                        if (msgModel.getIsGroup() == 1) {
                            id = msgModel.getToGroupId();
                        }
                        if (msgModel.getIsGroup() == 0) {
                            id = msgModel.getFromUserId();
                        }


                    }
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    if (mInterFlowConversationRoomAdapter != null) {
                        mInterFlowConversationRoomAdapter.changeChatNewMsg(id);
                    }
                    if (mMessageListenAdapter != null) {
                        mMessageListenAdapter.changeChatNewMsg(id);
                        mChatInfoModels = mMessageListenAdapter.getChatModels();
                        sortChatInfoModels(mChatInfoModels);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "TYPE_CHAT_CHANGE_GROUP_NAME":
                if (mInterFlowConversationRoomAdapter != null) {
                    mInterFlowConversationRoomAdapter.notifyDataSetChanged();
                }
                addLocalRecentMessageModels();
                break;
            case "TYPE_CHAT_CUSTOMIZE_DO_NOT_DISTURB":
                try {
                    String id = (String) data.getT();
                    if (mInterFlowConversationRoomAdapter != null) {
                        mInterFlowConversationRoomAdapter.updateQuiet(id, ChatSqlIoUtils.getInstance(getActivity()).getChatIsDisturb(id));

                    }
                    if (mMessageListenAdapter != null) {
                        mMessageListenAdapter.updateQuiet(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "TYPE_DISSOLVE_CHAT":
            case "TYPE_R_USER_OUT_CHAT":
                try {
                    String id = (String) data.getT();
                    if (mInterFlowConversationRoomAdapter != null) {
                        mInterFlowConversationRoomAdapter.delChat(id);
                    }
                    if (mMessageListenAdapter != null) {
                        mMessageListenAdapter.delChat(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "TYPE_CHAT_ADD":
                getLocalRecentModels();
                break;
            case "TYPE_CHAT_DISSOLVE_GROUP_CHAT":
                getLocalRecentModels();
                break;
        }
    }


    private void initData() {
        mEmptyRecyclerView.setHasFixedSize(true);
        mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mInterFlowConversationRoomAdapter = new InterFlowConversationRoomAdapter(getActivity());
        mEmptyRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        mEmptyRecyclerView.setAdapter(mInterFlowConversationRoomAdapter);


        mRecyclerviewMessageView.setHasFixedSize(true);
        mRecyclerviewMessageView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerviewMessageView.setItemAnimator(new DefaultItemAnimator());
        mMessageListenAdapter = new InterFlowMessageListenAdapter(getActivity());
        mMessageListenAdapter.setListener(this);
        mRecyclerviewMessageView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        mRecyclerviewMessageView.setAdapter(mMessageListenAdapter);

        /*传递ChatBinder*/
        try {
            GrowingMainActivity activity = (GrowingMainActivity) getActivity();
            mInterFlowConversationRoomAdapter.setChatBinderInterface(activity.mChatBinderInterface);
            mMessageListenAdapter.setChatBinderInterface(activity.mChatBinderInterface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isLocalChatUserModelCount) {
            addDatas();
        }


    }

    private void addDatas() {

        try {
            getLocalFixedChatRoomModels();
            getChatRoomModels();
            getLocalRecentModels();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void getLocalFixedChatRoomModels() {
        ArrayList<ChatInfoModel> chats = ChatSqlIoUtils.getInstance(getActivity().getApplicationContext()).getLocalChats(1,GlobalVariable.getGlobalVariable().getCurrentUserId());
        initChatRoomListModels(chats);
    }

    private void sortChatInfoModels(ArrayList<ChatInfoModel> mChatInfoModels) {
        if (mChatInfoModels == null || mChatInfoModels.size() == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            mChatInfoModels.sort(new Comparator<ChatInfoModel>() {
                @Override
                public int compare(ChatInfoModel o1, ChatInfoModel o2) {
                    double o1Time = 0;
                    double o2Time = 0;
                    if (o1.getMsgModel() != null) {
                        o1Time = o1.getMsgModel().getTimestamp();
                    }
                    if (o2.getMsgModel() != null) {
                        o2Time = o2.getMsgModel().getTimestamp();
                    }

                    return o2Time > o1Time ? 1 : -1;
                }
            });
        } else {
            Collections.sort(mChatInfoModels, new Comparator<ChatInfoModel>() {
                @Override
                public int compare(ChatInfoModel o1, ChatInfoModel o2) {


                    double o1Time = 0;
                    double o2Time = 0;
                    if (o1.getMsgModel() != null) {
                        o1Time = o1.getMsgModel().getTimestamp();
                    }
                    if (o2.getMsgModel() != null) {
                        o2Time = o2.getMsgModel().getTimestamp();
                    }

                    return o2Time > o1Time ? 1 : -1;
                }
            });
        }

    }

    private void getLocalRecentModels() {
        addLocalRecentMessageModels();

    }


    private void initView(View view) {
        mScrollView = view.findViewById(R.id.scroll_view);
        mEmptyRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.empty_recycler_view);
        mSmartRefreshLayout = view.findViewById(R.id.smart_Refresh_layout);
        mRecyclerviewMessageView = view.findViewById(R.id.recyclerview_message_view);
        mLlClassGroup = view.findViewById(R.id.ll_class_group);
        mLlClassGroup.setOnClickListener(this);
        mChatDAL = new ChatDAL(getActivity());
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mSmartRefreshLayout.finishRefresh();
                getChatRoomModels();
                addLocalRecentMessageModels();
            }
        });

        mReRecent = view.findViewById(R.id.re_recent);
    }

    //复制此主页内群的未读消息数量
    private void addLocalRecentMessageModels() {
        mChatInfoModels = ChatSqlIoUtils.getInstance(getActivity()).getLocalChats(0, GlobalVariable.getGlobalVariable().getCurrentUserId());

        if (mMessageListenAdapter != null) {
            if (mChatInfoModels != null) {
                if (mChatInfoModels.size() == 0) {
                    mReRecent.setVisibility(View.GONE);
                    mMessageListenAdapter.cancelLatelyChat();
                } else {
                    mReRecent.setVisibility(View.VISIBLE);
                    if (mChatInfoModels != null && mChatInfoModels.size() != 0) {
                        for (ChatInfoModel model : mChatInfoModels) {
                            if (model.getIsGroup() == 1) {
                                MsgModel msgModel = ChatSqlIoUtils.getInstance(getActivity()).getLocalMsg(null, null, model.getChatId(), true);
                                model.setMsgModel(msgModel);
                                int noReadingMsgCount = ChatSqlIoUtils.getInstance(getActivity()).getNoReadingMsgCount(model.getChatId(), null, true);
                                model.setMessageNum(noReadingMsgCount);
                            } else if (model.getIsGroup() == 0) {/*单聊*/
                                MsgModel msgModel = ChatSqlIoUtils.getInstance(getActivity()).getLocalMsg(model.getSelfUserId(), model.getChatId(), null, false);
                                model.setMsgModel(msgModel);
                                int noReadingMsgCount = ChatSqlIoUtils.getInstance(getActivity()).getNoReadingMsgCount(model.getSelfUserId(), model.getChatId(), false);
                                model.setMessageNum(noReadingMsgCount);
                            }

                        }
                        sortChatInfoModels(mChatInfoModels);
                        mMessageListenAdapter.initChatModels(mChatInfoModels);
                    }
                }
            }
        }
    }

    /**
     * 获取固定群组
     */
    public void getChatRoomModels() {

        try {
            String requestUrl = InterFlowMethod.getFixedChatRoomList(GlobalVariable.getGlobalVariable().getCurrentUserId());
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendTokenGetAsyncRequest(requestUrl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (model.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            ArrayList<ChatInfoModel> cms = gson.fromJson(model.getData(), new TypeToken<ArrayList<ChatInfoModel>>() {
                            }.getType());

                            if (getActivity() != null) {
                                ChatSqlIoUtils.getInstance(getActivity().getApplicationContext()).insertChats(cms);
                            }
                            initChatRoomListModels(cms);

                        } else {
                            Log.d(TAG, "onSuccess: 错误回调" + model.getData().toString());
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
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initChatRoomListModels(ArrayList<ChatInfoModel> cms) {
        if (getActivity() == null) {
            return;
        }
        /*赋值对象*/
        if (cms != null && cms.size() > 0) {
            for (ChatInfoModel model : cms) {
                if (model.getIsGroup() == 1) {
                    MsgModel msgModel = ChatSqlIoUtils.getInstance(getActivity()).getLocalMsg(null, null, model.getChatId(), true);
                    model.setMsgModel(msgModel);
                    int noReadingMsgCount = ChatSqlIoUtils.getInstance(getActivity()).getNoReadingMsgCount(model.getChatId(), null, true);
                    model.setMessageNum(noReadingMsgCount);
                } else if (model.getIsGroup() == 0) {/*单聊*/
                    MsgModel msgModel = ChatSqlIoUtils.getInstance(getActivity()).getLocalMsg(model.getSelfUserId(), model.getChatId(), null, false);
                    model.setMsgModel(msgModel);
                    int noReadingMsgCount = ChatSqlIoUtils.getInstance(getActivity()).getNoReadingMsgCount(model.getSelfUserId(), model.getChatId(), false);
                    model.setMessageNum(noReadingMsgCount);
                }
            }
            /*填充数据*/
            if (mInterFlowConversationRoomAdapter != null) {
                mInterFlowConversationRoomAdapter.initChatRoomModels(cms);
            }
        } else {
            if (mInterFlowConversationRoomAdapter != null) {
                mInterFlowConversationRoomAdapter.delItems();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_class_group) {
            goToMyClassGroup();
        }
    }

    /**
     * 班级群
     */
    private void goToMyClassGroup() {
        Intent intent = new Intent(getActivity(), InterFlowClassInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 删除
     */
    @Override
    public void removeLatelyCallBack() {
        if (mMessageListenAdapter != null) {
            if (mMessageListenAdapter.getItemCount() == 0) {
                mReRecent.setVisibility(View.GONE);
            } else if (mMessageListenAdapter.getItemCount() > 0) {
                mReRecent.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 更新未读消息数
     */
    public void changeMesageNum(String toRouteKey, boolean isOldMessage, ArrayList<RecentMessageModel> items) {
        if (!TextUtils.isEmpty(toRouteKey)) {
            for (RecentMessageModel model : items) {
                if (toRouteKey.equals(model.getRouteKey())) {
                    if (isOldMessage) {
                        int messageModelCount = mChatDAL.getNoReadingMessageModelCount(toRouteKey);
                        model.setMessageNum(messageModelCount);
                    } else {
                        model.setMessageNum(0);
                    }

                    MessageModel messageModel = mChatDAL.getLocalChatMessageModel(toRouteKey);
                    if (messageModel != null) {
                        model.setUtcTimestamp(messageModel.getUtcTimestamp());
                    }
                    break;

                }
            }
        }

    }
}
