/*
 * Live chat message list built on the chat-record adapter, which does the base binding. A page
 * adds each sent message by msgId, attaches the MIMC packet id from the send, and later updates
 * its status by packet id from acks or timeouts. Withdrawals replace a listed message in place. On
 * bind, the current user's own normal messages get a long-press menu. Own image and voice messages
 * get a failure marker. In group chats, other people's avatars open a single chat with that
 * sender.
 */
package growing.interflow.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import growing.common.GlobalVariable;
import growing.interflow.InterFlowMessageTouchLnter;
import growing.interflow.ItemClickClassContactListener;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.MsgModel;

import java.util.ArrayList;

/**
 * 聊天页面的消息列表，列表项与聊天记录相同，另外：
 * 长按自己的消息可撤回（发送失败的可重新发送），发送失败的消息显示失败标记，
 * 群聊中点击别人的头像可与他单聊
 */
public class InterFlowMessageAdapter extends InterFlowMessageRecrodingAdapter {
    /**
     * 已送达
     */
    private static final int SEND_STATUS_ACCEPT = 100;

    /**
     * Needed to build the long-press dialog.
     */
    private Context mContext;
    private ChatInfoModel mChatInfoModel;
    private ItemClickClassContactListener mContactListener;
    private InterFlowMessageTouchLnter mInterFlowMessageTouchLnter;
    /**
     * False until isGroupChat(true), so avatar taps do nothing in single chats.
     */
    private boolean isGroupChat;

    public InterFlowMessageAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setChatInfoModel(ChatInfoModel chatInfoModel) {
        mChatInfoModel = chatInfoModel;
    }

    public void setContactListener(ItemClickClassContactListener contactListener) {
        mContactListener = contactListener;
    }

    public void setInterFlowMessageTouchLnter(InterFlowMessageTouchLnter interFlowMessageTouchLnter) {
        mInterFlowMessageTouchLnter = interFlowMessageTouchLnter;
    }

    public void isGroupChat(boolean isGroupChat) {
        this.isGroupChat = isGroupChat;
    }

