package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import growing.more.safecard.BindCardActivity;
import growing.more.safecard.CardHandingRecordActivity;
import growing.more.safecard.TransferCardInfoActivity;
import growing.more.safecard.mvp.model.PayListForApplyCardModel;

/** Jobs 44-46: the pick-up card's status and binding, its family members and reissue, its order records. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private ApiServer server;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        JobRun.signIn();
        server = JobRun.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> order(String payId, int status) {
        return map("PayId", payId, "ProductName", "接送卡", "Status", status, "Amount", "20", "SchoolName", "Sunshine",
                "ClassName", "Class 1", "StudentName", "Xiao Li", "AddDate", "2026-03-01T10:00:00", "Issued", 0, "IsBindCard", 0);
    }

    @Test
    public void job44_theMoreTabShowsAnUnboundCardThenBindsIt() throws Exception {
        server.on("/api/SafeCard/GetCardInfo", (method, query, body) -> {
            calls.add("info " + query.get("userid") + " " + query.get("studentid"));
            return map("BindId", "");
        });
        server.on("/api/SafeCard/BindCard", (method, query, body) -> {
            calls.add(method + " bind " + query.get("cardno") + " " + query.get("studentid"));
            return "true";
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreActivity more = new MoreActivity();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        LinearLayout settings = (LinearLayout) more.getView().findViewById(R.id.more_activity_itme_setting_ll);
        final TextView state = (TextView) settings.getChildAt(0).findViewById(R.id.tv_card_bind);
        JobRun.until(() -> state.getText().toString().equals("未绑定") && state.getVisibility() == View.VISIBLE);
        assertEquals("info " + JobRun.USER + " " + JobRun.CHILD, calls.get(0));

        settings.getChildAt(0).findViewById(R.id.more_activity_itme_rl).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindCardActivity.class.getName(), next.getComponent().getClassName());
        final BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.edit_card_no)).setText("0012345");
        bind.findViewById(R.id.btn_bind_card).performClick();
        JobRun.until(bind::isFinishing);
        assertEquals("POST bind 0012345 " + JobRun.CHILD, calls.get(1));
        assertEquals("已绑定", state.getText().toString());
    }

    @Test
    public void job45_aFamilyMemberIsUnboundAndACardIsReissued() throws Exception {
        server.on("/api/SafeCard/GetBindCardListByStudent", (method, query, body) -> Arrays.asList(
                map("CardId", "card1", "CardNo", "001", "UserName", "Li Mama", "RelationName", "妈妈"),
                map("CardId", "card2", "CardNo", "002", "UserName", "Li Baba", "RelationName", "爸爸")));
        server.on("/api/PayService/GetPayInfoForApplyCard", (method, query, body) -> map("PayStatus", 1, "Amount", 20.0));
        server.on("/api/SafeCard/UnBindCard", (method, query, body) -> {
            calls.add(method + " unbind " + query.get("cardid"));
            return "true";
        });
        server.on("/api/PayService/ApplyOrderForApplyCard", (method, query, body) -> {
            calls.add(method + " order " + query.get("studentid") + " " + query.get("userid"));
            return order("pay1", 0);
        });
        final TransferCardInfoActivity screen = Robolectric.buildActivity(TransferCardInfoActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_transfer_card_view);
        JobRun.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0
                && screen.findViewById(R.id.btn_reissue_card).getVisibility() == View.VISIBLE);

        list.getChildAt(0).findViewById(R.id.tv_un_bind).performClick();
        JobRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仍要解绑").performClick();
        JobRun.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("POST unbind card1", calls.get(0));
        // the member still bound stays listed
        assertEquals(View.VISIBLE, list.getVisibility());

        screen.findViewById(R.id.btn_reissue_card).performClick();
        JobRun.until(() -> calls.size() == 2);
        assertEquals("POST order " + JobRun.CHILD + " " + JobRun.USER, calls.get(1));
        final Intent[] pay = new Intent[1];
        JobRun.until(() -> (pay[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("pay1", ((PayListForApplyCardModel) pay[0].getParcelableExtra("pay_model")).getPayId());
        assertEquals(1, pay[0].getIntExtra("pay_type", 0));
    }

    @Test
    public void job46_aPendingCardOrderIsListedAndOpensThePayScreen() throws Exception {
        server.on("/api/PayService/GetPayListForApplyCard", (method, query, body) -> {
            calls.add(query.get("studentid") + " " + query.get("userid"));
            return Arrays.asList(order("pay1", 0));
        });
        final CardHandingRecordActivity screen = Robolectric.buildActivity(CardHandingRecordActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        JobRun.until(() -> list.getChildCount() == 1);
        assertEquals(JobRun.CHILD + " " + JobRun.USER, calls.get(0));
        assertEquals(View.GONE, screen.findViewById(R.id.re_no_source_hint).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_go_pay).getVisibility());

        list.getChildAt(0).findViewById(R.id.c_widget).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("pay1", ((PayListForApplyCardModel) pay.getParcelableExtra("pay_model")).getPayId());
        assertTrue(pay.getIntExtra("from_type", 0) == 1);
    }
}
