/*
 * Shows a contact list that can be checked off, built from the locally stored members of one chat
 * followed by the local contact list. Members with user type 1 are pinned at the top under the "↑"
 * index. The main RecyclerView gets a sticky-header decoration and a side index bar. A second
 * adapter on a separate RecyclerView shows name matches typed into the search box. Checks from
 * either list go into mChatUserModels and are mirrored in both adapters' checked state, with the
 * count shown in the toolbar's right-hand text. Tapping that area, or tapping a contact through
 * classContactItemClick while nothing is selected, returns the list under "AateContactModel" with
 * RESULT_OK and finishes.
 */
package growing.interflow.ui;

import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.MyItemDecoration;
import growing.interflow.InterFlowMethod;
import growing.interflow.ItemClickSelContactListener;
import growing.interflow.adapter.InterFlowCreateGroupContactAdapter;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatUserModel;

import java.util.ArrayList;

/**
 * 成员列表界面，支持选择成员
 */
public class AateMemberListActivity extends ToolBarDefaultActivity implements View.OnClickListener, ItemClickSelContactListener {

    private static final String TAG = AateMemberListActivity.class.getName();

    private RelativeLayout mReSeach;
    private RelativeLayout mReSeachType;
    private EditText mEditSearch;
    private TextView mTxtCancel;
    private LinearLayout mLlSearch;
    private TextView mTxtTheacherNum;
    private RelativeLayout mReTeacherType;
    private RecyclerView mRv;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private RecyclerView mRecyclerSeachView;

    private TextView mTxtAddUser;
    private InterFlowCreateGroupContactAdapter mSelSeatchAdapter;
    private InterFlowCreateGroupContactAdapter mCreateGroupContactAdapter;

    /**
     * This is filled from the CHATID extra; while it stays empty, initData loads no list at all.
     */
    private String chatId = "";// 聊天ID

    /**
     * Holds the current selection in the order it was made; this exact list is what goes back to
     * the caller as the result.
     */
    private ArrayList<ChatUserModel> mChatUserModels = new ArrayList<>();

    /**
     * The extra key a caller must set to the chat's ID; without it the screen opens with an empty
     * list.
     */
    public static final String CHATID = "CHATID";

    private SuspensionDecoration mSuspensionDecoration;
    private int chatTypeExchange;

