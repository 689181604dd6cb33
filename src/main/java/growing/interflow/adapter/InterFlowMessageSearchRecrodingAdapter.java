/*
 * Shows chat-history search results and lets the user pick one. Callers append result batches with
 * addInterFlowChatMessageModels and empty the list with clearModels; nothing else changes it. On
 * each bind the sender's name and avatar are resolved: the current user from GlobalVariable,
 * anyone else from the local contacts in ChatSqlIoUtils, falling back to the name and logo saved
 * on the message. A tap passes the message to the sildeToItemListener, and the adapter itself does
 * no navigation.
 */
package growing.interflow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.GlobalVariable;
import growing.interflow.ChatBinderInterface;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.MsgModel;

import java.util.ArrayList;

/**
 * 聊天记录搜索结果：发送人、时间、内容，点击定位到这条消息
 */
public class InterFlowMessageSearchRecrodingAdapter extends RecyclerView.Adapter<InterFlowMessageSearchRecrodingAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Results accumulate across addInterFlowChatMessageModels calls; a new search that should not
     * append to earlier results has to call clearModels first.
     */
    private ArrayList<MsgModel> mMsgModels;
    private ChatBinderInterface mChatBinderInterface;
    private sildeToItemListener mListener;

    public InterFlowMessageSearchRecrodingAdapter(Context context) {
        mContext = context;
        mMsgModels = new ArrayList<>();
    }

    public void setListener(sildeToItemListener listener) {
        mListener = listener;
    }

    public void setChatBinderInterface(ChatBinderInterface chatBinderInterface) {
        mChatBinderInterface = chatBinderInterface;
    }

    public void addInterFlowChatMessageModels(ArrayList<MsgModel> list) {
        // A null batch is ignored and causes no refresh.
        if (list != null) {
            mMsgModels.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearModels() {
        mMsgModels.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inter_flow_message_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MsgModel msgModel = mMsgModels.get(position);
        String name = msgModel.getFromUserName();
        String logo = msgModel.getFromUserLogo();
        // TextUtils.equals tolerates null on either side, so a message with no sender ID only
        // counts as the user's own when the current user ID is also null.
        if (TextUtils.equals(msgModel.getFromUserId(), GlobalVariable.getGlobalVariable().getCurrentUserId())) {
            name = GlobalVariable.getGlobalVariable().getCurrentRelationName();
            logo = GlobalVariable.getGlobalVariable().getCurrentUserPhoto();
        } else {
            // One database lookup per bind; when a contact exists its name and photo replace the
            // message's copies even if those contact fields are null.
            ChatUserModel userModel = ChatSqlIoUtils.getInstance(mContext).getLocalChatUserModel(msgModel.getFromUserId());
            if (userModel != null) {
                name = userModel.getUserName();
                logo = userModel.getUserPhoto();
            }
        }
        ImageLoader.getInstance().displayImage(logo, holder.mImgContactIcon);
        holder.mTxtContactName.setText(name == null ? "" : name);
        // The stored date string is shown as is, unlike the recent-chats list, which formats the
        // Timestamp.
        holder.mTxtMsgDate.setText(msgModel.getMsgDate() == null ? "" : msgModel.getMsgDate());
        holder.mTxtMsgContent.setText(msgModel.getMsgContent() == null ? "" : msgModel.getMsgContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing.
                if (mListener != null) {
                    mListener.sildeToItem(msgModel);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMsgModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgContactIcon;
        TextView mTxtContactName;
        TextView mTxtMsgDate;
        TextView mTxtMsgContent;

        ViewHolder(View itemView) {
            super(itemView);
            mImgContactIcon = (ImageView) itemView.findViewById(R.id.img_contact_icon);
            mTxtContactName = (TextView) itemView.findViewById(R.id.txt_contact_name);
            mTxtMsgDate = (TextView) itemView.findViewById(R.id.txt_msg_date);
            mTxtMsgContent = (TextView) itemView.findViewById(R.id.txt_msg_content);
        }
    }

    /**
     * 点击搜索结果
     */
    public interface sildeToItemListener {
        void sildeToItem(MsgModel msgModel);
    }
}
