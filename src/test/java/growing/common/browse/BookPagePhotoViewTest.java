package growing.common.browse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;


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

/** A picture book's pages are shown from the server's list, the buy bar on the last page. */
@RunWith(RobolectricTestRunner.class)
public class BookPagePhotoViewTest {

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
    public void theLastPageOffersTheBook() throws Exception {
        // the seeded picture book db01 has three pages
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPagePhotoView.class)
                .putExtra("bookId", "db01").putExtra(BookPagePhotoView.IMAGE_POSITION, 2);
        BookPagePhotoView book = Robolectric.buildActivity(BookPagePhotoView.class, intent).setup().get();
        final TextView count = book.findViewById(R.id.album_photoview_tvCount);
        Jobs.runUntil(() -> "3/3".equals(count.getText().toString()), 20);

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
