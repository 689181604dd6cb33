/*
 * Tests the communication tab of the main screen with a single test. It first seeds the store with
 * a private chat and one unread message, then opens GrowingMainActivity, switches tabs and waits
 * until the group list and the stored contacts are in place. Then it checks row texts, taps
 * through to the chat screen and the address book, and drags a recent-chat row leftward. Started
 * activities are read from the application's shadow, popping intents in order.
 */
package growing.interflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovio.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import growing.home.GrowingMainActivity;
import growing.interflow.SignedIn;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.MsgModel;

/**
 * Job "See my chat conversations": the communication tab of the main screen fetches the
 * contacts (the seeded teacher and the other parent) and the class group from the server, keeps them, and lists the groups and the recent chats with
 * their last message and unread count; tapping a chat opens it, the class row the address book.
 */
@RunWith(RobolectricTestRunner.class)
public class InterFlowConversationFragmentTest {

    /**
     * Set in setUp and stopped in tearDown, so each test gets its own server.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        SignedIn.asMother();
        server = SignedIn.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTabListsClassGroupsAndRecentChats() throws Exception {
        // a private chat with the teacher, with one unread message from her
        final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(RuntimeEnvironment.getApplication());
        ChatInfoModel recent = new ChatInfoModel();
        recent.setChatId("u01");
        recent.setChatName("王老师");
        recent.setSelfUserId("u02");
        store.insertChat(recent);
        MsgModel msg = new MsgModel();
        msg.setMsgId("m1");
        msg.setFromUserId("u01");
        msg.setToUserId("u02");
        msg.setMsgContent("明天带水杯");
        msg.setTimestamp(System.currentTimeMillis());
        // A message from u01 to the signed-in u02, giving the chat the one unread message shown
        // later as "1".
        store.insertMessage(msg);

        final GrowingMainActivity main = Robolectric.buildActivity(GrowingMainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_communication).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looked up inside the callable because the groups list may not exist until the
                // tab's view is created; hence the null check.
                RecyclerView groups = main.findViewById(R.id.empty_recycler_view);
                return groups != null && groups.getAdapter().getItemCount() == 1 && store.getLocalChatUserModel().size() == 2;
            }
        }, 20);
        // With these arguments the store still returns a single chat for u02, the seeded one,
        // after the tab's own loading has run.
        assertEquals(1, store.getLocalChats(1, "u02").size());

        RecyclerView groups = main.findViewById(R.id.empty_recycler_view);
        RecyclerView recents = main.findViewById(R.id.recyclerview_message_view);
        // measure(0, 0) leaves both dimensions unspecified; the layout at 480 by 800 gives both
        // lists child rows to read.
        for (RecyclerView list : new RecyclerView[]{groups, recents}) {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
        }
        assertEquals("大一班家长群", ((TextView) groups.getChildAt(0).findViewById(R.id.txt_chat_name)).getText().toString());
        assertEquals("王老师", ((TextView) recents.getChildAt(0).findViewById(R.id.txt_chat_name)).getText().toString());
        assertEquals("明天带水杯", ((TextView) recents.getChildAt(0).findViewById(R.id.txt_chat_msg)).getText().toString());
        assertEquals("1", ((TextView) recents.getChildAt(0).findViewById(R.id.txt_no_read_num)).getText().toString());

        // The click goes to the re_chat_item view inside the row, not to the row itself.
        recents.getChildAt(0).findViewById(R.id.re_chat_item).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips any other recorded starts until the chat screen's intent; the null check stops the
        // loop once the record is empty.
        while (opened != null && !InterFlowToChatActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("u01", ((ChatInfoModel) opened.getParcelableExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL)).getChatId());

        // The class row's start must be the very next recorded intent, which is the address book.
        main.findViewById(R.id.ll_class_group).performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InterFlowClassInfoActivity.class.getName(), opened.getComponent().getClassName());

        // a recent chat's row slides open to its delete button under a leftward drag
        View row = recents.getChildAt(0);
        // Touches are placed at the row's vertical middle, so every point stays on that row.
        int y = row.getHeight() / 2;
        // A DOWN at x 400 followed by MOVEs to 380, 250 and 100 is a 300 px leftward drag. The
        // event times are i * 20, so 0, 20, 40 and 60 ms.
        float[] xs = {400, 380, 250, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Dispatched to the RecyclerView rather than the row, so the list's touch handling
            // decides what moves; the downTime of 0 ties all events to one gesture.
            recents.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i], y, 0));
        }
        assertTrue(row.getScrollX() > 0);
        // The row's scroll must equal the delete button's width rather than the drag distance, so
        // the slide stops exactly at the button.
        assertEquals(row.findViewById(R.id.txt_chat_del).getWidth(), row.getScrollX());
    }
}
