package growing.teachermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldevio.common.model.FileModel;
import com.norrovio.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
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

import apiserver.ApiServer;
import growing.common.GlobalVariable;
import growing.interflow.SignedIn;
import growing.teachermanage.widget.MyUCropActivity;

/**
 * Job "Change my child's head photo": from the header of the "我的" tab a photo is picked,
 * cropped, uploaded under /ChildPlat/StudentHeader/, and the child's photo updated with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildHeadPhotoTest {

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

    @Test
    public void aPickedAndCroppedPhotoBecomesTheChildsHeadPhoto() throws Exception {
        final List<String> sent = new ArrayList<>();
        server.on("/api/ClassRecord/GetRelationRecordList", (method, query, body) -> new ArrayList<>());
        server.on("/Files/api/FileUpload/UploadFile", (method, query, body) -> {
            sent.add("upload " + query.get("relativeservername"));
            Map<String, Object> m = new HashMap<>();
            m.put("IsSuccess", true);
            return m;
        });
        server.on("/api/Student/UpdateStudentPhoto", (method, query, body) -> {
            sent.add("update " + body);
            return "/ChildPlat/StudentHeader/new.jpg";
        });
        ClassRecordActivity activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ivf_img) != null;
            }
        }, 20);

        activity.findViewById(R.id.ivf_img).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        FileModel file = new FileModel();
        file.setFileName("picked.jpg");
        file.setFilePath(picked.getPath());
        file.setFileType(0);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", new ArrayList<>(Arrays.asList(file))));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyUCropActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picked)));
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "/ChildPlat/StudentHeader/new.jpg".equals(GlobalVariable.getGlobalVariable().getCurrentChildHeader());
            }
        }, 20);
        String uploaded = sent.get(0).substring("upload ".length());
        assertTrue(uploaded, uploaded.startsWith("/ChildPlat/StudentHeader/") && uploaded.endsWith(".jpg"));
        String update = sent.get(1);
        assertTrue(update, update.contains("\"HeadPhoto\":\"" + uploaded + "\"") && update.contains("\"StudentId\":\"st01\""));
    }
}
