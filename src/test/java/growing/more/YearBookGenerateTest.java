package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovio.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import growing.model.AddYearbookInfoModel;
import growing.model.YearbookFileListModel;

/** Job 18: the edited yearbook, a photo taken out, is generated (no new video: the book is posted as it stands). */
@RunWith(RobolectricTestRunner.class)
public class YearBookGenerateTest extends JobRun {

    private static YearbookFileListModel photo(String id) {
        YearbookFileListModel file = new YearbookFileListModel();
        file.setResId(id);
        file.setFileId(id);
        file.setFilePath("/photos/" + id + ".jpg");
        return file;
    }

    @Test
    public void job18_aPhotoIsTakenOutAndTheBookIsGenerated() throws Exception {
        server.on("/api/Yearbook/UpdateYearbookInfo", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        AddYearbookInfoModel book = new AddYearbookInfoModel();
        book.setBookId("yb1");
        book.setParentLetter("Keep going");
        ArrayList<YearbookFileListModel> files = new ArrayList<YearbookFileListModel>();
        files.add(photo("f1"));
        files.add(photo("f2"));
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
        String sent = calls.get(0);
        assertTrue(sent, sent.startsWith("POST ") && sent.contains("\"BookId\":\"yb1\"") && sent.contains("\"ParentLetter\":\"Keep going\"")
                && sent.contains("\"AdderId\":\"" + JobRun.USER + "\""));
        assertTrue(sent, sent.contains("\"ResId\":\"f2\"") && !sent.contains("\"ResId\":\"f1\""));
    }
}
