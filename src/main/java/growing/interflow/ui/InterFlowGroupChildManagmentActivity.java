/*
 * Shows a group's members, minus the first one marked admin, in a letter-indexed list plus a
 * search list, and lets the user tick members to remove. Ticks from either list go through
 * itemClickCallBack into one map keyed by member id, which also drives the toolbar delete button's
 * label and enabled state. Tapping the button asks for confirmation and asks the server to
 * dissolve the group when every listed member is ticked. On a successful reply it renames the
 * local chat records, posts an EventBus event and finishes. initView must bind the views before
 * initData builds the adapters from the intent extras.
 */
package growing.interflow.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.interflow.ItemClickListencer;
import growing.interflow.adapter.InterFlowGroupChildManagementAdapter;
import growing.interflow.adapter.InterFlowGroupChildManagementSearchAdapter;
import growing.interflow.dal.ChatDAL;
import growing.interflow.model.ContactModel;
import growing.interflow.model.GroupMemberModel;
import growing.interflow.model.RemoveMemberModel;
import growing.interflow.model.ReturnGroupModel;
import growing.interflow.utils.DividerItemDecoration;
import growing.myview.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class InterFlowGroupChildManagmentActivity extends ToolBarDefaultActivity implements View.OnClickListener, ItemClickListencer<GroupMemberModel> {
    /**
     * Set in onTextChanged and cleared in afterTextChanged, so each text change runs at most one
     * search or clear.
     */
    boolean isInput;
    private static final String TAG = InterFlowGroupChildManagmentActivity.class.getName();

    private EditText mEditSearch;
    /**
     * Key of the serializable ArrayList<GroupMemberModel> extra read in initData.
     */
    public static final String TYPE_GROUP_CHILD_MODELS = "TYPE_GROUP_CHILD_MODELS";//剔出群成员
    /**
     * Key of the group id extra; delGroupChildModels sends nothing while this id is empty.
     */
    public static final String TYPE_GROUP_ID = "TYPE_GROUP_ID";
    private TextView mTxtCancel;
    private LinearLayout mLlSearch;
    private SuspensionDecoration mSuspensionDecoration;
    private RelativeLayout mReSeach;
    private IndexBar mIndexBar;
    private TextView mTxtDetermine;
    private RecyclerView mRecyclerview;
    private RecyclerView mRecyclerSeachView;
    private ArrayList<GroupMemberModel> mGroupMemberModels;
    private String mGroupId;


    /**
     * Keyed by GroupMemberModel.getId(), so re-selecting a member keeps one entry. Its size sets
     * the button label and is compared with the list count to decide dissolving. It is created
     * only in initData, when the member list extra is present.
     */
    private HashMap<String, GroupMemberModel> mDelGroupMemberMap;//需要删除的集合

    private TextView mTvSideBarHint;
    private InterFlowGroupChildManagementAdapter mChildManagementAdapter;
    private InterFlowGroupChildManagementSearchAdapter mManagementSearchAdapter;

    private ChatDAL mChatdal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initData because initRecyclerViewUICustomize uses the RecyclerViews
        // and IndexBar that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_group_mangement_child_ui);
        initView();
        initData();
    }

    @Override
    public void onCreatellRetrun(LinearLayout retrunll) {
        retrunll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without extras, neither the selection map nor the adapters are created and the lists
        // stay empty.
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null) {
            mGroupMemberModels = (ArrayList<GroupMemberModel>) dataBundle.getSerializable(TYPE_GROUP_CHILD_MODELS);
            mGroupId = dataBundle.getString(TYPE_GROUP_ID);

            if (mGroupMemberModels != null) {
                mDelGroupMemberMap = new HashMap<>();
                int size = mGroupMemberModels.size();
                // Removes only the first member whose isAdmin() is true, then stops. The break
                // also keeps the cached size from running past the shortened list. For example,
                // with 5 members and the admin at index 2, index 2 is removed and 4 remain.
                for (int i = 0; i < size; i++) {
                    GroupMemberModel memberModel = mGroupMemberModels.get(i);
                    if (memberModel.isAdmin()) {
                        mGroupMemberModels.remove(i);
                        break;
                    }
                }
            } else {
                // A missing member list leaves both the map and the lists uninitialised.
                return;
            }
            initRecyclerViewUICustomize(mGroupMemberModels);
        }

    }


    /**
     * 定义索引
     */
    private void initRecyclerViewUICustomize(ArrayList<GroupMemberModel> mGroupMemberModels) {
        // The same list instance is given to the header decoration, the index bar and the main
        // adapter, so all three see the same members in the same order.
        mRecyclerview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(mLayoutManager);
        mChildManagementAdapter = new InterFlowGroupChildManagementAdapter(this);
        mChildManagementAdapter.setListencer(this);
        mRecyclerview.setAdapter(mChildManagementAdapter);
        mSuspensionDecoration = new SuspensionDecoration(this, mGroupMemberModels);
        //如果add两个，那么按照先后顺序，依次渲染。
        mRecyclerview.addItemDecoration(mSuspensionDecoration);
        // Added after the suspension decoration, so dividers are drawn after the letter headers.
        mRecyclerview.addItemDecoration(new DividerItemDecoration(this, 1));
        // The index bar gets the hint view and the list's layout manager so pressing a letter can
        // show it and move the list.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mLayoutManager);//设置RecyclerView的LayoutManager
        mIndexBar.setmSourceDatas(mGroupMemberModels)//设置数据
                .invalidate();
        mSuspensionDecoration.setmDatas(mGroupMemberModels);
        mChildManagementAdapter.initDataModels(mGroupMemberModels);

        //搜索
        mRecyclerSeachView.setHasFixedSize(true);
        LinearLayoutManager seachViewLayoutManager = new LinearLayoutManager(this);
        mRecyclerSeachView.setLayoutManager(seachViewLayoutManager);
        // The search adapter starts empty. Both adapters report taps to this activity, so a tick
        // in either list goes through itemClickCallBack.
        mManagementSearchAdapter = new InterFlowGroupChildManagementSearchAdapter(this);
        mManagementSearchAdapter.setListencer(this);
        mRecyclerSeachView.setAdapter(mManagementSearchAdapter);
    }


    /**
     * 初始化UI
     */
    private void initView() {
        // mTxtTitle and mLlEdit come from ToolBarDefaultActivity, hence the null checks.
        if (mTxtTitle != null) {
            mTxtTitle.setText("管理群成员");
        }
        if (mLlEdit != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTxtDetermine = new TextView(this);
            mTxtDetermine.setText("删除");
            mTxtDetermine.setTextColor(Color.parseColor("#333333"));
            mTxtDetermine.setTextSize(14);
            layoutParams.gravity = Gravity.CENTER;
            mLlEdit.addView(mTxtDetermine);
            mLlEdit.setOnClickListener(this);
            // Stays disabled until itemClickCallBack finds at least one ticked member.
            mLlEdit.setEnabled(false);//默认无删除条目，所以不能点击
        }
        //条跳转到可编辑界面
        mReSeach = (RelativeLayout) findViewById(R.id.re_seach);
        mReSeach.setOnClickListener(this);
        //输入框
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.addTextChangedListener(mTextWatcher);
        //取消编辑模式
        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mTxtCancel.setOnClickListener(this);
        //编辑viewGroup
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        //编辑View
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerSeachView = (RecyclerView) findViewById(R.id.recycler_seach_view);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mChatdal = new ChatDAL(this);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            isInput = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isInput) {
                isInput = false;
                // Non-empty text filters the members. Cleared text empties the search results
                // instead of listing everyone.
                if (!TextUtils.isEmpty(s)) {
                    searchContactModel(s);
                } else {
                    if (mManagementSearchAdapter != null) {
                        mManagementSearchAdapter.clearDataModels();
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
    };

    /**
     * Matches by case-sensitive substring on contactName after trimming, against the main
     * adapter's current data, which shrinks after deletions. Typing "Ann" matches "Annie" and
     * "Joann" but not "ann". Spaces-only input passes the isEmpty check but trims to "", which
     * every non-empty name contains, so all named members are listed.
     */
    private void searchContactModel(Editable s) {
        String search = s.toString().trim();
        if (mChildManagementAdapter != null) {
            ArrayList<GroupMemberModel> mModels = mChildManagementAdapter.getDataModels();
            // With an empty main list, the search results are left as they were.
            if (mModels != null && mModels.size() > 0) {
                ArrayList<GroupMemberModel> searchModels = new ArrayList<>();
                for (GroupMemberModel model : mModels) {
                    if (!TextUtils.isEmpty(model.getContactName()) && model.getContactName().contains(search)) {
                        searchModels.add(model);//如果匹配就会加入集合
                    }
                }
                // When nothing matches, initDataModels gets an empty list and clears the search
                // adapter.
                if (mManagementSearchAdapter != null) {
                    mManagementSearchAdapter.initDataModels(searchModels);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit:
                //删除成员
                try {
                    boolean isAllDel = false;
                    // Equal sizes mean every remaining listed member is ticked. For example, 4
                    // listed and 4 ticked gives isAllDel true, and the removal request carries the
                    // dissolve flag.
                    if (mDelGroupMemberMap.size() == mChildManagementAdapter.getItemCount()) {
                        isAllDel = true;
                    }
                    if (isAllDel) {
                        // Of the two listeners, the first does nothing and the second starts the
                        // removal, with the dissolve flag set.
                        MyAlertDialog.showAlertDialog(this, "删除全部成员该群将会解散,确认删除？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delGroupChildModels(mDelGroupMemberMap, true);
                            }
                        });
                    } else {
                        MyAlertDialog.showAlertDialog(this, "确定要将选中的用户移除吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delGroupChildModels(mDelGroupMemberMap, false);
                            }
                        });
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            // Switches from the tappable search bar to the edit row and result list, and focuses
            // the field with the keyboard open.
            case R.id.re_seach:
                //编辑模式下搜索群成员
                showSoftInputFromWindow(mEditSearch);
                mReSeach.setVisibility(View.GONE);
                mLlSearch.setVisibility(View.VISIBLE);
                mRecyclerSeachView.setVisibility(View.VISIBLE);
                break;
            // Clearing the text fires the watcher, which empties the results. The explicit
            // clearDataModels afterwards also covers the case where the watcher skipped. The
            // keyboard is closed as the field hides.
            case R.id.txt_cancel:
                //取消编辑模式
                mEditSearch.setText("");
                mReSeach.setVisibility(View.VISIBLE);
                mLlSearch.setVisibility(View.GONE);
                mRecyclerSeachView.setVisibility(View.GONE);
                if (mEditSearch != null) {
                    mEditSearch.setText("");
                }
                KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
                if (mManagementSearchAdapter != null) {
                    mManagementSearchAdapter.clearDataModels();
                }
                break;
        }
    }

    /**
     * Copied from the argument so the async success callback knows whether to post the dissolve or
     * the rename event.
     */
    private boolean isDelGroupChat;

    /**
     * 删除群成员
     */
    private void delGroupChildModels(HashMap<String, GroupMemberModel> delGroupMemberMap, boolean isDelGroupChat) {
        this.isDelGroupChat = isDelGroupChat;
        Iterator iterator = delGroupMemberMap.entrySet().iterator();
        ArrayList<ContactModel> contactModels = new ArrayList<>();
        while (iterator.hasNext()) {
            ContactModel contactModel = (ContactModel) ((Map.Entry) iterator.next()).getValue();
            contactModels.add(contactModel);
        }
        if (!TextUtils.isEmpty(mGroupId) && contactModels.size() > 0) {
            RemoveMemberModel memberModel = new RemoveMemberModel();
            memberModel.setGroupId(mGroupId);
            memberModel.setIsRemoveGroup(isDelGroupChat);
            memberModel.setGroupMembers(contactModels);
            postDelGroupChildModels(memberModel);
        }
    }

    /**
     * 更改聊天记录的群聊名称
     */
    private void changeChatRoomName(String receiverName, String receiverId) {
        //更改群聊名称
        if (!TextUtils.isEmpty(receiverId) && !TextUtils.isEmpty(receiverName)) {
            // Both name and id must be non-empty. The stored chat room name and the latest message
            // entry for that id are both updated through ChatDAL.
            mChatdal.changeChatRoomName(receiverName, receiverId);
            //更改最新一条聊天记录的名称
            mChatdal.updateRecentMessageModel(receiverId, receiverName);
        }
    }

    /**
     * 将选中的群成员移除群聊，并更改最新消息列表的群用户的昵称
     *
     */
    private void postDelGroupChildModels(RemoveMemberModel requestFriendModel) {
        // The same Gson instance serialises the request here and parses the reply's data field in
        // onSuccess.
        final Gson gson = new Gson();
        String postJsonStr = gson.toJson(requestFriendModel);
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        try {
            // The JSON body is encoded as UTF-8.
            StringEntity entity = new StringEntity(postJsonStr, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtil.sendSignPostAsyncRequest("", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loading dialog opened here is closed first in both onSuccess and onFailure.
                showLoadingDialog("正在提交请稍后");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    closeLoadingDialog();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    // Only status 1 counts as success. The data field is then parsed into a
                    // ReturnGroupModel whose group name is used locally.
                    if (httpResultModel.getResponseStatus() == 1) {
                        ReturnGroupModel groupModel = gson.fromJson(httpResultModel.getData(), ReturnGroupModel.class);
                        if (groupModel != null) {
                            BaseApplication.showStringMsgToast("删除成功");
                            // Local records are renamed with the group name the server returns.
                            changeChatRoomName(groupModel.getGroupName(), mGroupId);
                            // For a partial removal, the button is reset, the ticked members are
                            // dropped from the adapter and the map is cleared. Only then is the
                            // new group name posted and the screen finished.
                            if (!isDelGroupChat) {
                                //成功后，更新数据UI
                                if (mChildManagementAdapter != null) {
                                    mLlEdit.setEnabled(false);
                                    mTxtDetermine.setText("删除");
                                    mChildManagementAdapter.deleteDataModels(mDelGroupMemberMap);
                                    mDelGroupMemberMap.clear();
                                }
                                EventBus.getDefault().post(new EventData<>(groupModel.getGroupName(), "TYPE_CHAT_CHANGE_GROUP_NAME"));
                                finish();
                            } else {
                                // Dissolving posts the group id instead, so listeners can drop
                                // that chat.
                                EventBus.getDefault().post(new EventData<>(mGroupId, "TYPE_CHAT_DISSOLVE_GROUP_CHAT"));
                                finish();
                            }
                        } else {
                            BaseApplication.showStringMsgToast("删除失败");
                        }
                    } else {
                        // A status other than 1 is only logged; the user sees no message.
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
                closeLoadingDialog();
                // Network failures close the dialog and are only logged.
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }


    /**
     * Makes the field focusable, including in touch mode, so requestFocus succeeds before the
     * keyboard is opened.
     */
    public static void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyBoardUtils.openKeybord(editText, BaseApplication.getContext());
    }

    @Override
    public void itemClickCallBack(View view, GroupMemberModel data) {
        // Toggles the tapped member's isSel and adds or removes its id in the map. Both adapters
        // are then updated by id, so a tick made in search results also shows in the main list and
        // the reverse.
        if (data != null) {
            String key = data.getId();
            if (!data.isSel()) {
                //选中
                mDelGroupMemberMap.put(key, data);
                data.setSel(true);
                if (mChildManagementAdapter != null) {
                    mChildManagementAdapter.changeDataIsSel(key, true);
                }
                if (mManagementSearchAdapter != null) {
                    mManagementSearchAdapter.changeDataIsSel(key, true);
                }
            } else {
                //取消选中
                data.setSel(false);
                mDelGroupMemberMap.remove(key);
                if (mChildManagementAdapter != null) {
                    mChildManagementAdapter.changeDataIsSel(key, false);
                }
                if (mManagementSearchAdapter != null) {
                    mManagementSearchAdapter.changeDataIsSel(key, false);
                }
            }
            try {
                //判断是否还有选中状态(total)
                int total = mDelGroupMemberMap.size();
                // The label shows the count, or the full-delete text when all listed members are
                // ticked. For example, 3 of 7 ticked gives "删除(3)" and 7 of 7 gives "删除全部". With
                // none ticked, the button is reset and disabled.
                if (total > 0 ) {
                    mLlEdit.setEnabled(true);
                    mTxtDetermine.setText("删除"+"("+total+")");
                    if(total==mChildManagementAdapter.getItemCount()){
                        mTxtDetermine.setText("删除全部");
                    }
                }else{
                    mTxtDetermine.setText("删除");
                    mLlEdit.setEnabled(false);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
