package growing.babycenter.ui;

import static growing.FeatureRun.map;
import static growing.FeatureRun.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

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

import apiserver.ApiServer;
import growing.FeatureRun;
import growing.parentaldiary.ui.ParentalDiaryListActivity;

/** Jobs of the baby center: my child's timeline (with the paywall cell), the memo shortcut. */
@RunWith(RobolectricTestRunner.class)
public class BabyCenterJobsTest {

    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        FeatureRun.signIn();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        server = FeatureRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void timelineShowsTheChildAndPostsAndOpensPaymentAndTheDiary() throws Exception {
        server.on("/api/Student/GetRelationChildList", (method, query, body) -> Arrays.asList(
                map("StudentId", FeatureRun.CHILD, "StudentName", "Xiao Li", "SchoolName", "阳光幼儿园", "ClassName", "大一班")));
        server.on("/api/Student/GetParentByStudent", (method, query, body) -> Arrays.asList(map("UserId", "u1"), map("UserId", "u2")));
        server.on("/api/ChildCenter/GetChildCenterDynamicList", (method, query, body) -> {
            calls.add(query.get("userid") + " " + query.get("studentid") + " " + query.get("onepagenum"));
            return Arrays.asList(
                    map("DynamicId", "d1", "DynamicType", 1, "SenderName", "Li Mama", "Content", "第一次自己穿鞋", "AddDate", "2026-05-01T08:00:00", "ShowStatus", 1),
                    map("DynamicId", "d2", "DynamicType", 1, "SenderName", "Teacher Wang", "AddDate", "2026-04-30T08:00:00", "ShowStatus", 0));
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BabyCenterFragment fragment = new BabyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View view = fragment.getView();
        final RecyclerView timeline = view.findViewById(R.id.swipe_target);
        until(() -> timeline.getAdapter().getItemCount() == 3
                && ((TextView) view.findViewById(R.id.txt_child_num)).getText().toString().equals("2人")
                && ((TextView) view.findViewById(R.id.txt_child_name)).getText().toString().equals("Xiao Li"));
        assertEquals(FeatureRun.USER + " " + FeatureRun.CHILD + " 20", calls.get(calls.size() - 1));

        timeline.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 480, 8000);
        View post = timeline.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Li Mama", ((TextView) post.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals(View.GONE, post.findViewById(R.id.dynamic_item_pay_rl).getVisibility());
        View paid = timeline.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, paid.findViewById(R.id.dynamic_item_pay_rl).getVisibility());
        paid.findViewById(R.id.dynamic_item_pay_info_ll).performClick();
        assertEquals(WXPayEntryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        view.findViewById(R.id.ll_memo).performClick();
        Intent memo = shadowOf(host).getNextStartedActivity();
        assertEquals(ParentalDiaryListActivity.class.getName(), memo.getComponent().getClassName());
    }
}
