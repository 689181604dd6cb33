/*
 * Shows the group's members, minus the first admin found, in a lettered list with sticky section
 * headers and a side index bar, and lets the user pick one as the new group owner. The member list
 * and group id come from the intent extras, and initRecyclerViewUi wires both the main adapter and
 * the search-results adapter. Both adapters report taps back to itemClickCallBack. The search
 * overlay's text watcher filters the main adapter's data into the search adapter. A confirmed pick
 * goes to postLordTranfer, and a successful reply broadcasts an EventBus event and closes the
 * screen.
 */
package growing.interflow.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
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
import growing.interflow.adapter.InterFlowLordTranferAdapter;
import growing.interflow.adapter.InterFlowLordTranferSearchAdapter;
import growing.interflow.model.GroupMemberModel;
import growing.interflow.utils.DividerItemDecoration;
import growing.myview.MyAlertDialog;

import java.util.ArrayList;

/**
 * description:转让群主界面
 */

public class InterFlowLordTranferActivity extends ToolBarDefaultActivity implements View.OnClickListener, ItemClickListencer<GroupMemberModel> {
    private RelativeLayout mReSeach;
    private EditText mEditSearch;
    private TextView mTxtCancel;
    private LinearLayout mLlSearch;
    private RecyclerView mRecyclerview;
    /**
     * Member list read from the intent extras, with the admin removed; it is handed to the index
     * bar, the header decoration and the main adapter.
     */
    private ArrayList<GroupMemberModel> mGroupMemberModels;
    private InterFlowLordTranferAdapter mLordTranferAdapter;
    /**
     * Holds only the current search matches; it stays null when the member list is empty, so every
     * use checks for null.
     */
    private InterFlowLordTranferSearchAdapter mTranferSearchAdapter;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private SuspensionDecoration mSuspensionDecoration;
    private RecyclerView mRecyclerSeachView;
    private static final String TAG = InterFlowLordTranferActivity.class.getName();
    //传入群成员list
    public static final String TYPE_GROUP_CHILD_MODELS = "TYPE_GROUP_CHILD_MODELS";
    //传入GroupId
    public static final String TYPE_GROUP_ID = "TYPE_GROUP_ID";
    //传一个标志
    public static final String TYPE_DISSOLE_GROUP_CHILD = "TYPE_DISSOLE_GROUP_CHILD";
    /**
     * Must be non-empty, or initData never builds the list and the screen stays blank.
     */
    private String groupId;
    private boolean isDissoleGroup;//标记是否是解散群的一个


    /**
     * initView must run before initData, because initRecyclerViewUi uses the views that initView
     * looks up and would hit null fields otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_lord_tranfer_ui);
        initView();
        initData();
    }

    @Override
    public void onCreatellRetrun(LinearLayout llRetrun) {
        llRetrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
                finish();
            }
        });
    }

    /**
     * Leaves the screen empty when there are no extras, no member list or an empty group id. Any
     * exception while building the list is only printed.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mGroupMemberModels = (ArrayList<GroupMemberModel>) bundle.getSerializable(TYPE_GROUP_CHILD_MODELS);
            //传进来了groupid
            groupId = bundle.getString(TYPE_GROUP_ID);
            try {
                if (mGroupMemberModels != null && !TextUtils.isEmpty(groupId)) {
                    //剔除群主
                    for (GroupMemberModel model : mGroupMemberModels) {
                        if (model.isAdmin()) {
                            mGroupMemberModels.remove(model);
                            break;
                        }
                    }
                    initRecyclerViewUi(mGroupMemberModels);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * With no members, this returns before either adapter is created. That is why the search and
     * cancel code null-check mLordTranferAdapter and mTranferSearchAdapter.
     */
    private void initRecyclerViewUi(ArrayList<GroupMemberModel> models) {
        if (models == null || models.size() <= 0) {
            return;
        } else {
            //这个可以提高LayoutManager的效率，不必每次都调用requestLayout()让RecyclerView重新布局
            mRecyclerview.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerview.setLayoutManager(layoutManager);
            mLordTranferAdapter = new InterFlowLordTranferAdapter(this);
            mLordTranferAdapter.setListencer(this);
            mRecyclerview.setAdapter(mLordTranferAdapter);
            //盛放分组头部的类
            mSuspensionDecoration = new SuspensionDecoration(this, models);
            //通过 getItemOffsets 和 onDraw() ，这里 getItemOffsets() 设置 position 位置的 padding 值。
            (mRecyclerview).addItemDecoration(mSuspensionDecoration);
            //添加分割线
            mRecyclerview.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            // The index bar gets the list's own layout manager so that touching a letter can
            // scroll the list, and it shows the touched letter in mTvSideBarHint.
            mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                    .setNeedRealIndex(true)//设置需要真实的索引
                    .setmLayoutManager(layoutManager);//设置RecyclerView的LayoutManager
            //数据源
            mIndexBar.setmSourceDatas(models)
                    .invalidate();
            mSuspensionDecoration.setmDatas(models);
            mLordTranferAdapter.initDataModels(models);
            // The search list needs its own LinearLayoutManager, since one LayoutManager cannot be
            // attached to two RecyclerViews.
            mRecyclerSeachView.setHasFixedSize(true);
            mRecyclerSeachView.setLayoutManager(new LinearLayoutManager(this));
            mTranferSearchAdapter = new InterFlowLordTranferSearchAdapter(this);
            // Both adapters share this activity as listener, so a member picked from the search
            // results goes through the same confirmation dialog.
            mTranferSearchAdapter.setListencer(this);
            mRecyclerSeachView.setAdapter(mTranferSearchAdapter);
        }
    }

