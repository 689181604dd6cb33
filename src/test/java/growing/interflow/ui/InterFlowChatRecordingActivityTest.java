package growing.interflow.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import growing.interflow.SignedIn;
import growing.interflow.model.ChatInfoModel;

/** Job "Browse and search chat history": the history pages in from the server, a search lists its hits. */
@RunWith(RobolectricTestRunner.class)
public class InterFlowChatRecordingActivityTest {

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

    private static List<Object> msgs(String... contents) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("MsgId", "m" + i + contents[i].length());
            m.put("FromUserId", "u01");
            m.put("ToUserId", "u02");
            m.put("MsgContent", contents[i]);
            m.put("MsgDate", "2024-05-01 08:0" + i + ":00");
            m.put("Timestamp", 1714521600000.0 + i * 60000);
            list.add(m);
        }
        return list;
    }

    @Test
    public void theHistoryLoadsAndASearchFindsAMessage() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/Chat/GetMsgList", (method, query, body) -> {
            sent.add("list " + query.get("chatid") + " " + query.get("isgroup") + " " + query.get("onepagenum"));
            return msgs("早上好", "明天春游", "记得带水");
        });
        server.on("/api/Chat/GetSearchMsg", (method, query, body) -> {
            sent.add("search " + query.get("content"));
            return msgs("明天春游");
        });
        ChatInfoModel chat = new ChatInfoModel();
        chat.setChatId("u01");
        chat.setChatName("王老师");
        chat.setSelfUserId("u02");
        chat.setSelfStudentId("st01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterFlowChatRecordingActivity.class)
                .putExtra(InterFlowChatRecordingActivity.CHAT_INFO_MODEL, chat);
        InterFlowChatRecordingActivity activity = Robolectric.buildActivity(InterFlowChatRecordingActivity.class, intent).setup().get();
        final RecyclerView history = activity.findViewById(R.id.recyclerview);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getAdapter().getItemCount() == 3;
            }
        }, 20);
        assertEquals("list u01 0 20", sent.get(0));

        ((EditText) activity.findViewById(R.id.edit_search)).setText("春游");
        final RecyclerView hits = activity.findViewById(R.id.recycler_seach_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hits.getAdapter() != null && hits.getAdapter().getItemCount() == 1;
            }
        }, 20);
        assertEquals("search 春游", sent.get(1));
    }
}
