/*
 * Shows the books being paid for, gets a trade number from the server, and then starts an Alipay
 * payment for it. onCreate picks one of three entry paths from the intent extras. A single book
 * bought directly goes through buyDirect. A purchase-list entry, either several orders merged or
 * one order group, goes through createPayGroupNo with the order ids. Both requests disable the pay
 * button while running and, on status 1, store the returned trade number in outTradeNo and
 * re-enable the button. The button sends that number to payDrawBook, whose Alipay result is posted
 * to the static handler set through setHandler, so a caller must register it before payment
 * finishes.
 */
package growing.more;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.BookListAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ReturnTitleToolbar;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseActivity;
import growing.model.AddShoppingOrderModel;
import growing.model.ApplyAliPayResultModel;
import growing.model.BookInfoModel;
import growing.model.BuyOrderGroupModel;
import growing.model.DrawbookOrderModel;
import growing.myview.MyListView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * @Description: 图书支付类
 */
public class BookPayActivity extends BaseActivity {

    private MyListView bookListView;
    private TextView tvStudentName;
    private TextView tvPrice;
    private Button btnPay;
    private ImageView imgLoading;
    private AnimationDrawable animationDrawable;
    /**
     * Static, so one receiver is shared by every instance and set from outside through setHandler;
     * payment results are posted here with the purchase-list position as the message code.
     */
    private static Handler payHandler;
    /**
     * The pay button sends this value, so buyDirect or createPayGroupNo must have stored it before
     * the button is pressed.
     */
    private String outTradeNo;

    private BookListAdapter adapter;
    private String payDrawBookUrl;  //支付请求地址
    /**
     * Set once in onCreate from the chosen entry path; in the direct-buy path it is also sent to
     * the server as the buy price.
     */
    private double totalPrice; //总金额

    private boolean isMerge;  //从采购列表过来进行付款，采购列表有多个订单需要合并进行支付
    private boolean isFromBookInfo;  //从图书详情直接过来进行付款

    /**
     * Read from the extras only in the single-group path; it becomes the what code of the
     * payment-result message so the receiver can tell which row was paid, and stays 0 in the other
     * paths.
     */
    private int position;  //采购单在采购列表中的位置
    private BuyOrderGroupModel groupModel;   //如果从采购列表过来，点击哪行的数据

