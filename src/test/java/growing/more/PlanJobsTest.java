/*
 * Robolectric tests for the check-in screen, the check-in details screen and the class attendance
 * list, each run against the test server of JobRun after the sign-in of the @Before step. A test
 * opens a screen with the extra naming its plan or check-in, acts through views or private fields
 * reached by reflection, and waits with JobRun.until for the server round trip. It then checks the
 * records the TaskApi part keeps in its PlanSigns and PlanComments lists, or the file host's copy
 * of an upload. holdToRecord fakes a three-second push-to-talk press and writes the recording file
 * itself, and PlanFollowJobsTest calls it too. The last test checks one adapter row built straight
 * from a model, with no server call.
 */
package growing.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apiserver.AppServer;
import apiserver.TaskApi;
import growing.adapter.PlanCheckDetailsAdapter;
import growing.common.PlanCheckDetailsPullRefreshList;
import growing.model.PlanSignStudentListModel;

/** Check in to a baby plan, like and comment on a check-in, see who checked in today. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest extends JobRun {

    /**
     * Runs before every test so each screen opens with a session for the inherited server.
     */
    @Before
    public void signInAsTheMother() throws Exception {
        AppServer.signIn(server);
    }

    /** The check-in the replacement stored with this text, or null. */
    private JsonObject storedSign(String content) {
        // Compares the stored text exactly, so callers pass it after any trimming the app does;
        // with several matches the first stored one wins.
        for (JsonObject sign : server.part(TaskApi.class).stored("PlanSigns")) {
            if (sign.get("SignContent").getAsString().equals(content)) {
                return sign;
            }
        }
        return null;
    }

    @Test
    public void aTextCheckInIsSentForTheChildAndPlan() throws Exception {
        // the app learns that the phone is online from the system's connectivity broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // This screen reads the plan id under the lower-case key class_plan_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignActivity.class)
                .putExtra("class_plan_id", "cp01");
        final BabySignActivity screen = Robolectric.buildActivity(BabySignActivity.class, intent).setup().get();
        // Counted before any click, so the size check below proves the empty publish posted
        // nothing.
        int signs = server.part(TaskApi.class).stored("PlanSigns").size();
        // mLlEdit is the private publish control, read by reflection because it is not looked up
        // by id here.
        View publish = ReflectionHelpers.getField(screen, "mLlEdit");
        publish.performClick();
        // nothing to send yet: the button stays usable and nothing is posted
        assertTrue(publish.isEnabled());
        assertEquals(signs, server.part(TaskApi.class).stored("PlanSigns").size());

        ((EditText) screen.findViewById(R.id.et_baby_sign_content)).setText(" Read a book ");
        // The text has a leading and a trailing space, and storedSign below looks for it without
        // them, so the app trims before posting.
        publish.performClick();
        JobRun.until(screen::isFinishing);
        JsonObject sign = storedSign("Read a book");
        // Child, plan and adder ids come from the session, the intent and the signed-in user.
        assertEquals("cp01 st01 u02", sign.get("ClassPlanId").getAsString() + " " + sign.get("StudentId").getAsString()
                + " " + sign.get("AdderId").getAsString());
    }

    @Test
    public void aVoiceCheckInSendsTheRecordingFirst() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignActivity.class).putExtra("class_plan_id", "cp01");
        final BabySignActivity screen = Robolectric.buildActivity(BabySignActivity.class, intent).setup().get();
        // hold the microphone button for three seconds
        holdToRecord(screen.findViewById(R.id.baby_sign_voice_icon), screen::getVoiceFilePath);
        ReflectionHelpers.<View>getField(screen, "mLlEdit").performClick();
        JobRun.until(screen::isFinishing);
        // A voice-only check-in is stored with empty content, so it is found by the empty string.
        JsonObject sign = storedSign("");
        String voice = sign.get("VoicePath").getAsString();
        assertTrue(voice, voice.startsWith("/ChildPlat/BabyPlan/") && voice.endsWith(".amr"));
        // Three seconds of press give a VoiceSecond of 3.
        assertEquals(3, sign.get("VoiceSecond").getAsInt());
        // the file host keeps the recording at the path the check-in names
        assertArrayEquals(new byte[] {1, 2, 3}, new java.net.URL(server.apiUrl() + "/Files" + voice).openStream().readAllBytes());
    }

    @Test
    public void aCheckInWithTwoPhotosIsSentWithThem() throws Exception {
        // on Wi-Fi (photos wait for it), the parent writes a line and takes two photos with the phone's camera
        org.robolectric.Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Sent after the active network is set to Wi-Fi, so the app reads a Wi-Fi connection when
        // it handles the broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Mounted external storage and a DCIM folder let the camera path of the screen create its
        // output file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignActivity.class).putExtra("class_plan_id", "cp01");
        final BabySignActivity screen = Robolectric.buildActivity(BabySignActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_baby_sign_content)).setText("Two photos");
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.baby_sign_camera_icon).performClick();
            // Running the main looper shows the picker dialog before its 拍照 entry is found by
            // text.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            growing.JobRunner.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
            // The camera intent the screen started for a result, needed to hand the result back to
            // it.
            Intent camera = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
            java.io.File photo = new java.io.File(screen.getCacheDir(), "photo" + i + ".jpg");
            try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
                // Writes a real 40 by 30 JPEG at quality 90, so the screen gets a decodable photo.
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Answers the camera request with OK and the photo's file URI, as a camera app would.
            org.robolectric.Shadows.shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        }
        ReflectionHelpers.<View>getField(screen, "mLlEdit").performClick();
        JobRun.until(screen::isFinishing);
        // Both photos are uploaded and named in the stored check-in's PhotoPathList.
        assertEquals(2, storedSign("Two photos").getAsJsonArray("PhotoPathList").size());
        // the plan's list of my check-ins shows it with its two photos
        growing.JobRunner.showsAll(Robolectric.buildActivity(BabyPlanDetailsActivity.class,
                new Intent().putExtra("CLASS_PLAN_ID", "cp01")).setup().get(), "Two photos", "共2张");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCheckInIsLikedAndCommented() throws Exception {
        // 李小雨's check-in of the seeded reading plan, liked by 张小山爸爸 and commented on by the teacher
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignDetailsActivity.class)
                .putExtra("sign_id", "ps01");
        final BabySignDetailsActivity screen = Robolectric.buildActivity(BabySignDetailsActivity.class, intent).setup().get();
        final TextView good = (TextView) screen.findViewById(R.id.tv_baby_sign_details_good);
        // The seeded check-in has one like, loaded from the server.
        JobRun.until(() -> good.getText().toString().equals("赞（1）"));
        assertEquals("每天读一本绘本", ((TextView) screen.findViewById(R.id.tv_baby_sign_details_plan_name)).getText().toString());
        // Private adapter of the comment list, read by reflection to count comments.
        final android.support.v7.widget.RecyclerView.Adapter<?> comments = ReflectionHelpers.getField(screen, "mCommentAdapter");
        assertEquals(1, comments.getItemCount());
        growing.JobRunner.showsAll(screen, "小雨读得真认真！"); // the teacher's words show in the comment row

        good.performClick();
        // The count rises at once, before the server answers.
        assertEquals("赞（2）", good.getText().toString());
        JsonObject sign = server.part(TaskApi.class).stored("PlanSigns").get(0);
        // Polls the stored check-in until the like is recorded for the signed-in user u02.
        JobRun.until(() -> sign.get("GoodList").toString().contains("u02"));

        // HttpUtil answers the same GET from its cache for 1 s: the user takes longer to write
        Thread.sleep(1100);
        screen.findViewById(R.id.tv_baby_sign_details_comment).performClick();
        ((EditText) screen.findViewById(R.id.et_sign_comment)).setText("Well done");
        screen.findViewById(R.id.btn_sign_comment_send).performClick();
        JobRun.until(() -> comments.getItemCount() == 2);
        // Index 2 is the third stored comment, the first after the two seeded ones.
        JsonObject comment = server.part(TaskApi.class).stored("PlanComments").get(2);
        assertEquals("Well done ps01 u02", comment.get("Content").getAsString() + " " + comment.get("SignId").getAsString()
                + " " + comment.get("UserId").getAsString());
        // Sending a comment leaves the like count as it was.
        assertEquals("赞（2）", good.getText().toString());

        // a voice comment: the recording goes up first, then the comment names it and its length, and the list shows it
        screen.findViewById(R.id.tv_baby_sign_details_comment).performClick();
        screen.findViewById(R.id.switch_voice_keyboard).performClick();
        // After the switch the comment field takes the push-to-talk press.
        holdToRecord(screen.findViewById(R.id.et_sign_comment), screen::getVoiceFilePath);
        JobRun.until(() -> comments.getItemCount() == 3);
        JsonObject spoken = server.part(TaskApi.class).stored("PlanComments").get(3);
        String voice = spoken.get("VoicePath").getAsString();
        assertTrue(voice, voice.startsWith("/ChildPlat/BabyPlan/") && voice.endsWith(".amr"));
        assertEquals(3, spoken.get("VoiceSecond").getAsInt());
        assertEquals("ps01", spoken.get("SignId").getAsString());
        // the recording is kept by the file host
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.apiUrl() + "/Files" + voice).openConnection()).getResponseCode());

        // every comment's row is laid out, and a reply to the teacher's comment shows under her words
        final android.view.ViewGroup list = screen.findViewById(R.id.baby_sign_details_list);
        // Waits until all three comments are laid out as children, so the first child is the
        // teacher's.
        JobRun.until(() -> list.getChildCount() == 3);
        // Waits out the one-second cache again, so the reply's reload is not answered from the
        // cache.
        Thread.sleep(1100);
        // Tapping a comment row opens the comment bar as a reply to that comment's author.
        list.getChildAt(0).findViewById(R.id.ll_sign_comment_item).performClick();
        ((EditText) screen.findViewById(R.id.et_sign_comment)).setText("谢谢老师");
        screen.findViewById(R.id.btn_sign_comment_send).performClick();
        growing.JobRunner.showsAll(screen, "回复wanglaoshi : 谢谢老师");
    }

    @Test
    public void aCheckInShowsItsPhoto() throws Exception {
        // 李小雨's check-in of the seeded reading plan has one photo
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignDetailsActivity.class).putExtra("sign_id", "ps01");
        final BabySignDetailsActivity screen = Robolectric.buildActivity(BabySignDetailsActivity.class, intent).setup().get();
        final android.widget.GridView photos = (android.widget.GridView) screen.findViewById(R.id.baby_sign_details_item_img_gv);
        JobRun.until(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aLongPressOnMyOwnCommentOnlyOpensItsMenu() throws Exception {
        // 张小山's check-in carries 李小雨妈妈's own comment: she holds her finger on it, then lifts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignDetailsActivity.class).putExtra("sign_id", "ps03");
        final BabySignDetailsActivity screen = Robolectric.buildActivity(BabySignDetailsActivity.class, intent).setup().get();
        final android.view.ViewGroup list = screen.findViewById(R.id.baby_sign_details_list);
        // The one comment on ps03 is the signed-in user's own.
        JobRun.until(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0).findViewById(R.id.ll_sign_comment_item);
        // Presses at time 0; one second of idle on the main looper passes the long-press timeout,
        // so the long press fires before the release at 1000 ms.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs any work posted by the release before the checks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // the 删除 menu opens, and the reply input stays closed
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_sign_comment_bg).getVisibility());
    }

    /** Holds the push-to-talk field for three seconds (the recording goes to the phone's storage). */
    static void holdToRecord(View field, java.util.function.Supplier<String> recording) throws Exception {
        // Mounted storage lets the screen create its recording path.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The press starts recording; the supplier is read only after it, so it sees the path the
        // screen holds at that moment.
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Writes three bytes at that path as the recording, which the voice tests read back from
        // the file host.
        java.nio.file.Files.write(new java.io.File(recording.get()).toPath(), new byte[] {1, 2, 3});
        // Advancing the main looper three seconds, with the release stamped at 3000 ms, gives the
        // recording length of 3 the tests check.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 3000, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aLikeTheServerRefusesIsTakenBack() throws Exception {
        // a refusal that no stored check-in gives: the server answers "false"
        server.on("/api/Plan/AddPlanSignGood", (method, query, body) -> "false");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignDetailsActivity.class)
                .putExtra("sign_id", "ps01");
        final BabySignDetailsActivity screen = Robolectric.buildActivity(BabySignDetailsActivity.class, intent).setup().get();
        final TextView good = (TextView) screen.findViewById(R.id.tv_baby_sign_details_good);
        JobRun.until(() -> good.getText().toString().equals("赞（1）"));
        good.performClick();
        // The count rises at once, before the refusal arrives.
        assertEquals("赞（2）", good.getText().toString());
        // On the refusal the screen takes the like back to the loaded count.
        JobRun.until(() -> good.getText().toString().equals("赞（1）"));
    }

    @Test
    public void theClassListCountsWhoCheckedInToday() throws Exception {
        // of the two children of 大一班, 张小山 checked in to the reading plan today
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanCheckDetailsActivity.class)
                .putExtra("BABY_PLAN_ID", "cp01");
        final PlanCheckDetailsActivity screen = Robolectric.buildActivity(PlanCheckDetailsActivity.class, intent).setup().get();
        // mLi is the header row of the pull-to-refresh list; five children means its figures are
        // filled.
        final LinearLayout header = ((PlanCheckDetailsPullRefreshList) screen.findViewById(R.id.plan_check_list)).mLi;
        JobRun.until(() -> header.getChildCount() == 5);
        // the white title 签到详情 stands on the bar's own colour, not on white
        assertTrue("the title has the bar's colour", ((android.graphics.drawable.ColorDrawable) screen.toolbar.getBackground()).getColor() != screen.mTxtTitle.getCurrentTextColor());

        // Header child 1 holds the class's two children and child 3 the one who checked in today.
        assertEquals("2", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals("1", ((TextView) header.getChildAt(3)).getText().toString());
        // signed rows sort last: 张小山's shows the time of his check-in this morning (07:30)
        android.widget.ListView rows = ((PlanCheckDetailsPullRefreshList) screen.findViewById(R.id.plan_check_list)).getRefreshableView();
        // Header count plus 1 is the second row; with signed rows last it is the one child who
        // checked in.
        assertEquals("07:30:00", ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.txt_check_time)).getText().toString());
    }

    @Test
    public void theSecondToCheckInWearsTheSecondCrown() {
        // A signed model whose order number is 2, so the adapter must pick the second crown.
        PlanSignStudentListModel second = new PlanSignStudentListModel();
        second.setIsSign(1);
        second.setSignOrderNum(2);
        PlanCheckDetailsAdapter adapter = new PlanCheckDetailsAdapter(RuntimeEnvironment.getApplication());
        adapter.addModel(second);
        // getView is called with a null parent, so the adapter must inflate its row without one.
        ImageView crown = adapter.getView(0, null, null).findViewById(R.id.img_crown);
        assertEquals(R.drawable.crown_two, shadowOf(crown.getDrawable()).getCreatedFromResId());
    }
}
