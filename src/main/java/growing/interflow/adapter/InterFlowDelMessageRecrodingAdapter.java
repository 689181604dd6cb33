/*
 * Lets the user tick stored chat messages and delete them. Checked rows are tracked by message id
 * in mCheckedIds, so ticks survive recycling and older pages added in front. delMessage removes
 * every ticked message from ChatDAL and from the list, then clears the set. The tick count is
 * reported through CheckedListencer after each change and as 0 after a delete.
 */
package growing.interflow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrovio.R;

import growing.interflow.dal.ChatDAL;
import growing.interflow.model.MessageModel;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 删除聊天记录：勾选消息后删除（chat_messageModel 表）
 */
public class InterFlowDelMessageRecrodingAdapter extends RecyclerView.Adapter<InterFlowDelMessageRecrodingAdapter.ViewHolder> {

    private ArrayList<MessageModel> mMessageModels;
    /**
     * Keyed by message id rather than position, so prepending older messages does not move the
     * ticks. Messages that share an id share one tick.
     */
    private HashSet<String> mCheckedIds;
    /**
     * Deletes go to the local database through this DAL.
     */
    private ChatDAL mChatDAL;
    /**
     * Controls checkbox visibility. setShowDel does not refresh, so the change appears on rows
     * bound afterwards.
     */
    private boolean isShowDel;
    private CheckedListencer mCheckedListencer;

    public InterFlowDelMessageRecrodingAdapter(Context context) {
        mMessageModels = new ArrayList<>();
        mCheckedIds = new HashSet<>();
        mChatDAL = new ChatDAL(context);
    }

    public void setShowDel(boolean showDel) {
        isShowDel = showDel;
    }

    public void setCheckedListencer(CheckedListencer checkedListencer) {
        mCheckedListencer = checkedListencer;
    }

    public ArrayList<MessageModel> getMessageModels() {
        return mMessageModels;
    }

    /**
     * 更早的消息加在前面
     */
    public void addInterFlowChatMessageModels(ArrayList<MessageModel> models) {
        if (models != null) {
            // Older pages go in front, so earlier rows shift down by the page size; the id-keyed
            // ticks are unaffected.
            mMessageModels.addAll(0, models);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除勾选的消息（本地数据库和列表）
     *
     * @param routeKey 会话的路由key
     */
    public void delMessage(String routeKey) {
        // Walks from the end so removing index i does not shift the rows not yet visited.
        for (int i = mMessageModels.size() - 1; i >= 0; i--) {
            String id = mMessageModels.get(i).getId();
            if (mCheckedIds.contains(id)) {
                // Each ticked message is deleted from the database before it leaves the list.
                mChatDAL.delLocalChatMessageModel(id);
                mMessageModels.remove(i);
            }
        }
        // The set is emptied and 0 reported, so the caller's delete button reflects that nothing
        // is ticked.
        mCheckedIds.clear();
        notifyDataSetChanged();
        if (mCheckedListencer != null) {
            mCheckedListencer.isCheckedNum(0);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_del_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MessageModel model = mMessageModels.get(position);
        holder.mTvUserid.setText(model.getSenderName() == null ? "" : model.getSenderName());
        String content = model.getMessageContent();
        // Content type 1 shows an image placeholder and 3 a voice placeholder; any other type
        // shows the message text.
        if (model.getContentType() == 1) {
            content = "[图片]";
        } else if (model.getContentType() == 3) {
            content = "[语音]";
        }
        holder.mTvChatcontent.setText(content == null ? "" : content);
        holder.mCheckboxSel.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
        // The old listener is detached first. Otherwise setChecked on a recycled holder would fire
        // it and tick or untick the previous row's message.
        holder.mCheckboxSel.setOnCheckedChangeListener(null);
        // Checked state comes from the id set, not from the recycled view.
        holder.mCheckboxSel.setChecked(mCheckedIds.contains(model.getId()));
        holder.mCheckboxSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports the new set size after each change, e.g. ticking two rows then unticking
                // one reports 1, 2, 1.
                if (isChecked) {
                    mCheckedIds.add(model.getId());
                } else {
                    mCheckedIds.remove(model.getId());
                }
                if (mCheckedListencer != null) {
                    mCheckedListencer.isCheckedNum(mCheckedIds.size());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMessageModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCheckboxSel;
        TextView mTvUserid;
        TextView mTvChatcontent;

        ViewHolder(View itemView) {
            super(itemView);
            mCheckboxSel = (CheckBox) itemView.findViewById(R.id.checkbox_sel);
            mTvUserid = (TextView) itemView.findViewById(R.id.tv_userid);
            mTvChatcontent = (TextView) itemView.findViewById(R.id.tv_chatcontent);
        }
    }

    /**
     * 勾选数量变化
     */
    public interface CheckedListencer {
        void isCheckedNum(int num);
    }
}