    /**
     * 添加一条消息，消息ID已在列表中时替换（如上传完成后再次保存）
     */
    public void addInterFlowChatMsgModel(MsgModel msgModel) {
        if (msgModel == null) {
            return;
        }
        // A non-negative position means the msgId is already listed, so the entry is replaced in
        // place instead of being added twice.
        int index = getItemPosition(msgModel.getMsgId());
        if (index >= 0) {
            getMsgModels().set(index, msgModel);
        } else {
            getMsgModels().add(msgModel);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加消息（已按时间排好）
     */
    @Override
    public void addInterFlowChatMsgModels(ArrayList<MsgModel> list) {
        if (list != null) {
            // Appended at the end with no duplicate check, unlike the single-message add above.
            getMsgModels().addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 下拉加载的更早的消息放在最前面
     */
    public void addRefreshInterFlowChatMsgModels(ArrayList<MsgModel> list) {
        if (list != null) {
            getMsgModels().addAll(0, list);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空聊天记录
     */
    public void clearDate() {
        getMsgModels().clear();
        notifyDataSetChanged();
    }

    /**
     * 记录 MIMC 返回的包ID，之后的回执、超时按包ID查找消息
     */
    public void setMsgPacketId(String msgId, String packetId) {
        // An unknown msgId is ignored, and no row is refreshed.
        int index = getItemPosition(msgId);
        if (index >= 0) {
            getMsgModels().get(index).setPacketId(packetId);
        }
    }

    /**
     * 按包ID更新发送状态
     *
     * @param status 100 已送达 106 发送失败 107 超时或离线
     */
    public void lintMsgIsSend(String packetId, int status) {
        // An empty packet id, such as the one a send returns before the service has logged in, can
        // match nothing and is ignored.
        if (TextUtils.isEmpty(packetId)) {
            return;
        }
        ArrayList<MsgModel> models = getMsgModels();
        // Only the first row with this packet id is updated and refreshed.
        for (int i = 0; i < models.size(); i++) {
            if (packetId.equals(models.get(i).getPacketId())) {
                models.get(i).setServerAckCode(status);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 对方撤回了消息：原消息换成撤回提示
     */
    public void modifyWithDrawMsg(MsgModel withDrawMsg) {
        if (withDrawMsg == null) {
            return;
        }
        // The withdrawal carries the original msgId. The listed message becomes type 1 plain text
        // with the notice as its content.
        int index = getItemPosition(withDrawMsg.getMsgId());
        if (index >= 0) {
            MsgModel msgModel = getMsgModels().get(index);
            msgModel.setMsgType(1);
            msgModel.setContentType(0);
            msgModel.setMsgContent(withDrawMsg.getMsgContent());
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        //撤回的消息只显示文字提示
        MsgModel msgModel = getMsgModels().get(position);
        // Withdrawn messages are forced to content type 0 before the parent picks the view type,
        // so a withdrawn image or voice item renders as a text row. This changes the model itself.
        if (msgModel.getMsgType() == 1 && msgModel.getContentType() != 0) {
            msgModel.setContentType(0);
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final MsgModel msgModel = getMsgModels().get(position);
        // A message counts as the current user's own by comparing its sender id with the current
        // user id.
        boolean isSelf = TextUtils.equals(msgModel.getFromUserId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
        // Code 0 (no ack yet) and 100 count as not failed. For example, 107 from a group timeout
        // shows the failure marker.
        boolean isFail = msgModel.getServerAckCode() != 0 && msgModel.getServerAckCode() != SEND_STATUS_ACCEPT;
        if (isSelf) {
            View bubble = null;
            // Only image and voice send rows have a status marker; text send rows get the
            // long-press menu only.
            if (holder instanceof MessageTextSendViewHolder) {
                bubble = ((MessageTextSendViewHolder) holder).mBubble;
            } else if (holder instanceof MessageImageSendViewHolder) {
                bubble = ((MessageImageSendViewHolder) holder).mBubble;
                showSendStatus(((MessageImageSendViewHolder) holder).mMsgStatus, isFail, msgModel);
            } else if (holder instanceof MessageVoiceSendViewHolder) {
                bubble = ((MessageVoiceSendViewHolder) holder).mBubble;
                showSendStatus(((MessageVoiceSendViewHolder) holder).mMsgStatus, isFail, msgModel);
            }
            // Only normal messages (type 0) get the menu, so a withdrawn message cannot be
            // withdrawn again or resent.
            if (bubble != null && msgModel.getMsgType() == 0) {
                final boolean fail = isFail;
                bubble.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMsgMenu(msgModel, fail);
                        return true;
                    }
                });
            }
        } else if (isGroupChat) {
            View userHead = null;
            if (holder instanceof MessageTextReciveViewHolder) {
                userHead = ((MessageTextReciveViewHolder) holder).mIvUserhead;
            } else if (holder instanceof MessageImageReciveViewHolder) {
                userHead = ((MessageImageReciveViewHolder) holder).mIvUserhead;
            } else if (holder instanceof MessageVoiceReciveViewHolder) {
                userHead = ((MessageVoiceReciveViewHolder) holder).mIvUserhead;
            }
            if (userHead != null) {
                userHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContactListener != null) {
                            mContactListener.classContactItemClick(v, getSender(msgModel));
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送失败时显示失败标记，点击重新发送
     */
    private void showSendStatus(View msgStatus, boolean isFail, final MsgModel msgModel) {
        // Rows without a status view are left untouched.
        if (msgStatus == null) {
            return;
        }
        // The click listener is attached in every case, but a GONE view receives no taps, so
        // resend from the marker works only when it is shown.
        msgStatus.setVisibility(isFail ? View.VISIBLE : View.GONE);
        msgStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterFlowMessageTouchLnter != null) {
                    mInterFlowMessageTouchLnter.againSendMsg(msgModel);
                }
            }
        });
    }

    /**
     * 长按菜单：发送失败的消息可重新发送，其他可撤回
     */
    private void showMsgMenu(final MsgModel msgModel, final boolean isFail) {
        // Without a listener no menu appears, since neither action could be carried out.
        if (mInterFlowMessageTouchLnter == null) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setItems(new String[]{isFail ? "重新发送" : "撤回"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isFail) {
                            mInterFlowMessageTouchLnter.againSendMsg(msgModel);
                        } else {
                            mInterFlowMessageTouchLnter.delItemMessage(msgModel);
                        }
                    }
                }).show();
    }

    /**
     * 消息发送人（用于进入单聊）
     */
    private ChatUserModel getSender(MsgModel msgModel) {
        // Builds the contact from the message's sender fields. The self ids come from the current
        // chat when it is set and stay unset otherwise.
        ChatUserModel userModel = new ChatUserModel();
        userModel.setChatUserId(msgModel.getFromUserId());
        userModel.setChatStudentId(msgModel.getFromStudentId());
        userModel.setUserName(msgModel.getFromUserName());
        userModel.setUserPhoto(msgModel.getFromUserLogo());
        if (mChatInfoModel != null) {
            userModel.setSelfUserId(mChatInfoModel.getSelfUserId());
            userModel.setSelfStudentId(mChatInfoModel.getSelfStudentId());
        }
        return userModel;
    }
}