    private void initView() {
        mReSeach = (RelativeLayout) findViewById(R.id.re_seach);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mRecyclerSeachView = (RecyclerView) findViewById(R.id.recycler_seach_view);

        mReSeach.setOnClickListener(this);
        mTxtCancel.setOnClickListener(this);
        mEditSearch.addTextChangedListener(mTextWatcher);
        if (mTxtTitle != null) {
            mTxtTitle.setText("选择新群主");
        }
    }

    /**
     * 弹出软键盘
     *
     * @param searchEdit 获取焦点的输入框
     */
    public static void showSoftInputFromWindow(EditText searchEdit) {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        //打开
        KeyBoardUtils.openKeybord(searchEdit, BaseApplication.getContext());
    }

    /**
     * Filters the main adapter's data with a case-sensitive substring match on the trimmed text,
     * and skips members with an empty contact name. Typing " Li " searches for "Li", which matches
     * "Lily" but not "lily". Whitespace-only input trims to "", which every non-empty name
     * contains, so all members are listed. When there is no main adapter or no data, the search
     * results are left as they were.
     */
    private void searchContactModel(Editable edit) {
        String trim = edit.toString().trim();
        if (mLordTranferAdapter != null) {
            ArrayList<GroupMemberModel> list = mLordTranferAdapter.getDataModels();
            if (list != null && list.size() > 0) {
                ArrayList<GroupMemberModel> groupMemberModels = new ArrayList<GroupMemberModel>();
                for (GroupMemberModel model : list) {
                    if (!TextUtils.isEmpty(model.getContactName()) && model.getContactName().contains(trim)) {
                        groupMemberModels.add(model);
                    }
                }
                // When nothing matches, initDataModels gets an empty list and clears the search
                // adapter.
                if (mTranferSearchAdapter != null) {
                    mTranferSearchAdapter.initDataModels(groupMemberModels);
                }
            }
        }
    }

    /**
     * Raised in onTextChanged and consumed in afterTextChanged, so the search runs once per edit.
     */
    boolean isInput = false;
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isInput = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isInput) {
                isInput = false;
                // Emptied text clears the results instead of listing everyone.
                if (!TextUtils.isEmpty(s)) {
                    searchContactModel(s);
                } else {
                    if (mTranferSearchAdapter != null) {
                        mTranferSearchAdapter.clearDataModels();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // re_seach swaps the search placeholder for the input row and the results list and opens
        // the keyboard. txt_cancel reverses this and empties both the text and the results.
        switch (v.getId()) {
            case R.id.re_seach:
                showSoftInputFromWindow(mEditSearch);
                mReSeach.setVisibility(View.GONE);
                mLlSearch.setVisibility(View.VISIBLE);
                mRecyclerSeachView.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_cancel:
                // Clearing the text also fires the watcher, which clears the search adapter as the
                // text becomes empty.
                mEditSearch.setText("");
                mReSeach.setVisibility(View.VISIBLE);
                mLlSearch.setVisibility(View.GONE);
                mRecyclerSeachView.setVisibility(View.GONE);
                if (mEditSearch != null) {
                    mEditSearch.setText("");
                }
                KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
                if (mTranferSearchAdapter != null) {
                    mTranferSearchAdapter.clearDataModels();
                }
                break;
        }
    }

    @Override
    public void itemClickCallBack(View view, final GroupMemberModel model) {
        if (model != null) {
            MyAlertDialog.showAlertDialog(this, "转让给" + model.getContactName() + "你将失去群主身份", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    postLordTranfer(model);
                }
            });
        }

    }

    /**
     * Shows a loading dialog while the request runs. A status of 1 with data "true" counts as
     * success. Status 1 with any other data shows a failure toast. Any other status is only
     * logged.
     */
    private void postLordTranfer(GroupMemberModel model) {
        model.getId();
        HttpUtil util = new HttpUtil();
        model.isIsTeacher();
        util.sendSignPostNoParamsAsyncRequest("", new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog("正在提交请稍后");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The loading dialog is closed before parsing, so it is dismissed even when
                    // parsing throws.
                    closeLoadingDialog();
                    String trim = responseInfo.result.trim();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(trim);
                    if (httpResultModel.getResponseStatus() == 1) {
                        // getData is compared as the string "true". A null value throws
                        // NullPointerException, which the catch below only prints, and the user
                        // stays on the screen.
                        if (httpResultModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("转让成功");
                            // Other screens subscribed to EventBus learn of the transfer through
                            // this event before this screen finishes.
                            EventBus.getDefault().post(new EventData<>("TYPE_CHAT_LORD_TRANFER"));
                            KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
                            finish();
                        } else {
                            BaseApplication.showStringMsgToast("转让失败");
                        }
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
