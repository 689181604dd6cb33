/*
 * A full-screen dialog that searches a caller-supplied list of chat users by name and opens a chat
 * with the one tapped. The caller must pass the list through setChatUserModels, or searches show
 * nothing. A tap first checks the local chat database. A chat found there is opened directly.
 * Otherwise the chat info is fetched from the server, inserted locally, announced with a
 * TYPE_CHAT_ADD event and then opened. Opening a chat always dismisses the dialog.
 */
package growing.interflow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.EventData;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.interflow.InterFlowMethod;
import growing.interflow.ItemClickClassContactListener;
import growing.interflow.adapter.InterFlowClassSearchContactAdapter;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.utils.DividerItemDecoration;

import java.util.ArrayList;

public class SearchForClassContactFragment extends DialogFragment implements View.OnClickListener, ItemClickClassContactListener {

    private View view;
    private RecyclerView mRecyclerSeachView;
    private InterFlowClassSearchContactAdapter mSearchContactAdapter;
    private EditText mEditSearch;
    private TextView mTxtCancel;
    /**
     * When this is null or empty, searchChatUserModel changes nothing, so earlier results stay
     * visible.
     */
    private ArrayList<ChatUserModel> mChatUserModels;

    public void setChatUserModels(ArrayList<ChatUserModel> chatUserModels) {
        mChatUserModels = chatUserModels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle runs in onCreate because DialogFragment applies the style when it builds its
        // dialog, which happens after onCreate.
        super.onCreate(savedInstanceState);
        //无标题栏主题
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(inflater.getContext());
        View view = mInflater.inflate(R.layout.fragment_search_for_class_contact, container, false);
        // initView must precede initData, which uses the RecyclerView found there.
        initView(view);
        initData();
        // A view that already has a parent cannot be attached again, so it is detached before
        // being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        mRecyclerSeachView.setHasFixedSize(true);
        mRecyclerSeachView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerSeachView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mSearchContactAdapter = new InterFlowClassSearchContactAdapter(getActivity());
        // Result taps come back to classContactItemClick.
        mSearchContactAdapter.setContactListener(this);
        mRecyclerSeachView.setAdapter(mSearchContactAdapter);
    }

    private void initView(View view) {
        mEditSearch = (EditText) view.findViewById(R.id.edit_search);
        mEditSearch.addTextChangedListener(mTextWatcher);
        mTxtCancel = (TextView) view.findViewById(R.id.txt_cancel);
        mRecyclerSeachView = (RecyclerView) view.findViewById(R.id.recycler_seach_view);
        mTxtCancel.setOnClickListener(this);
    }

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
                    searchChatUserModel(s);
                } else {
                    if (mSearchContactAdapter != null) {
                        mSearchContactAdapter.clearModels();
                    }
                }

            }
        }
    };

    /**
     * With users "Wang" and "Li", typing "a" shows only "Wang", and typing "x" clears the list.
     */
    private void searchChatUserModel(Editable edit) {
        String trim = edit.toString().trim();
        if (mChatUserModels != null && mChatUserModels.size() > 0) {
            ArrayList<ChatUserModel> models = new ArrayList<ChatUserModel>();
            for (ChatUserModel model : mChatUserModels) {
                // Case-sensitive substring match on the trimmed text. getUserName must not be null
                // for any model. When nothing matches, the results are cleared.
                if (model.getUserName().contains(trim)) {
                    models.add(model);
                }
            }
            if (models.size() > 0) {
                if (mSearchContactAdapter != null) {
                    mSearchContactAdapter.initChatUserModels(models);
                }
            } else if (mSearchContactAdapter != null) {
                mSearchContactAdapter.clearModels();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is handled, and it just closes the dialog.
        switch (v.getId()) {
            case R.id.txt_cancel:
                SearchForClassContactFragment.this.dismiss();
                break;
        }
    }

    //联系人点击事件
    @Override
    public void classContactItemClick(View view, ChatUserModel model) {
        if (model == null)
            return;
        //点进来也要先判断本地是否存在聊天关系
        boolean isChatThere = ChatSqlIoUtils.getInstance(getActivity()).isChatThereLocal(model.getChatUserId(), model.getSelfUserId());
        // The local check uses the chat user id and the own user id. When no chat is found, the
        // server is asked for one built from both the user ids and the student ids.
        if (!isChatThere) {
            String url = InterFlowMethod.getChatInfo(model.getChatUserId(), model.getChatStudentId(), model.getSelfUserId(), model.getSelfStudentId());
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result);
                    // A reply that comes after the dialog was closed opens nothing.
                    if (resultModel != null && getActivity() != null) {
                        // Only status 1 is handled: its data is parsed into a ChatInfoModel. Any
                        // other status is ignored without feedback.
                        if (resultModel.getResponseStatus() == 1) {
                            ChatInfoModel chatInfoModel = new Gson().fromJson(resultModel.getData(), ChatInfoModel.class);
                            //插入数据库
                            insertChatInfo(chatInfoModel);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        } else {

            //存在则直接跳进来
            boolean localChatThereDel = ChatSqlIoUtils.getInstance(getActivity()).isChatThereLocalDel(model.getChatUserId(), model.getSelfUserId(), model.getSelfStudentId());
            // When the local chat is flagged as deleted, updateChatIsDel is called with the same
            // three ids before the chat is opened.
            if (localChatThereDel) {
                ChatSqlIoUtils.getInstance(getActivity()).updateChatIsDel(model.getChatUserId(), model.getSelfUserId(), model.getSelfStudentId());
            }
            // This lookup uses only the chat user id. When it returns null, no chat opens and the
            // dialog stays.
            ChatInfoModel localChat = ChatSqlIoUtils.getInstance(getActivity()).getLocalChat(model.getChatUserId());
            if (localChat != null) {
                goToChatActivity(localChat);
            }
        }
    }

    private void insertChatInfo(ChatInfoModel mModel) {
        // A null model, for example from parsing empty data, is neither inserted nor opened.
        if (mModel == null) {
            return;
        }
        ChatSqlIoUtils.getInstance(getActivity()).insertChat(mModel);
        // The event is posted after the insert, so subscribers reading the database already find
        // the new chat.
        EventBus.getDefault().post(new EventData<>("TYPE_CHAT_ADD"));
        goToChatActivity(mModel);
    }

    private void goToChatActivity(ChatInfoModel model) {
        Intent intent = new Intent(getActivity(), InterFlowToChatActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the chat activity when it is already on top. The model
        // travels as a Parcelable under "TYPE_CHAT_INFO_MODEL", and the dialog is dismissed after
        // the start.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TYPE_CHAT_INFO_MODEL", model);
        intent.putExtras(bundle);
        startActivity(intent);
        this.dismiss();
    }
}
