/*
 * Shows the current class's contact list in a RecyclerView with a side letter index, floating
 * section headers, a teacher count header and a group count header. On creation it first fills the
 * list from the local database, then asks the server for both contacts and group chats; fetched
 * contacts are saved locally, sorted, and bound to the adapter, index bar and suspension
 * decoration, which are all given the same list. Tapping a contact opens its chat, first creating
 * the chat from the server and storing it locally when no local copy exists. EventBus events
 * either close the screen or reload the group list.
 */
package growing.interflow.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import de.greenrobot.event.EventBus;

import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.MyItemDecoration;
import growing.interflow.InterFlowMethod;
import growing.interflow.ItemClickClassContactListener;
import growing.interflow.adapter.InterFlowClassContactAdapter;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 班级通讯录activity
 */
public class InterFlowClassInfoActivity extends ToolBarDefaultActivity implements View.OnClickListener,ItemClickClassContactListener{
    private static final String TAG = InterFlowClassInfoActivity.class.getName();
    /**
     * Index tag given to teacher rows in initContactModels, so the index bar and the floating
     * headers group them under one top section instead of a letter.
     */
    private static final String INDEX_STRING_TOP = "↑";
    /**
     * 教师人数
     */
    private TextView mTxtTheacherNum;
    /**
     * 群组数量
     */
    private TextView mTxtGroupNum;
    /**
     * 教师分类头
     */
    private RelativeLayout mReTeacherType;
    /**
     * 群组列表
     */
    private RelativeLayout mReGroupType;
    /**
     * 班级通讯录列表
     */
    private RecyclerView mRv;
    /**
     * 弹窗显示的indexBar
     */
    private TextView mTvSideBarHint;
    /**
     * 右侧的IndexBar
     */
    private IndexBar mIndexBar;
    /**
     * 搜索框 头
     */
    private RelativeLayout mReSeach;
    /**
     * 班级通讯录实体类
     */
    private List<ChatUserModel> mDatas = new ArrayList<>();
    /**
     * Created once in initData; initContactModels does nothing while this is still null, so
     * contact data can only be bound after initData has built it.
     */
    private InterFlowClassContactAdapter mContactAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Built with the list mDatas holds at setup time, so initContactModels must hand it the new
     * list each time mDatas is reassigned, or the headers would be drawn from stale data.
     */
    private SuspensionDecoration mSuspensionDecoration;
    //群组列表
    private ArrayList<ChatInfoModel> mChatInfoModel;
    //搜索
    private SearchForClassContactFragment mContactFragment;
    /**
     * Group search dialog, shown from the group header only after a non-empty group list has
     * loaded.
     */
    private SearchForClassGroupFragment mSearchForClassGroupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_group_infor);
        // Registered before data loads so onEventMainThread receives chat events while the screen
        // is alive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // initView must run first: initData and the callbacks it starts use mRv, mIndexBar and the
        // header views found there.
        initView();
        initData();
    }

    //接收Event传递的数据
    public void onEventMainThread(EventData event) {
        if (event != null) {
            String getStr = event.getStrNet();
            // Adding a chat room or jumping to a chat closes this screen; dissolving a group only
            // reloads the group list so the group header count stays current.
            switch (getStr) {
                case "TYPE_CHAT_ADD_CHAT_ROOM":
                    finish();
                    break;
                case "TYPE_CHAT_DISSOLVE_GROUP_CHAT":
                    //刷新群 群聊 数据
                    getCustomChatRoomLists();
                    break;
                case "TYPE_CHAT_GO_TO_CHAT_UI":
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to an activity that has already
        // been destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        try {
            // The adapter, both item decorations and the index bar all attach to this one
            // RecyclerView and layout manager.
            mRv.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mRv.setLayoutManager(mLayoutManager);
            mContactAdapter = new InterFlowClassContactAdapter(this);
            mContactAdapter.setContactListener(this);
            mRv.setAdapter(mContactAdapter);
            // At this point mDatas is still the empty list created with the field.
            mSuspensionDecoration = new SuspensionDecoration(this, mDatas);
            mSuspensionDecoration.setColorTitleBg(Color.parseColor("#f5f5f5"));
            mRv.addItemDecoration(mSuspensionDecoration);
            mRv.addItemDecoration(new MyItemDecoration(0, 1));
            // The hint TextView shows the pressed index letter, and the layout manager lets the
            // index bar scroll the list to it.
            mIndexBar.setmPressedShowTextView(mTvSideBarHint)
                    .setNeedRealIndex(true)
                    .setmLayoutManager(mLayoutManager);
            // Cached contacts are shown immediately so the list is not blank while the network
            // request runs; the server result later replaces them. This cached list is not passed
            // through sortChatUserModel.
            initContactModels(getLocalChatUserModels());
            //联网获取数据通讯录
            getClassContactList();
            //获取聊天室列表
            getCustomChatRoomLists();
        } catch (Exception e) {
            // Any setup failure is only printed, which can leave the screen without an adapter or
            // without the network requests started.
            e.printStackTrace();
        }
    }

    /**
     * 获取本地的数据
     *
     * @return
     */
    private ArrayList<ChatUserModel> getLocalChatUserModels() {
        // Returns the contacts earlier stored by addLocalChatUserModel.
        return ChatSqlIoUtils.getInstance(this).getLocalChatUserModel();
    }

    private void initView() {
        // mTxtTitle comes from ToolBarDefaultActivity and may not exist for every layout, hence
        // the null check.
        if (mTxtTitle != null) {
            mTxtTitle.setText(GlobalVariable.getGlobalVariable().getCurrentClassName());
        }
        mRv = (RecyclerView) findViewById(R.id.rv);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);

        mTxtTheacherNum = (TextView) findViewById(R.id.txt_theacher_num);
        mReTeacherType = (RelativeLayout) findViewById(R.id.re_teacher_type);

        mReSeach = (RelativeLayout) findViewById(R.id.re_seach);
        // Both header clicks go to onClick, which opens the contact search or the group dialog.
        mReSeach.setOnClickListener(this);
        //群组数量
        mTxtGroupNum = (TextView) findViewById(R.id.txt_group_num);
        mReGroupType = (RelativeLayout) findViewById(R.id.re_group_type);
        mReGroupType.setOnClickListener(this);

    }
    //联网获取通讯录数据
    public void getClassContactList() {
        // The contact list URL is built from an empty first argument and the current user id.
        String url = InterFlowMethod.getContactList("", GlobalVariable.
                getGlobalVariable().getCurrentUserId());
        HttpUtil httpUtil = new HttpUtil();
        //1.发送请求
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    //返回值处理
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(response.
                            result.trim());
                    //调用返回值
                    if (httpResultModel.getResponseStatus() == 1) {
                        ArrayList<ChatUserModel> userModelList = new Gson().fromJson(httpResultModel.
                                getData(), new TypeToken<ArrayList<ChatUserModel>>() {
                        }.getType());
                        //通讯录导入本地Sql
                        addLocalChatUserModel(userModelList);
                        //重新排序
                        sortChatUserModel(userModelList);
                        //设置数据源
                        initContactModels(userModelList);
                    } else {
                        //操作失败
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is only logged; the locally cached list stays on screen.
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg);
                //操作失败 请检查网络等问题
            }
        });
    }

    /**
     * 重新排序，userType 大的在前
     */
    private void sortChatUserModel(ArrayList<ChatUserModel> chatUserModels){
        // A null or empty list is left as it is.
        if (chatUserModels != null && chatUserModels.size() > 0) {
            Collections.sort(chatUserModels, new Comparator<ChatUserModel>() {
                @Override
                public int compare(ChatUserModel chatUserModel, ChatUserModel other) {
                    int argsUserType = chatUserModel.getUserType();
                    int sonUserType = other.getUserType();
                    // Arguments are swapped so larger userType comes first: types 1, 3, 2 become
                    // 3, 2, 1. Collections.sort is stable, so equal types keep the server's order.
                    return Integer.compare(sonUserType, argsUserType);
                }
            });
        }
    }

    /**
     *  //通讯录导入本地Sql
     * @param userModelList
     */
    private void addLocalChatUserModel(ArrayList<ChatUserModel> userModelList){
        // Each contact is written with its own call; a null or empty list writes nothing.
        if(userModelList!=null&&userModelList.size()>0){
            for(ChatUserModel userModel : userModelList){
                ChatSqlIoUtils.getInstance(this).addLocalChatUserModel(userModel);
            }
        }
    }

    //当前班级通讯录Item Data
    private void initContactModels(ArrayList<ChatUserModel> userModelList) {
        // A null list leaves the current data untouched; an empty list clears the contacts and
        // hides the teacher header.
        if (userModelList != null) {
            if (mContactAdapter != null) {
                // The list is taken by reference, not copied, so the sorted server list or cached
                // list itself becomes mDatas.
                mDatas = userModelList;
                int num = 0;
                for (ChatUserModel chatUserModel : mDatas) {
                    // userType 1 marks a class teacher: the row is flagged as top and tagged with
                    // the arrow index. With three such rows the header reads 教师 (3人).
                    if (chatUserModel.getUserType() == 1) {
                        //班级老师显示
                        num++;
                        chatUserModel.setTop(true);
                        chatUserModel.setBaseIndexTag(INDEX_STRING_TOP);
                    }
                }
                if (num > 0) {
                    mReTeacherType.setVisibility(View.VISIBLE);
                    mTxtTheacherNum.setText("教师 (" + num + "人)");
                } else {
                    mReTeacherType.setVisibility(View.GONE);
                }
                // The index bar, the suspension decoration and the adapter must all receive the
                // same list so index letters, floating headers and rows line up.
                mIndexBar.setmSourceDatas(mDatas).invalidate();
                mSuspensionDecoration.setmDatas(mDatas);
                // The cast holds because mDatas is only ever assigned the ArrayList passed into
                // this method.
                mContactAdapter.initChatUserModels((ArrayList<ChatUserModel>) mDatas);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_seach:
                // The search dialog is handed the current contact list, so before the server reply
                // it searches the cached contacts.
                mContactFragment = new SearchForClassContactFragment();
                mContactFragment.setChatUserModels((ArrayList<ChatUserModel>) mDatas);
                mContactFragment.show(getSupportFragmentManager(), "searchForClassContactFragment");
                break;
            case R.id.re_group_type:
                //跳转群组界面
                if (mChatInfoModel != null) {
                    mSearchForClassGroupFragment = new SearchForClassGroupFragment();
                    mSearchForClassGroupFragment.setChatInfoModels(mChatInfoModel);
                    mSearchForClassGroupFragment.show(getFragmentManager(), "serachForClassGroupFragment");
                }
                break;
        }
    }
    /**
     * 班级通讯录
     * @param view
     * @param chatUserModel
     */
    @Override
    public void classContactItemClick(View view, ChatUserModel chatUserModel) {
        // A contact with no local chat gets one from the server before the chat opens; otherwise
        // the local chat is reused.
        if (chatUserModel == null) {
            return;
        }
        if (!ChatSqlIoUtils.getInstance(this).isChatThereLocal(chatUserModel.getChatUserId(), chatUserModel.getSelfUserId())) {
            //本地不存在该聊天
            String url = InterFlowMethod.getChatInfo(chatUserModel.getChatUserId(), chatUserModel.getChatStudentId(),
                    chatUserModel.getSelfUserId(), chatUserModel.getSelfStudentId());
            HttpUtil httpUtil = new HttpUtil();
            //1.发送请求
            httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    //返回值处理
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(response.
                            result);
                    //调用返回值
                    if (httpResultModel != null) {
                        // Only status 1 leads to storing and opening the chat.
                        if (httpResultModel.getResponseStatus() == 1) {
                            ChatInfoModel chatInfoModel = new Gson().fromJson(httpResultModel.getData(), ChatInfoModel.class);
                            //聊天添加到本地数据库
                            insertChatInfo(chatInfoModel);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        } else {
            //查看聊天是否被删除
            if (ChatSqlIoUtils.getInstance(this).isChatThereLocalDel(chatUserModel.getChatUserId(), chatUserModel.getSelfUserId(),
                    chatUserModel.getSelfStudentId())) {
                // A chat that exists locally but is marked deleted has that mark reset before it
                // is opened.
                ChatSqlIoUtils.getInstance(this).updateChatIsDel(chatUserModel.getChatUserId(), chatUserModel.getSelfUserId(),
                        chatUserModel.getSelfStudentId());
            }
            // The local chat is looked up by the contact's chat user id alone; when it is not
            // found, nothing opens.
            ChatInfoModel chatInfoModel = ChatSqlIoUtils.getInstance(this).getLocalChat(chatUserModel.getChatUserId());
            if (chatInfoModel != null) {
                //跳转聊天
                goToChatActivity(chatInfoModel);
            }
        }
    }

    /**
     * 聊天添加到本地数据库
     *
     * @param chatInfoModel
     */
    private void insertChatInfo(ChatInfoModel chatInfoModel) {
        // A null model, such as from an empty parse, stops here so nothing is stored or opened.
        if (chatInfoModel == null) {
            return;
        }
        //添加到本地数据库
        ChatSqlIoUtils.getInstance(this).insertChat(chatInfoModel);
        //添加
        EventBus.getDefault().post(new EventData<>("TYPE_CHAT_ADD"));
        //聊天信息
        goToChatActivity(chatInfoModel);
    }

    private void goToChatActivity(ChatInfoModel chatInfoModel) {
        Intent intent = new Intent(InterFlowClassInfoActivity.this, InterFlowToChatActivity.class);
        // SINGLE_TOP reuses the chat screen when it is already on top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // The chat model travels as a Parcelable under the key TYPE_CHAT_INFO_MODEL.
        bundle.putParcelable("TYPE_CHAT_INFO_MODEL", chatInfoModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //获取聊天室列表
    public void getCustomChatRoomLists() {
        // Groups are requested for the current user id only.
        String url = InterFlowMethod.getUserGroupList(GlobalVariable.getGlobalVariable().getCurrentUserId());
        HttpUtil httpUtil = new HttpUtil();
        //1.发送请求
        httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    //返回值处理
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(response.
                            result.trim());
                    //调用返回值
                    if (httpResultModel.getResponseStatus() == 1) {
                        ArrayList<ChatInfoModel> chatInfoModels = new Gson().fromJson(httpResultModel.
                                getData(), new TypeToken<ArrayList<ChatInfoModel>>() {
                        }.getType());
                        //设置数据源
                        initChatRoomListModels(chatInfoModels);
                    } else {
                        //操作失败
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg);
                //操作失败 请检查网络等问题
            }
        });
    }

    //初始化群组聊天数据源
    private void initChatRoomListModels(ArrayList<ChatInfoModel> chatInfoModels) {
        // A null list keeps the existing header and group list.
        if (chatInfoModels == null) {
            return;
        }
        // Four groups show the header as 群组(4). An empty list hides the header but leaves any
        // earlier mChatInfoModel in place.
        if (chatInfoModels.size() != 0) {
            mChatInfoModel = chatInfoModels;
            int size = chatInfoModels.size();
            mReGroupType.setVisibility(View.VISIBLE);
            mTxtGroupNum.setText("群组" + "(" + size + ")");
        } else {
            mTxtGroupNum.setText("");
            mReGroupType.setVisibility(View.GONE);
        }
    }
}
