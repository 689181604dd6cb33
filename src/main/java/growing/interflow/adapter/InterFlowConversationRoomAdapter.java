/*
 * Lists the fixed class groups with the same row binding as the recent-chat list. It loads and
 * clears through the parent's list, blocks deletion by returning false from canDelete, and updates
 * the quiet flag of one row in place.
 */
package growing.interflow.adapter;

import android.content.Context;

import growing.interflow.model.ChatInfoModel;

import java.util.ArrayList;

/**
 * 固定群（班级群）列表，与最近聊天的列表项相同，但不能删除
 */
public class InterFlowConversationRoomAdapter extends InterFlowMessageListenAdapter {

    public InterFlowConversationRoomAdapter(Context context) {
        super(context);
    }

    public void initChatRoomModels(ArrayList<ChatInfoModel> chatRoomModels) {
        initChatModels(chatRoomModels);
    }

    public void delItems() {
        cancelLatelyChat();
    }

    /**
     * @param isQuiet 1 免打扰
     */
    public void updateQuiet(String chatId, int isQuiet) {
        // A negative index means the chat id is not listed, and the update is ignored.
        int index = indexOf(chatId);
        if (index >= 0) {
            mChatModels.get(index).setIsQuiet(isQuiet);
            notifyItemChanged(index);
        }
    }

    @Override
    protected boolean canDelete() {
        return false;
    }
}
