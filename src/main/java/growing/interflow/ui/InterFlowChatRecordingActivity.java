/*
 * Shows the stored message history of one chat, read from a ChatInfoModel passed in the launching
 * Intent, and lets the user search it. onCreate runs initView first, which wires the views and
 * starts and binds ChatService, and then initData, which builds both list adapters and requests
 * the first page. Every fetch goes through an HTTP GET whose JSON list of MsgModel is parsed with
 * Gson and then handed either to the main history adapter or to the search result adapter.
 * Pull-to-refresh and load-more page from the ids of the first and last loaded messages. Tapping a
 * search result records its id in searchMsgId, fetches that message's surrounding context, and
 * scrolls the main list to it once the list is rebuilt.
 */
package growing.interflow.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.interflow.ChatBinderInterface;
import growing.interflow.ChatService;
import growing.interflow.InterFlowMethod;
import growing.interflow.adapter.InterFlowMessageRecrodingAdapter;
import growing.interflow.adapter.InterFlowMessageSearchRecrodingAdapter;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.MsgModel;
import growing.interflow.utils.DividerItemDecoration;
import growing.interflow.utils.MediaPlayerUtils;

import java.util.ArrayList;

/**
 * Acts as the click handler for the search bar and cancel button. It also receives two adapter
 * callbacks: slideIndex from the history adapter and sildeToItem from the search adapter.
 */
public class InterFlowChatRecordingActivity extends ToolBarDefaultActivity implements View.OnClickListener, InterFlowMessageRecrodingAdapter.SlideIndexListencer, InterFlowMessageSearchRecrodingAdapter.sildeToItemListener {
    private static final String TAG = InterFlowChatRecordingActivity.class.getName();
    /**
     * The page size, the order flags and the message ids are passed as strings because the
     * InterFlowMethod URL builders take string arguments.
     */
    private static final String ONE_PAGE_NUM = "20";
    private static final String ORDER_TYPE_UP = "0";
    private static final String ORDER_TYPE_DOWN = "1";
    /**
     * Intent extra key under which the caller must put a Parcelable ChatInfoModel; without it
     * initData returns before any adapter or request is created.
     */
    public static final String CHAT_INFO_MODEL = "CHAT_INFO_MODEL";
    private ChatInfoModel mChatInfoModel;
    private RecyclerView mRecyclerview;
    private InterFlowMessageRecrodingAdapter mMessageRecrodingAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RelativeLayout mReSeach;
    private EditText mEditSearch;
    private TextView mTxtCancel;
    private LinearLayout mLlSearch;
    private EmptyRecyclerView mRecyclerSeachView;
    private InterFlowMessageSearchRecrodingAdapter mSearchRecrodingAdapter;
    private RelativeLayout mReNoInformation;
    /**
     * Stays null until onServiceConnected runs. bindService is asynchronous, so the adapters built
     * in initData usually receive null here first.
     */
    private ChatBinderInterface mInterFlowChatListener;
    /**
     * Id of the search hit to scroll to after its context loads. sildeToItem sets it and the
     * list-initialisation branch of initmessageRecordModels clears it, so it is used once.
     */
    private String searchMsgId;

