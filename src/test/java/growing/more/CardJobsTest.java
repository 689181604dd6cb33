/*
 * Tests the pick-up card flows, with the seeded mother signed in before each test and one test
 * switching to the other parent. They cover binding from the More tab, unbinding a family member,
 * a reissue refused because an order is pending, a reissue that reaches the pay screen and its
 * record, and the pay screen's refusal. Screens are built directly and linked by the intents the
 * application shadow records. Outcomes are checked on screen and in the server's book part through
 * cardsOf and payOrdersOf.
 */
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

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.AppServer;
import apiserver.BookApi;

import growing.more.safecard.BindCardActivity;
import growing.more.safecard.CardHandingRecordActivity;
import growing.more.safecard.TransferCardInfoActivity;
import growing.more.safecard.mvp.model.PayListForApplyCardModel;

/**
 * The pick-up card's status and binding, its family members and reissue, its order
 * records; the seeded mother's child st01 has cards for her father and grandmother and a card
 * order still to pay, zhangbaba's child st02 his own card and no order.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest extends JobRun {

    @Before
    public void signInAsTheMother() throws Exception {
        AppServer.signIn(server);
    }

    @Test
    public void theMoreTabShowsAnUnboundCardThenBindsIt() throws Exception {
        // The More screen is a fragment, so a bare FragmentActivity hosts it; commitNow attaches
        // it synchronously, which makes getView non-null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreActivity more = new MoreActivity();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        LinearLayout settings = (LinearLayout) more.getView().findViewById(R.id.more_activity_itme_setting_ll);
        final TextView state = (TextView) settings.getChildAt(0).findViewById(R.id.tv_card_bind);
        // The test waits until the first row's label both reads unbound and is visible before
        // clicking that row.
        JobRun.until(() -> state.getText().toString().equals("未绑定") && state.getVisibility() == View.VISIBLE);

        settings.getChildAt(0).findViewById(R.id.more_activity_itme_rl).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindCardActivity.class.getName(), next.getComponent().getClassName());
        final BindCardActivity bind = Robolectric.buildActivity(BindCardActivity.class, next).setup().get();
        // the father's card is bound already: the server refuses it
        ((EditText) bind.findViewById(R.id.edit_card_no)).setText("0010001");
        bind.findViewById(R.id.btn_bind_card).performClick();
        JobRun.until(() -> ShadowToast.showedToast("绑定失败"));
        // The screen must stay open after the refusal, so that the same activity can retry with a
        // free card number.
        assertEquals(false, bind.isFinishing());
        ((EditText) bind.findViewById(R.id.edit_card_no)).setText("0012345");
        bind.findViewById(R.id.btn_bind_card).performClick();
        // Success finishes the bind screen; the More tab's label is read through the same view
        // kept from before.
        JobRun.until(bind::isFinishing);
        assertEquals("已绑定", state.getText().toString());
        // The new card is listed with the mother's relation, next to the two cards seeded for the
        // same child.
        assertEquals(Arrays.asList("0010001 爸爸", "0010002 外婆", "0012345 妈妈"), server.part(BookApi.class).cardsOf("st01"));
    }

    @Test
    public void aFamilyMemberIsUnboundAndAReissueWaitsForTheUnpaidOrder() throws Exception {
        final TransferCardInfoActivity screen = Robolectric.buildActivity(TransferCardInfoActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_transfer_card_view);
        // Three conditions must all hold: both members have loaded, a row view exists to click,
        // and the reissue button shows, since the second half of the test uses it.
        JobRun.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0
                && screen.findViewById(R.id.btn_reissue_card).getVisibility() == View.VISIBLE);

        list.getChildAt(0).findViewById(R.id.tv_un_bind).performClick();
        // Unbinding asks for confirmation in a dialog, and the confirm button is found by its text
        // in the dialog's decor view.
        JobRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仍要解绑").performClick();
        // One member remains after the first row is unbound, and the server's list on the next
        // line agrees.
        JobRun.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("0010002 外婆"), server.part(BookApi.class).cardsOf("st01"));
        // the member still bound stays listed
        assertEquals(View.VISIBLE, list.getVisibility());

        // the card order of March is not paid: no new one
        screen.findViewById(R.id.btn_reissue_card).performClick();
        // The refusal appears in a dialog rather than a toast, so the wait checks that a latest
        // dialog exists, is showing and holds the full refusal text.
        JobRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && JobRun.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "订单创建失败\n你当前有待支付的订单，请前往办卡记录进行支付") != null);
        // Null here means no pay screen was started for the refused reissue.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aReissuedCardIsOrderedAndItsOrderWaitsInTheRecords() throws Exception {
        // This sign-in as the parent whose child has no order comes after the mother's sign-in
        // from @Before.
        AppServer.signIn(server, "zhangbaba", AppServer.PASSWORD);
        final TransferCardInfoActivity screen = Robolectric.buildActivity(TransferCardInfoActivity.class).setup().get();
        JobRun.until(() -> screen.findViewById(R.id.btn_reissue_card).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_reissue_card).performClick();
        final Intent[] pay = new Intent[1];
        // The one-element array lets the lambda keep the intent it finds; getNextStartedActivity
        // removes that intent, so a later call would not return it again.
        JobRun.until(() -> (pay[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), pay[0].getComponent().getClassName());
        PayListForApplyCardModel order = pay[0].getParcelableExtra("pay_model");
        assertEquals("接送卡", order.getProductName());
        assertEquals("张小山", order.getStudentName());
        // The reissue launches the pay screen with pay_type 1, while the record screen's launch
        // below carries from_type 1.
        assertEquals(1, pay[0].getIntExtra("pay_type", 0));

        // the order is listed, still to pay
        final CardHandingRecordActivity records = Robolectric.buildActivity(CardHandingRecordActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.recycler_view);
        JobRun.until(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_go_pay).getVisibility());
        list.getChildAt(0).findViewById(R.id.c_widget).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), again.getComponent().getClassName());
        // The matching pay id ties the listed record to the order that the reissue just created.
        assertEquals(order.getPayId(), ((PayListForApplyCardModel) again.getParcelableExtra("pay_model")).getPayId());
        assertTrue(again.getIntExtra("from_type", 0) == 1);
    }

    @Test
    public void theUnpaidCardOrderIsListedAndOpensThePayScreen() throws Exception {
        final CardHandingRecordActivity screen = Robolectric.buildActivity(CardHandingRecordActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        JobRun.until(() -> list.getChildCount() == 1);
        // The empty-state hint stays hidden while the single order is listed.
        assertEquals(View.GONE, screen.findViewById(R.id.re_no_source_hint).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_go_pay).getVisibility());

        list.getChildAt(0).findViewById(R.id.c_widget).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // The record opens the pay screen with the seeded unpaid order co01.
        assertEquals("co01", ((PayListForApplyCardModel) pay.getParcelableExtra("pay_model")).getPayId());
    }

    @Test
    public void theCardOrderIsShownAndAskedForOnThePayScreenButStaysUnpaid() throws Exception {
        final CardHandingRecordActivity records = Robolectric.buildActivity(CardHandingRecordActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) records.findViewById(R.id.recycler_view);
        JobRun.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.c_widget).performClick();
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final TextView amount = pay.findViewById(R.id.activity_on_line_pay_payment_amount_tv);
        // The test waits for the amount text before reading the product name from the same screen.
        JobRun.until(() -> amount.getText().toString().equals("20元"));
        assertEquals("接送卡", ((TextView) pay.findViewById(R.id.activity_on_line_pay_commodity_name_info_tv)).getText().toString());
        pay.findViewById(R.id.activity_on_line_pay_btn).performClick();
        JobRun.until(() -> "缴费暂未开放".equals(ShadowToast.getTextOfLatestToast()));
        // The server still lists one pay order for the child, the one naming co01.
        assertEquals(Arrays.asList("Alipay co01 u02"), server.part(BookApi.class).payOrdersOf("st01"));
    }
}
