/*
 * Drives the one-to-one and group chat settings screens as the seeded mother against the server
 * replacement. Each test signs in, which also drops the store singletons, starts a signed-in
 * server, then seeds the local chat store. Settings are opened through `fromChat`, which taps the
 * chat screen's header button so the intent used is the one the app builds. `confirm` accepts the
 * newest dialog; results are checked both in the local store and in the server's ClassApi part.
 */
package growing.interflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import apiserver.ClassApi;
import growing.interflow.SignedIn;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.MsgModel;

/** Jobs "One-to-one chat settings" and "Group chat settings" (the seeded class group), opened from the chat's header button. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Signing in first drops the store singletons, so every later getInstance opens stores for
        // this test's application.
        SignedIn.asMother();
        server = SignedIn.server();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp.
        server.stop();
    }

    /**
     * Also inserts the chat into the local store, so screens that read the store find it.
     */
    private static ChatInfoModel chat(String id, String name, int isGroup) {
        ChatInfoModel chat = new ChatInfoModel();
        chat.setChatId(id);
        chat.setChatName(name);
        chat.setSelfUserId("u02");
        chat.setSelfStudentId("st01");
        chat.setIsGroup(isGroup);
        ChatSqlIoUtils.getInstance(RuntimeEnvironment.getApplication()).insertChat(chat);
        return chat;
    }

    /** The settings the chat screen's header button opens. */
    private static Intent fromChat(ChatInfoModel chat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterFlowToChatActivity.class)
                .putExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL, chat);
        InterFlowToChatActivity activity = Robolectric.buildActivity(InterFlowToChatActivity.class, intent).setup().get();
        // ll_edit is the chat header's settings button; the intent it starts is returned for the
        // test to build that activity.
        activity.findViewById(R.id.ll_edit).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so its results are in place when the
        // test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aParentMutesAChatAndDeletesIt() throws Exception {
        final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(RuntimeEnvironment.getApplication());
        ChatUserModel teacher = new ChatUserModel();
        teacher.setChatUserId("u01");
        teacher.setUserName("王老师");
        teacher.setPhone("13900000001");
        // The teacher is stored as a chat user, which is where the settings screen takes the name
        // and phone shown below.
        store.addLocalChatUserModel(teacher);
        ChatInfoModel chat = chat("u01", "王老师", 0);

        Intent intent = fromChat(chat);
        InterFlowContactSettingActivity activity = Robolectric.buildActivity(InterFlowContactSettingActivity.class, intent).setup().get();
        assertEquals("王老师", ((TextView) activity.findViewById(R.id.txt_contact_name)).getText().toString());
        assertEquals("13900000001", ((TextView) activity.findViewById(R.id.txt_user_phone)).getText().toString());

        ((CheckBox) activity.findViewById(R.id.checkbox_dontdisturb)).setChecked(true);
        // Saving the do-not-disturb choice happens asynchronously, so the test waits up to 20
        // seconds for the store to record it before checking the server.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.getChatIsDisturb("u01") == 1;
            }
        }, 20);
        assertTrue(server.part(ClassApi.class).isQuiet("u02", "u01"));

        activity.findViewById(R.id.ll_user_phone).performClick();
        // Tapping the phone row starts a dial intent carrying a tel: URI with the stored number.
        assertEquals("tel:13900000001", shadowOf(activity).getNextStartedActivity().getData().toString());

        activity.findViewById(R.id.btn_del_chat_recoding).performClick();
        // Deleting needs the confirmation; afterwards the recent chat list is empty and the screen
        // closes.
        confirm();
        assertEquals(0, store.getLocalChats(0, "u02").size());
        assertTrue(activity.isFinishing());
    }

    /** The group 1001's settings, with its two members listed and laid out. */
    private RecyclerView groupSettings() throws Exception {
        // Group 1001 is a group on the server; its members are loaded from there.
        InterFlowGroupSettingActivity activity = Robolectric.buildActivity(InterFlowGroupSettingActivity.class,
                fromChat(chat("1001", "大一班家长群", 1))).setup().get();
        final RecyclerView members = activity.findViewById(R.id.recyclerview);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until at least the two members have come from the server.
                return members.getAdapter().getItemCount() >= 2;
            }
        }, 20);
        // A height spec of 0 is UNSPECIFIED; the fixed layout bounds make the member rows into
        // children that can be reached by index.
        members.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        members.layout(0, 0, 480, 800);
        return members;
    }

    @Test
    public void aMemberTappedInTheGroupOpensAPrivateChat() throws Exception {
        RecyclerView members = groupSettings();
        // Tapping the second member creates a local chat for u03 named as on the server, then
        // opens it.
        members.getChildAt(1).performClick();
        final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(RuntimeEnvironment.getApplication());
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.getLocalChat("u03") != null;
            }
        }, 20);
        assertEquals("张小山爸爸", store.getLocalChat("u03").getChatName());
        // The list's context is the group settings activity, which started the private chat.
        Intent opened = shadowOf((android.app.Activity) members.getContext()).getNextStartedActivity();
        assertEquals("u03", ((ChatInfoModel) opened.getParcelableExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL)).getChatId());
    }

    @Test
    public void aParentSeesTheMembersClearsTheHistoryAndLeavesTheGroup() throws Exception {
        final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(RuntimeEnvironment.getApplication());
        MsgModel msg = new MsgModel();
        msg.setMsgId("m1");
        msg.setFromUserId("u01");
        msg.setToGroupId("1001");
        msg.setMsgContent("大家好");
        // A group message is stored first so that clearing the history has something to remove.
        store.insertMessage(msg);

        RecyclerView members = groupSettings();
        final InterFlowGroupSettingActivity activity = (InterFlowGroupSettingActivity) members.getContext();
        // The name is shown with two trailing spaces, as the assertion expects.
        assertEquals("大一班家长群  ", ((TextView) activity.findViewById(R.id.txt_group_name)).getText().toString());
        assertEquals("王老师", ((TextView) members.getChildAt(0).findViewById(R.id.txt_contact_name)).getText().toString());

        activity.findViewById(R.id.re_clear_chat_recoding).performClick();
        confirm();
        assertEquals(null, store.getLocalMsg(null, null, "1001", true));
        // Clearing removes the group's messages but keeps the chat in the recent list.
        assertEquals(1, store.getLocalChats(0, "u02").size());

        activity.findViewById(R.id.btn_drop_out_chat_group).performClick();
        confirm();
        // Leaving goes through the server, so the test waits for the screen to close before
        // checking the server and the store.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }, 20);
        assertFalse(server.part(ClassApi.class).groupMembers("1001").contains("u02"));
        assertEquals(0, store.getLocalChats(0, "u02").size());
    }
}
