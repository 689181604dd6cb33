package growing.common.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.Jobs;
import growing.common.SPUtils;
import growing.common.image.PhoneImageModel;
import growing.home.add.SendBlogActivity;
import growing.model.AddMoodModel;
import growing.sqlite.UploadSqliteDAL;

/**
 * Job 1: writing a post, the parent previews a picked photo, deletes it from the selection there,
 * and the post goes to the upload queue with the other photo only.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPhotoViewTest {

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

    private static PhoneImageModel photo(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        PhoneImageModel model = new PhoneImageModel();
        model.setId("id-" + name);
        model.setName(name);
        model.setPhotoPath(file.getPath());
        model.setFileSize(file.length());
        return model;
    }

    @Test
    public void aPhotoDeletedInThePreviewLeavesThePost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, app.getString(R.string.key_user_info), app.getString(R.string.key_DefaultAlbumId), "a1");
        ArrayList<PhoneImageModel> picked = new ArrayList<>();
        picked.add(photo("kite.jpg"));
        picked.add(photo("swing.jpg"));
        SendBlogActivity send = Robolectric.buildActivity(SendBlogActivity.class,
                new Intent(app, SendBlogActivity.class).putExtra("selecteImage", picked)).setup().get();
        RecyclerView grid = send.findViewById(R.id.activity_send_blog_add_gv);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activity_send_blog_selec_image_item_img).performClick();

        Intent opened = shadowOf(send).getNextStartedActivity();
        assertEquals(PreviewPhotoView.class.getName(), opened.getComponent().getClassName());
        PreviewPhotoView preview = Robolectric.buildActivity(PreviewPhotoView.class, opened).setup().get();
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.preview_actionbar_browse_title_tv)).getText().toString());
        preview.findViewById(R.id.preview_photo_view_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该图片?", String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.preview_photo_view_pager_hvp)).getAdapter().getCount());

        ((EditText) send.findViewById(R.id.activity_send_blog_content_et)).setText("放风筝");
        send.mTxtPublished.performClick();
        Jobs.runUntil(() -> send.isFinishing(), 10);
        AddMoodModel queued = new UploadSqliteDAL(app).UnUpdateData().get(0);
        assertEquals(1, queued.fileCount);
        assertEquals(picked.get(1).getPhotoPath(), queued.fileList.values().iterator().next().localpath.replace("file://", ""));
    }
}
