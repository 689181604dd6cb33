/*
 * Exercises the picture-book shop against the server inherited from JobRun, signing in as the
 * mother before each test. stored() reads the mother's shop records from the server's BookApi part
 * as strings of order id, book id, count and then either "cart" or a pay number. Tests act on a
 * screen and poll with JobRun.until until those records or the screen's views change. Private
 * adapters and fields are read with ReflectionHelpers, so renaming them breaks the tests.
 */
package growing.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import apiserver.AppServer;
import apiserver.BookApi;
import growing.model.DrawbookOrderModel;

/**
 * Picture books, the cart, orders, paying for books and reading records. The seeded
 * mother has two books in her cart (from two publishers), one order still to pay, and has read
 * three books on two days; nothing can be paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends JobRun {

    @Before
    public void signInAsTheMother() throws Exception {
        AppServer.signIn(server);
    }

    private java.util.List<String> stored() {
        // Records follow the space-separated form the assertions match, for example "so02 db04 2
        // cart".
        return server.part(BookApi.class).shopOrdersOf("u02");
    }

    @Test
    public void picturesBooksListOffersAndRecommendationsAndABookGoesInTheCart() throws Exception {
        // setup() starts the loads of both grids at once.
        PictureBookActivity screen = Robolectric.buildActivity(PictureBookActivity.class).setup().get();
        final GridView recommended = (GridView) screen.findViewById(R.id.picture_book_gv);
        final GridView offers = (GridView) screen.findViewById(R.id.book_every_day_read_gv);
        // the teacher of cl01 recommends three books, two are on offer for a time
        JobRun.until(() -> recommended.getAdapter().getCount() == 3 && offers.getAdapter().getCount() == 2);

        // Position 1 is the second recommended book, whose id the next intent must carry.
        recommended.performItemClick(recommended.getAdapter().getView(1, null, recommended), 1, 1);
        // The tap starts the book's page through the application, so the intent is taken from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureBookInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("db02", next.getStringExtra("book_id"));

        // the book's page shows it, and puts it in the cart
        final PictureBookInfoActivity book = Robolectric.buildActivity(PictureBookInfoActivity.class, next).setup().get();
        // Waits for the book's details to arrive before checking the price and adding it to the
        // cart.
        JobRun.until(() -> "月亮的味道".equals(((TextView) book.findViewById(R.id.tv_book_name)).getText().toString()));
        assertEquals("¥22.4", ((TextView) book.findViewById(R.id.tv_price)).getText().toString());
        book.findViewById(R.id.tv_add_shopping_car).performClick();
        JobRun.until(() -> "已加入购物车".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The newest record must be the added book with count 1, still in the cart.
        assertTrue(stored().toString(), stored().get(stored().size() - 1).matches("\\S+ db02 1 cart"));
    }

    @Test
    public void theCartListsOrdersAndChangesABooksCount() throws Exception {
        ShoppingCarActivity screen = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        final ListView cart = (ListView) screen.findViewById(R.id.shopping_car_plv);
        // One row per publisher: the cart's two books come from two publishers.
        JobRun.until(() -> cart.getAdapter().getCount() == 2);

        // The publisher row is built directly from the adapter; its books sit in a nested list.
        View publisher = cart.getAdapter().getView(0, null, cart);
        assertEquals("星星童书", ((TextView) publisher.findViewById(R.id.txt_publisher_name)).getText().toString());
        ListView books = (ListView) publisher.findViewById(R.id.list_group_books);
        View row = books.getAdapter().getView(0, null, books);
        // Tapping add raises that book's count from 1 to 2 on the server.
        row.findViewById(R.id.ll_tv_add).performClick();
        JobRun.until(() -> stored().contains("so02 db04 2 cart"));
    }

    @Test
    public void myOrdersAndReadingRecordsAreListed() throws Exception {
        final BuyOrderListActivity orders = Robolectric.buildActivity(BuyOrderListActivity.class).setup().get();
        // The adapter is private and read by reflection; one unpaid order is expected.
        JobRun.until(() -> ((BaseAdapter) ReflectionHelpers.getField(orders, "adapter")).getCount() == 1);
        // An unpaid order must not offer a refund.
        assertEquals(View.GONE, ((BaseAdapter) ReflectionHelpers.getField(orders, "adapter")).getView(0, null, null).findViewById(R.id.btn_apply_for_refund).getVisibility());
        final ReadRecordActivity read = Robolectric.buildActivity(ReadRecordActivity.class).setup().get();
        // Reading on two days yields two rows.
        JobRun.until(() -> ((BaseAdapter) ReflectionHelpers.getField(read, "adapter")).getCount() == 2);
    }

    @Test
    public void mergedOrdersGetOnePayNumberButNothingIsPaid() throws Exception {
        // Two orders are merged: 2 x 19.9 + 1 x 24.0 gives the 63.8 total asserted below.
        DrawbookOrderModel first = new DrawbookOrderModel();
        first.setOrderId("so01");
        first.setBookNum(2);
        first.setPrice(19.9);
        DrawbookOrderModel second = new DrawbookOrderModel();
        second.setOrderId("so02");
        second.setBookNum(1);
        second.setPrice(24.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPayActivity.class).putExtra("is_merge", true)
                .putExtra("book_list", new ArrayList<DrawbookOrderModel>(Arrays.asList(first, second)));
        BookPayActivity screen = Robolectric.buildActivity(BookPayActivity.class, intent).setup().get();
        final View pay = screen.findViewById(R.id.btn_book_list_pay);
        // The pay button becomes clickable and the first record leaves the cart once the server
        // has made the merged order.
        JobRun.until(() -> pay.isClickable() && !stored().get(0).endsWith(" cart"));

        // both books left the cart as one order, waiting to be paid
        java.util.List<String> orders = stored();
        // "so01 db01 2 " is 12 characters long, so substring(12) is the first order's pay number,
        // which the second order must share.
        assertTrue(orders.toString(), orders.get(0).startsWith("so01 db01 2 G") && orders.get(1).equals("so02 db04 1 " + orders.get(0).substring(12)));
        assertEquals("￥63.8", ((TextView) screen.findViewById(R.id.tv_book_pay_price)).getText().toString());
        // Paying cannot succeed here: the screen stays open and the records stay as they were.
        pay.performClick();
        JobRun.until(() -> true);
        assertFalse(screen.isFinishing());
        assertEquals(orders, stored());
    }

    @Test
    public void aBookBoughtFromItsPageIsAskedToBePaidButStaysUnpaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBookInfoActivity.class).putExtra("book_id", "db02");
        final PictureBookInfoActivity book = Robolectric.buildActivity(PictureBookInfoActivity.class, intent).setup().get();
        JobRun.until(() -> "月亮的味道".equals(((TextView) book.findViewById(R.id.tv_book_name)).getText().toString()));
        book.findViewById(R.id.tv_buy).performClick();
        // The buy tap starts the pay screen, which is built from that started intent.
        final BookPayActivity screen = Robolectric.buildActivity(BookPayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // outTradeNo is set once the server has made the order, so paying before that would find
        // none.
        JobRun.until(() -> ReflectionHelpers.getField(screen, "outTradeNo") != null);
        screen.findViewById(R.id.btn_book_list_pay).performClick();
        JobRun.until(() -> "缴费暂未开放".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The newest record for db02 keeps a pay number starting with T instead of cart, and stays
        // unpaid.
        assertTrue(stored().toString(), stored().get(stored().size() - 1).matches("\\S+ db02 1 T\\S+"));
    }
}
