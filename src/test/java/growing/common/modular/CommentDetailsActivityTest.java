package growing.common.modular;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import apiserver.HomeApi;
import growing.common.Jobs;

/** In a micro-course comment thread, the author of a comment replies under it and the thread reloads. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailsActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppServer.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReplyGoesUnderTheCommentAndTheThreadReloads() throws Exception {
        // the mother's seeded comment c06 on the lesson le01
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailsActivity.class)
                .putExtra(CommentDetailsActivity.COMMENT_ID, "c06")
                .putExtra(CommentDetailsActivity.NOTICE_ID, "le01")
                .putExtra(CommentDetailsActivity.SENDER_ID, "u01")
                .putExtra(CommentDetailsActivity.FROM_TYPE, 1);
        final CommentDetailsActivity activity = Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        Jobs.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 20);
        // the author gets the copy/delete menu
        assertEquals(View.VISIBLE, activity.mLlEdit.getVisibility());

        // HttpUtil answers a GET of the same address within a second from its cache: the user
        // types for longer than that before the thread is fetched again
        Thread.sleep(1100);
        ((EditText) activity.findViewById(R.id.edit_notice_content)).setText("谢谢老师");
        activity.findViewById(R.id.img_send).performClick();
        Jobs.runUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, 480, 800);
            RecyclerView replies = list.getChildAt(0).findViewById(R.id.recycler_view_child_comment);
            return replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1;
        }, 20);
        assertEquals(Arrays.asList("讲得真好", "谢谢老师"), server.part(HomeApi.class).commentsOn("le01"));
    }
}