    /**
     * Orders whose ids are sent to createPayGroupNo; not set in the direct-buy path.
     */
    ArrayList<DrawbookOrderModel> orderModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_pay);
        ReturnTitleToolbar toolbar = (ReturnTitleToolbar) findViewById(R.id.toolbar);
        if(getTitle() != null){
            toolbar.getTxtTitle().setText(getTitle().toString());
        }

        bookListView = (MyListView) findViewById(R.id.list_book_name);
        tvStudentName = (TextView) findViewById(R.id.tv_book_pay_student_name);
        tvPrice = (TextView) findViewById(R.id.tv_book_pay_price);
        btnPay = (Button) findViewById(R.id.btn_book_list_pay);
        imgLoading = (ImageView) findViewById(R.id.picture_book_pay_loading);

        adapter = new BookListAdapter(this);
        bookListView.setAdapter(adapter);

        payDrawBookUrl = GrowingUrlMethod.payDrawbookUrl();
        String currentChildName = GlobalVariable.getGlobalVariable().getCurrentChildName();

        // Without extras neither request is sent, so outTradeNo stays null and the list stays
        // empty.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            isFromBookInfo = bundle.getBoolean("is_form_book_info");

            if (isFromBookInfo) {//支付从图书详情直接购买进来

                BookInfoModel models = (BookInfoModel) bundle.getSerializable("book_list"); // 传过来页面图书数据
                // A flag of 1 selects the special price; any other value falls back to the
                // discount price.
                if (models.getIsSpecialPrice() == 1) {  //判断是不是特价
                    totalPrice = models.getSpecialPrice();
                } else {
                    totalPrice = models.getDiscountPrice();

                }

                // A one-row order model carrying only the book name, so a direct purchase is shown
                // in the same list as purchase-list orders.
                DrawbookOrderModel model = new DrawbookOrderModel();//获得图书名称
                model.setDrawbookName(models.getBookName());

                adapter.addModel(model);
                tvPrice.setText("￥" + totalPrice);
                tvStudentName.setText(currentChildName);

                String buyUrl = GrowingUrlMethod.buyDirect();
                AddShoppingOrderModel orderModel = new AddShoppingOrderModel();//获得参数对象
                orderModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                orderModel.setBookId(models.getBookId());
                // A direct purchase is always one copy, so the buy price equals the per-book price
                // chosen above.
                orderModel.setBuyCount(1);
                orderModel.setBuyPirce(totalPrice);
                orderModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());

                // Creates the order on the server; its response supplies the trade number the pay
                // button needs.
                buyDirect(buyUrl, orderModel);

            } else {//从采购列表进来，进行合并付款

                isMerge = bundle.getBoolean("is_merge");
                if (isMerge) {//是否为合并采购单
                    orderModels = (ArrayList<DrawbookOrderModel>) bundle.getSerializable("book_list");
                    // Summing through BigDecimal values built from Double.toString strings keeps
                    // decimal amounts exact: 3 books at 0.1 give 0.3, while 3 * 0.1 in double
                    // arithmetic gives 0.30000000000000004.
                    BigDecimal decimal = new BigDecimal("0");
                    for (DrawbookOrderModel model : orderModels) {
                        double newPrice = new BigDecimal(Double.toString(model.getBookNum())).multiply(new BigDecimal(Double.toString(model.getPrice()))).doubleValue();
                        decimal = decimal.add(new BigDecimal(Double.toString(newPrice)));
                    }
                    totalPrice = decimal.doubleValue();
                    tvPrice.setText("￥" + totalPrice);
                    adapter.addModels(orderModels);
                    tvStudentName.setText(currentChildName);
                } else {
                    // Single order group: the group's own total price is shown and used instead of
                    // summing its books.
                    groupModel = (BuyOrderGroupModel) bundle.getSerializable("book_list");
                    position = bundle.getInt("position");//参数为第几个采购单

                    orderModels = groupModel.getBookList();
                    adapter.addModels(groupModel.getBookList());
                    tvStudentName.setText(currentChildName);
                    tvPrice.setText("￥" + groupModel.getTotalPrice());
                    totalPrice = groupModel.getTotalPrice();
                }
                // Both purchase-list paths end here, sending every order id so the server can
                // issue one trade number covering all of them.
                String groupUrl = GrowingUrlMethod.createPayGroupNo();//获得合并单的url
                createPayGroupNo(groupUrl, orderModels);//发起请求去获得合并单的编号

            }
        }
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode escapes the trade number so it can be placed in the query string.
                payDrawBook(payDrawBookUrl + "?outTradeNo=" + Uri.encode(outTradeNo));
            }
        });
    }

    /**
     * 支付：把单号交给支付地址，取得支付宝订单信息
     */
    protected void payDrawBook(String url) {
        // Signed GET; on status 1 the data is parsed into a result whose success flag decides
        // between starting Alipay and showing the server's message.
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    ApplyAliPayResultModel result = new Gson().fromJson(httpResultModel.getData(), ApplyAliPayResultModel.class);
                    if (result.getIsSuccess() == 1) {
                        // The order string returned by the server is passed to Alipay unchanged.
                        final String orderInfo = result.getAliContent();
                        // PayTask.payV2 blocks until the user finishes or leaves the Alipay flow,
                        // so it runs on a new thread; the second argument asks Alipay to show its
                        // own loading indicator.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> payResult = new PayTask(BookPayActivity.this).payV2(orderInfo, true);
                                // 支付结果交给调用方（采购单位置 position）
                                payHandler.obtainMessage(position, payResult).sendToTarget();
                            }
                        }).start();
                    } else {
                        // The server declined to build the Alipay order; its message is shown and
                        // no payment starts.
                        BaseApplication.showStringMsgToast(result.getMsg());
                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Replaces the receiver stored in the static field, so it applies to every instance until it
     * is set again.
     */
    public static void setHandler(Handler handler) {
        payHandler = handler;
    }

    /**
     * 创建合并订单号
     *
     * @param orderModel
     */
    protected void createPayGroupNo(String url, ArrayList<DrawbookOrderModel> orderModel) {

        // The request body is a bare JSON array with one order id per element, in list order, sent
        // as UTF-8.
        HttpUtil http = new HttpUtil();
        RequestParams params = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        for (DrawbookOrderModel model : orderModel) {
            jsonArray.put(model.getOrderId());
        }

        try {
            StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
        }

        http.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart fetches the AnimationDrawable from the image background, and onSuccess
                // and onFailure stop it, so they rely on this having run first; the button stays
                // disabled until a trade number arrives.
                imgLoading.setVisibility(View.VISIBLE);
                animationDrawable = (AnimationDrawable) imgLoading.getBackground();
                animationDrawable.start();
                btnPay.setClickable(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //请求数据成功后
                imgLoading.setVisibility(View.GONE);  //图片加载控件隐藏
                animationDrawable.stop();

                String jsonStr = responseInfo.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(jsonStr);
                if (httpResultModel.getResponseStatus() == 1) { //操作成功
                    // The response data is stored as the trade number, and re-enabling the button
                    // is what lets the user pay.
                    outTradeNo = httpResultModel.getData().toString();
                    btnPay.setClickable(true);
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    imgLoading.setVisibility(View.GONE);  //图片加载控件隐藏
                    // Without a trade number the button stays disabled, so payment cannot start
                    // from this screen.
                    btnPay.setClickable(false);
                    animationDrawable.stop();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                imgLoading.setVisibility(View.GONE);  //图片加载控件隐藏
                animationDrawable.stop();
                // A network failure also leaves the button disabled.
                btnPay.setClickable(false);
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * 从图书详情直接购买，提交购买订单
     */
    protected void buyDirect(String url, AddShoppingOrderModel RequestModel) {

        // Same flow as createPayGroupNo, except that the body is the whole purchase model
        // serialized by Gson.
        HttpUtil http = new HttpUtil();

        Gson gson = new Gson();

        RequestParams params = new RequestParams();

        // Gson writes the model as a JSON object holding user id, book id, count 1, price and
        // student id.
        String json = gson.toJson(RequestModel);
        //设置请求体内容
        try {
            StringEntity entity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
        }
        http.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                imgLoading.setVisibility(View.VISIBLE);
                animationDrawable = (AnimationDrawable) imgLoading.getBackground();
                animationDrawable.start();
                btnPay.setClickable(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                imgLoading.setVisibility(View.GONE);  //图片加载控件隐藏
                animationDrawable.stop();

                String jsonStr = responseInfo.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(jsonStr);
                if (httpResultModel.getResponseStatus() == 1) { //操作成功
                    // As in createPayGroupNo, the response data becomes the trade number the pay
                    // button sends.
                    outTradeNo = httpResultModel.getData().toString();
                    btnPay.setClickable(true);
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    imgLoading.setVisibility(View.GONE);  //图片加载控件隐藏
                    btnPay.setClickable(false);
                    animationDrawable.stop();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                imgLoading.setVisibility(View.GONE);  //图片加载控件隐藏
                animationDrawable.stop();
                btnPay.setClickable(false);
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * 签名类型
     */
    private String getSignType() {
        // Builds a fixed RSA sign-type parameter with its value wrapped in double quotes.
        String sign_type = "sign_type=\"RSA\"";
        return sign_type;
    }
}
