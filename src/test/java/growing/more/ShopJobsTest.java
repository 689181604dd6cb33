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
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import growing.model.DrawbookOrderModel;

/** Jobs 28-32: picture books, the cart, orders, paying for books and reading records. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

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

    private static Map<String, Object> book(String id) {
        return map("BookId", id, "BookName", "Book " + id, "DiscountPrice", 12.5, "OriginalPrice", 20.0);
    }

    private static Map<String, Object> group(String publisher, String orderId, int num) {
        return map("PublisherId", publisher, "PublisherName", "Press " + publisher, "BookNum", num, "ShowDate", "2026-04-01T10:00:00", "TotalPrice", 25.0,
                "OrderStatus", 1, "BookList", Arrays.asList(map("OrderId", orderId, "DrawbookId", "b1",
                        "DrawbookName", "Book b1", "Price", 12.5, "BookNum", num)));
    }

    @Test
    public void job28_picturesBooksListOffersAndRecommendationsAndOpenABook() throws Exception {
        server.on("/api/Drawbook/GetLimitTimeList", (method, query, body) -> Arrays.asList(book("limit1")));
        server.on("/api/Drawbook/GetTeacherRecommend", (method, query, body) -> {
            calls.add(query.get("studentid") + " " + query.get("startnum") + " " + query.get("endnum"));
            return Arrays.asList(book("b1"), book("b2"));
        });
        PictureBookActivity screen = Robolectric.buildActivity(PictureBookActivity.class).setup().get();
        final GridView recommended = (GridView) screen.findViewById(R.id.picture_book_gv);
        final GridView offers = (GridView) screen.findViewById(R.id.book_every_day_read_gv);
        JobRun.until(() -> recommended.getAdapter().getCount() == 2 && offers.getAdapter().getCount() == 1);
        assertTrue(calls.get(0), calls.get(0).startsWith(JobRun.CHILD + " "));

        recommended.performItemClick(recommended.getAdapter().getView(1, null, recommended), 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureBookInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b2", next.getStringExtra("book_id"));
    }

    @Test
    public void job29_theCartListsOrdersAndChangesABooksCount() throws Exception {
        server.on("/api/Drawbook/GetShoppingCart", (method, query, body) -> {
            calls.add(query.get("userid"));
            return Arrays.asList(group("p1", "o1", 2));
        });
        server.on("/api/Drawbook/UpdateShoppingNum", (method, query, body) -> {
            calls.add(method + " " + query.get("orderid") + " " + query.get("booknum"));
            return "true";
        });
        ShoppingCarActivity screen = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        final ListView cart = (ListView) screen.findViewById(R.id.shopping_car_plv);
        JobRun.until(() -> cart.getAdapter().getCount() == 1);
        assertEquals(JobRun.USER, calls.get(0));

        View publisher = cart.getAdapter().getView(0, null, cart);
        assertEquals("Press p1", ((TextView) publisher.findViewById(R.id.txt_publisher_name)).getText().toString());
        ListView books = (ListView) publisher.findViewById(R.id.list_group_books);
        View row = books.getAdapter().getView(0, null, books);
        row.findViewById(R.id.ll_tv_add).performClick();
        JobRun.until(() -> calls.size() == 2);
        assertEquals("POST o1 3", calls.get(1));
    }

    @Test
    public void job30_32_myOrdersAndReadingRecordsAreListed() throws Exception {
        server.on("/api/Drawbook/GetBuyOrderList", (method, query, body) -> {
            calls.add("orders " + query.get("userid"));
            return Arrays.asList(group("p1", "o1", 1), group("p2", "o2", 1));
        });
        server.on("/api/Drawbook/GetReadRecordList", (method, query, body) -> {
            calls.add("read " + query.get("userid"));
            return Arrays.asList(map("ReadDay", "2026-04-01", "BookList", Arrays.asList(book("b1"))));
        });
        final BuyOrderListActivity orders = Robolectric.buildActivity(BuyOrderListActivity.class).setup().get();
        JobRun.until(() -> ((BaseAdapter) ReflectionHelpers.getField(orders, "adapter")).getCount() == 2);
        final ReadRecordActivity read = Robolectric.buildActivity(ReadRecordActivity.class).setup().get();
        JobRun.until(() -> ((BaseAdapter) ReflectionHelpers.getField(read, "adapter")).getCount() == 1);
        assertEquals(Arrays.asList("orders " + JobRun.USER, "read " + JobRun.USER), calls);
    }

    @Test
    public void job31_mergedOrdersGetOnePayNumberButNothingIsPaid() throws Exception {
        server.on("/api/Drawbook/CreatePayGroupNo", (method, query, body) -> {
            calls.add(method + " " + body);
            return "group-no-1";
        });
        DrawbookOrderModel first = new DrawbookOrderModel();
        first.setOrderId("o1");
        first.setBookNum(3);
        first.setPrice(0.1);
        DrawbookOrderModel second = new DrawbookOrderModel();
        second.setOrderId("o2");
        second.setBookNum(1);
        second.setPrice(12.5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPayActivity.class).putExtra("is_merge", true)
                .putExtra("book_list", new ArrayList<DrawbookOrderModel>(Arrays.asList(first, second)));
        BookPayActivity screen = Robolectric.buildActivity(BookPayActivity.class, intent).setup().get();
        final View pay = screen.findViewById(R.id.btn_book_list_pay);
        JobRun.until(() -> !calls.isEmpty() && pay.isClickable());

        assertEquals("POST [\"o1\",\"o2\"]", calls.get(0));
        assertEquals("￥12.8", ((TextView) screen.findViewById(R.id.tv_book_pay_price)).getText().toString());
        pay.performClick();
        JobRun.until(() -> true);
        assertFalse(screen.isFinishing());
        assertEquals(1, calls.size());
    }
}
