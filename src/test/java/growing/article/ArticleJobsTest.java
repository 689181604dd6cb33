/*
 * Robolectric tests for the article screens, run signed in as the seeded mother against the API
 * server returned by SignedIn. They cover the article tab on the main screen, the article page
 * with its like count, the comment screen and the list of replies to the user's comments. Each
 * test waits on the UI with SignedIn.runUntil and then checks the local cache or the server's
 * record through server.part. The helper mine finds the user's own comment row, and the delete
 * test uses it before and after the deletion.
 */
package growing.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrovio.R;

import java.util.List;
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
import apiserver.HomeApi;
import growing.home.GrowingMainActivity;
import growing.interflow.SignedIn;
import growing.model.NewsCommentListModel;
import growing.sqlite.EducationSqlite;

/**
 * Jobs "Browse parenting articles by category", "Read an article, like it", "Comment on an
 * article" and "See replies to my article comments", on the seeded categories, articles and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Signing in comes first; the server handed back afterwards is the one the screens talk
        // to, and it is stopped after each test.
        SignedIn.asMother();
        server = SignedIn.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theArticleTabListsTheNewsOfTheFirstCategory() throws Exception {
        final GrowingMainActivity main = Robolectric.buildActivity(GrowingMainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_article).performClick();
        // At least three rows must be loaded before the category bar and the cache are read.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PullToRefreshListView list = main.findViewById(R.id.activity_article_plv);
                return list != null && list.getRefreshableView().getAdapter() != null
                        && list.getRefreshableView().getAdapter().getCount() >= 3;
            }
        }, 20);
        LinearLayout nav = main.findViewById(R.id.hsv_content);
        // Each category in the bar is a RelativeLayout whose first child holds its title.
        assertEquals("育儿知识", ((TextView) ((RelativeLayout) nav.getChildAt(0)).getChildAt(0)).getText().toString());
        EducationSqlite cache = new EducationSqlite(main);
        // The fetched categories and news were also written to the local SQLite cache: two titles
        // under "st01" and two news under "nt01" and "st01".
        assertEquals(2, cache.getEducationTitleList("st01").size());
        assertEquals(2, cache.getEducationList("nt01", "st01").size());

        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.activity_article_plv)).getRefreshableView();
        // The list counts its header views first, so headers plus one is the second data row,
        // which must open news "n02".
        int second = rows.getHeaderViewsCount() + 1;
        rows.performItemClick(null, second, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleHtmlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n02", opened.getStringExtra(ArticleHtmlActivity.GROWING_NEWS_ID));
    }

    @Test
    public void aReaderLikesTheArticleOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleHtmlActivity.class)
                .putExtra(ArticleHtmlActivity.GROWING_NEWS_ID, "n01");
        final ArticleHtmlActivity activity = Robolectric.buildActivity(ArticleHtmlActivity.class, intent).setup().get();
        final TextView goodNum = activity.findViewById(R.id.txt_add_good_num);
        // The page loads the current like count from the server: one like before the user acts.
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赞(1)".equals(goodNum.getText().toString());
            }
        }, 20);
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());

        // Tapping the view with this id likes the article: the count goes from 1 to 2, and the
        // server records "u02" among the likers.
        activity.findViewById(R.id.activity_article_html_write_comment).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赞(2)".equals(goodNum.getText().toString());
            }
        }, 20);
        // The server's own liker list is polled separately, because the label can change before
        // the request lands.
        final HomeApi home = server.part(HomeApi.class);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.likerIds("n01").contains("u02");
            }
        }, 20);
        // After the like, the view is disabled, so a second like cannot be sent from this page.
        assertFalse(activity.findViewById(R.id.activity_article_html_write_comment).isEnabled());
    }

    @Test
    public void aCommentOnAnArticleIsSentAndCounted() throws Exception {
        // ARTICLE_COUNT starts at 3, so a sent comment must make the title "评论(4)".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class)
                .putExtra(ArticleCommentActivity.OBJECT_ID, "n01").putExtra(ArticleCommentActivity.ARTICLE_COUNT, 3);
        final ArticleCommentActivity activity = Robolectric.buildActivity(ArticleCommentActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.et_article_comment)).setText("写得好");
        activity.findViewById(R.id.btn_article_comment_send).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论(4)".equals(activity.mTxtTitle.getText().toString());
            }
        }, 20);
        List<String> comments = server.part(ClassApi.class).newsComments("n01");
        // The server lists comments oldest first, as "author id: text", so the new comment is the
        // last entry.
        assertEquals("u02: 写得好", comments.get(comments.size() - 1));
    }

    @Test
    public void theRepliesToMyCommentsAreListedAndOpenTheirThread() throws Exception {
        final growing.article.ui.ArticleCommentListActivity activity =
                Robolectric.buildActivity(growing.article.ui.ArticleCommentListActivity.class).setup().get();
        final androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recycler_view_comment);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        }, 20);
        // RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) would be null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        assertEquals("张小山爸爸", ((TextView) list.getChildAt(0).findViewById(R.id.tv_replay_name)).getText().toString());
        // The tap must start a screen carrying the article id and the id of the replied comment.
        list.getChildAt(0).findViewById(R.id.c_widget).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("n01", opened.getStringExtra("ARTICLE_ID"));
        assertEquals("nc03", opened.getStringExtra("COMMENT_ID"));
    }

    @Test
    public void aCommentIsDeletedOnTheOlderOfTwoCommentScreens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class)
                .putExtra(ArticleCommentActivity.OBJECT_ID, "n01").putExtra(ArticleCommentActivity.ARTICLE_COUNT, 3);
        final ArticleCommentActivity older = Robolectric.buildActivity(ArticleCommentActivity.class, intent).setup().get();
        ((TextView) older.findViewById(R.id.et_article_comment)).setText("写得好");
        older.findViewById(R.id.btn_article_comment_send).performClick();
        final ListView rows = ((PullToRefreshListView) older.findViewById(R.id.lv_article_comment)).getRefreshableView();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold in one poll: the title counted the new comment, and the refreshed
                // list already shows it.
                return "评论(4)".equals(older.mTxtTitle.getText().toString()) && mine(rows) >= 0;
            }
        }, 20);
        // A second comment screen is opened and closed again
        Intent other = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class)
                .putExtra(ArticleCommentActivity.OBJECT_ID, "n02").putExtra(ArticleCommentActivity.ARTICLE_COUNT, 0);
        // The second screen goes through pause, stop and destroy before the older screen is used
        // again; the delete below must still update the older screen's title and list.
        Robolectric.buildActivity(ArticleCommentActivity.class, other).setup().pause().stop().destroy();

        // The list has header views, so the wrapped adapter is used; its positions match what mine
        // returns.
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // getView builds a fresh row for that position; a long press on the row's item opens the
        // delete confirmation.
        adapter.getView(mine(rows), null, rows).findViewById(R.id.ll_comment_item).performLongClick();
        // The positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论(3)".equals(older.mTxtTitle.getText().toString());
            }
        }, 20);
        // -1 shows the comment left the local list as well as the title count.
        assertEquals(-1, mine(rows));
        assertFalse(server.part(ClassApi.class).newsComments("n01").contains("u02: 写得好"));
    }

    /** The row of the comment "写得好" in the newest comments, or -1. */
    private static int mine(ListView rows) {
        // Indices are in the wrapped adapter, without headers; the first match wins, and an empty
        // adapter gives -1. Every item is cast to NewsCommentListModel.
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("写得好".equals(((NewsCommentListModel) adapter.getItem(i)).getContent())) {
                return i;
            }
        }
        return -1;
    }
}