    //链接service 获取数据
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder
                service) {
            // Pushes the binder into any adapter that already exists, because the adapters may
            // have been created with a null binder before the connection arrived.
            mInterFlowChatListener = ((ChatBinderInterface) service);
            if (mMessageRecrodingAdapter != null) {
                mMessageRecrodingAdapter.setChatBinderInterface(mInterFlowChatListener);
            }
            if (mSearchRecrodingAdapter != null) {
                mSearchRecrodingAdapter.setChatBinderInterface(mInterFlowChatListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_chat_recording_ui);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback still running from this screen, since the singleton player outlives
        // the activity.
        MediaPlayerUtils mediaPlayerUtils=MediaPlayerUtils.getInstance();
        mediaPlayerUtils.stop();
        // mConnection is never reassigned, and initView always binds it, so this unbinds whether
        // or not a connection has arrived yet.
        if (mConnection!=null){
            unbindService(mConnection);
        }
    }

    @Override
    public void onCreatellRetrun(LinearLayout llRetrun) {
        llRetrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the search panel first when it is open, and only finishes
                // the activity when it is not.
                if (mLlSearch.getVisibility() == View.VISIBLE) {
                    //关闭搜索界面
                    closeSearchUi();
                } else {
                    KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
                    finish();
                }
            }
        });
    }

    private void closeSearchUi() {
        // Clearing the text also passes through mTextWatcher, whose empty-text branch clears the
        // search adapter.
        mEditSearch.setText("");
        mReSeach.setVisibility(View.VISIBLE);
        mLlSearch.setVisibility(View.GONE);
        mRecyclerSeachView.setVisibility(View.GONE);
        mReNoInformation.setVisibility(View.GONE);
        if (mEditSearch != null) {
            mEditSearch.setText("");
        }
        KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
        // Emptying the result list here keeps results from a previous search from showing the next
        // time the panel opens.
        if (mSearchRecrodingAdapter != null) mSearchRecrodingAdapter.clearModels();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The adapters exist only when a model was supplied, which is why later callbacks
            // null-check mMessageRecrodingAdapter.
            mChatInfoModel = extras.getParcelable(CHAT_INFO_MODEL);
            if (mChatInfoModel == null) {
                return;
            }
            initRecyclerViewAdapter();
            // First load: an empty msgId with order "0" and page size "20", with isSuperposition
            // false, so the result goes through the list-initialisation branch and scrolls to the
            // last item.
            getMessageListAgo(mChatInfoModel, ORDER_TYPE_UP, "", ONE_PAGE_NUM, false);
        }
    }

    /**
     * 获取用户对应的消息集合
     *
     * @param orderType     排序方式 ORDER_TYPE_UP(0) / ORDER_TYPE_DOWN(1)
     * @param msgId         msgId 消息编号
     * @param onePageNum    请求消息数 默认20条
     * @param isSuperposition 是否重叠
     */
    private void getMessageListAgo(ChatInfoModel mChatInfoModel, String orderType, String msgId, String onePageNum, final boolean isSuperposition) {
        if (mChatInfoModel == null) return;
        // Any isGroup value other than 1, including 0 or 2, is sent as "0".
        String url = InterFlowMethod.getMsgList(mChatInfoModel.getChatId(), mChatInfoModel.getChatStudentId(),
                mChatInfoModel.getSelfUserId(), mChatInfoModel.getSelfStudentId(), mChatInfoModel.getIsGroup() == 1 ? "1" : "0",
                orderType, msgId, onePageNum);
        if (TextUtils.isEmpty(url)) return;
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> httpResultModel) {
                try {
                    // The response text is trimmed before HttpResultInfo converts it, and only
                    // status 1 counts as success.
                    HttpResultModel strToHttpResultModel = HttpResultInfo.strToHttpResultModel(httpResultModel.result.trim());
                    if (strToHttpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        java.util.ArrayList<MsgModel> interFlowChatModels = gson.fromJson(strToHttpResultModel.getData(), new TypeToken<ArrayList<MsgModel>>() {
                        }.getType());
                        initmessageRecordModels(interFlowChatModels, isSuperposition, false);
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + strToHttpResultModel.getData().toString());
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
    }


    /**
     * 将消息集合填充到列表
     *
     * @param interFlowChatModels 消息集
     * @param isSuperposition     是否重叠
     * @param isAppendToBottom    是否加载再底部
     */
    private void initmessageRecordModels(java.util.ArrayList<MsgModel> interFlowChatModels, boolean isSuperposition, boolean isAppendToBottom) {
        // A null or empty page is ignored, so the list already shown is left unchanged when the
        // server has nothing more.
        if (interFlowChatModels != null && interFlowChatModels.size() > 0) {
            if (TextUtils.isEmpty(GlobalVariable.getGlobalVariable().getCurrentUserId() + GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                return;
            }
            //重叠
            if (mMessageRecrodingAdapter != null) {
                // getMessageListAgo always passes isAppendToBottom as false, so data reaching this
                // method from it takes either this branch (isSuperposition true) or the
                // initialisation branch below.
                if (isSuperposition && !isAppendToBottom) {
                    mMessageRecrodingAdapter.addInterFlowChatMsgModels(interFlowChatModels);
                    return;
                }
                //底部
                if (isAppendToBottom && !isSuperposition) {
                    mMessageRecrodingAdapter.addInterFlowChatMsgModels(interFlowChatModels);
                    mRecyclerview.scrollToPosition(mMessageRecrodingAdapter.getItemCount() - 1);
                    return;
                }
                //列表初始化
                if (!isSuperposition && !isAppendToBottom) {
                    //从搜索位置进入
                    if (!TextUtils.isEmpty(searchMsgId)) {
                        // Example: if the searched message lands at adapter position 7, the list
                        // scrolls to 7. searchMsgId is then cleared so that a later initial load
                        // scrolls to the bottom instead.
                        mMessageRecrodingAdapter.initChatMsgModels(interFlowChatModels);
                        mRecyclerview.smoothScrollToPosition(mMessageRecrodingAdapter.getItemPosition(searchMsgId));
                        searchMsgId = null;
                    } else {
                        mMessageRecrodingAdapter.initChatMsgModels(interFlowChatModels);
                        // A normal first load scrolls to the last item, getItemCount() - 1.
                        mRecyclerview.smoothScrollToPosition(mMessageRecrodingAdapter.getItemCount() - 1);
                    }
                }
            }
        }
    }

    /**
     * 实例化Adapter
     */
    private void initRecyclerViewAdapter() {
        // Fixed size is declared for both lists, as the item count changes do not resize the
        // RecyclerView itself.
        mRecyclerview.setHasFixedSize(true);           // 设置这个选项可以提高RecyclerView的性能
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mMessageRecrodingAdapter = new InterFlowMessageRecrodingAdapter(InterFlowChatRecordingActivity.this);
        mMessageRecrodingAdapter.setSlideIndexListencer(this);
       // mInterFlowChatListener may still be null here; onServiceConnected sets it again when the
       // binding completes.
       mMessageRecrodingAdapter.setChatBinderInterface(mInterFlowChatListener);
        mRecyclerview.setAdapter(mMessageRecrodingAdapter);


        mRecyclerSeachView.setHasFixedSize(true);           // 设置这个选项可以提高RecyclerView的性能
        mRecyclerSeachView.setLayoutManager(new LinearLayoutManager(this));
        // The divider is added only to the search result list, not to the history list.
        mRecyclerSeachView.addItemDecoration(new DividerItemDecoration(this, 1));
        mSearchRecrodingAdapter = new InterFlowMessageSearchRecrodingAdapter(InterFlowChatRecordingActivity.this);
        mSearchRecrodingAdapter.setListener(this);
      mSearchRecrodingAdapter.setChatBinderInterface(mInterFlowChatListener);
        mRecyclerSeachView.setAdapter(mSearchRecrodingAdapter);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setText("聊天记录");
        }
        mReSeach = (RelativeLayout) findViewById(R.id.re_seach);
        // Tapping the collapsed search bar opens the search panel through onClick.
        mReSeach.setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mEditSearch.addTextChangedListener(mTextWatcher);
        mTxtCancel = (TextView) findViewById(R.id.txt_cancel);
        mTxtCancel.setOnClickListener(this);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerSeachView = (EmptyRecyclerView) findViewById(R.id.recycler_seach_view);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_Refresh_layout);
        // Load-more starts disabled and is switched on only by sildeToItem after a search context
        // loads.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh indicator is closed at once, before the request is sent, so it does
                // not reflect whether the request succeeded.
                mSmartRefreshLayout.finishRefresh();
                if (mMessageRecrodingAdapter != null) {
                    java.util.ArrayList<MsgModel> msgModels = mMessageRecrodingAdapter.getMsgModels();
                    if (msgModels != null && msgModels.size() > 0) {
                        // Example: with 40 messages loaded, pulling down sends the id of item 0
                        // with order "0" and page size "20", and the result goes to
                        // addInterFlowChatMsgModels.
                        MsgModel msgModel = msgModels.get(0);
                        if (msgModel != null) {
                            getMessageListAgo(mChatInfoModel, ORDER_TYPE_UP, msgModel.getMsgId(), ONE_PAGE_NUM, true);
                        }
                    } else {
                        // An empty adapter falls back to the initial load with no msgId.
                        getMessageListAgo(mChatInfoModel, ORDER_TYPE_UP, "", ONE_PAGE_NUM, false);
                    }
                }
            }
        });
        mSmartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mSmartRefreshLayout.finishLoadmore();
                if (mMessageRecrodingAdapter != null) {
                    java.util.ArrayList<MsgModel> msgModels = mMessageRecrodingAdapter.getMsgModels();
                    if (msgModels != null && msgModels.size() > 0) {
                        // Load-more pages from the id of the last loaded message with order "1",
                        // again through the isSuperposition branch.
                        MsgModel msgModel = msgModels.get(msgModels.size() - 1);
                        if (msgModel != null) {
                            getMessageListAgo(mChatInfoModel, ORDER_TYPE_DOWN, msgModel.getMsgId(), ONE_PAGE_NUM, true);
                        }
                    } else {
                        // With nothing loaded, this asks for a page with order "1" and no msgId.
                        getMessageListAgo(mChatInfoModel, ORDER_TYPE_DOWN, "", ONE_PAGE_NUM, true);
                    }
                }
            }
        });
        mReNoInformation = (RelativeLayout) findViewById(R.id.re_no_information);
        Intent intent = new Intent(this, ChatService.class);
       startService(intent);
        // The service is started as well as bound, so unbinding in onDestroy does not by itself
        // stop it.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Marks that the text really changed, so afterTextChanged reacts once per edit and
            // then resets the flag.
            isInput = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isInput) {
                isInput = false;
                /**搜索模块的操作*/
                if (!TextUtils.isEmpty(s)) {
                    // Each non-empty edit sends a new search request. When the text becomes empty,
                    // the previous results are cleared instead.
                    searchContactModel(s);
                } else {
                    if (mSearchRecrodingAdapter != null) mSearchRecrodingAdapter.clearModels();
                }
            }
        }
    };
    boolean isInput;

    /**
     * 搜索
     *
     * @param s
     */
    private void searchContactModel(Editable s) {
        // The no-results view is hidden on each search and shown again by initSearchMessageList
        // only when the reply is empty.
        mReNoInformation.setVisibility(View.GONE);
        String content = s.toString().trim();
        // Input made of spaces only trims to empty and sends no request.
        if (!TextUtils.isEmpty(content)) {
            getSearchMessageList(mChatInfoModel, content);
        }
    }

    /**
     * 搜索对应消息 集合
     *
     * @param mChatInfoModel
     * @param content
     */
    private void getSearchMessageList(ChatInfoModel mChatInfoModel, final String content) {
        if (mChatInfoModel == null) return;
        String url = InterFlowMethod.getSearchMsg(mChatInfoModel.getChatId(), mChatInfoModel.getChatStudentId(),
                mChatInfoModel.getSelfUserId(), mChatInfoModel.getSelfStudentId(), mChatInfoModel.getIsGroup() == 1 ? "1" : "0", content);
        if (TextUtils.isEmpty(url)) return;
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel strToHttpResultModel = HttpResultInfo.strToHttpResultModel(
                            responseInfo.result.trim());
                    if (strToHttpResultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        java.util.ArrayList<MsgModel> interFlowChatModels =
                                gson.fromJson(strToHttpResultModel.getData(), new
                                        TypeToken<ArrayList<MsgModel>>() {}.getType());
                        // A reply is shown only if its query still matches the trimmed box text.
                        // This stops a slow earlier search from overwriting results for newer
                        // input.
                        if (content.equals(mEditSearch.getText().toString().trim())) {
                            initSearchMessageList(interFlowChatModels);
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + strToHttpResultModel.getData
                                ().toString());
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
    }

    /**
     * Adapter 数据实例化
     *
     * @param interFlowChatModels
     */
    private void initSearchMessageList(java.util.ArrayList<MsgModel> interFlowChatModels) {
        if (mSearchRecrodingAdapter != null) {
            if (interFlowChatModels != null && interFlowChatModels.size() > 0) {
                mReNoInformation.setVisibility(View.GONE);
                // Each reply replaces the previous results rather than being appended to them.
                mSearchRecrodingAdapter.clearModels();
                mSearchRecrodingAdapter.addInterFlowChatMessageModels(interFlowChatModels);
            } else {
                mSearchRecrodingAdapter.clearModels();
                // An empty or null reply clears the results and shows the no-results view.
                mReNoInformation.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_seach:
                // Opening search shows the input row and result list on top and raises the
                // keyboard; the history list underneath is not changed.
                showSoftInputFromWindow(mEditSearch);
                mReSeach.setVisibility(View.GONE);
                mLlSearch.setVisibility(View.VISIBLE);
                mRecyclerSeachView.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_cancel:
                closeSearchUi();
                break;
        }
    }

    /**
     * 打开输入框
     */
    public static void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable before requestFocus is called, so that the keyboard opened
        // next is attached to this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyBoardUtils.openKeybord(editText, BaseApplication.getContext());
    }

    /**
     * 滑动到指定位置
     *
     * @param topItemPos
     */
    @Override
    public void slideIndex(int topItemPos) {
        // Called by the history adapter with the position to bring into view.
        mRecyclerview.smoothScrollToPosition(topItemPos);
    }

    @Override
    public void sildeToItem(MsgModel msgModel) {
        KeyBoardUtils.closeKeybord(mEditSearch, BaseApplication.getContext());
        // This runs through the text watcher's empty branch and clears the result list. The panel
        // is then hidden without calling closeSearchUi.
        mEditSearch.setText("");
        mReSeach.setVisibility(View.VISIBLE);
        mLlSearch.setVisibility(View.GONE);
        mRecyclerSeachView.setVisibility(View.GONE);
        // The search panel is closed even when the tapped model is null; only the context request
        // is skipped.
        if (msgModel == null) return;
        // Stored before the request, so the initialisation branch of initmessageRecordModels can
        // scroll to this message when the context arrives.
        searchMsgId = msgModel.getMsgId();
        String url = InterFlowMethod.getSearchMsgContext(mChatInfoModel.getChatId(), mChatInfoModel.getChatStudentId(),
                mChatInfoModel.getSelfUserId(), mChatInfoModel.getSelfStudentId(),
                mChatInfoModel.getIsGroup() == 1 ? "1" : "0", msgModel.getMsgId());
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel strToHttpResultModel = HttpResultInfo.strToHttpResultModel
                        (responseInfo.result);
                if (strToHttpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    java.util.ArrayList<MsgModel> interFlowChatModels =
                            gson.fromJson(strToHttpResultModel.getData(), new TypeToken<
                                    ArrayList<MsgModel>>() {}.getType());
                    // A non-empty context enables load-more, so the user can page from the last
                    // message of the context.
                    if (interFlowChatModels!=null&&interFlowChatModels.size()>0){
                           mSmartRefreshLayout.setEnableLoadmore(true);
                    }
                    // Passing false and false rebuilds the whole history list with the context
                    // instead of adding to it.
                    initmessageRecordModels(interFlowChatModels, false, false);
                } else {
                    // A status other than 1 shows the shared network error toast.
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

}
