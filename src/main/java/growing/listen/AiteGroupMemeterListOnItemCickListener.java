package growing.listen;

import growing.interflow.domain.EaseUser;

/**
 * A group member picked from the "@" list of the chat input.
 */
public interface AiteGroupMemeterListOnItemCickListener {
    void aiteMemeterList(EaseUser userInfor);
}
