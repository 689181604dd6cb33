package growing.more;

import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import growing.common.PlanCheckDetailsPullRefreshList;

/** Jobs 25-27: check in to a baby plan, like and comment on a check-in, see who checked in today. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest extends JobRun {

    @Test
    public void job25_aTextCheckInIsSentForTheChildAndPlan() throws Exception {
        server.on("/api/Plan/AddPlanSign", (method, query, body) -> {
            calls.add(method + " " + body);
            return "true";
        });
        // the app learns that the phone is online from the system's connectivity broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignActivity.class)
                .putExtra("class_plan_id", "plan1");
        final BabySignActivity screen = Robolectric.buildActivity(BabySignActivity.class, intent).setup().get();
        View publish = ReflectionHelpers.getField(screen, "mLlEdit");
        publish.performClick();
        // nothing to send yet: the button stays usable and nothing is posted
        assertTrue(publish.isEnabled());

        ((EditText) screen.findViewById(R.id.et_baby_sign_content)).setText(" Read a book ");
        publish.performClick();
        JobRun.until(screen::isFinishing);
        assertEquals(1, calls.size());
        String sign = calls.get(0);
        assertTrue(sign, sign.startsWith("POST ") && sign.contains("\"ClassPlanId\":\"plan1\"")
                && sign.contains("\"SignContent\":\"Read a book\"") && sign.contains("\"StudentId\":\"" + JobRun.CHILD + "\"")
                && sign.contains("\"AdderId\":\"" + JobRun.USER + "\""));
    }

    @Test
    public void job25_aVoiceCheckInSendsTheRecordingFirst() throws Exception {
        server.on("/Files/api/FileUpload/UploadFile", (method, query, body) -> {
            calls.add("voice " + query.get("relativeservername"));
            return map("IsSuccess", true);
        });
        server.on("/api/Plan/AddPlanSign", (method, query, body) -> {
            calls.add("sign " + body);
            return "true";
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignActivity.class).putExtra("class_plan_id", "plan1");
        final BabySignActivity screen = Robolectric.buildActivity(BabySignActivity.class, intent).setup().get();
        // hold the microphone button for three seconds (the recording goes to the phone's storage)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        View mic = screen.findViewById(R.id.baby_sign_voice_icon);
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        java.nio.file.Files.write(new java.io.File(screen.getVoiceFilePath()).toPath(), new byte[] {1, 2, 3});
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 3000, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        ReflectionHelpers.<View>getField(screen, "mLlEdit").performClick();
        JobRun.until(screen::isFinishing);
        String voice = calls.get(0).substring("voice ".length());
        assertTrue(voice, voice.startsWith("/ChildPlat/BabyPlan/") && voice.endsWith(".amr"));
        assertTrue(calls.get(1), calls.get(1).contains("\"VoicePath\":\"" + voice + "\"") && calls.get(1).contains("\"VoiceSecond\":3"));
    }

    @Test
    public void job26_aCheckInIsLikedAndCommented() throws Exception {
        final int[] goods = {2};
        final java.util.List<Object> voiceComments = new java.util.ArrayList<>();
        server.on("/api/Plan/GetPlanSignInfo", (method, query, body) -> {
            calls.add("info " + query.get("signid") + " " + query.get("studentid") + " " + query.get("userid"));
            return map("SignId", "sign1", "PlanName", "Read every day", "DisplayUserName", "Xiao Li", "SignTime", "2026-04-01T08:00:00",
                    "SignContent", "Read two books", "GoodNum", goods[0], "IsPraise", goods[0] > 2 ? 1 : 0, "CommentNum", 0,
                    "CommentList", voiceComments);
        });
        server.on("/api/Plan/AddPlanSignComment", (method, query, body) -> {
            calls.add("comment " + body);
            if (body.contains("VoicePath")) {
                voiceComments.add(new com.google.gson.Gson().fromJson(body, Map.class));
                ((Map<String, Object>) voiceComments.get(0)).put("AddDate", "2026-04-01T09:00:00");
            }
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabySignDetailsActivity.class)
                .putExtra("sign_id", "sign1");
        final BabySignDetailsActivity screen = Robolectric.buildActivity(BabySignDetailsActivity.class, intent).setup().get();
        final TextView good = (TextView) screen.findViewById(R.id.tv_baby_sign_details_good);
        JobRun.until(() -> good.getText().toString().equals("赞（2）"));
        assertEquals("info sign1 " + JobRun.CHILD + " " + JobRun.USER, calls.get(0));
        assertEquals("Read every day", ((TextView) screen.findViewById(R.id.tv_baby_sign_details_plan_name)).getText().toString());

        // a like the server refuses is taken back
        final boolean[] refuse = {true};
        server.on("/api/Plan/AddPlanSignGood", (method, query, body) -> {
            calls.add("good " + body);
            if (refuse[0]) {
                refuse[0] = false;
                return "false";
            }
            goods[0]++;
            return "true";
        });
        good.performClick();
        assertEquals("赞（3）", good.getText().toString());
        JobRun.until(() -> calls.size() == 2 && good.getText().toString().equals("赞（2）"));
        calls.remove(1);

        good.performClick();
        JobRun.until(() -> calls.size() >= 3);
        assertTrue(calls.get(1), calls.get(1).contains("\"SignId\":\"sign1\"") && calls.get(1).contains("\"UserId\":\"" + JobRun.USER + "\""));
        JobRun.until(() -> good.getText().toString().equals("赞（3）"));

        screen.findViewById(R.id.tv_baby_sign_details_comment).performClick();
        ((EditText) screen.findViewById(R.id.et_sign_comment)).setText("Well done");
        screen.findViewById(R.id.btn_sign_comment_send).performClick();
        JobRun.until(() -> calls.get(calls.size() - 1).startsWith("info") && calls.size() >= 5);
        String comment = calls.get(3);
        assertTrue(comment, comment.contains("\"Content\":\"Well done\"") && comment.contains("\"SignId\":\"sign1\"")
                && comment.contains("\"StudentId\":\"" + JobRun.CHILD + "\""));

        // a voice comment: the recording goes up first, then the comment names it and its length, and the list shows it
        server.on("/Files/api/FileUpload/UploadFile", (method, query, body) -> {
            calls.add("voice " + query.get("relativeservername"));
            return map("IsSuccess", true);
        });
        screen.findViewById(R.id.tv_baby_sign_details_comment).performClick();
        screen.findViewById(R.id.switch_voice_keyboard).performClick();
        holdToRecord(screen.findViewById(R.id.et_sign_comment), screen::getVoiceFilePath);
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) screen.findViewById(R.id.baby_sign_details_list);
        JobRun.until(() -> list.getAdapter().getItemCount() == 1);
        String voice = calls.get(calls.size() - 3).substring("voice ".length());
        assertTrue(voice, voice.startsWith("/ChildPlat/BabyPlan/") && voice.endsWith(".amr"));
        comment = calls.get(calls.size() - 2);
        assertTrue(comment, comment.contains("\"VoicePath\":\"" + voice + "\"") && comment.contains("\"VoiceSecond\":3")
                && comment.contains("\"SignId\":\"sign1\""));
    }

    /** Holds the push-to-talk field for three seconds (the recording goes to the phone's storage). */
    static void holdToRecord(View field, java.util.function.Supplier<String> recording) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        java.nio.file.Files.write(new java.io.File(recording.get()).toPath(), new byte[] {1, 2, 3});
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 3000, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void job27_theClassListCountsWhoCheckedInToday() throws Exception {
        server.on("/api/Plan/GetPlanSignStudentList", (method, query, body) -> {
            calls.add(query.get("classplanid"));
            return Arrays.asList(map("StudentId", "c1", "StudentName", "Li", "IsSign", 1),
                    map("StudentId", "c2", "StudentName", "Wang", "IsSign", 0),
                    map("StudentId", "c3", "StudentName", "Zhao", "IsSign", 1));
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanCheckDetailsActivity.class)
                .putExtra("BABY_PLAN_ID", "plan1");
        final PlanCheckDetailsActivity screen = Robolectric.buildActivity(PlanCheckDetailsActivity.class, intent).setup().get();
        final LinearLayout header = ((PlanCheckDetailsPullRefreshList) screen.findViewById(R.id.plan_check_list)).mLi;
        JobRun.until(() -> header.getChildCount() == 5);

        assertEquals("plan1", calls.get(0));
        assertEquals("3", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals("2", ((TextView) header.getChildAt(3)).getText().toString());
    }
}
