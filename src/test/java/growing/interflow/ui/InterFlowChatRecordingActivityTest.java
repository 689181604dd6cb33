/*
 * Exercises the chat-history screen under Robolectric against a local API server. setUp signs in
 * as the mother and keeps the server so tearDown can stop it. The test builds the activity from an
 * intent that carries a ChatInfoModel, then waits on two lists in turn: first the loaded history,
 * then the search results. Both arrive asynchronously, so each check is a callable passed to
 * SignedIn.runUntil rather than a plain assertion.
 */
package growing.interflow.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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
import growing.interflow.SignedIn;
import growing.interflow.model.ChatInfoModel;

/** Job "Browse and search chat history": the seeded history with the teacher pages in from the server, a search lists its hits. */
@RunWith(RobolectricTestRunner.class)
public class InterFlowChatRecordingActivityTest {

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
    public void theHistoryLoadsAndASearchFindsAMessage() throws Exception {
        // The model names the private chat with the teacher (chat id u01) as seen by the signed-in
        // user u02 with student st01; the activity reads it from the CHAT_INFO_MODEL extra.
        ChatInfoModel chat = new ChatInfoModel();
        chat.setChatId("u01");
        chat.setChatName("王老师");
        chat.setSelfUserId("u02");
        chat.setSelfStudentId("st01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterFlowChatRecordingActivity.class)
                .putExtra(InterFlowChatRecordingActivity.CHAT_INFO_MODEL, chat);
        InterFlowChatRecordingActivity activity = Robolectric.buildActivity(InterFlowChatRecordingActivity.class, intent).setup().get();
        final RecyclerView history = activity.findViewById(R.id.recyclerview);
        // The history counts as loaded only when exactly two items are listed, which is the count
        // of the seeded history.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getAdapter().getItemCount() == 2;
            }
        }, 20);

        ((EditText) activity.findViewById(R.id.edit_search)).setText("午睡");
        // The hits are shown in a separate RecyclerView whose adapter can still be null when the
        // text is set, hence the null check before counting.
        final RecyclerView hits = activity.findViewById(R.id.recycler_seach_view);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hits.getAdapter() != null && hits.getAdapter().getItemCount() == 1;
            }
        }, 20);
    }
}
