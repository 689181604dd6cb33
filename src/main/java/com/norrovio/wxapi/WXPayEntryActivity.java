/*
 * Shows an online payment screen: it loads an order summary, lets the user pick Alipay or WeChat
 * Pay, asks the server for a signed order and hands that order to the chosen payment SDK. When
 * payType is 1 (a card-application order), fetching and ordering go through PayOrderPresenter,
 * which answers through the IPayOrderView callbacks here. Any other payType uses direct HttpUtil
 * requests. The Alipay outcome comes back from a worker thread through mHandler, and the WeChat
 * outcome arrives in onResp after handleIntent. On success the screen posts EventBus events,
 * stores a paid flag for non-card orders and finishes.
 */
package com.norrovio.wxapi;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norrovio.wxapi.mvp.presenter.IPayContract;
import com.norrovio.wxapi.mvp.presenter.PayOrderPresenter;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.SPUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.aplipay.PayResult;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WeChatMethod;
import growing.model.ApplyAliPayResultModel;
import growing.model.ApplyPayModel;
import growing.model.ApplyPayResultModel;
import growing.model.PayServiceModel;
import growing.model.PayYearBookModel;
import growing.more.safecard.mvp.model.PayListForApplyCardModel;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class WXPayEntryActivity extends ToolBarActivity implements
		IWXAPIEventHandler, IPayContract.IPayOrderView {
	/**
	 * Read from GlobalVariable in initData and sent as the student and user ids in every order
	 * request, on both the direct path and the presenter path.
	 */
	private String childId;// 学生
	private String userId;// 用户

	/**
	 * These two Intent extras only decide which EventBus events a successful payment posts, so the
	 * opening screen can refresh.
	 */
	boolean isFromYearBook = false;
	boolean isWorksList = false;
	/**
	 * A value of 1 routes everything through payOrderPresenter and skips the paid flag. Any other
	 * value, including the default 0 when the extra is absent, uses getPayInfo and the
	 * apply*PayOrder methods.
	 */
	int payType = 0;// 1: 办卡订单（pay_model）
	/**
	 * Comes from the "pay_model" parcelable. It must be present when payType is 1, because
	 * getPayId is called on it without a null check.
	 */
	PayListForApplyCardModel cardOrder;
	/**
	 * Created only when payType is 1. alipy and wxApiMethod reach it only in that same case.
	 */
	PayOrderPresenter payOrderPresenter;

	private FrameLayout flAlipay;
	private FrameLayout flWechat;

	private ImageView imgAlipay;
	private ImageView imgWechat;

	/**
	 * Tags the message that aliPay's worker thread sends, so handleMessage can tell it carries the
	 * Alipay result map.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 * 9000订单支付成功
					 * 8000正在处理中
					 * 4000订单支付失败
					 * 5000重复请求
					 * 6001用户中途取消
					 * 6002网络连接出错
					 * 6004支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
					 * 其它                         其它支付错误
					 */
					payResult.getResult();
					// Only "9000" counts as success. For example, "6001" shows the cancel toast
					// and re-enables the pay button, and the activity stays open for a retry.
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {// 代表支付成功
						if (isFromYearBook) {
							PayYearBookModel event = new PayYearBookModel();// 支付完成通知刷新数据
							event.setMessage(0);
							EventBus.getDefault().post(event);
						}
						if (isWorksList) {
							EventData event = new EventData<>(true, "typeIsPayYs");
							EventBus.getDefault().post(event);
						}
						// Card-application orders leave the stored paid state unchanged.
						if (payType != 1) {// 办卡订单不是成长服务
							// Records the paid state through SPUtils, using the key_user_info and
							// key_IsPay resource strings as arguments.
							SPUtils.put(WXPayEntryActivity.this, getResources().getString(R.string.key_user_info), getResources().getString(R.string.key_IsPay), true);
						}
						BaseApplication.showStringMsgToast("支付成功");
						finish();
					} else if (TextUtils.equals(resultStatus, "4000")) {// 代表支付失败(4000)
						BaseApplication.showStringMsgToast("订单支付失败");
						// Each non-success status re-enables the button that the click handler
						// disabled, so the user can try again.
						btnPay.setEnabled(true);
					} else if (TextUtils.equals(resultStatus, "8000")) {// 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认,最终交易是否成功以服务端异步通知为准(因为状态码)
						BaseApplication.showStringMsgToast("正在处理中");
						btnPay.setEnabled(true);
					} else if (TextUtils.equals(resultStatus, "5000")) {// 代表重复请求(5000)
						BaseApplication.showStringMsgToast("重复请求");
						btnPay.setEnabled(true);
						btnPay.setEnabled(true);
					} else if (TextUtils.equals(resultStatus, "6001")) {// 代表用户中途取消(6001)
						BaseApplication.showStringMsgToast("用户取消支付");
						btnPay.setEnabled(true);
					} else if (TextUtils.equals(resultStatus, "6002")) {// 代表网络连接出错(6002)
						BaseApplication.showStringMsgToast("网络连接出错");
						btnPay.setEnabled(true);
					} else {// 其它支付错误
						BaseApplication.showStringMsgToast("支付失败");
						btnPay.setEnabled(true);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	// 信息栏
	TextView tvSchool;
	TextView tvClass;
	TextView tvName;
	TextView tvInfo;
	TextView tvAmount;
	Button btnPay;
	String semesterID = "";
	private IWXAPI wxApi;
	ProgressDialog dialog = null;
	/**
	 * One listener serves the pay button and both method frames, and it dispatches on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_on_line_pay_btn:
					// The button is disabled before any request starts, so a second tap cannot
					// place another order while one is in flight.
					btnPay.setEnabled(false);
					// The selected state of the image decides the channel. Alipay is selected by
					// default in initData, so WeChat is used only after its frame has been tapped.
					if (imgAlipay.isSelected()) {
						alipy();
					} else {
						wxApiMethod();
					}
					break;
				case R.id.activity_on_line_alipay:
					// The two images behave like radio buttons: tapping one frame selects it and
					// clears the other.
					imgAlipay.setSelected(true);
					imgWechat.setSelected(false);
					break;
				case R.id.on_line_wechat_pay:
					imgAlipay.setSelected(false);
					imgWechat.setSelected(true);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_line_pay);
		// initViews must run first, because initData's fetch callbacks and setEvent both use the
		// view fields it assigns.
		initViews();
		initData();
		setEvent();
	}

	private void initData() {
		childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
		userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isFromYearBook = bundle.getBoolean("is_from_year_book", false);
			isWorksList = bundle.getBoolean("is_from_works_list", false);
			payType = bundle.getInt("pay_type", 0);
			// getParcelable returns null when "pay_model" is missing.
			cardOrder = bundle.getParcelable("pay_model");
		}
		imgAlipay.setSelected(true);
		imgWechat.setSelected(false);
		// 获取支付信息
		if (payType == 1) {// 办卡订单：经 PayOrderPresenter 获取与支付
			payOrderPresenter = new PayOrderPresenter(this);
			payOrderPresenter.attachView(this);
			payOrderPresenter.getPayForApplyCard(cardOrder.getPayId(), false);
		} else {
			// The direct path builds the summary URL from the current child id.
			getPayInfo(HomePageMethod.getPayInfo(childId));
		}
		// 配置wx，传参须为你的微信id
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Lets WeChat deliver a payment result to onResp when this activity is launched carrying
		// one.
		wxApi.handleIntent(this.getIntent(), this);
	}

	private void setEvent() {
		btnPay.setOnClickListener(onClickListener);
		flAlipay.setOnClickListener(onClickListener);
		flWechat.setOnClickListener(onClickListener);
	}

	private void initViews() {
		mTxtTitle.setText("在线支付");
		tvSchool = (TextView) findViewById(R.id.activity_on_line_pay_shool_tv);
		tvClass = (TextView) findViewById(R.id.activity_on_line_pay_class_name_tv);
		tvName = (TextView) findViewById(R.id.activity_on_line_pay_child_name_tv);
		tvInfo = (TextView) findViewById(R.id.activity_on_line_pay_commodity_name_info_tv);
		tvAmount = (TextView) findViewById(R.id.activity_on_line_pay_payment_amount_tv);
		btnPay = (Button) findViewById(R.id.activity_on_line_pay_btn);
		flAlipay = (FrameLayout) findViewById(R.id.activity_on_line_alipay);// 支付宝模块
		flWechat = (FrameLayout) findViewById(R.id.on_line_wechat_pay);
		imgAlipay = (ImageView) findViewById(R.id.img_alipay);
		imgWechat = (ImageView) findViewById(R.id.img_wechat);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current. handleIntent routes WeChat's return to an existing
		// instance into onResp.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * 阿里支付
	 */
	protected void applyAliPayOrder(String apiUrl, ApplyPayModel applyPayModel) {
		// Sends the model as a UTF-8 JSON body through a signed POST, then starts Alipay with the
		// order string the server returns.
		RequestParams rp = new RequestParams();
		Gson gs = new Gson();
		String json = gs.toJson(applyPayModel);
		try {
			StringEntity entity = new StringEntity(json, "UTF-8");
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {

		}
		HttpUtil hu = new HttpUtil();
		hu.sendSignPostAsyncRequest(
				apiUrl,
				rp,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A response status of 1 means the server accepted the request. The data
						// field then holds the JSON for ApplyAliPayResultModel, and any other
						// status shows a network-error toast.
						HttpResultModel hrm = HttpResultInfo.strToHttpResultModel(arg0.result.trim());
						if (hrm.getResponseStatus() == 1) {
							closeDialog();
							String strResult = hrm.getData();
							if (strResult != null
									&& !strResult.isEmpty()) {
								Gson gs = new Gson();
								ApplyAliPayResultModel applyAliPayResultModel = gs
										.fromJson(
												strResult,
												new TypeToken<ApplyAliPayResultModel>() {
												}.getType());
								// An isSuccess of 1 passes aliContent to aliPay as the order
								// string. Otherwise the server's msg is shown, but only if it is
								// non-empty.
								if (applyAliPayResultModel.getIsSuccess() == 1) {
									aliPay(applyAliPayResultModel.getAliContent());
								} else {
									btnPay.setEnabled(true);
									if (applyAliPayResultModel.getMsg() != null
											&& !applyAliPayResultModel.getMsg()
											.isEmpty()) {
										BaseApplication
												.showStringMsgToast(applyAliPayResultModel
														.getMsg());
									}
								}
							}
						} else {
							closeDialog();
							BaseApplication.showErrorNetworkToast();
							btnPay.setEnabled(true);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						closeDialog();
						BaseApplication.showErrorNetworkToast();
						btnPay.setEnabled(true);
					}
				});
	}

	/**
	 * PayTask.payV2 blocks until the user leaves Alipay, so it runs on a new thread. Its result
	 * map is wrapped in a Message and sent to mHandler, which handles it on the main thread.
	 */
	private void aliPay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(
						WXPayEntryActivity.this);
				Map<String, String> result = alipay
						.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 获取微信的订单号等信息
	 */
	protected void applyWeChatPayOrder(String apiUrl,
	                                   final ApplyPayModel applyPayModel) {
		// Works the same way as applyAliPayOrder, but parses ApplyPayResultModel and opens WeChat
		// instead of Alipay.
		RequestParams rp = new RequestParams();
		Gson gs = new Gson();
		String json = gs.toJson(applyPayModel);
		try {
			StringEntity entity = new StringEntity(json, "UTF-8");
			rp.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {

		}
		HttpUtil hu = new HttpUtil();
		hu.sendSignPostAsyncRequest(
				apiUrl,
				rp,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						HttpResultModel hrm = HttpResultInfo.strToHttpResultModel(arg0.result.trim());
						if (hrm.getResponseStatus() == 1) {
							closeDialog();
							String strResult = hrm.getData();
							if (strResult != null && !strResult.isEmpty()) {
								Gson gs = new Gson();
								ApplyPayResultModel applyPayResultModel = gs
										.fromJson(
												strResult,
												new TypeToken<ApplyPayResultModel>() {
												}.getType());
								// If building or sending the request throws, the dialog is closed,
								// the button is restored and the message is logged under PAY_GET.
								try {
									if (applyPayResultModel.getIsSuccess() == 1) {
										// Each PayReq field comes from the server reply, which
										// supplies the sign for these values. sendReq opens
										// WeChat, and the outcome returns later through onResp.
										PayReq req = new PayReq();
										req.appId = "YOUR_WECHAT_APP_ID";
										req.partnerId = applyPayResultModel
												.getPartnerId();
										req.prepayId = applyPayResultModel
												.getPrepayId();
										req.nonceStr = applyPayResultModel
												.getNonceStr();
										req.timeStamp = applyPayResultModel
												.getTimeStamp();
										req.packageValue = applyPayResultModel
												.getPackageStr();
										req.sign = applyPayResultModel.getSign();
										wxApi.sendReq(req);
									} else {
										btnPay.setEnabled(true);
										if (applyPayResultModel.getMsg() != null
												&& !applyPayResultModel
												.getMsg().isEmpty()) {
											BaseApplication
													.showStringMsgToast(applyPayResultModel
															.getMsg());
										}
									}
								} catch (Exception e) {
									closeDialog();
									btnPay.setEnabled(true);
									Log.d("PAY_GET", "异常："
											+ e.getMessage());
								}

							}
						} else {
							closeDialog();
							BaseApplication.showErrorNetworkToast();
							btnPay.setEnabled(true);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						closeDialog();
						BaseApplication.showErrorNetworkToast();
						btnPay.setEnabled(true);
					}
				});
	}

	private void wxApiMethod() {
		// The dialog opened here is closed when the server replies, or right away if WeChat cannot
		// pay.
		showDialog();
		btnPay.setEnabled(false);
		// check if wxapp installed and wx-api supports payment
		boolean wxapp_installed = wxApi.getWXAppSupportAPI() >= 570425345;
		if (wxapp_installed) {
			// 注册app
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			// For card orders the presenter posts the request, and its reply arrives in
			// postApplyWeChatPayOrderForApplyCard.
			if (payType == 1) {
				payOrderPresenter.postApplyWeChatPayOrderForApplyCard(new growing.more.safecard.mvp.model.ApplyPayModel(
						"YOUR_WECHAT_APP_ID", childId, userId, null, cardOrder.getPayId()));
				return;
			}
			// 构建支付费用，
			ApplyPayModel model = new ApplyPayModel();
			model.setAppId("YOUR_WECHAT_APP_ID");
			model.setStudentId(childId);
			model.setUserId(userId);
			applyWeChatPayOrder(WeChatMethod.applyWeChatPayOrder(), model);
		} else {
			btnPay.setEnabled(true);
			closeDialog();
			BaseApplication.showStringMsgToast("当前微信版本不支持支付，请把微信升级到最新版本");
		}

	}

	/**
	 * Unlike wxApiMethod, this path opens no dialog. The closeDialog calls in its callbacks do
	 * nothing when no dialog exists.
	 */
	private void alipy() {
		if (payType == 1) {
			payOrderPresenter.postApplyAliPayOrderForApplyCard(new growing.more.safecard.mvp.model.ApplyPayModel(
					null, childId, userId, null, cardOrder.getPayId()));
			return;
		}
		ApplyPayModel model = new ApplyPayModel();
		model.setStudentId(childId);// 学员id
		model.setUserId(userId);// 用户id
		applyAliPayOrder(WeChatMethod.applyAliPayOrder(), model);
	}

	/**
	 * Builds one dialog lazily and reuses it until closeDialog. It is not shown while the activity
	 * is finishing.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在加载信息......");
			dialog.setCanceledOnTouchOutside(false);
		}
		if (!this.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Null-safe, so repeated calls are harmless. Clearing the field makes the next showDialog
	 * build a fresh dialog.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches the growth-service summary with a signed GET and keeps the dialog open for the
	 * duration of the request. Any failure, or a response status other than 1, closes the screen.
	 */
	void getPayInfo(String apiUrl) {
		HttpUtil hu = new HttpUtil();
		hu.sendSignGetAsyncRequest(apiUrl, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				closeDialog();
				HttpResultModel hrm = HttpResultInfo.strToHttpResultModel(arg0.result.trim());
				if (hrm.getResponseStatus() == 1) {
					PayServiceModel psm = new Gson().fromJson(hrm.getData(), new TypeToken<PayServiceModel>() {
					}.getType());
					// Gson returns null for null or empty data, and in that case the views stay
					// blank.
					if (psm != null) {
						tvSchool.setText(psm.getSchoolName());
						tvClass.setText(psm.getClassName());
						tvName.setText(psm.getStudentName());
						tvInfo.setText(psm.getProductName());
						// The amount gets a yuan suffix, so for example 120 is shown as "120元".
						tvAmount.setText(psm.getAmount() + "元");
						semesterID = psm.getSemsterId();
						int payStatus = psm.getPayStatus();
						// payStatus 0 means the student is not enrolled this term and 2 means
						// already paid; both show a toast and finish. A value of 1 leaves the
						// screen open for payment, and any other value does nothing.
						switch (payStatus) {
							case 0:
								BaseApplication.showStringMsgToast("当前学期不存在该学生");
								finish();
								break;
							case 1:
								break;
							case 2:
								BaseApplication.showStringMsgToast("已经缴费");
								finish();
								break;
						}
					}
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
					finish();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closeDialog();
				BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
				finish();
			}
		});
	}

	// 办卡订单（PayOrderPresenter）
	@Override
	public void getPayForApplyCard(PayListForApplyCardModel pay, boolean isComplete) {
		// Fills the same summary views that getPayInfo fills on the direct path.
		tvSchool.setText(pay.getSchoolName());
		tvClass.setText(pay.getClassName());
		tvName.setText(pay.getStudentName());
		tvInfo.setText(pay.getProductName());
		tvAmount.setText(pay.getAmount() + "元");
	}

	@Override
	public void postApplyAliPayOrderForApplyCard(growing.more.safecard.mvp.model.ApplyAliPayResultModel model) {
		// Mirrors the direct Alipay reply handling, except that msg is shown even when it is
		// empty.
		if (model.getIsSuccess() == 1) {
			aliPay(model.getAliContent());
		} else {
			btnPay.setEnabled(true);
			BaseApplication.showStringMsgToast(model.getMsg());
		}
	}

	@Override
	public void postApplyWeChatPayOrderForApplyCard(growing.more.safecard.mvp.model.ApplyPayResultModel model) {
		// The dialog from wxApiMethod is closed before the result is checked. The PayReq is then
		// built exactly as on the direct path.
		closeDialog();
		if (model.getIsSuccess() == 1) {
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = model.getPartnerId();
			req.prepayId = model.getPrepayId();
			req.nonceStr = model.getNonceStr();
			req.timeStamp = model.getTimeStamp();
			req.packageValue = model.getPackageStr();
			req.sign = model.getSign();
			wxApi.sendReq(req);
		} else {
			btnPay.setEnabled(true);
			BaseApplication.showStringMsgToast(model.getMsg());
		}
	}

	// 成长服务不经 presenter（getPayInfo(String)、applyAliPayOrder、applyWeChatPayOrder）
	@Override
	public void getPayInfo(PayServiceModel payServiceModel) {
	}

	@Override
	public void postApplyWeChatPayOrder(growing.more.safecard.mvp.model.ApplyPayResultModel applyPayResultModel) {
	}

	@Override
	public void postApplyAliPayOrder(growing.more.safecard.mvp.model.ApplyAliPayResultModel applyAliPayResultModel) {
	}

	@Override
	public void showLoadingProgressDialog() {
		// The presenter's loading hooks drive the shared dialog, and the message overload still
		// shows the fixed text.
		showDialog();
	}

	@Override
	public void showLoadingProgressDialog(String msg) {
		showDialog();
	}

	@Override
	public void hideLoadingProgressDialog() {
		closeDialog();
	}

	@Override
	public void onError(String message) {
		// Presenter errors are shown only as a toast.
		BaseApplication.showStringMsgToast(message);
	}

	@Override
	public void onReq(BaseReq arg0) {
		// Only logs, because this screen receives payment results, not requests.
		Log.d("basereq", "测试");
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// An errCode of 0 is success, -2 is a user cancel, -4 is a denied request, and any
			// other code is a failure. Unlike the Alipay branch, either origin flag posts the same
			// typeIsPayYs event, and no PayYearBookModel is sent.
			if (resp.errCode == 0) {
				BaseApplication.showStringMsgToast("支付成功");
				if (isFromYearBook || isWorksList) {
					EventData event = new EventData<>(true, "typeIsPayYs");
					EventBus.getDefault().post(event);
				}
				if (payType != 1) {// 办卡订单不是成长服务
					SPUtils.put(this, getResources().getString(R.string.key_user_info), getResources().getString(R.string.key_IsPay), true);
				}
				finish();
			} else if (resp.errCode == -2) {
				BaseApplication.showStringMsgToast("用户取消支付");
				btnPay.setEnabled(true);
			} else if (resp.errCode == -4) {
				BaseApplication.showStringMsgToast("发送被拒绝");
				btnPay.setEnabled(true);
			} else {
				BaseApplication.showStringMsgToast("支付失败");
				btnPay.setEnabled(true);
			}
		}
	}

}
