/*
 * Works on the local store alone, with no server. The store helper seeds messages through ChatDAL
 * under route key r1. The test then opens the delete screen with that key and checks the title
 * count, the order of rows, the edit bar's enabled state and its label. Finally it checks that
 * adapter.delMessage removes the checked message from both the list and the store.
 */
package growing.interflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import growing.interflow.adapter.InterFlowDelMessageRecrodingAdapter;
import growing.interflow.dal.ChatDAL;
import growing.interflow.model.MessageModel;

/**
 * Job "Delete selected chat messages": the stored messages of one route key are listed oldest
 * first, checking one offers "删除(1)", and deleting removes it from the list and the store.
 */
@RunWith(RobolectricTestRunner.class)
public class InterFlowDelChatRecordingActivityTest {

    /**
     * Every message goes under route key r1 with the same send time, so only the UTC timestamp
     * tells them apart in order.
     */
    private static void store(ChatDAL dal, String id, String content, double utc) {
        MessageModel m = new MessageModel();
        m.setId(id);
        m.setMessageContent(content);
        m.setSendTime("2020-01-02T10:00:00");
        m.setUtcTimestamp(utc);
        dal.addLocalChatMessageModel(m, "r1");
    }

    @Test
    public void listsCheckedMessagesAndDeletesThem() {
        ChatDAL dal = new ChatDAL(RuntimeEnvironment.getApplication());
        // Timestamps 1000, 2000 and 1500. The middle message x is deleted by id right away, which
        // leaves m1 and m2 as the two kept messages.
        store(dal, "m1", "早上好", 1000);
        store(dal, "m2", "明天见", 2000);
        store(dal, "x", "other chat", 1500);
        dal.delLocalChatMessageModel("x");

        // The screen reads its route key from the TYPE_CHAT_TOUTE_KEY extra.
        Intent intent = new Intent().putExtra(InterFlowDelChatRecordingActivity.TYPE_CHAT_TOUTE_KEY, "r1");
        InterFlowDelChatRecordingActivity activity = Robolectric.buildActivity(InterFlowDelChatRecordingActivity.class, intent).setup().get();
        assertEquals("聊天记录(2条）", activity.mTxtTitle.getText().toString());

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        InterFlowDelMessageRecrodingAdapter adapter = (InterFlowDelMessageRecrodingAdapter) list.getAdapter();
        // m1 (1000) comes before m2 (2000) in the adapter, which is oldest first.
        assertEquals("m1", adapter.getMessageModels().get(0).getId());
        assertEquals("明天见", ((TextView) list.getChildAt(1).findViewById(R.id.tv_chatcontent)).getText().toString());
        // The edit bar stays disabled while no row is checked.
        assertFalse(activity.mLlEdit.isEnabled());

        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_sel)).setChecked(true);
        // Checking one box enables the bar and puts the count in its first child's label, here 1.
        assertTrue(activity.mLlEdit.isEnabled());
        assertEquals("删除(1)", ((TextView) activity.mLlEdit.getChildAt(0)).getText().toString());

        // Removes the checked message, m1, under route key r1.
        adapter.delMessage("r1");
        assertEquals(1, adapter.getItemCount());
        // Queried with 3000, above both stored timestamps, the store's first remaining message is
        // m2; the count below confirms it is the only one.
        assertEquals("m2", dal.getLocalChatMessageModel("r1", 3000, 10).get(0).getId());
        assertEquals(1, dal.getLocalMessageModelsCount("r1"));
    }
}
