/*
 * Robolectric tests for the baby center, each signing in, setting up the image loader and starting
 * the API server first. Most tests mount BabyCenterFragment in a bare FragmentActivity, wait with
 * until for the timeline or header to load, and then measure and lay out the RecyclerView so view
 * holders exist for the rows they inspect. From there they follow taps into other screens:
 * payment, the memo list, posting, liking, the profile editor, the child gallery, an account merge
 * and the camera. Results are checked in the views, in stored preferences and through the server's
 * API parts.
 */
package growing.babycenter.ui;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldevio.common.model.FileModel;
import com.eldevio.camera.CameraRecordingShootActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.AppServer;
import growing.common.SPUtils;
import growing.FeatureRun;
import growing.JobRunner;
import growing.home.add.SendBlogActivity;
import growing.parentaldiary.ui.ParentalDiaryListActivity;

/** Jobs of the baby center: my child's timeline (with the paywall cell), the memo shortcut, the child's profile. */
@RunWith(RobolectricTestRunner.class)
public class BabyCenterJobsTest {

    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        FeatureRun.signIn();
        // Rows load pictures through the shared ImageLoader, which must be initialized before the
        // fragment shows any row.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        server = FeatureRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The seeded mother's baby center, in a host screen. */
    private BabyCenterFragment openBabyCenter() throws Exception {
        // Signing in again against the running server stores the seeded mother's session before
        // the fragment asks for data.
        AppServer.signIn(server);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BabyCenterFragment fragment = new BabyCenterFragment();
        // commitNow attaches the fragment synchronously, so getView is usable as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void timelineShowsTheChildAndPostsAndOpensPaymentAndTheDiary() throws Exception {
        // the seeded mother, 李小雨's only family member
        BabyCenterFragment fragment = openBabyCenter();
        FragmentActivity host = fragment.getActivity();
        final View view = fragment.getView();
        final RecyclerView timeline = view.findViewById(R.id.swipe_target);
        // the header, then the seeded posts newest first: five of the family, the class's two activities
        until(() -> timeline.getAdapter().getItemCount() == 8
                && ((TextView) view.findViewById(R.id.txt_child_num)).getText().toString().equals("1人")
                && ((TextView) view.findViewById(R.id.txt_child_name)).getText().toString().equals("李小雨"));

        // An exact height of 8000 lays out all eight rows; with a short height, off-screen
        // positions such as 6 would have no view holder and findViewHolderForAdapterPosition would
        // return null.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 480, 8000);
        // Position 0 is the header, so position 1 is the newest post.
        View post = timeline.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("李小雨妈妈", ((TextView) post.findViewById(R.id.txt_user_name)).getText().toString());
        // The family's own post shows no pay prompt.
        assertEquals(View.GONE, post.findViewById(R.id.dynamic_item_pay_rl).getVisibility());
        // the activity of the paid service (冬至包饺子) is behind the pay prompt: the family has not paid
        View paid = timeline.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("王老师", ((TextView) paid.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.dynamic_item_pay_rl).getVisibility());
        // A tap on the pay info must start the WeChat pay entry screen.
        paid.findViewById(R.id.dynamic_item_pay_info_ll).performClick();
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The memo shortcut opens the parental diary list.
        view.findViewById(R.id.ll_memo).performClick();
        Intent memo = shadowOf(host).getNextStartedActivity();
        assertEquals(ParentalDiaryListActivity.class.getName(), memo.getComponent().getClassName());
    }

    @Test
    public void aPostSentFromTheBabyCenterLeadsItsTimeline() throws Exception {
        BabyCenterFragment fragment = openBabyCenter();
        final RecyclerView timeline = fragment.getView().findViewById(R.id.swipe_target);
        // Waiting for the first eight items means a count of nine later can only come from the new
        // post.
        until(() -> timeline.getAdapter().getItemCount() == 8);
        final SendBlogActivity send = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        final TextView album = send.findViewById(R.id.activity_send_blog_album_name_tv);
        // The album name fills in asynchronously, and publishing needs it, so the test waits for
        // "宝贝成长".
        until(() -> album.getText().toString().equals("宝贝成长"));
        ((EditText) send.findViewById(R.id.activity_send_blog_content_et)).setText("第一次骑车");
        send.mTxtPublished.performClick();
        // Nine is the eight items plus the new post; the open fragment must pick it up without the
        // test reloading it.
        until(() -> send.isFinishing() && timeline.getAdapter().getItemCount() == 9);
        timeline.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 480, 8000);
        // JobRunner.texts gathers the row's texts, which also serve as the failure message.
        String first = JobRunner.texts(timeline.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(first, first.contains("第一次骑车"));
    }

