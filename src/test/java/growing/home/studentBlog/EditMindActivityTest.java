package growing.home.studentBlog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileActivity;
import com.eldevio.medialibrary.LocalFileBundle;
import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import growing.common.Jobs;

/** Job: write a 图文 post from the home "+" menu (图文 → picker → editor). */
@RunWith(RobolectricTestRunner.class)
public class EditMindActivityTest {

    @Test
    public void aPickedPhotoShowsInItsSection() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // the picker's grid hands on a photo as file:// and its path
        FileModel picked = Jobs.picked("red.jpg", 0);
        picked.setFileId("1");
        // as the home "+" menu's 图文 opens the picker; its 确定 opens the editor with the choice
        new LocalFileBundle.LocalFileBundleBuilder().setContext(home).setLoaderType(0).setSelFileNum(30)
                .setIntentAction("growing.home.studentBlog.EditMindActivity").setFileModels(new ArrayList<FileModel>(Arrays.asList(picked))).build().start();
        LocalFileActivity picker = Robolectric.buildActivity(LocalFileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.btn_sure).performClick();
        EditMindActivity editor = Robolectric.buildActivity(EditMindActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        final ImageView img = (ImageView) editor.findViewById(R.id.home_edit_mind_section_img);
        // the section shows the photo (not the failed picture)
        Jobs.runUntil(() -> img.getDrawable() instanceof BitmapDrawable, 10);
    }
}
