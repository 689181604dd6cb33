/*
 * Backs the recent-chats list: the adapter owns the ChatInfoModel rows in mChatModels and only
 * renders what each model already holds. Callers replace or clear the whole list, or refresh,
 * re-read the quiet flag of, or remove a single row found by chat ID through indexOf. The last
 * message and unread count come from ChatSqlIoUtils through the static loadChatMsg, which
 * changeChatNewMsg runs before redrawing one row. Tapping a row opens InterFlowToChatActivity with
 * the model as a Parcelable extra, and tapping delete marks the chat deleted in the database,
 * drops the row and then calls the RemoveLatelyItemListener.
 */
package growing.interflow.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.DateUtil;
import growing.interflow.ChatBinderInterface;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.MsgModel;
import growing.interflow.ui.InterFlowToChatActivity;

import java.util.ArrayList;

/**
 * 最近聊天列表：头像、名称、最后一条消息、时间、未读数，左滑删除
 */
public class InterFlowMessageListenAdapter extends RecyclerView.Adapter<InterFlowMessageListenAdapter.ViewHolder> {

    protected Context mContext;
    /**
     * Owned by the adapter; getChatModels hands out this same list, so anyone changing it from
     * outside must also trigger a notify call or the RecyclerView goes out of step.
     */
    protected ArrayList<ChatInfoModel> mChatModels;
    private ChatBinderInterface mChatBinderInterface;
    private RemoveLatelyItemListener mListener;

    public InterFlowMessageListenAdapter(Context context) {
        mContext = context;
        mChatModels = new ArrayList<>();
    }

    public void setChatBinderInterface(ChatBinderInterface chatBinderInterface) {
        mChatBinderInterface = chatBinderInterface;
    }

    public void setListener(RemoveLatelyItemListener listener) {
        mListener = listener;
    }

    public ArrayList<ChatInfoModel> getChatModels() {
        return mChatModels;
    }