    @Test
    public void aSecondTapOnLikeBeforeTheAnswerLikesThePostOnce() throws Exception {
        BabyCenterFragment fragment = openBabyCenter();
        final RecyclerView timeline = fragment.getView().findViewById(R.id.swipe_target);
        until(() -> timeline.getAdapter().getItemCount() == 8);
        timeline.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 480, 8000);
        // the mother's park post (m01) on top, liked so far by u01 alone
        View row = timeline.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(JobRunner.texts(row), JobRunner.texts(row).contains("荡秋千"));
        // Before the taps, only "u01" likes post "m01".
        assertEquals(Arrays.asList("u01"), server.part(apiserver.HomeApi.class).likerIds("m01"));
        row.findViewById(R.id.img_like).performClick();
        // Both taps come before any answer from the server.
        row.findViewById(R.id.img_like).performClick();
        until(() -> server.part(apiserver.HomeApi.class).likerIds("m01").size() == 2);
        // The extra settling lets a late second request arrive; the exact list below then proves
        // that "u02" was added once.
        JobRunner.settle(2000);
        assertEquals(Arrays.asList("u01", "u02"), server.part(apiserver.HomeApi.class).likerIds("m01"));
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_like_num)).getText().toString());
    }

    @Test
    public void editTheChildsProfile_uploadsThePhotoAndSavesTheNewSexAndBirthday() throws Exception {
        // the seeded mother and her daughter, as the server has them
        BabyCenterFragment fragment = openBabyCenter();
        FragmentActivity host = fragment.getActivity();
        final View view = fragment.getView();
        until(() -> view.findViewById(R.id.txt_child_name) != null
                && ((TextView) view.findViewById(R.id.txt_child_name)).getText().toString().equals("李小雨"));
        view.findViewById(R.id.txt_modify).performClick();
        // The editor is built from the intent the fragment started, so it receives the extras the
        // fragment passed.
        final BabyCenterEditActivity screen = Robolectric.buildActivity(BabyCenterEditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("李小雨", ((TextView) screen.findViewById(R.id.txt_child_name)).getText().toString());
        // The seeded daughter's sex shows as the second radio button checked.
        assertEquals(true, ((RadioButton) screen.findViewById(R.id.radio_two)).isChecked());
        // The save bar stays hidden until something changes; the birthday change below shows it.
        assertEquals(View.GONE, screen.mLlEdit.getVisibility());

        // a photo picked (and cut square by the picker) is uploaded and becomes the child's photo
        screen.findViewById(R.id.re_modify_child_header).performClick();
        // A small 4x4 JPEG is written to the cache directory so the picker's result points at a
        // real file.
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        FileModel file = new FileModel();
        file.setFilePath(picked.getPath());
        // receiveResult answers the picker request the screen started, with RESULT_OK and the file
        // under "SEL_FILE_MODEL".
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SEL_FILE_MODEL", new ArrayList<FileModel>(Arrays.asList(file))));
        // the next login hands out the uploaded photo as the child's, served by the file host
        final android.content.Context app = RuntimeEnvironment.getApplication();
        final String info = app.getString(R.string.key_user_info);
        // The photo URL is stored in preferences at login, so each poll signs in again until the
        // stored header ends in ".jpg".
        until(() -> {
            AppServer.signIn(server);
            return SPUtils.get(app, info, app.getString(R.string.key_StudentHeader), "").toString().endsWith(".jpg");
        });
        String header = SPUtils.get(app, info, app.getString(R.string.key_StudentHeader), "").toString();
        // The URL must point into the server's student header folder, and a GET on it must answer
        // 200.
        assertTrue(header, header.startsWith(server.apiUrl() + "/Files/ChildPlat/StudentHeader/"));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(header).openConnection()).getResponseCode());

        ((RadioButton) screen.findViewById(R.id.radio_one)).performClick();
        screen.findViewById(R.id.re_modify_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 is June, which shows as "2020-06-01".
        picker.updateDate(2020, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queue lets the dialog's callback update the screen before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020-06-01", ((TextView) screen.findViewById(R.id.txt_child_birthday)).getText().toString());
        assertEquals(View.VISIBLE, screen.mLlEdit.getVisibility());
        // Tapping the save bar sends the changes; the screen finishes once they are saved.
        screen.mLlEdit.performClick();
        until(screen::isFinishing);
        // the server keeps the new birthday: the child switch shows it
        final Activity next = Robolectric.buildActivity(growing.home.SwitchStudentActivity.class).setup().get();
        // The switch screen reads the birthday from the server and writes it as "2020年06月01日",
        // another format from the editor's.
        until(() -> ((TextView) next.findViewById(R.id.tv_switch_student_birthday)).getText().toString().equals("2020年06月01日"));
    }

    @Test
    public void switchingToAChildWithoutPostsEmptiesTheTimeline() throws Exception {
        // the grandmother of 李小川 (first) and 李小禾: she posts for 李小川; 李小禾 has no post
        AppServer.signIn(server, "liwaipo", "Waipo2024");
        // The post screen below waits for an album named "宝贝成长", so she creates one first.
        final Activity create = Robolectric.buildActivity(growing.home.add.CreateAlbumActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.create_album_activity_name_et)).setText("宝贝成长");
        create.findViewById(R.id.create_album_activity_save_btn).performClick();
        until(create::isFinishing);
        final SendBlogActivity send = Robolectric.buildActivity(SendBlogActivity.class).setup().get();
        final TextView album = send.findViewById(R.id.activity_send_blog_album_name_tv);
        until(() -> album.getText().toString().equals("宝贝成长"));
        ((EditText) send.findViewById(R.id.activity_send_blog_content_et)).setText("第一次骑车");
        send.mTxtPublished.performClick();
        until(send::isFinishing);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BabyCenterFragment fragment = new BabyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View view = fragment.getView();
        final RecyclerView timeline = view.findViewById(R.id.swipe_target);
        // the header with the child list
        until(() -> view.findViewById(R.id.txt_child_name) != null && ((TextView) view.findViewById(R.id.txt_child_name)).getText().length() > 0);
        final TextView name = view.findViewById(R.id.txt_child_name);
        timeline.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 480, 8000);
        RecyclerView gallery = view.findViewById(R.id.re_gallery);
        // Gallery position 0 is 李小川: the header plus her one post makes two items.
        gallery.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_child_avatar).performClick();
        until(() -> name.getText().toString().equals("李小川") && timeline.getAdapter().getItemCount() == 2);
        // 李小禾's first page is empty: only the header stays
        gallery.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_child_avatar).performClick();
        // One item is the header alone.
        until(() -> name.getText().toString().equals("李小禾") && timeline.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aChildMergedInFromAnotherAccountJoinsTheGalleryOnceTheChildrenAreFetchedAgain() throws Exception {
        // 张小山's father has the baby center open
        AppServer.signIn(server, "zhangbaba", "Growing2024");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BabyCenterFragment fragment = new BabyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View view = fragment.getView();
        until(() -> view.findViewById(R.id.txt_child_name) != null && ((TextView) view.findViewById(R.id.txt_child_name)).getText().length() > 0);
        view.findViewById(R.id.swipe_target).measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.findViewById(R.id.swipe_target).layout(0, 0, 480, 8000);
        final RecyclerView gallery = view.findViewById(R.id.re_gallery);
        // Before the merge, the father's gallery holds one child.
        assertEquals(1, gallery.getAdapter().getItemCount());
        // 李小雨's mother, at her first login, merges her account into his by his phone
        AppServer.signIn(server);
        // The merge runs signed in as the mother and names the father by user id "u02" and his
        // phone number.
        Intent merge = new Intent(host, growing.home.login.CombineUserActivity.class).putExtra("is_from_confirm_child", true)
                .putExtra("add_related_user_id", "u02").putExtra("Phone", "13800000002");
        final Activity combine = Robolectric.buildActivity(growing.home.login.CombineUserActivity.class, merge).setup().get();
        combine.findViewById(R.id.combine_user_activity_btn).performClick();
        until(combine::isFinishing);
        // the father saves his child's profile: the children are fetched again
        AppServer.signIn(server, "zhangbaba", "Growing2024");
        growing.model.EventBusModel saved = new growing.model.EventBusModel();
        saved.setType(21);
        // The event is posted straight onto the default EventBus, without going through the
        // editor; the fragment's gallery growing shows it reacts to this event.
        de.greenrobot.event.EventBus.getDefault().post(saved);
        // Two children: his own and the one merged in.
        until(() -> gallery.getAdapter().getItemCount() == 2);
    }

    @Test
    public void shootAsksForTheCameraAndOpensItOnceGranted() throws Exception {
        BabyCenterFragment fragment = openBabyCenter();
        FragmentActivity host = fragment.getActivity();
        // The other permissions are granted beforehand, so the request must ask for the camera
        // alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fragment.getView().findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.re_home_shoot).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // the user allows the camera: the answer comes back to the screen that asked
        shadowOf(host).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is handed to the host by hand, because the test does not route it
        // automatically.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertTrue("the camera did not open", camera != null);
        // The started screen must be the shooting screen.
        assertEquals(CameraRecordingShootActivity.class.getName(), camera.getComponent().getClassName());
    }
}
