/*
 * Shows the current user's shopping cart in a list that is fetched from the server once, when the
 * screen opens. The adapter is given the bottom bar, the pay button, the total views and the
 * handler, and the handler's messages toggle the loading overlay and the empty view. An edit
 * label, added to the inherited mLlEdit toolbar container, switches the adapter between normal and
 * edit mode. The label is shown only when the cart has items.
 */
package growing.more;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ShoppingCarAdapter;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.BuyOrderGroupModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 购物车
 */
public class ShoppingCarActivity extends ToolBarActivity {

	Handler handler;
	private ListView listView;
	private ImageView imgLoading;
	private LinearLayout llImgLoading;
	private TextView tvEmpty, tvCommodityPriceTotal, tvCommodityNumber;
	private AnimationDrawable animationDrawable;
	private ShoppingCarAdapter adapter;
	long lastUpdateTime = System.currentTimeMillis();
	/**
	 * Only the first response fills the adapter; the flag is cleared by the first success or
	 * failure.
	 */
	private boolean isFirst = true;
	private RelativeLayout llBottom;
	private Button btnPay;
	private TextView mTvEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// what 0 shows the loading overlay. what 1 carries the current list, and an empty
				// list shows tvEmpty and hides the edit label. what 2 only hides the overlay.
				switch (msg.what) {
					case 0:
						llImgLoading.setVisibility(View.VISIBLE);
						animationDrawable.start();
						break;
					case 1:
						ArrayList<BuyOrderGroupModel> list = (ArrayList<BuyOrderGroupModel>) msg.obj;
						if (list.size() == 0) {
							listView.setEmptyView(tvEmpty);
							mTvEdit.setVisibility(View.GONE);
						}
						llImgLoading.setVisibility(View.GONE);
						animationDrawable.stop();
						break;
					case 2:
						llImgLoading.setVisibility(View.GONE);
						animationDrawable.stop();
						break;
				}
			}

		};
		// initViews must run first, because initData and the request callbacks use the views and
		// the mTvEdit label it creates.
		initViews();
		initData();
	}

	private void initData() {
		adapter = new ShoppingCarAdapter(this, llBottom, handler, btnPay, tvCommodityPriceTotal, tvCommodityNumber);
		listView.setAdapter(adapter);

		getShoppingCart(GrowingUrlMethod.getShoppingCartUrl(GlobalVariable.getGlobalVariable().getCurrentUserId()));
		// The empty listener makes the overlay clickable, so taps on it are consumed and don't
		// reach the views underneath.
		llImgLoading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mLlEdit.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The toggle follows the label's current text: 编辑 puts the adapter into edit mode
				// and shows 完成, and a tap on 完成 reverses this.
				if(mTvEdit.getText().equals("编辑")) {
					mTvEdit.setText("完成");
					adapter.isEdit(true);
				}else {
					mTvEdit.setText("编辑");
					adapter.isEdit(false);
				}
			}
		});
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.shopping_car_plv);
		imgLoading = (ImageView) findViewById(R.id.shopping_car_loading);
		llImgLoading = (LinearLayout) findViewById(R.id.ll_shopping_car_loading);
		tvEmpty = (TextView) findViewById(R.id.tv_shopping_car_empty);
		llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		btnPay = (Button) findViewById(R.id.btn_consolidated_payment);
		tvCommodityPriceTotal = (TextView) findViewById(R.id.tv_shopping_car_commodity_price_total);
		tvCommodityNumber = (TextView) findViewById(R.id.tv_shopping_car_commodity_number);
		// The edit label is built in code and placed in the toolbar's mLlEdit container; it stays
		// hidden until a non-empty cart arrives.
		mTvEdit = new TextView(this);
		mTvEdit.setText("编辑");
		mTvEdit.setTextSize(18);
		mTvEdit.setTextColor(Color.parseColor("#ffffff"));
		mLlEdit.addView(mTvEdit);
		mTvEdit.setVisibility(View.GONE);

		// The overlay and its animation start here, before the request is sent, so they are
		// already running when onStart checks isFirst.
		animationDrawable = (AnimationDrawable) imgLoading.getBackground();
		llImgLoading.setVisibility(View.VISIBLE);
		animationDrawable = (AnimationDrawable) imgLoading.getBackground();
		animationDrawable.start();
	}

	/**
	 * @Title: getShoppingCart
	 * @Description: 获取购物车列表
	 */
	private void getShoppingCart(String url) {
		new HttpUtil().sendSignGetAsyncRequest(url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (isFirst) {
							llImgLoading.setVisibility(View.VISIBLE);
							animationDrawable.start();
						}
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						llImgLoading.setVisibility(View.GONE);
						animationDrawable.stop();
						HttpResultModel httpResultModel = HttpResultInfo
								.strToHttpResultModel(responseInfo.result.trim());
						if (httpResultModel.getResponseStatus() == 1) {
							Gson gson = new Gson();
							Type listType = new TypeToken<ArrayList<BuyOrderGroupModel>>() {
							}.getType();
							ArrayList<BuyOrderGroupModel> list = gson.fromJson(
									httpResultModel.getData(), listType);
							if (list != null) {
								// Only the first response is shown; once isFirst is false, a later
								// success would leave the list unchanged.
								if (isFirst) {
									isFirst = false;
									if (list.size() > 0) {
										mTvEdit.setVisibility(View.VISIBLE);
										adapter.addOrderModels(list);
										mLlEdit.setVisibility(View.VISIBLE);
									} else {
										// An empty cart shows tvEmpty and hides both the edit
										// container and the label.
										listView.setEmptyView(tvEmpty);
										mLlEdit.setVisibility(View.GONE);
										mTvEdit.setVisibility(View.GONE);
									}
								}
							}
						} else {
							BaseApplication.showStringMsgToast("获取服务器数据失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure also ends the first-load phase, and the edit label stays
						// hidden because no cart is shown.
						isFirst = false;
						BaseApplication.showErrorNetworkToast();
						
						mTvEdit.setVisibility(View.GONE);
						llImgLoading.setVisibility(View.GONE);
						animationDrawable.stop();
					}
				});
	}

}
