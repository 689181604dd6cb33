/*
 * Exercises the local chat store directly: storing messages and reading a conversation page newest
 * first, counting unread messages per chat and in total, listing fixed groups apart from recent
 * chats, soft-deleting and restoring a chat, and recording send results and withdrawn messages.
 * The `msg` and `chat` helpers build the models, and each test writes and reads through the same
 * `store`.
 */
package growing.interflow.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.MsgModel;

import java.util.ArrayList;

/** The chat screens keep chats and messages in the local chat store and count what is unread. */
@RunWith(RobolectricTestRunner.class)
public class ChatSqlIoUtilsTest {

    /**
     * JUnit makes a new instance for each test method, so this is fetched for that test's
     * application.
     */
    private final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(RuntimeEnvironment.getApplication());

    private static MsgModel msg(String id, String from, String to, String group, long time, int isRead) {
        MsgModel m = new MsgModel();
        m.setMsgId(id);
        m.setFromUserId(from);
        m.setToUserId(to);
        m.setToGroupId(group);
        m.setMsgContent("text " + id);
        m.setTimestamp(time);
        m.setIsRead(isRead);
        // own messages are stored as sent and read, received ones as neither
        m.setIsSend(isRead);
        return m;
    }

    private static ChatInfoModel chat(String chatId, String self, int isGroup) {
        ChatInfoModel c = new ChatInfoModel();
        c.setChatId(chatId);
        c.setSelfUserId(self);
        c.setIsGroup(isGroup);
        c.setChatName("chat " + chatId);
        return c;
    }

    @Test
    public void oneToOneMessagesComeNewestFirstWhicheverWayTheyWereSent() {
        store.insertMessage(msg("m1", "me", "teacher", "", 1000, 1));
        store.insertMessage(msg("m2", "teacher", "me", "", 2000, 0));
        store.insertMessage(msg("m3", "me", "other", "", 3000, 1));

        // Both directions between me and teacher are returned, newest first by timestamp (m2 at
        // 2000, then m1 at 1000); m3, sent to another user, is left out.
        ArrayList<MsgModel> page = store.getLocalMsgs("teacher", "me", null, false, 0);
        assertEquals(2, page.size());
        assertEquals("m2", page.get(0).getMsgId());
        assertEquals("m1", page.get(1).getMsgId());
        // With the two users given in the other order it still finds the newest message of the
        // pair, m2.
        assertEquals("m2", store.getLocalMsg("me", "teacher", null, false).getMsgId());
        // Moving the last argument to 20, beyond the two stored messages, leaves an empty page.
        assertEquals(0, store.getLocalMsgs("teacher", "me", null, false, 20).size());
    }

    @Test
    public void unreadCountsPerChatAndInTotalClearWhenTheChatIsRead() {
        store.insertChat(chat("t1", "u1", 0));
        store.insertChats(new ArrayList<>(java.util.Collections.singletonList(chat("g1", "u1", 1))));
        store.insertMessage(msg("a", "t1", "u1", "", 1, 0));
        store.insertMessage(msg("b", "t1", "u1", "", 2, 0));
        store.insertMessage(msg("c", "p9", "", "g1", 3, 0));
        store.insertMessage(msg("d", "u1", "t1", "", 4, 1));

        // a and b are unread from t1 to u1; d was sent by u1 and is stored as read, so it is not
        // counted.
        assertEquals(2, store.getNoReadingMsgCount("u1", "t1", false));
        assertEquals(1, store.getNoReadingMsgCount("g1", null, true));
        // The total for u1 is 3: a and b in the one-to-one chat plus c in group g1.
        assertEquals(3, store.getNoReadingMsgCount("u1"));

        store.updateMsgIsRead("t1", "u1", null, false);
        assertEquals(0, store.getNoReadingMsgCount("u1", "t1", false));
        // Only group message c is still unread after the one-to-one chat is marked read.
        assertEquals(1, store.getNoReadingMsgCount("u1"));
        // The newest received message is b at time 2; d is newer but was sent, not received.
        assertEquals("b", store.getLocalReceiveMsg("t1", "u1", null, false).getMsgId());
    }

    @Test
    public void fixedGroupsAndRecentChatsAreListedApartAndADeletedChatComesBack() {
        store.insertChats(new ArrayList<>(java.util.Collections.singletonList(chat("class", "u2", 1))));
        store.insertChat(chat("mum", "u2", 0));
        store.insertMessage(msg("x", "mum", "u2", "", 1, 0));

        assertEquals("class", store.getLocalChats(1, "u2").get(0).getChatId());
        assertEquals("mum", store.getLocalChats(0, "u2").get(0).getChatId());

        // Deleting hides the chat from the recent list but keeps its row, marked deleted, while
        // its messages are no longer found.
        store.delChatModel("mum", "u2");
        assertEquals(0, store.getLocalChats(0, "u2").size());
        assertTrue(store.isChatThereLocal("mum", "u2"));
        assertTrue(store.isChatThereLocalDel("mum", "u2", null));
        assertNull(store.getLocalMsg("u2", "mum", null, false));

        // Clearing the deleted mark brings the chat back into the recent list.
        store.updateChatIsDel("mum", "u2", null);
        assertFalse(store.isChatThereLocalDel("mum", "u2", null));
        assertEquals(1, store.getLocalChats(0, "u2").size());
    }

    @Test
    public void aWithdrawnMessageReplacesTheOriginalAndSendResultsAreKeptByPacket() {
        store.insertMessage(msg("w1", "me", "t", "", 1, 1));
        // The send result ties the message to a packet id, so the status update can find it by
        // that packet alone.
        store.updateMsgSendSdkResult("w1", "packet-1", 0);
        store.updateMsgSendStatus("packet-1", 100);
        assertEquals(100, store.getLocalMsg("me", "t", null, false).getServerAckCode());

        MsgModel withdraw = msg("w1", "me", "t", "", 1, 1);
        withdraw.setMsgType(1);
        withdraw.setMsgContent("你 撤回了一条消息");
        // A message with the same id replaces the stored one, leaving a single message of the new
        // type and content.
        store.insertMessage(withdraw);
        ArrayList<MsgModel> msgs = store.getLocalMsgs("me", "t", null, false, 0);
        assertEquals(1, msgs.size());
        assertEquals(1, msgs.get(0).getMsgType());
        assertEquals("你 撤回了一条消息", msgs.get(0).getMsgContent());
    }
}
