/*
 * Shows the current child's plan list, paged by item ranges, plus a share bar for single sign
 * entries. initData loads the first range, from START_NUM to endNum, with a loading dialog.
 * Pulling down reloads that first range, and reaching the last item requests the range after the
 * items already held. Each successful response is parsed as a list of PlanListModel and either
 * replaces or extends the adapter's items. The activity listens on EventBus between onCreate and
 * onDestroy. An event of type 14 fetches share data for its sign id, which fills and shows the
 * share bar, and a share result of 1 hides it again.
 */
package growing.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.BabyPlanAdapter;
import growing.common.BaseApplication;
import growing.common.ConvertDpAndPx;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.EventBusModel;
import growing.model.PlanListModel;
import growing.model.PlanShareModel;
import growing.myview.ShareLinearLayout;

import java.util.ArrayList;

public class BabyPlanActivity extends ToolBarActivity {

	private static final String TAG = "babyPlanActivity";

	private PullToRefreshListView mPullList;
	private LinearLayout mReFooterLoading;
	/**
	 * Page size: 20 is both the end of the first range and the length of each later range.
	 */
	private int endNum = 20;

	private BabyPlanAdapter mAdapter;

	private ShareLinearLayout llShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册当前页面为观察者 , 切记要反注册
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_baby_plan);
		// initViews must run first, because initData and initListencer use mPullList, llShare and
		// the mLlEdit that is set up there.
		initViews();
		initData();
		initListencer();

	}

	private void initListencer() {

		if (mPullList != null) {
			// 下拉监听
			mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A refresh asks again for the range starting at START_NUM, so a successful
					// response replaces the adapter's items instead of appending to them.
					getNetBabyPlanList(START_NUM, endNum + "", false);
				}
			});

			// 上拉监听
			mPullList
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {

							// The footer loader is shown before the request, and both success and
							// failure hide it again.
							showOrCloseViewUi(mReFooterLoading, true);

							// The next range follows the current count: an empty adapter requests
							// "1" to "20", and 20 items give start "21" and end "40".
							int start = mAdapter.getCount() + 1;
							int end = start + endNum - 1;

							getNetBabyPlanList(start + "", end + "", false);
						}
					});
		}

		// The toolbar edit area and the share bar's close icon share one listener, which tells
		// them apart by view id.
		mLlEdit.setOnClickListener(mListener);
		llShare.imgCloseShare.setOnClickListener(mListener);
	}

	private void showOrCloseViewUi(View views, boolean isShow) {
		if (views != null) {
			if (isShow) {
				views.setVisibility(View.VISIBLE);
			} else {
				views.setVisibility(View.GONE);
			}
		}
	}

	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ll_edit:
				Intent mIntent = new Intent(BabyPlanActivity.this,
						HistoricalHonorActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The toolbar edit area, which holds the honor icon added in initViews, opens
				// HistoricalHonorActivity.
				startActivity(mIntent);
				break;

			case R.id.img_close_show:

				if (llShare.getVisibility() == View.VISIBLE) {
					llShare.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	private void initData() {
		mAdapter = new BabyPlanAdapter(BabyPlanActivity.this);
		try {
			mPullList.setAdapter(mAdapter);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		getNetBabyPlanList(START_NUM, endNum + "", true);
	}

	/**
	 * Besides being the first index, this value marks a response as the first page: a request
	 * whose start equals it replaces the list.
	 */
	private static final String START_NUM = "1";

	/**
	 * 获取计划表列表
	 * 
	 * @param start
	 * @param end
	 * @param isShowDialog
	 */
	private void getNetBabyPlanList(final String start, final String end,
			final boolean isShowDialog) {
		String studentId = GlobalVariable.getGlobalVariable()
				.getCurrentChildId();
		String netUrl = BabyPlanMethod.getPlanList(studentId, start, end);
		// A missing child id or URL throws at once, before any request is sent or any dialog is
		// shown.
		if (studentId == null || netUrl == null) {
			throw new NullPointerException("studentId netUrl 不能为空！！");
		}
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(netUrl, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				// Only the initial load shows the dialog; refreshes and page loads pass false.
				if (isShowDialog) {
					showLoadingDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (isShowDialog) {
					closeLoadingDialog();
				}

				String temp = responseInfo.result.trim();

				if (temp != null) {
					// The indicators stop on every success before the status is checked, so a
					// failed status still ends the pull and footer animations.
					mPullList.onRefreshComplete();
					showOrCloseViewUi(mReFooterLoading, false);
					HttpResultModel mResultModel = HttpResultInfo
							.strToHttpResultModel(temp);
					if (mResultModel != null) {
						if (mResultModel.getResponseStatus() == 1) {
							Gson mGson = new Gson();
							ArrayList<PlanListModel> dataList = mGson
									.fromJson(
											mResultModel.getData(),
											new TypeToken<ArrayList<PlanListModel>>() {
											}.getType());

							// The first range replaces the list and a later range is appended. An
							// empty or null list leaves the adapter as it is and shows "no more
							// data".
							if (dataList != null && dataList.size() > 0) {
								if (START_NUM.equals(start)) {
									mAdapter.initDatas(dataList);
								} else {
									for (PlanListModel model : dataList) {
										mAdapter.addModel(model);
									}
								}
							} else {
								BaseApplication.showStringMsgToast("没有更多数据");
							}

						} else {
							// A status other than 1 keeps the current items and only shows a
							// toast.
							BaseApplication.showStringMsgToast("数据加载错误");
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Closes the dialog only when this request opened it.
				BaseApplication.showErrorNetworkToast();
				mPullList.onRefreshComplete();
				showOrCloseViewUi(mReFooterLoading, false);
				if (isShowDialog) {
					closeLoadingDialog();
				}
			}
		});
	}

	/**
	 * 获取分享照片字段
	 * 
	 * @param signId
	 */
	private void getSignSharePhoto(String signId) {

		// signId comes from the type 14 EventBus message handled in onEventMainThread.
		String netUrl = BabyPlanMethod.getSignSharePhoto(signId);

		HttpUtil httpUtil = new HttpUtil();

		httpUtil.sendSignGetAsyncRequest(netUrl,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String temp = responseInfo.result.trim();

						if (temp != null) {
							HttpResultModel mResultModel = HttpResultInfo
									.strToHttpResultModel(temp);
							if (mResultModel != null) {
								if (mResultModel.getResponseStatus() == 1) {
									Gson mGson = new Gson();
									PlanShareModel model = mGson.fromJson(
											mResultModel.getData(),
											new TypeToken<PlanShareModel>() {
											}.getType());

									// A null model leaves the share bar as it was. Otherwise the
									// bar is made visible and then given the model.
									if (model != null) {
										// 显示分享条
										llShare.setVisibility(View.VISIBLE);
										llShare.setShareModel(model);
									}

								} else {
									BaseApplication.showStringMsgToast("数据加载错误");
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						BaseApplication.showErrorNetworkToast();
						closeLoadingDialog();
					}
				});
	}

	private void initViews() {

		if (mTxtTitle != null) {
			// A null title is shown as an empty string.
			mTxtTitle.setTextSize(18);
			mTxtTitle.setText(this.getTitle() != null ? this.getTitle() : "");
		}

		if (mLlEdit != null) {

			ImageView mImgHonor = new ImageView(BabyPlanActivity.this);

			// The icon is 20 dp square, converted to pixels for the current screen density.
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					ConvertDpAndPx.Dp2Px(BabyPlanActivity.this, 20),
					ConvertDpAndPx.Dp2Px(BabyPlanActivity.this, 20));

			mImgHonor.setLayoutParams(mLayoutParams);
			mImgHonor.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImgHonor.setImageResource(R.drawable.honor_icon);

			mLlEdit.setGravity(Gravity.CENTER);
			mLlEdit.addView(mImgHonor, mLayoutParams);
		}

		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		mReFooterLoading = (LinearLayout) findViewById(R.id.home_actitvity_good_Loading);
		llShare = (ShareLinearLayout) findViewById(R.id.ll_coustom_share);

		llShare.setShareListener(new ShareLinearLayout.shareListener() {

			@Override
			public void shareResult(int result) {

				// Only result 1 hides the share bar; any other result leaves it on screen.
				if (result == 1) {
					llShare.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 这里可以反注册观察者
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the subscription made in onCreate so EventBus stops holding this activity,
		// then stops ShareSDK.
		EventBus.getDefault().unregister(this);
		ShareSDK.stopSDK(getBaseContext());
	}

	/**
	 * 接受得到消息
	 * 
	 * @param Model
	 *            : 对应的bean对象
	 */
	public void onEventMainThread(EventBusModel Model) {
		// EventBus calls this on the main thread for each posted EventBusModel. Only type 14 is
		// acted on, and other types are ignored.
		if (Model.getType() == 14) {
			// 弹出分享所需的View
			getSignSharePhoto(Model.getSignId());
		}
	}
}
