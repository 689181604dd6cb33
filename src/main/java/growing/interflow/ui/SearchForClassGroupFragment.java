/*
 * Shows the caller's group list in a full-screen dialog, filters it by group name as the user
 * types, and opens the chosen group's chat. The list must be passed through setChatInfoModels
 * before the view is created, because onCreateView hands it straight to the adapter and every
 * search filters that same list. Tapping a group first makes sure a local copy of the chat exists
 * and announces any insert on the default EventBus. It then starts the chat screen and closes the
 * dialog.
 */
package growing.interflow.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.common.EventData;
import growing.interflow.ItemClickListencer;
import growing.interflow.adapter.InterFlowClassSearchGroupAdapter;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.utils.DividerItemDecoration;

import java.util.ArrayList;

/**
 * 我的群组：全屏显示用户所在的群，可按群名称搜索，点击进入群聊
 */
public class SearchForClassGroupFragment extends DialogFragment implements View.OnClickListener, ItemClickListencer<ChatInfoModel> {

    private InterFlowClassSearchGroupAdapter mSearchGroupAdapter;
    private ArrayList<ChatInfoModel> mChatInfoModels;

    /**
     * Stores the reference, not a copy; searches always filter this full list and give the adapter
     * new lists, so this one is never replaced.
     */
    public void setChatInfoModels(ArrayList<ChatInfoModel> chatInfoModels) {
        mChatInfoModels = chatInfoModels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built; the non-floating Holo
        // Light theme without an action bar makes the dialog fill the screen like a page.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_for_class_contact, container, false);
        EditText editSearch = (EditText) view.findViewById(R.id.edit_search);
        editSearch.addTextChangedListener(mTextWatcher);
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_seach_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mSearchGroupAdapter = new InterFlowClassSearchGroupAdapter(getActivity());
        mSearchGroupAdapter.setItemClickListencer(this);
        recyclerView.setAdapter(mSearchGroupAdapter);
        //先显示全部群
        mSearchGroupAdapter.initChatInfoModels(mChatInfoModels);
        return view;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Filtering runs after every edit on the trimmed text, so a query of only spaces shows
            // all groups.
            searchChatInfoModel(s.toString().trim());
        }
    };

    /**
     * 按群名称过滤，搜索内容为空时显示全部群
     */
    private void searchChatInfoModel(String key) {
        if (mChatInfoModels == null) {
            return;
        }
        ArrayList<ChatInfoModel> models = new ArrayList<>();
        for (ChatInfoModel model : mChatInfoModels) {
            // Matching is a case-sensitive substring test: the key "三班" keeps a group named
            // "一年级三班". Groups with a null name never match a non-empty key.
            if (TextUtils.isEmpty(key) || (model.getChatName() != null && model.getChatName().contains(key))) {
                models.add(model);
            }
        }
        mSearchGroupAdapter.initChatInfoModels(models);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_cancel) {
            dismiss();
        }
    }

    /**
     * 点击群：本地没有则保存，然后进入群聊
     */
    @Override
    public void itemClickCallBack(View view, ChatInfoModel model) {
        if (model == null) {
            return;
        }
        ChatSqlIoUtils chatSqlIoUtils = ChatSqlIoUtils.getInstance(getActivity());
        // The chat is inserted when isChatThereLocal reports false for this chat and user, or when
        // isChatThereLocalDel reports true for the chat, user and student; otherwise the stored
        // row is left alone.
        if (!chatSqlIoUtils.isChatThereLocal(model.getChatId(), model.getSelfUserId())
                || chatSqlIoUtils.isChatThereLocalDel(model.getChatId(), model.getSelfUserId(), model.getSelfStudentId())) {
            chatSqlIoUtils.insertChat(model);
            // Subscribers on the default EventBus get this event only when a row was inserted.
            EventBus.getDefault().post(new EventData("TYPE_CHAT_ADD"));
        }
        Intent intent = new Intent(getActivity(), InterFlowToChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL, model);
        intent.putExtras(bundle);
        startActivity(intent);
        // Dismissing after startActivity removes the search dialog, so it is gone when the user
        // comes back from the chat.
        dismiss();
    }
}