    /**
     * Every pinned member gets this tag, so the sticky decoration and the index bar group them
     * under one header above the alphabetic sections.
     */
    private static final String INDEX_STRING_TOP = "↑";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aate_member_list);
        // initView must come first, because initData sets visibility on header views and fills
        // RecyclerViews that initView finds.
        initView();
        initData();
    }

    @Override
    public void onCreatellRetrun(LinearLayout view) {
        // While the search panel is open, the first back tap only closes the search; a second tap
        // hides the keyboard and leaves the screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLlSearch.getVisibility() == View.VISIBLE){
                    cancelDisPlaySearch();
                }else{
                    KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
                    finish();
                }
            }
        });

    }

    /**
     * Reads the chat ID, loads that chat's members from the local store, pins the type-1 entries
     * and appends the local contacts before handing the whole list to the adapters. For example,
     * three type-1 members make the header read "最近聊天 (3人)".
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            chatId = extras.getString(CHATID,"");
            if(!TextUtils.isEmpty(chatId)){
                ChatSqlIoUtils chatSqlIoUtils = ChatSqlIoUtils.getInstance(AateMemberListActivity .this);
                ArrayList<ChatUserModel> localChatUserModels = chatSqlIoUtils.getLatelyGroupMsgChilds(chatId);

                int  num = 0;
                for (ChatUserModel chatUserModel:localChatUserModels) {
                    // Only user type 1 is pinned; every other entry keeps its own index tag and
                    // falls into the letter sections.
                    if(chatUserModel.getUserType() == 1){
                        num++;
                        chatUserModel.setTop(true);
                        chatUserModel.setBaseIndexTag(INDEX_STRING_TOP);
                    }
                }
                // The header row is shown only when at least one entry was pinned, so an empty
                // count never appears.
                if(num > 0){
                    mReTeacherType.setVisibility(View.VISIBLE);
                    mTxtTheacherNum.setText("最近聊天 (" + num + "人)");
                }else{
                    mReTeacherType.setVisibility(View.GONE);
                }
                // Local contacts are appended after the group entries, so the pinned ones stay
                // first in list order.
                localChatUserModels.addAll(ChatSqlIoUtils.getInstance(AateMemberListActivity .this).getLocalChatUserModel());
                initChatUserModels(localChatUserModels);
            }
        }
    }


    /**
     * Fetches a group's member list with a token GET request. A status of 1 has its data parsed as
     * a ChatUserModel list and passed to initChatUserModels; other statuses are only logged. The
     * loading dialog opens on start and closes on success or failure. An empty group ID sends
     * nothing.
     */
    public void getPartGroupUserList(String groupId) {
        if(!TextUtils.isEmpty(groupId)) {
            String getGroupUserUrl = InterFlowMethod.getChatGroupUserList(groupId);
            new HttpUtil().sendTokenGetAsyncRequest(getGroupUserUrl, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // The dialog is closed before parsing, so it goes away even when the
                        // parsing below throws.
                        closeLoadingDialog();
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (httpResultModel.getResponseStatus() == 1) {
                            ArrayList<ChatUserModel> chatUserModels = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ArrayList<ChatUserModel>>() {
                            }.getType());
                            initChatUserModels(chatUserModels);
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
                    closeLoadingDialog();
                    Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                }
            });
        }
    }

    /**
     * A null or empty list is ignored, so whatever list is already shown stays in place.
     */
    private void initChatUserModels(ArrayList<ChatUserModel> chatUserModels) {
        if(chatUserModels != null && chatUserModels.size() > 0){
            addCotactModels(chatUserModels);
        }
    }
    /**
     * Wires the main list in a fixed order: layout manager, a new adapter with checkboxes and this
     * activity as listener, then the sticky decoration, divider and index bar, and finally the
     * data. It then sets up the search list with its own empty adapter that shares the same
     * listener.
     */
    private void addCotactModels(ArrayList<ChatUserModel> chatUserModels) {
        if(chatUserModels != null && chatUserModels.size() > 0){
            mRv.setHasFixedSize(true);
            LinearLayoutManager mManager = new LinearLayoutManager(this);
            mRv.setLayoutManager(mManager);

            mCreateGroupContactAdapter = new InterFlowCreateGroupContactAdapter(AateMemberListActivity.this);
            mCreateGroupContactAdapter.setShowCheckBox(true);
            mCreateGroupContactAdapter.setContactListener(this);
            mRv.setAdapter(mCreateGroupContactAdapter);
            // The decoration draws each section header from the models' index tags, so pinned
            // entries tagged "↑" get their own header.
            mSuspensionDecoration = new SuspensionDecoration(this, chatUserModels);
            mSuspensionDecoration.setColorTitleBg(Color.parseColor("#f5f5f5"));

            //如果add两个，那么按照先后顺序，依次渲染。
            mRv.addItemDecoration(mSuspensionDecoration);
            mRv.addItemDecoration(new MyItemDecoration(0, 1));
            //indexbar初始化
            mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                    .setNeedRealIndex(true)//设置需要真实的索引
                    .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
            // The index bar, the decoration and the adapter all get the same list, so header
            // positions and index jumps line up with the rows shown.
            mIndexBar.setmSourceDatas(chatUserModels)//设置数据
                    .invalidate();
            mSuspensionDecoration.setmDatas(chatUserModels);
            mCreateGroupContactAdapter.initChatUserModels(chatUserModels);

            //搜索框的adapter
            mRecyclerSeachView.setHasFixedSize(true);
            mRecyclerSeachView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerSeachView.addItemDecoration(new MyItemDecoration(0, 1));
            // The search adapter starts empty and is filled only by searchContactModel.
            mSelSeatchAdapter = new InterFlowCreateGroupContactAdapter(this);
            mSelSeatchAdapter.setShowCheckBox(true);
            mSelSeatchAdapter.setContactListener(this);
            mRecyclerSeachView.setAdapter(mSelSeatchAdapter);
        }
    }

    /**
     * Sets the toolbar title and adds a count text into the toolbar's right-hand area when those
     * views are present. It then finds the search, header, list and index views and registers the
     * click and text listeners.
     */
    private void initView() {
        //标题
        if(mTxtTitle != null){
            mTxtTitle.setText("选择联系人");
        }
        //标题右侧区域
        if(mLlEdit != null){
            mTxtAddUser = new TextView(this);
            mTxtAddUser.setTextColor(Color.parseColor("#333333"));
            mTxtAddUser.setTextSize(14);
            mTxtAddUser.setGravity(Gravity.CENTER);
            // The count text starts blank and is set to "完成（n)" only once something is selected.
            mLlEdit.addView(mTxtAddUser, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The whole right-hand area is the click target, handled under R.id.ll_edit in
            // onClick.
            mLlEdit.setOnClickListener(this);
        }
        //搜索&最近联系
        mReSeach = (RelativeLayout) findViewById(R.id.re_seach);
        mReSeachType = (RelativeLayout) findViewById(R.id.re_seach_type);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.addTextChangedListener(mTextWatcher);
        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mTxtTheacherNum = (TextView) findViewById(R.id.txt_theacher_num);
        mReTeacherType = (RelativeLayout) findViewById(R.id.re_teacher_type);
        //通讯录
        mRv = (RecyclerView) findViewById(R.id.rv);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        //搜索页面
        mRecyclerSeachView = (RecyclerView) findViewById(R.id.recycler_seach_view);
        //设置监听
        mReSeach.setOnClickListener(this);
        mTxtCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_edit:
                // With nothing selected, tapping the done area does nothing, so an empty result is
                // never returned.
                if(mChatUserModels != null && mChatUserModels.size() > 0){
                    Intent intent = new Intent(this,InterFlowToChatActivity.class);
                    Bundle bundle = new Bundle();
                    // The receiving screen reads the selection under this key, and
                    // classContactItemClick uses the same key.
                    bundle.putParcelableArrayList("AateContactModel",mChatUserModels);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.re_seach: //点击搜索区域
                // Opening search first focuses the field and raises the keyboard, then swaps the
                // search entry row for the input row and the result list.
                showSoftInputFromWindow(mEditSearch);
                mReSeach.setVisibility(View.GONE);
                mLlSearch.setVisibility(View.VISIBLE);
                mRecyclerSeachView.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_cancel: //关闭搜索区域
                cancelDisPlaySearch();
                break;
        }
    }

    /**
     * Undoes what opening search did. Clearing the text also passes through mTextWatcher, which
     * empties the search adapter; the keyboard is hidden and the search adapter is cleared
     * directly as well.
     */
    private void cancelDisPlaySearch() {
        mEditSearch.setText("");
        mReSeach.setVisibility(View.VISIBLE);
        mLlSearch.setVisibility(View.GONE);
        mRecyclerSeachView.setVisibility(View.GONE);
        if(mEditSearch != null){
            mEditSearch.setText("");
        }
        KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
        if( mSelSeatchAdapter != null){
            mSelSeatchAdapter.clearModels();
        }
    }

    /**
     * Focus must be enabled and requested before asking for the keyboard, because the keyboard
     * attaches to the focused view. It is static and works on any EditText passed in.
     */
    public static void showSoftInputFromWindow(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyBoardUtils.openKeybord(editText,BaseApplication.getContext());
    }

    /**
     * onTextChanged only raises isInput; afterTextChanged acts once per change. Empty text clears
     * the results, and any other text runs the name filter.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isInput = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(isInput){
                isInput = false;
                if(TextUtils.isEmpty(s)){
                    if(mSelSeatchAdapter != null){
                        mSelSeatchAdapter.clearModels();
                    }
                }else{
                    searchContactModel(s);
                }
            }
        }
    };

    /**
     * A flag shared between the two watcher callbacks, reset as soon as afterTextChanged handles a
     * change.
     */
    boolean isInput;
    /**
     * 按用户名筛选联系人并显示到搜索列表
     * @param s
     */
    private void searchContactModel(Editable s) {
        // The text is trimmed, so input of only spaces becomes "", and contains("") then matches
        // every entry with a non-null name.
        String sendText = s.toString().trim();
        if(mCreateGroupContactAdapter != null){
            // The search runs over the main adapter's list, so it finds only contacts already
            // loaded in the main list.
            ArrayList<ChatUserModel> chatUserModels = mCreateGroupContactAdapter.getChatUserModels();
            if(chatUserModels != null && chatUserModels.size() > 0){
                ArrayList<ChatUserModel> resultChatUserModels = new ArrayList<>();
                for(ChatUserModel chatUserModel:chatUserModels){
                    String userName = chatUserModel.getUserName();
                    // The match is a case-sensitive substring test: "王" matches both "王明" and
                    // "小王". Entries with a null name are skipped.
                    if(userName != null && userName.contains(sendText)){
                        resultChatUserModels.add(chatUserModel);
                    }
                }
                if(resultChatUserModels.size() > 0 ){
                    if(mSelSeatchAdapter != null){
                        mSelSeatchAdapter.initChatUserModels(resultChatUserModels);
                    }
                }else if(mSelSeatchAdapter != null){
                    mSelSeatchAdapter.clearModels();
                }
            }
        }
    }
    //删除选择的模型
    @Override
    public void itemClickRemoveSelContact(View view, String chatuserId) {
        // An empty ID returns at once, before the selection or the count is touched.
        if(TextUtils.isEmpty(chatuserId)){
            return;
        }
        for(ChatUserModel chatUserModel:mChatUserModels){
            if(chatUserModel.getChatUserId().equals(chatuserId)){
                mChatUserModels.remove(chatUserModel);
                // Leaving right after the removal is needed: going on with the for-each loop over
                // a list that was just changed would throw ConcurrentModificationException.
                break;
            }
        }
        int  num = mChatUserModels.size();
        // Two selected entries show "完成（2)"; with none left the text is blank.
        mTxtAddUser.setText(num > 0 ? "完成（" + num + ")" : "");
        if(mCreateGroupContactAdapter != null){
            // The unchecked state is pushed to both adapters, so the main list and the search
            // results agree.
            mCreateGroupContactAdapter.changSelStatus(chatuserId, false);
        }
        if(mSelSeatchAdapter != null){
            mSelSeatchAdapter.changSelStatus(chatuserId, false);
        }
    }

    //选择上一个联系人
    @Override
    public void itemClickSelChatUserModel(View view,ChatUserModel chatUserModel) {
        // A null model is ignored; otherwise it is appended and checked in both lists, and the
        // count is refreshed.
        if(chatUserModel != null){
            mChatUserModels.add(chatUserModel);
            int  num = mChatUserModels.size();

            mTxtAddUser.setText(num > 0 ? "完成（" + num + ")" : "");
            if(mCreateGroupContactAdapter != null){
                mCreateGroupContactAdapter.changSelStatus(chatUserModel.getChatUserId(), true);
            }
            if(mSelSeatchAdapter != null){
                mSelSeatchAdapter.changSelStatus(chatUserModel.getChatUserId(), true);
            }
        }
    }

    /**
     * 群通知菜单中的教师或者学生
     * @param chatUserModel
     */
    @Override
    public void classContactItemClick(View view, ChatUserModel chatUserModel) {
        if(chatUserModel != null){
            // With nothing selected yet, one tap returns that single contact at once and closes
            // the screen.
            if(mChatUserModels.size() == 0){
                mChatUserModels.add(chatUserModel);
                Intent intent = new Intent(this,InterFlowToChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("AateContactModel",mChatUserModels);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }else{
                // Once a selection exists, the tap adds the contact instead and marks it checked
                // in the main adapter only.
                mChatUserModels.add(chatUserModel);
                int  num = mChatUserModels.size();
                mTxtAddUser.setText(num > 0 ? "完成（" + num + ")" : "");
                if(mCreateGroupContactAdapter != null){
                    mCreateGroupContactAdapter.changSelStatus(chatUserModel.getChatUserId(), true);
                }
            }
        }
    }
}
