/*
 * Drives the address-book screen through three tests, each signing in as the mother and first
 * waiting until both class contacts are listed. Clicks go to rows, dialogs and buttons. Results
 * are read from the ChatSqlIoUtils singleton and from the intents that Robolectric records as
 * started. A dialog is always fetched as the latest shown one right after the click that opens it,
 * so the order of clicks decides which dialog a lookup returns. Lists inside dialogs go through
 * laidOut before getChildAt is used.
 */
package growing.interflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import growing.interflow.SignedIn;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.interflow.model.ChatInfoModel;

/**
 * Job "Find a class contact and start a chat": the address book lists the class contacts from
 * the server (the seeded teacher and the other parent) and keeps them; "send message" on a contact's card fetches the chat, keeps it and
 * opens it. The search finds a contact by name; the groups row lists the user's groups and a
 * group opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class InterFlowClassInfoActivityTest {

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
    public void aParentOpensAChatFromTheAddressBook() throws Exception {
        final InterFlowClassInfoActivity activity = Robolectric.buildActivity(InterFlowClassInfoActivity.class).setup().get();
        final RecyclerView contacts = activity.findViewById(R.id.rv);
        // The store is fetched once from the application context; the wait below checks both the
        // adapter and that both contacts were also persisted.
        final ChatSqlIoUtils store = ChatSqlIoUtils.getInstance(RuntimeEnvironment.getApplication());
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contacts.getAdapter().getItemCount() == 2 && store.getLocalChatUserModel().size() == 2;
            }
        }, 20);
        // The width is exactly 480; a measure spec of 0 is UNSPECIFIED with size 0, so the height
        // is unconstrained. Layout then fills 480 by 800 so that getChildAt returns real rows.
        contacts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        contacts.layout(0, 0, 480, 800);
        // The first row is expected to be the teacher, in the order the adapter lists the
        // contacts.
        View row = contacts.getChildAt(0);
        assertEquals("王老师", ((TextView) row.findViewById(R.id.txt_contact_name)).getText().toString());

        // Tapping a contact row shows a card dialog, fetched at once as the latest dialog.
        row.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.btn_send_message).performClick();
        // "Send message" fetches the chat from the server, so the test waits until the store holds
        // chat u01 before reading it.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.getLocalChat("u01") != null;
            }
        }, 20);
        // The kept chat must carry the signed-in user's student id, st01.
        assertEquals("st01", store.getLocalChat("u01").getSelfStudentId());
        // getNextStartedActivity pops recorded intents in start order; the loop skips any other
        // screens started earlier until it reaches the chat screen's intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        while (!InterFlowToChatActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(activity).getNextStartedActivity();
        }
        // The chat screen receives the chat through the TYPE_CHAT_INFO_MODEL extra, and its name
        // must be the contact's.
        assertEquals("王老师", ((ChatInfoModel) opened.getParcelableExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL)).getChatName());
    }

    /**
     * Measures at an exact width of 480 with an unspecified height, then lays out at 480 by 800.
     * It returns the same list so that the call can be chained with getChildAt or an adapter
     * lookup.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * A chat request that is started from the search dialog and then abandoned by cancelling the
     * search must not open a chat screen once its reply comes in.
     */
    @Test
    public void aSearchClosedBeforeTheChatArrivesOpensNothing() throws Exception {
        final InterFlowClassInfoActivity activity = Robolectric.buildActivity(InterFlowClassInfoActivity.class).setup().get();
        final RecyclerView contacts = activity.findViewById(R.id.rv);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contacts.getAdapter().getItemCount() == 2;
            }
        }, 20);

        // The search row opens a dialog; idling the main looper lets it show before
        // getLatestDialog reads it.
        activity.findViewById(R.id.re_seach).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edit_search)).setText("张");
        // Tapping the first hit opens the contact card, which becomes the latest dialog; its send
        // button starts the chat fetch. Cancelling the search then closes it while that request is
        // still in flight.
        laidOut((RecyclerView) search.findViewById(R.id.recycler_seach_view)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_message).performClick();
        search.findViewById(R.id.txt_cancel).performClick();
        // the search is gone before the server's reply is handled on the main looper
        activity.getSupportFragmentManager().executePendingTransactions();
        // There is no state to wait on, so the wait simply lets two seconds of wall time pass
        // while runUntil keeps running work. This gives the reply time to arrive and be handled.
        final long replied = System.currentTimeMillis() + 2000;
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > replied;
            }
        }, 10);
        // Null means no activity at all was recorded as started after the abandoned request.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Uses the search dialog and then the groups dialog in sequence; the search must be cancelled
     * first so that the next getLatestDialog returns the groups list.
     */
    @Test
    public void theSearchFindsAContactAndAGroupOpensItsChat() throws Exception {
        final InterFlowClassInfoActivity activity = Robolectric.buildActivity(InterFlowClassInfoActivity.class).setup().get();
        final RecyclerView contacts = activity.findViewById(R.id.rv);
        final TextView groups = activity.findViewById(R.id.txt_group_num);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The groups row shows its count in parentheses, so "群组(1)" means the one group of
                // the signed-in user has loaded.
                return contacts.getAdapter().getItemCount() == 2 && "群组(1)".equals(groups.getText().toString());
            }
        }, 20);

        activity.findViewById(R.id.re_seach).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edit_search)).setText("张");
        RecyclerView hits = laidOut((RecyclerView) search.findViewById(R.id.recycler_seach_view));
        // The single character matches only one contact, the other parent; the teacher is not
        // listed.
        assertEquals(1, hits.getAdapter().getItemCount());
        assertEquals("张小山爸爸", ((TextView) hits.getChildAt(0).findViewById(R.id.txt_contact_name)).getText().toString());
        search.findViewById(R.id.txt_cancel).performClick();

        // The groups row opens a dialog whose list reuses the recycler_seach_view id; idling lets
        // it show first.
        activity.findViewById(R.id.re_group_type).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = laidOut((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_seach_view));
        assertEquals("大一班家长群", ((TextView) list.getChildAt(0).findViewById(R.id.txt_contact_name)).getText().toString());
        list.getChildAt(0).performClick();
        // Checked at once with no runUntil, so tapping a group must keep its chat under id 1001
        // synchronously.
        assertEquals("大一班家长群", ChatSqlIoUtils.getInstance(activity).getLocalChat("1001").getChatName());
        // The next recorded start is expected to be the chat screen, carrying the group's chat id
        // through TYPE_CHAT_INFO_MODEL.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("1001", ((ChatInfoModel) opened.getParcelableExtra(InterFlowToChatActivity.TYPE_CHAT_INFO_MODEL)).getChatId());
    }
}