    /**
     * 替换全部会话
     */
    public void initChatModels(ArrayList<ChatInfoModel> chatModels) {
        // Copies into the existing list instead of keeping the caller's, so getChatModels keeps
        // returning one instance; a null argument simply leaves the list empty.
        mChatModels.clear();
        if (chatModels != null) {
            mChatModels.addAll(chatModels);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空最近聊天
     */
    public void cancelLatelyChat() {
        mChatModels.clear();
        notifyDataSetChanged();
    }

    /**
     * 会话有新消息：从本地读取最后一条消息和未读数
     */
    public void changeChatNewMsg(String chatId) {
        // A chat ID that is empty or not in the list does nothing, so a new message for a chat
        // that is not shown adds no row.
        int index = indexOf(chatId);
        if (index < 0) {
            return;
        }
        // Queries the database on the calling thread and updates the model in place before only
        // that row is redrawn.
        loadChatMsg(mContext, mChatModels.get(index));
        notifyItemChanged(index);
    }

    /**
     * 从列表中移除会话
     */
    public void delChat(String chatId) {
        // Removes the first row with this ID from the list only; the database row is left alone,
        // which is why the delete button handler updates ChatSqlIoUtils before calling this.
        int index = indexOf(chatId);
        if (index >= 0) {
            mChatModels.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * 重新读取会话的免打扰状态
     */
    public void updateQuiet(String chatId) {
        int index = indexOf(chatId);
        if (index >= 0) {
            // The quiet value is read back from chat_info; a chat missing from the database reads
            // as 0, which onBindViewHolder treats as not quiet.
            mChatModels.get(index).setIsQuiet(ChatSqlIoUtils.getInstance(mContext).getChatIsDisturb(chatId));
            notifyItemChanged(index);
        }
    }

    /**
     * Linear scan comparing getChatId; the first match wins, and -1 is returned for a null or
     * empty ID or when nothing matches.
     */
    protected int indexOf(String chatId) {
        if (TextUtils.isEmpty(chatId)) {
            return -1;
        }
        for (int i = 0; i < mChatModels.size(); i++) {
            if (chatId.equals(mChatModels.get(i).getChatId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 会话的最后一条消息和未读消息数
     */
    static void loadChatMsg(Context context, ChatInfoModel model) {
        ChatSqlIoUtils chatSqlIoUtils = ChatSqlIoUtils.getInstance(context);
        // Only IsGroup 1 takes the group path, where the chat ID is the group ID; any other value
        // is treated as one-to-one between SelfUserId and the chat ID.
        if (model.getIsGroup() == 1) {
            model.setMsgModel(chatSqlIoUtils.getLocalMsg(null, null, model.getChatId(), true));
            // For groups the group ID goes in the first parameter of getNoReadingMsgCount,
            // following that method's calling rule.
            model.setMessageNum(chatSqlIoUtils.getNoReadingMsgCount(model.getChatId(), null, true));
        } else {
            model.setMsgModel(chatSqlIoUtils.getLocalMsg(model.getSelfUserId(), model.getChatId(), null, false));
            model.setMessageNum(chatSqlIoUtils.getNoReadingMsgCount(model.getSelfUserId(), model.getChatId(), false));
        }
    }

    /**
     * 是否可以左滑删除
     */
    protected boolean canDelete() {
        // Subclasses return false to hide the delete text on every row.
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_conversation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so both click listeners act on the model of this bind, not on whatever
        // position the row later shows.
        final ChatInfoModel model = mChatModels.get(position);
        ImageLoader.getInstance().displayImage(model.getChatLogo(), holder.mImgChatLogo);
        holder.mTxtChatName.setText(model.getChatName() == null ? "" : model.getChatName());
        MsgModel msgModel = model.getMsgModel();
        holder.mTxtChatMsg.setText(getMsgText(msgModel));
        // The date string only decides whether a time is shown; the text itself is formatted from
        // the numeric Timestamp, truncated to long.
        holder.mTxtChatTime.setText(msgModel == null || TextUtils.isEmpty(msgModel.getMsgDate()) ? "" : DateUtil.getNewChatTime((long) msgModel.getTimestamp()));
        boolean isQuiet = model.getIsQuiet() == 1;
        holder.mTxtChatQuiet.setVisibility(isQuiet ? View.VISIBLE : View.GONE);
        int num = model.getMessageNum();
        if (num > 0) {
            holder.mTxtNoReadNum.setVisibility(View.VISIBLE);
            //免打扰的会话只显示红点
            holder.mTxtNoReadNum.setText(isQuiet ? "" : (num > 99 ? "99+" : String.valueOf(num)));
        } else {
            holder.mTxtNoReadNum.setVisibility(View.GONE);
        }
        holder.mReChatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InterFlowToChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL, model);
                intent.putExtras(bundle);
                // With SINGLE_TOP, an InterFlowToChatActivity already at the top of the task
                // receives this intent instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        });
        holder.mTxtChatDel.setVisibility(canDelete() ? View.VISIBLE : View.GONE);
        holder.mTxtChatDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the chat is marked deleted and its messages removed in the
                // database, then the row leaves the list, and the listener runs last when both
                // agree.
                ChatSqlIoUtils.getInstance(mContext).delChatModel(model.getChatId(), model.getSelfUserId());
                delChat(model.getChatId());
                if (mListener != null) {
                    mListener.removeLatelyCallBack();
                }
            }
        });
    }

    /**
     * 最后一条消息的显示文字
     */
    private String getMsgText(MsgModel msgModel) {
        // MsgType 1 always shows the stored text; for other types ContentType 1 and 3 get fixed
        // placeholder labels and every other value falls back to the text, with null shown as
        // empty.
        if (msgModel == null) {
            return "";
        }
        if (msgModel.getMsgType() == 1) {
            return msgModel.getMsgContent() == null ? "" : msgModel.getMsgContent();
        }
        switch (msgModel.getContentType()) {
            case 1:
                return "[图片]";
            case 3:
                return "[语音]";
            default:
                return msgModel.getMsgContent() == null ? "" : msgModel.getMsgContent();
        }
    }

    @Override
    public int getItemCount() {
        return mChatModels.size();
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated so each bind only sets
     * values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View mReChatItem;
        ImageView mImgChatLogo;
        TextView mTxtNoReadNum;
        TextView mTxtChatName;
        TextView mTxtChatMsg;
        TextView mTxtChatTime;
        TextView mTxtChatQuiet;
        TextView mTxtChatDel;

        ViewHolder(View itemView) {
            super(itemView);
            mReChatItem = itemView.findViewById(R.id.re_chat_item);
            mImgChatLogo = (ImageView) itemView.findViewById(R.id.img_chat_logo);
            mTxtNoReadNum = (TextView) itemView.findViewById(R.id.txt_no_read_num);
            mTxtChatName = (TextView) itemView.findViewById(R.id.txt_chat_name);
            mTxtChatMsg = (TextView) itemView.findViewById(R.id.txt_chat_msg);
            mTxtChatTime = (TextView) itemView.findViewById(R.id.txt_chat_time);
            mTxtChatQuiet = (TextView) itemView.findViewById(R.id.txt_chat_quiet);
            mTxtChatDel = (TextView) itemView.findViewById(R.id.txt_chat_del);
        }
    }

    /**
     * 删除最近聊天后的回调
     */
    public interface RemoveLatelyItemListener {
        void removeLatelyCallBack();
    }
}
