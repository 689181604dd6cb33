package growing.more;

import static growing.more.JobRun.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovio.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 22 and 24: a plan's tabs (my check-ins, the class's, statistics) and a comment; the share bar after a check-in. */
@RunWith(RobolectricTestRunner.class)
public class PlanFollowJobsTest extends JobRun {

    private static View tab(BabyPlanDetailsActivity screen, Class<? extends Fragment> type, int list) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(list);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The first row of the list as its adapter shows it (the tab's page is not laid out off screen). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void job24_thePlansTabsListCheckInsAndACommentIsCounted() throws Exception {
        server.on("/api/Plan/GetPlanInfo", (method, query, body) -> map("ClassPlanId", "plan1", "PlanName", "Read every day"));
        server.on("/api/Plan/GetMyPlanSignList", (method, query, body) -> {
            calls.add("mine " + query.get("classplanid") + " " + query.get("studentid") + " " + query.get("userid"));
            return Arrays.asList(map("SignId", "sign1", "SignContent", "Read two books", "SignTime", "2026-04-01T08:00:00", "CommentNum", 0));
        });
        server.on("/api/Plan/GetClassPlanSignList", (method, query, body) -> {
            calls.add("class " + query.get("classplanid"));
            return Arrays.asList(map("SignId", "sign2", "DisplayUserName", "Wang", "SignTime", "2026-04-01T09:00:00", "SignContent", "Drew a cat"));
        });
        server.on("/api/Plan/GetClassPlanSignStatistics", (method, query, body) -> {
            calls.add("statistics " + query.get("classplanid"));
            return Arrays.asList(map("StudentId", "c1", "StudentName", "Xiao Li", "Rank", 1, "InsistDays", 3, "ContinueDays", 2));
        });
        server.on("/api/Plan/AddPlanSignComment", (method, query, body) -> {
            calls.add("comment " + body);
            return "true";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyPlanDetailsActivity.class).putExtra("CLASS_PLAN_ID", "plan1");
        final BabyPlanDetailsActivity screen = Robolectric.buildActivity(BabyPlanDetailsActivity.class, intent).setup().get();
        final RecyclerView mine = (RecyclerView) tab(screen, PlanMyCheckFragment.class, R.id.recycler_view);
        final RecyclerView mates = (RecyclerView) tab(screen, PlanClassDynamicFragment.class, R.id.class_sign_recycler_view);
        final RecyclerView statistics = (RecyclerView) tab(screen, BabyPlanCheckFragment.class, R.id.sign_statistics_recycler_view);
        JobRun.until(() -> mine.getAdapter().getItemCount() == 1 && mates.getAdapter().getItemCount() == 1 && statistics.getAdapter().getItemCount() == 1);
        assertTrue(calls.toString(), calls.contains("mine plan1 " + JobRun.CHILD + " " + JobRun.USER));
        assertTrue(calls.toString(), calls.contains("class plan1") && calls.contains("statistics plan1"));
        assertEquals("Read two books", ((TextView) row(mine).findViewById(R.id.tv_class_sign_only_content)).getText().toString());

        // a comment on my check-in is sent for it and counted on its row
        row(mine).findViewById(R.id.ll_comment_check).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_sign_comment_bg).getVisibility());
        ((EditText) screen.findViewById(R.id.et_sign_comment)).setText("Well done");
        screen.findViewById(R.id.btn_sign_comment_send).performClick();
        JobRun.until(() -> ((TextView) row(mine).findViewById(R.id.txt_comment_num)).getText().toString().equals("评论(1)"));
        String comment = calls.get(calls.size() - 1);
        assertTrue(comment, comment.contains("\"SignId\":\"sign1\"") && comment.contains("\"Content\":\"Well done\"")
                && comment.contains("\"StudentId\":\"" + JobRun.CHILD + "\"") && comment.contains("\"UserId\":\"" + JobRun.USER + "\""));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_sign_comment_bg).getVisibility());

        // a voice comment: the recording goes up first, then the comment names it and its length
        server.on("/Files/api/FileUpload/UploadFile", (method, query, body) -> {
            calls.add("voice " + query.get("relativeservername"));
            return map("IsSuccess", true);
        });
        row(mine).findViewById(R.id.ll_comment_check).performClick();
        screen.findViewById(R.id.switch_voice_keyboard).performClick();
        PlanJobsTest.holdToRecord(screen.findViewById(R.id.et_sign_comment), screen::getVoiceFilePath);
        JobRun.until(() -> ((TextView) row(mine).findViewById(R.id.txt_comment_num)).getText().toString().equals("评论(2)"));
        String voice = calls.get(calls.size() - 2).substring("voice ".length());
        comment = calls.get(calls.size() - 1);
        assertTrue(comment, comment.contains("\"VoicePath\":\"" + voice + "\"") && comment.contains("\"VoiceSecond\":3")
                && comment.contains("\"SignId\":\"sign1\""));

        // my check-in is deleted from its row's menu
        server.on("/api/Plan/DelPlanSign", (method, query, body) -> {
            calls.add(method + " del " + query.get("signid"));
            return "true";
        });
        row(mine).findViewById(R.id.img_sign_del_modify).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        JobRun.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        JobRun.until(() -> mine.getAdapter().getItemCount() == 0);
        assertEquals("POST del sign1", calls.get(calls.size() - 1));
    }

    @Test
    public void job22_aCheckInFromThePlanListOffersItsShareCard() throws Exception {
        server.on("/api/Plan/GetPlanList", (method, query, body) -> Arrays.asList(map("ClassPlanId", "plan1", "PlanName", "Read every day",
                "StartDate", "2026-04-01T00:00:00", "EndDate", "2026-04-30T00:00:00", "TotalDays", 30, "PlanStatus", 1, "IsTodaySign", 0)));
        server.on("/api/Plan/AddPlanSign", (method, query, body) -> {
            calls.add(body);
            return "true";
        });
        server.on("/api/Plan/GetSignSharePhoto", (method, query, body) -> {
            calls.add(query.get("signid"));
            return map("PlanName", "Read every day", "StudentName", "Xiao Li", "InsistDays", 3, "SharePhotoPath", "http://photos.example/s.jpg");
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        final BabyPlanActivity plans = Robolectric.buildActivity(BabyPlanActivity.class).setup().get();
        final android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) plans.findViewById(R.id.pull_list)).getRefreshableView();
        JobRun.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_check).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(plans).getNextStartedActivity();
        final BabySignActivity sign = Robolectric.buildActivity(BabySignActivity.class, next).setup().get();
        ((EditText) sign.findViewById(R.id.et_baby_sign_content)).setText("Read two books");
        ((View) org.robolectric.util.ReflectionHelpers.getField(sign, "mLlEdit")).performClick();

        final View share = plans.findViewById(R.id.ll_coustom_share);
        assertEquals(View.GONE, share.getVisibility());
        JobRun.until(() -> share.getVisibility() == View.VISIBLE);
        assertTrue(sign.isFinishing());
        assertTrue(calls.toString(), calls.get(0).contains("\"SignId\":\"" + calls.get(1) + "\"") && calls.get(0).contains("\"ClassPlanId\":\"plan1\""));
        assertEquals("Xiao Li已坚持Read every day3天", ((TextView) share.findViewById(R.id.txt_share_title)).getText().toString());

        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        share.findViewById(R.id.txt_share_wx_friend).performClick();
        Intent sent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://photos.example/s.jpg"));
    }
}
