/*
 * Runs the chat job end to end over the server replacement's chat transport. setUp signs in the
 * mother, starts the server on the port of the app's absolute API address, and points the
 * soft-info settings at it. `sentToTheTeacher` binds the chat service, opens the chat with the
 * teacher, waits for the service to log in, sends a typed message and waits for the server's
 * acknowledgement. `sendAsFather` plays another parent's phone with raw HTTP calls: login, chat
 * token, send. The tests check what the server kept, what arrives on the mother's phone, the
 * history with its search, and a message of an undrawn kind.
 */
package growing.interflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovio.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.ClassApi;
import growing.common.ApiHttpSign;
import growing.common.BaseApplication;
import growing.common.SPUtils;
import growing.interflow.ChatBinderInterface;
import growing.interflow.ChatService;
import growing.interflow.SignedIn;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;
import growing.interflow.model.MsgModel;

/**
 * Job "Chat with a parent/teacher", over the chat transport: the chat service comes online with
 * the chat server of the soft info, a message typed to the teacher is acknowledged and kept by the
 * server, and a message another parent sends to the mother reaches her phone with its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTransportTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        SignedIn.asMother();
        Application app = RuntimeEnvironment.getApplication();
        // the chat service asks the soft info at the app's absolute address, the port of its setting
        server = ApiServer.start(new File(ApiServer.SEED), URI.create(app.getString(R.string.api_absolute_url)).getPort(), false);
        String soft = app.getString(R.string.key_path_soft_info);
        // The API and file URLs are stored under the soft-info key, with the file URL being the
        // API URL plus "/Files".
        SPUtils.put(app, soft, BaseApplication.PREF_ITEM_API_URL, server.apiUrl());
        SPUtils.put(app, soft, BaseApplication.PREF_ITEM_FILE_URL, server.apiUrl() + "/Files");
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the other parent's phone does: logs in, takes a chat token and sends a message to the mother. */
    private String sendAsFather(String text) throws Exception {
        // Content type 0 is used for plain messages.
        return sendAsFather(text, 0);
    }

    private String sendAsFather(String text, int contentType) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("AppId", BaseApplication.AppID);
        login.addProperty("UserName", "zhangbaba");
        // The password is sent as its MD5 digest, and the login URL carries the signature added by
        // splicingApiSignUrl.
        login.addProperty("Password", ApiHttpSign.MD5("Growing2024"));
        // The login's Token, from the reply's Data object, serves as the Auth header of the next
        // call.
        String token = data(call("POST", ApiHttpSign.splicingApiSignUrl(server.apiUrl() + "/api/Launch/ValidLogin"), null, login.toString()))
                .get("Token").getAsString();
        // A chat token for u03 is needed to send over the chat transport.
        String chatToken = data(call("GET", server.apiUrl() + "/api/Chat/GetHXLoginInfo?userId=u03", token, null)).get("Token").getAsString();
        MsgModel msg = new MsgModel();
        msg.setMsgId("father-1");
        msg.setFromUserId("u03");
        msg.setFromStudentId("st02");
        msg.setToUserId("u02");
        msg.setMsgContent(text);
        msg.setContentType(contentType);
        // The message goes as JSON, addressed to u02 with its own packet id, and the chat token is
        // passed in the query string.
        return call("POST", server.apiUrl() + "/mimc/send?to=u02&packetId=p-father-1&token=" + chatToken, null,
                new com.google.gson.Gson().toJson(msg));
    }

    private static JsonObject data(String reply) {
        // Every reply read here wraps its payload in a Data object.
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("Data");
    }

    private static String call(String method, String url, String auth, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (auth != null) {
            connection.setRequestProperty("Auth", auth);
        }
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // For status 400 and above getInputStream throws, so the error stream is read instead.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter makes the whole stream a single token; an empty body has no token and
        // yields "".
        java.util.Scanner all = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        return all.hasNext() ? all.next() : "";
    }

    /** The mother types a message to the teacher in the chat and sends it; returns once the server acknowledged it. */
    private InterFlowToChatActivity sentToTheTeacher(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatService service = Robolectric.buildService(ChatService.class).create().get();
        // The service is created here and its binder registered, so when the activity binds it
        // gets this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.onBind(null));
        ChatInfoModel chat = new ChatInfoModel();
        chat.setChatId("u01");
        chat.setChatName("王老师");
        chat.setSelfUserId("u02");
        chat.setSelfStudentId("st01");
        final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(app);
        store.insertChat(chat);
        Intent intent = new Intent(app, InterFlowToChatActivity.class).putExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL, chat);
        InterFlowToChatActivity activity = Robolectric.buildActivity(InterFlowToChatActivity.class, intent).setup().get();
        final ChatBinderInterface binder = (ChatBinderInterface) service.onBind(null);
        // the service logs in once the soft info named the chat server
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app id stays empty until the service has read the chat server from the soft
                // info and logged in.
                return !binder.getMiAppId().isEmpty();
            }
        }, 20);

        ((EditText) activity.findViewById(R.id.chat_info_bottom_menu_layout_content_et)).setText(text);
        activity.findViewById(R.id.chat_info_bottom_menu_layout_send_btn).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The newest message between u02 and u01 is the one just sent; ack code 100 comes
                // from the server's acknowledgement.
                return store.getLocalMsg("u02", "u01", null, false).getServerAckCode() == 100;
            }
        }, 20);
        return activity;
    }

    @Test
    public void aMessageIsAcknowledgedKeptAndAnAnswerArrives() throws Exception {
        sentToTheTeacher("老师好");
        final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(RuntimeEnvironment.getApplication());
        List<String> kept = server.part(ClassApi.class).messages();
        String last = kept.get(kept.size() - 1);
        // The last message the server kept must be the one just sent, from the mother to the
        // teacher.
        assertTrue(last, last.contains("\"MsgContent\":\"老师好\"") && last.contains("\"ToUserId\":\"u01\"") && last.contains("\"FromUserId\":\"u02\""));

        sendAsFather("明天一起去植物园吗？");
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MsgModel received = store.getLocalReceiveMsg("u02", "u03", null, false);
                // Waits for both the message and its chat, since each is checked right after.
                return received != null && store.getLocalChat("u03") != null;
            }
        }, 20);
        assertEquals("明天一起去植物园吗？", store.getLocalReceiveMsg("u02", "u03", null, false).getMsgContent());
        assertEquals("张小山爸爸", store.getLocalChat("u03").getChatName());
    }

    @Test
    public void aSentMessageIsInTheHistoryOpenedFromTheChatSettings() throws Exception {
        InterFlowToChatActivity chat = sentToTheTeacher("老师好");
        chat.findViewById(R.id.ll_edit).performClick();
        android.app.Activity settings = Robolectric.buildActivity(InterFlowContactSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.re_chat_recoding).performClick();
        android.app.Activity history = Robolectric.buildActivity(InterFlowChatRecordingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // the two seeded messages with the teacher and the one just sent
        final RecyclerView list = history.findViewById(R.id.recyclerview);
        // The history loads asynchronously, so the test waits for all three rows.
        SignedIn.runUntil(() -> list.getAdapter().getItemCount() == 3, 20);
        ((EditText) history.findViewById(R.id.edit_search)).setText("老师好");
        final RecyclerView hits = history.findViewById(R.id.recycler_seach_view);
        // The search list may have no adapter until the search text is handled, hence the null
        // check.
        SignedIn.runUntil(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 1, 20);
    }

    /** A message of a kind the app draws no row for (content type 2) shows in the history as text. */
    @Test
    public void aMessageOfAnotherKindShowsInTheHistory() throws Exception {
        // Content type 2 is sent before the history is opened, so it is already there to load.
        sendAsFather("[文件]", 2);
        ChatInfoModel chat = new ChatInfoModel();
        chat.setChatId("u03");
        chat.setChatName("张小山爸爸");
        chat.setSelfUserId("u02");
        chat.setSelfStudentId("st01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterFlowChatRecordingActivity.class)
                .putExtra(InterFlowChatRecordingActivity.CHAT_INFO_MODEL, chat);
        android.app.Activity history = Robolectric.buildActivity(InterFlowChatRecordingActivity.class, intent).setup().get();
        final RecyclerView list = history.findViewById(R.id.recyclerview);
        SignedIn.runUntil(() -> list.getAdapter().getItemCount() == 1, 20);
        // Laying the list out makes its first row a child, so its text view can be read.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        // The unknown kind shows its content as plain text in the row.
        assertEquals("[文件]", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText().toString());
    }
}
