/*
 * Callbacks for a contact picker: open a contact, add one to the selection, or remove a selected
 * one by chat user id.
 */
package growing.interflow;

import android.view.View;

import growing.interflow.model.ChatUserModel;

/**
 * 选择联系人列表的点击：点击联系人、勾选联系人、取消勾选
 */
public interface ItemClickSelContactListener {
    void classContactItemClick(View view, ChatUserModel chatUserModel);

    void itemClickSelChatUserModel(View view, ChatUserModel chatUserModel);

    void itemClickRemoveSelContact(View view, String chatUserId);
}
