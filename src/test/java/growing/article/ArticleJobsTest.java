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

/** Jobs "Browse parenting articles by category" and "Read an article, like it". */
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
}
