/*
 * Shows one picture book fetched by the book_id extra and lets the user add it to the cart or go
 * to checkout. onCreate binds the views and starts getBookInfo only when the id is non-empty. The
 * callback of getBookInfo parses the response and passes the model to showBookInfo, which fills
 * the views and stores the model in mBookInfoModel. That stored model is the shared state the
 * click handler depends on: both buttons do nothing until it is set, so clicks before the load
 * finishes or after a failed load are ignored. The price shown and the price sent to the cart both
 * come from getPrice.
 */
package growing.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.entity.StringEntity;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddShoppingOrderModel;
import growing.model.BookInfoModel;

import java.io.UnsupportedEncodingException;

/**
 * 绘本详情：封面、名称、作者、价格、简介，可加入购物车或立即购买（extra book_id）
 */
public class PictureBookInfoActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Set only by showBookInfo after a successful load and null until then; onClick uses it as the
     * "not loaded yet" check.
     */
    private BookInfoModel mBookInfoModel;
    private ImageView mImgBanner;
    private TextView mTvBookName;
    private TextView mTvAuthor;
    private TextView mTvPrice;
    private TextView mTvIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book_info);
        // The title view comes from the base toolbar activity and is checked for null before use.
        if (mTxtTitle != null) {
            mTxtTitle.setText("绘本详情");
        }
        mImgBanner = (ImageView) findViewById(R.id.img_banner);
        mTvBookName = (TextView) findViewById(R.id.tv_book_name);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvIntro = (TextView) findViewById(R.id.tv_intro);
        findViewById(R.id.tv_add_shopping_car).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        // Without a book_id (missing or empty) no request is sent, so the page stays blank and
        // both buttons stay inert.
        String bookId = getIntent().getStringExtra("book_id");
        if (!TextUtils.isEmpty(bookId)) {
            getBookInfo(bookId);
        }
    }

    private void getBookInfo(String bookId) {
        new HttpUtil().sendTokenGetAsyncRequest(GrowingUrlMethod.getDrawbookInfoUrl(bookId), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Only a status of 1 counts as success; any other status leaves the page
                    // unchanged without a message. Only JSON parse failures are caught here, and
                    // they are just logged.
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        // Gson returns null for an empty data string, and showBookInfo ignores a
                        // null model, so the views then stay as they were.
                        showBookInfo(new Gson().fromJson(resultModel.getData(), BookInfoModel.class));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only shows a toast; the request is not retried.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void showBookInfo(BookInfoModel model) {
        if (model == null) {
            return;
        }
        mBookInfoModel = model;
        ImageLoader.getInstance().displayImage(model.getBanner(), mImgBanner);
        // Null text fields are shown as empty text, and the same rule is applied to the author and
        // intro.
        mTvBookName.setText(model.getBookName() == null ? "" : model.getBookName());
        mTvAuthor.setText(model.getAuthor() == null ? "" : model.getAuthor());
        // The price is appended as a double, so a discount price of 25.0 displays as "¥25.0".
        mTvPrice.setText("¥" + getPrice(model));
        mTvIntro.setText(model.getIntro() == null ? "" : model.getIntro());
    }

    /**
     * 特价时用特价，否则用折扣价
     */
    private static double getPrice(BookInfoModel model) {
        // Only the exact flag value 1 selects the special price; any other value uses the discount
        // price. Example: flag 1, special 19.9 and discount 25.0 give 19.9; flag 0 with the same
        // prices gives 25.0.
        return model.getIsSpecialPrice() == 1 ? model.getSpecialPrice() : model.getDiscountPrice();
    }

    private void addShoppingCar() {
        // Builds a cart entry for the current user and child, with the quantity fixed at 1 and the
        // same unit price that is shown on screen.
        AddShoppingOrderModel orderModel = new AddShoppingOrderModel();
        orderModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        orderModel.setBookId(mBookInfoModel.getBookId());
        orderModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
        orderModel.setBuyCount(1);
        orderModel.setBuyPirce(getPrice(mBookInfoModel));
        RequestParams params = new RequestParams();
        // UTF-8 is a charset every Java platform must support, so this catch exists only to
        // satisfy the checked exception.
        try {
            params.setBodyEntity(new StringEntity(new Gson().toJson(orderModel), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendSignPostAsyncRequest(GrowingUrlMethod.addShoppingCartUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Success needs both status 1 and data equal to the string "true"; status 1 with
                // "false" still shows the failure toast.
                BaseApplication.showStringMsgToast(resultModel.getResponseStatus() == 1 && "true".equals(resultModel.getData()) ? "已加入购物车" : "加入购物车失败");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons depend on the loaded model, so taps before a successful load are ignored.
        if (mBookInfoModel == null) {
            return;
        }
        if (v.getId() == R.id.tv_add_shopping_car) {
            addShoppingCar();
        } else if (v.getId() == R.id.tv_buy) {
            Bundle bundle = new Bundle();
            // Checkout receives the single loaded book model under "book_list", together with the
            // is_form_book_info flag set to true.
            bundle.putBoolean("is_form_book_info", true);
            bundle.putSerializable("book_list", mBookInfoModel);
            startActivity(new Intent(this, BookPayActivity.class).putExtras(bundle));
        }
    }
}
