/*
 * Tests the chat screen with three tests. Each signs in as the mother, keeps a ChatInfoModel
 * through ChatSqlIoUtils.insertChat and opens InterFlowToChatActivity with it as the
 * TYPE_CHAT_INFO_MODEL extra. The first registers a ChatService binder with the shadow application
 * so the screen's bind succeeds, sends once online and once with no active network. The second
 * runs the member-picker round trip by hand: it builds the picker from the recorded intent and
 * feeds its result back. The third feeds a picked-file result and waits on the stored message
 * until the upload has finished. All results are read back from the store with getLocalMsg.
 */
package growing.interflow.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevio.common.model.FileModel;
import com.norrovio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import growing.interflow.ChatService;
import growing.interflow.SignedIn;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.ChatUserModel;
import growing.interflow.model.MsgModel;

/**
 * Job "Chat with a parent/teacher": a typed message is kept at once as sending and shown, and
 * handed to the bound chat service; sent while the device is offline it is kept marked 107. In a
 * group an "@" opens the member picker and the picked member goes with the message. A picked
 * photo is uploaded to the file service and kept with the address the service gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterFlowToChatActivityTest {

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
    public void aTextMessageIsKeptAsSendingAndMarkedUnsentWhenOffline() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the chat service as the main screen starts it (its transport stays offline here)
        ChatService service = Robolectric.buildService(ChatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.onBind(null));

        ChatInfoModel chat = new ChatInfoModel();
        chat.setChatId("u01");
        chat.setChatName("王老师");
        chat.setSelfUserId("u02");
        chat.setSelfStudentId("st01");
        ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(app);
        store.insertChat(chat);
        Intent intent = new Intent(app, InterFlowToChatActivity.class).putExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL, chat);
        InterFlowToChatActivity activity = Robolectric.buildActivity(InterFlowToChatActivity.class, intent).setup().get();
        // Idling lets the bind's connection callback run before the first send.
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = activity.findViewById(R.id.chat_info_bottom_menu_layout_content_et);
        input.setText("老师好");
        activity.findViewById(R.id.chat_info_bottom_menu_layout_send_btn).performClick();
        // Read straight after the click with no wait, so the message must be kept synchronously.
        // The null and false select the private-chat lookup; the group form at 622 passes only the
        // chat id and true.
        MsgModel kept = store.getLocalMsg("u02", "u01", null, false);
        assertEquals("老师好", kept.getMsgContent());
        assertEquals("u01", kept.getToUserId());
        // isSend 1 with ack code 0 is the state the message is kept in before any server reply.
        assertEquals(1, kept.getIsSend());
        assertEquals(0, kept.getServerAckCode());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info means no active network, which the screen treats as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        input.setText("收到");
        activity.findViewById(R.id.chat_info_bottom_menu_layout_send_btn).performClick();
        assertEquals("网络断开链接请重试", ShadowToast.getTextOfLatestToast());
        // The latest private message now carries ack code 107, and the list still shows both
        // messages, so the unsent one is displayed too.
        assertEquals(107, store.getLocalMsg("u02", "u01", null, false).getServerAckCode());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anAtInAGroupPicksAMemberWhoIsMentionedInTheMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(app);
        // The teacher is kept as a chat user so that the picker has a named member to list.
        ChatUserModel teacher = new ChatUserModel();
        teacher.setChatUserId("u01");
        teacher.setUserName("王老师");
        store.addLocalChatUserModel(teacher);
        ChatInfoModel group = new ChatInfoModel();
        group.setChatId("1001");
        group.setChatName("大一班家长群");
        group.setSelfUserId("u02");
        group.setIsGroup(1);
        group.setGroupType(1);
        store.insertChat(group);
        Intent intent = new Intent(app, InterFlowToChatActivity.class).putExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL, group);
        InterFlowToChatActivity chat = Robolectric.buildActivity(InterFlowToChatActivity.class, intent).setup().get();

        EditText input = chat.findViewById(R.id.chat_info_bottom_menu_layout_content_et);
        // Appending "@" alone, with no send, must start the picker for a result, passing the
        // group's chat id through the CHATID extra.
        input.append("@");
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(AateMemberListActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("1001", asked.intent.getStringExtra(AateMemberListActivity.CHATID));

        // Robolectric does not run the recorded intent by itself, so the picker is built from it
        // here.
        AateMemberListActivity picker = Robolectric.buildActivity(AateMemberListActivity.class, asked.intent).setup().get();
        RecyclerView members = picker.findViewById(R.id.rv);
        members.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        members.layout(0, 0, 480, 800);
        assertEquals("王老师", ((TextView) members.getChildAt(0).findViewById(R.id.txt_contact_name)).getText().toString());
        // Tapping the member's select area must finish the picker; its result code and intent are
        // then handed back to the chat by hand.
        members.getChildAt(0).findViewById(R.id.ll_sel_group_user_one).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Appended after the mention the picker inserted, so the kept text has the name first and
        // this text at the end.
        input.append("明天几点集合？");
        chat.findViewById(R.id.chat_info_bottom_menu_layout_send_btn).performClick();
        MsgModel kept = store.getLocalMsg(null, null, "1001", true);
        assertTrue(kept.getMsgContent(), kept.getMsgContent().contains("王老师") && kept.getMsgContent().endsWith("明天几点集合？"));
        // The EXT map's "Ate" entry holds the picked member ids; its string form must be exactly
        // "[u01]".
        assertEquals("[u01]", String.valueOf(kept.getEXT().get("Ate")));
    }

    @Test
    public void aPickedPhotoIsUploadedAndKeptWithItsServerAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatInfoModel chat = new ChatInfoModel();
        chat.setChatId("u01");
        chat.setSelfUserId("u02");
        final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(app);
        store.insertChat(chat);
        Intent intent = new Intent(app, InterFlowToChatActivity.class).putExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL, chat);
        InterFlowToChatActivity activity = Robolectric.buildActivity(InterFlowToChatActivity.class, intent).setup().get();

        activity.findViewById(R.id.chat_info_bottom_menu_layout_img_rl).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Built the way the picker hands a file back; the result below uses the "SEL_FILE_MODEL"
        // key with a one-item list.
        FileModel picked = growing.common.Jobs.picked("p1.jpg", 0);  // as the picker hands it
        Intent result = new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", new ArrayList<>(Arrays.asList(picked)));
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, result);
        // The stored file url gains the "/ChildPlat/" prefix only after the upload has completed,
        // so the wait keys on that prefix.
        SignedIn.runUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                MsgModel kept = store.getLocalMsg("u02", "u01", null, false);
                return kept != null && kept.getFileUrl().startsWith("/ChildPlat/");
            }
        }, 20);
        MsgModel kept = store.getLocalMsg("u02", "u01", null, false);
        // A content type of 1 marks the kept message as a photo.
        assertEquals(1, kept.getContentType());
        assertTrue(kept.getFileUrl(), kept.getFileUrl().startsWith("/ChildPlat/Chat/ChatFiles/") && kept.getFileUrl().endsWith(".jpg"));
        // the preview is kept as its url on the file host
        assertEquals(server.apiUrl() + "/Files" + kept.getFileUrl(), kept.getThumbnail());
        // the file host joined the pieces into the compressed photo, served back at the kept path
        File[] compressed = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "compress").listFiles();
        assertEquals(1, compressed.length);
        // The bytes served at apiUrl + "/Files" + the kept path must equal the compressed file's
        // bytes, showing that the uploaded pieces were joined back into the same file.
        assertArrayEquals(java.nio.file.Files.readAllBytes(compressed[0].toPath()),
                new java.net.URL(server.apiUrl() + "/Files" + kept.getFileUrl()).openStream().readAllBytes());
        // opened again, the chat shows the sent photo in its bubble
        final RecyclerView messages = Robolectric.buildActivity(InterFlowToChatActivity.class, intent).setup().get().findViewById(R.id.recyclerview);
        SignedIn.runUntil(() -> {
            // Measure and layout run on each pass of the wait, because the bubble's image loads
            // asynchronously; the wait ends once the ImageView holds a BitmapDrawable.
            messages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
            messages.layout(0, 0, 480, 800);
            View bubble = messages.findViewById(R.id.image);
            return bubble != null && ((android.widget.ImageView) bubble).getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
        }, 20);
    }
}
