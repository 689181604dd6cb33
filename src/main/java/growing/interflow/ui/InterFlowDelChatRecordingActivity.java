/*
 * Shows a conversation's stored messages in a selectable list so the user can delete some of them.
 * onCreate runs initView and then initData: initView builds the ChatDAL, the delete label and the
 * pull-to-refresh handler, and initData reads the route key and builds the adapter. Messages come
 * either from the launching Intent or from the local store, and pulling down loads older pages.
 * The adapter reports the selection count through isCheckedNum, which turns the toolbar delete
 * control on or off. onClick confirms the delete, and the title's message count is then read again
 * from the store.
 */
package growing.interflow.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import growing.common.Theme.ToolBarDefaultActivity;
import growing.interflow.adapter.InterFlowDelMessageRecrodingAdapter;
import growing.interflow.dal.ChatDAL;
import growing.interflow.model.MessageModel;
import growing.myview.MyAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

public class InterFlowDelChatRecordingActivity extends ToolBarDefaultActivity implements InterFlowDelMessageRecrodingAdapter.CheckedListencer, View.OnClickListener {

    /**
     * Page size for each local query: the first load and every pull-to-refresh each ask for up to
     * 50 messages.
     */
    private static final int CHAT_NUM = 50;
    private InterFlowDelMessageRecrodingAdapter mMessageRecrodingAdapter;
    private ArrayList<MessageModel> mMessageModels;
    private ChatDAL mChatDAL;
    private TextView mTxtDetermine;
    /**
     * Conversation key for every ChatDAL query and for the delete. It is set only when the extras
     * hold a non-empty value.
     */
    private String routeKey;
    /**
     * Intent extra keys. The message list is read with getSerializable, so the sender must put an
     * ArrayList of MessageModel under that key.
     */
    public static final String TYPE_CHAT_RECORING_MESSAGE_MODEL = "TYPE_CHAT_RECORING_MESSAGE_MODEL";
    public static final String TYPE_CHAT_TOUTE_KEY = "TYPE_CHAT_TOUTE_KEY";
    public static final String TYPE_CHAT = "TYPE_CHAT";
    private int typeChat=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_flow_del_chat_recording_ui);
        // initView must run first: it creates mChatDAL and finds mRecyclerview, and initData uses
        // both.
        initView();
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
         if (extras != null){
             routeKey = extras.getString(TYPE_CHAT_TOUTE_KEY);
             if (!TextUtils.isEmpty(routeKey)){
                 int localMessageModelsCount = mChatDAL.getLocalMessageModelsCount(routeKey);
                 if (mTxtTitle!=null){
                     // Example: with 120 stored messages the title reads 聊天记录(120条）.
                     mTxtTitle.setText("聊天记录("+localMessageModelsCount+"条）");
                 }
                 initRecyclerViewAdapter();
                 // A non-empty list passed in is shown as it is, and the store is not queried.
                 mMessageModels = (ArrayList<MessageModel>) extras.getSerializable(TYPE_CHAT_RECORING_MESSAGE_MODEL);
                 if (mMessageRecrodingAdapter != null){
                     if (mMessageModels != null && mMessageModels.size() > 0){
                         mMessageRecrodingAdapter.addInterFlowChatMessageModels(mMessageModels);
                     }else {
                         // With no list passed in, the current time is the upper bound, so the
                         // newest CHAT_NUM messages are loaded.
                         double nowTimestamp = System.currentTimeMillis();
                         ArrayList<MessageModel> messageModels = mChatDAL.getLocalChatMessageModel(routeKey,nowTimestamp, CHAT_NUM);
                         initMessageModels(messageModels);
                     }

                     if (mMessageRecrodingAdapter != null && mMessageRecrodingAdapter.getItemCount() > 0){
                         // Jumps to the last item so the view opens at the end of the list.
                         mRecyclerview.scrollToPosition(mMessageRecrodingAdapter.getItemCount() - 1);
                     }
                 }
             }
         }
    }

    private void initMessageModels(ArrayList<MessageModel> messageModels) {
        if (messageModels !=null && messageModels.size()> 0){
            // Reverses the list in place before handing it to the adapter. A null or empty result
            // adds nothing.
            Collections.reverse(messageModels);
            if (mMessageRecrodingAdapter!=null){
                mMessageRecrodingAdapter.addInterFlowChatMessageModels(messageModels);
            }
        }
    }

    private RecyclerView mRecyclerview;
    private SmartRefreshLayout mSmartRefreshLayout;
    private void initView() {
        mChatDAL = new ChatDAL(this);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mSmartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.smart_Refresh_layout);
        if (mLlEdit != null){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTxtDetermine = new TextView(this);
            // Starts empty and disabled; isCheckedNum fills in the label once something is
            // selected.
            mTxtDetermine.setText("");
            mTxtDetermine.setTextColor(Color.parseColor("#333333"));
            mTxtDetermine.setTextSize(14);
            layoutParams.gravity = Gravity.CENTER;
            mLlEdit.addView(mTxtDetermine);
            mLlEdit.setOnClickListener(this);
            mLlEdit.setEnabled(false);
        }
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh animation at once; the load below runs synchronously inside
                // this callback.
                mSmartRefreshLayout.finishRefresh();
                if (mMessageRecrodingAdapter != null){

                    // load the older messages preceding the first one shown
                    ArrayList<MessageModel> messageModels = mMessageRecrodingAdapter.getMessageModels();
                    if (messageModels != null && messageModels.size() > 0){
                        // Item 0's timestamp is the bound for the next query, so each pull asks
                        // for up to CHAT_NUM messages from before it.
                        MessageModel messageModel = messageModels.get(0);
                        double oneUtcTimestamp = messageModel.getUtcTimestamp();
                        ArrayList<MessageModel> tempChatMessageModels = mChatDAL.getLocalChatMessageModel(routeKey,(long) oneUtcTimestamp, CHAT_NUM);
                        initMessageModels(tempChatMessageModels);
                    }
                }
            }
        });
    }

    private void initRecyclerViewAdapter() {
        mRecyclerview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mMessageRecrodingAdapter = new InterFlowDelMessageRecrodingAdapter(this);
        // Delete mode makes the rows selectable, and this activity receives the count of selected
        // rows.
        mMessageRecrodingAdapter.setShowDel(true);
        mMessageRecrodingAdapter.setCheckedListencer(this);
        mRecyclerview.setAdapter(mMessageRecrodingAdapter);
    }

    @Override
    public void isCheckedNum(int num) {
        // Example: selecting 3 rows sets the label to 删除(3) and enables the control; 0 clears it.
        // A negative count changes nothing.
        if (num == 0){
            mTxtDetermine.setText("");
            mLlEdit.setEnabled(false);
        }else if (num > 0){
            mTxtDetermine.setText("删除("+num+")");
            mLlEdit.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_edit){
            if (mMessageRecrodingAdapter != null){
                // The control is cleared and disabled before the dialog opens, so it cannot be
                // pressed again while the dialog is showing.
                mTxtDetermine.setText("");
                mLlEdit.setEnabled(false);
                MyAlertDialog.showAlertDialog(InterFlowDelChatRecordingActivity.this,"确认删除？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second listener deletes the selected messages for this conversation,
                        // and the title then shows the count read again from the store.
                        mMessageRecrodingAdapter.delMessage(routeKey);
                        int localMessageModelsCount = mChatDAL.getLocalMessageModelsCount(routeKey);
                        if (mTxtTitle!=null){
                            mTxtTitle.setText("聊天记录("+localMessageModelsCount+"条）");
                        }
                    }
                });
            }

        }
    }
}
