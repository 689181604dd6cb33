/*
 * Starts two yearbook screens directly, each with its model in the intent. The first is an older
 * book's web page, whose share control is checked after the page reports a full load. The second
 * is the production screen for yb01, which must show the video play button and open the works
 * photo chooser. Only the second test signs in, as it is the only one that reads from the server.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.norrovio.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.AppServer;

import growing.model.YearbookListModel;

/** An older yearbook's page and its share, and a yearbook made from works photos. */
@RunWith(RobolectricTestRunner.class)
public class YearBookOlderJobsTest extends JobRun {

    @Test
    public void anOlderBookPageIsShownAndSharedUnderItsName() throws Exception {
        // This YearbookListModel comes from growing.yearbook.model and is passed as a Parcelable;
        // the second test uses the imported growing.model class of the same name.
        growing.yearbook.model.YearbookListModel book = new growing.yearbook.model.YearbookListModel();
        book.setBookName("Xiao Li 2024");
        book.setBookUrl("http://books.example/old1");
        Bundle extras = new Bundle();
        extras.putParcelable(YearBookOldInfoActivity.YEAR_BOOK_MODEL_OBJ, book);
        YearBookOldInfoActivity page = Robolectric.buildActivity(YearBookOldInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YearBookOldInfoActivity.class).putExtras(extras)).setup().get();
        WebView web = page.findViewById(R.id.activity_year_book_info);
        assertEquals("http://books.example/old1", shadowOf(web).getLastLoadedUrl());
        // once the page has loaded it may be shared
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_share).getVisibility());
        page.findViewById(R.id.txt_share).performClick();
        // The share starts a chooser, and the actual send intent is taken from its EXTRA_INTENT.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject appends 的成长纪念册 to the book name, and the text is the name, a newline and the
        // URL.
        assertEquals("Xiao Li 2024的成长纪念册", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Xiao Li 2024\nhttp://books.example/old1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theSemesterVideoPlaysAndTheWorksPhotosAreOffered() throws Exception {
        // the seeded mother's book yb01 of st01 has her video message; st01 has handed in two work photos
        AppServer.signIn(server);
        YearbookListModel book = new YearbookListModel();
        book.setYearbookId("yb01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductionYearbookActivity.class)
                .putExtra(ProductionYearbookActivity.YEAR_BOOK_MODEL_OBJECT, book);
        final ProductionYearbookActivity make = Robolectric.buildActivity(ProductionYearbookActivity.class, intent).setup().get();
        // the play button is shown from the start: the video's address comes with the answer
        until(() -> org.robolectric.util.ReflectionHelpers.getField(make, "mMp4Url") != null);
        assertEquals(View.VISIBLE, make.findViewById(R.id.img_start_video).getVisibility());
        make.findViewById(R.id.img_start_video).performClick();
        // The video address is the server's /Files root plus the seeded video path.
        assertEquals(server.apiUrl() + "/Files/Yearbook/Video/hello01.mp4", shadowOf(make).getNextStartedActivity().getStringExtra("EXTRA_VIDEO_PATH"));

        make.findViewById(R.id.ll_selecte_video_photo).performClick();
        // The opened screen is cast to YearBookSelectPhotoVideo. Its grid adapter is set later, so
        // it is awaited before the two work photos are counted.
        final YearBookSelectPhotoVideo choose = (YearBookSelectPhotoVideo) MoreJobs.open(make);
        until(() -> ((GridView) choose.findViewById(R.id.grid_photo)).getAdapter() != null);
        assertEquals(2, ((GridView) choose.findViewById(R.id.grid_photo)).getAdapter().getCount());
    }
}
