/*
 * Builds the comment adapter from a JSON array that Gson parses into CommentModel objects,
 * attaches it to a RecyclerView, then drives like toggles and deletions through the adapter and
 * reads the rows back. The list handed to initMDatas is inspected after each call, so the
 * assertions rely on the adapter changing those same model objects.
 */
package growing.notice.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import growing.notice.mvp.model.CommentModel;

/**
 * Job "Comment on a notice": the comment list as the server sends it, liking and unliking a
 * comment, the reply-count hint, deleting a reply and a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDynamicCommentAdapterTest {

    /**
     * Two top-level comments: c1 is already liked, with two likes, four replies counted and two
     * reply objects; c2 is unliked, with no likes, three replies counted and no ChildComment
     * array.
     */
    private static final String JSON = "[{\"CommentId\":\"c1\",\"Content\":\"收到\",\"SenderName\":\"王妈妈\",\"IsGood\":1,\"GoodNum\":2,\"ReplyNum\":4,"
            + "\"ChildComment\":[{\"CommentId\":\"r1\",\"Content\":\"好的\",\"SenderName\":\"李老师\"},{\"CommentId\":\"r2\",\"Content\":\"谢谢\",\"SenderName\":\"李老师\"}]},"
            + "{\"CommentId\":\"c2\",\"Content\":\"明白\",\"SenderName\":\"张爸爸\",\"IsGood\":0,\"GoodNum\":0,\"ReplyNum\":3}]";

    private RecyclerView list;

    /**
     * The list is never attached to a window, so it is measured and laid out by hand at 480 by
     * 1600 pixels on every lookup. This also applies pending adapter changes before a row is read;
     * findViewByPosition returns null for any position not laid out.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void likesHintsAndDeletes() {
        // as the application does at start
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        ArrayList<CommentModel> comments = new Gson().fromJson(JSON, new TypeToken<ArrayList<CommentModel>>() {}.getType());
        NoticeDynamicCommentAdapter adapter = new NoticeDynamicCommentAdapter(RuntimeEnvironment.getApplication());
        adapter.initMDatas(comments);
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);

        assertEquals("收到", text(row(0), R.id.tv_comment_intro));
        assertEquals("共有4条回复", text(row(0), R.id.tv_child_comment_num));
        // c2 reports three replies but carries no ChildComment, and its hint is expected to be
        // hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_child_comment_num).getVisibility());
        assertEquals(2, ((RecyclerView) row(0).findViewById(R.id.recycler_view_child_comment)).getAdapter().getItemCount());

        // Worked through: c1 goes from liked with 2 to unliked with 1, and c2 goes from unliked
        // with 0 to liked with 1, so both rows read "1".
        adapter.lintItemGood("c1");
        adapter.lintItemGood("c2");
        assertEquals("1", text(row(0), R.id.tv_good));
        assertEquals(1, comments.get(1).getIsGood());
        assertEquals("1", text(row(1), R.id.tv_good));

        // With a parent id the call removes reply r1 from c1's ChildComment list; with an empty
        // parent id, as below, it removes the top-level comment itself.
        adapter.delItemComment("r1", "c1");
        assertEquals(1, comments.get(0).getChildComment().size());
        assertEquals(1, ((RecyclerView) row(0).findViewById(R.id.recycler_view_child_comment)).getAdapter().getItemCount());

        adapter.delItemComment("c1", "");
        assertEquals(1, adapter.getItemCount());
        assertEquals("明白", text(row(0), R.id.tv_comment_intro));
    }
}
