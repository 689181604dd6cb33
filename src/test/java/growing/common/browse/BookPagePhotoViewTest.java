package growing.common.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.Jobs;

/** Job 15: a picture book's pages are shown from the server's list, the buy bar on the last page. */
@RunWith(RobolectricTestRunner.class)
public class BookPagePhotoViewTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        Jobs.logIn("u-mother", "s-child");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLastPageOffersTheBook() throws Exception {
        final List<String> asked = new ArrayList<>();
        server.on("/api/Drawbook/GetBookPageList", (method, query, body) -> {
            asked.add(query.get("bookid"));
            return Arrays.asList("http://127.0.0.1:9/b1/1.jpg", "http://127.0.0.1:9/b1/2.jpg", "http://127.0.0.1:9/b1/3.jpg");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPagePhotoView.class)
                .putExtra("bookId", "b1").putExtra(BookPagePhotoView.IMAGE_POSITION, 2);
        BookPagePhotoView book = Robolectric.buildActivity(BookPagePhotoView.class, intent).setup().get();
        final TextView count = book.findViewById(R.id.album_photoview_tvCount);
        Jobs.runUntil(() -> "3/3".equals(count.getText().toString()), 20);

        assertEquals("b1", asked.get(0));
        // of the pages laid out (the shown one and its neighbour), only the last page has the buy bar
        ViewGroup pager = book.findViewById(R.id.pager_photo);
        int bars = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            bars += pager.getChildAt(i).findViewById(R.id.ll_buy).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, pager.getChildCount());
        assertEquals(1, bars);
    }
}
