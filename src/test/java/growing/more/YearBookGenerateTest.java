package growing.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.AppServer;
import apiserver.BookApi;
import growing.model.AddYearbookInfoModel;
import growing.model.YearbookFileListModel;

/** The edited yearbook, a photo taken out, is generated (no new video: the book is posted as it stands). */
@RunWith(RobolectricTestRunner.class)
public class YearBookGenerateTest extends JobRun {

    /** A photo of the book as the editor got it from the server. */
    private YearbookFileListModel photo(String id, String source, String path) {
        YearbookFileListModel file = new YearbookFileListModel();
        file.setResId(source);
        file.setFileId(id);
        file.setFileType(0);
        file.setFilePath(server.apiUrl() + "/Files" + path);
        file.setThumbnail(server.apiUrl() + "/Files" + path);
        return file;
    }

    @Test
    public void aPhotoIsTakenOutAndTheBookIsGenerated() throws Exception {
        // the seeded mother's book yb01, its first two page photos as the editor hands them on
        AppServer.signIn(server);
        AddYearbookInfoModel book = new AddYearbookInfoModel();
        book.setBookId("yb01");
        book.setParentLetter("Keep going");
        ArrayList<YearbookFileListModel> files = new ArrayList<YearbookFileListModel>();
        files.add(photo("yf05", "af01", "/Yearbook/Photo/page01.png"));
        files.add(photo("yf06", "af03", "/Yearbook/Photo/home01.png"));
        book.setFileList(files);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YearBookSeletePhotoVideoGenerateActivity.class)
                .putExtra("AddYearBookInforModel", book);
        YearBookSeletePhotoVideoGenerateActivity screen = Robolectric.buildActivity(YearBookSeletePhotoVideoGenerateActivity.class, intent).setup().get();
        View generate = ReflectionHelpers.getField(screen, "mLlEdit");

        // the first photo (row 1, under the header) is ticked and taken out
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.re_sel_box).performClick();
        generate.performClick();
        assertEquals(2, adapter.getItemCount());

        generate.performClick();
        JobRun.until(() -> "生成纪念册成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> stored = server.part(BookApi.class).yearbookInfo("yb01");
        assertEquals("Keep going", stored.get("ParentLetter"));
        // only the photo kept stays in the book
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> kept = (List<Map<String, Object>>) stored.get("FileList");
        assertEquals(1, kept.size());
        assertEquals("yf06", kept.get(0).get("FileId"));
        assertEquals("af03", kept.get(0).get("ResId"));
    }
}
