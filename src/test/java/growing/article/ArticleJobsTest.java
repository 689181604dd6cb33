package growing.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;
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
import growing.home.GrowingMainActivity;
import growing.interflow.SignedIn;
import growing.sqlite.EducationSqlite;

/**
 * Jobs "Browse parenting articles by category", "Read an article, like it", "Comment on an
 * article" and "See replies to my article comments".
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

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

    private static Map<String, Object> news(String id, String title) {
        Map<String, Object> m = new HashMap<>();
        m.put("NewsId", id);
        m.put("Title", title);
        m.put("Summary", "摘要");
        m.put("ActiveDate", "2024-05-01T08:00:00");
        m.put("CommentNum", 3);
        return m;
    }

    @Test
    public void theArticleTabListsTheNewsOfTheFirstCategory() throws Exception {
        final List<String> typesAsked = new ArrayList<>();
        server.on("/api/News/GetNewsTypeList", (method, query, body) -> {
            List<Object> types = new ArrayList<>();
            for (String[] t : new String[][]{{"t1", "健康"}, {"t2", "教育"}}) {
                Map<String, Object> m = new HashMap<>();
                m.put("Id", t[0]);
                m.put("DicName", t[1]);
                types.add(m);
            }
            return types;
        });
        server.on("/api/News/GetNewsListByType", (method, query, body) -> {
            typesAsked.add(query.get("typeid") + " " + query.get("studentid"));
            List<Object> list = new ArrayList<>();
            list.add(news("n1", "春季防流感"));
            list.add(news("n2", "宝宝辅食怎么做"));
            return list;
        });

        final GrowingMainActivity main = Robolectric.buildActivity(GrowingMainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_article).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PullToRefreshListView list = main.findViewById(R.id.activity_article_plv);
                return list != null && list.getRefreshableView().getAdapter() != null
                        && list.getRefreshableView().getAdapter().getCount() >= 3;
            }
        }, 20);
        LinearLayout nav = main.findViewById(R.id.hsv_content);
        assertEquals("健康", ((TextView) ((RelativeLayout) nav.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("t1 st01", typesAsked.get(0));
        EducationSqlite cache = new EducationSqlite(main);
        assertEquals(2, cache.getEducationTitleList("st01").size());
        assertEquals(2, cache.getEducationList("t1", "st01").size());

        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.activity_article_plv)).getRefreshableView();
        int second = rows.getHeaderViewsCount() + 1;
        rows.performItemClick(null, second, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleHtmlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n2", opened.getStringExtra(ArticleHtmlActivity.GROWING_NEWS_ID));
    }

    @Test
    public void aReaderLikesTheArticleOnce() throws Exception {
        final List<String> likes = new ArrayList<>();
        server.on("/api/News/GetNewsInfo", (method, query, body) -> {
            Map<String, Object> m = news(query.get("newsid"), "春季防流感");
            m.put("NewsUrl", "http://127.0.0.1:9/news/n1.html");
            m.put("GoodNum", 4);
            m.put("IsGood", 0);
            return m;
        });
        server.on("/api/Good/AddGood", (method, query, body) -> {
            likes.add(body);
            return "true";
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleHtmlActivity.class)
                .putExtra(ArticleHtmlActivity.GROWING_NEWS_ID, "n1");
        final ArticleHtmlActivity activity = Robolectric.buildActivity(ArticleHtmlActivity.class, intent).setup().get();
        final TextView goodNum = activity.findViewById(R.id.txt_add_good_num);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赞(4)".equals(goodNum.getText().toString());
            }
        }, 20);
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_comment_count)).getText().toString());

        activity.findViewById(R.id.activity_article_html_write_comment).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赞(5)".equals(goodNum.getText().toString());
            }
        }, 20);
        assertTrue(likes.get(0).contains("\"ObjectId\":\"n1\""));
        assertTrue(likes.get(0).contains("u02"));
        assertFalse(activity.findViewById(R.id.activity_article_html_write_comment).isEnabled());
    }

    @Test
    public void aCommentOnAnArticleIsSentAndCounted() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/News/GetClassCommentList", (method, query, body) -> {
            sent.add("class " + query.get("newsid"));
            return new ArrayList<>();
        });
        server.on("/api/News/GetNewCommentList", (method, query, body) -> {
            sent.add("new " + query.get("newsid"));
            return new ArrayList<>();
        });
        server.on("/api/News/AddNewsComment", (method, query, body) -> {
            sent.add("add " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class)
                .putExtra(ArticleCommentActivity.OBJECT_ID, "n1").putExtra(ArticleCommentActivity.ARTICLE_COUNT, 3);
        final ArticleCommentActivity activity = Robolectric.buildActivity(ArticleCommentActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.et_article_comment)).setText("写得好");
        activity.findViewById(R.id.btn_article_comment_send).performClick();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 5;
            }
        }, 20);
        String add = sent.get(2);
        assertTrue(add, add.contains("\"NewsId\":\"n1\"") && add.contains("\"Content\":\"写得好\"") && add.contains("\"UserId\":\"u02\""));
        assertTrue(sent.contains("class n1") && sent.contains("new n1"));
        assertEquals("评论(4)", activity.mTxtTitle.getText().toString());
    }

    @Test
    public void theRepliesToMyCommentsAreListedAndOpenTheirThread() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/News/GetLastestArticleCommentList", (method, query, body) -> {
            sent.add(query.get("userid"));
            Map<String, Object> m = new HashMap<>();
            m.put("CommentId", "c7");
            m.put("CreatorName", "爸爸");
            m.put("CreatorTime", "2024-05-01 09:00");
            m.put("CommentContent", "说得对");
            m.put("CommentObjectId", "n1");
            m.put("ReplyToName", "妈妈");
            return new ArrayList<>(Arrays.asList(m));
        });
        final growing.article.ui.ArticleCommentListActivity activity =
                Robolectric.buildActivity(growing.article.ui.ArticleCommentListActivity.class).setup().get();
        final androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.recycler_view_comment);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        }, 20);
        assertEquals("u02", sent.get(0));
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 800);
        assertEquals("爸爸", ((TextView) list.getChildAt(0).findViewById(R.id.tv_replay_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.c_widget).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("n1", opened.getStringExtra("ARTICLE_ID"));
        assertEquals("c7", opened.getStringExtra("COMMENT_ID"));
    }
}
