/*
 * Callback for a tap on a contact, passing the tapped view and that contact's model.
 */
package growing.interflow;

import android.view.View;

import growing.interflow.model.ChatUserModel;

/**
 * 通讯录联系人点击
 */
public interface ItemClickClassContactListener {
    void classContactItemClick(View view, ChatUserModel chatUserModel);
}
