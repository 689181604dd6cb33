package growing.teachermanage;

import static org.junit.Assert.assertEquals;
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
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    private ClassRecordActivity activity;
    private File picked;

    @Before
    public void setUp() throws Exception {
        SignedIn.asMother();
        server = SignedIn.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the "我的" tab, taps the header photo and picks a small jpeg; returns the crop screen asked for. */
    private Intent pickAPhoto() throws Exception {
        activity = Robolectric.buildActivity(ClassRecordActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ivf_img) != null;
            }
        }, 20);

        activity.findViewById(R.id.ivf_img).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        picked = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        FileModel file = new FileModel();
        file.setFileName("picked.jpg");
        file.setFilePath(picked.getPath());
        file.setFileType(0);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", new ArrayList<>(Arrays.asList(file))));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPickedAndCroppedPhotoBecomesTheChildsHeadPhoto() throws Exception {
        Intent crop = pickAPhoto();
        assertEquals(MyUCropActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picked)));
        // the file host keeps the cropped photo; the server's answer, the child's new photo, is kept as the current child's
        final String stored = server.apiUrl() + "/Files/ChildPlat/StudentHeader/";
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String header = GlobalVariable.getGlobalVariable().getCurrentChildHeader();
                return header.startsWith(stored) && header.endsWith(".jpg");
            }
        }, 20);
        String header = GlobalVariable.getGlobalVariable().getCurrentChildHeader();
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(header).openConnection()).getResponseCode());
    }

    @Test
    public void anUploadCutOffByTheNetworkClosesItsDialog() throws Exception {
        Intent crop = pickAPhoto();

        // the network is gone when the cropped photo is sent: the upload fails and its dialog closes
        server.stop();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picked)));
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        SignedIn.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        }, 20);
    }
}
