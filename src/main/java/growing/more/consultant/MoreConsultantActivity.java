/*
 * Shows one of three paged question lists for the current user, chosen by the int extra under
 * FLAG_CONSULTANT: the user's questions, answers or followed questions. onCreate finds the views.
 * initData then reads the flag in loadMenu, picks the URL template in Judge and requests the first
 * page through getData, and setEvent wires paging, pull-to-refresh and row clicks. Every request's
 * callback fills the shared list and the adapter, and onFinished resets isLoading and the loading
 * widgets. The flags isOver, isFrist, isLoading and isDialogShow, with startNum and endNum, carry
 * the paging state between the listeners and the callback. Other screens can remove rows or change
 * answer counts through the handler that getHandler returns.
 */
package growing.more.consultant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ConsultantArticleAdapter;
import growing.common.BaseApplication;
import growing.common.CustomProgressDialog;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.MyQuestionModel;
import growing.model.QuestionListModel;

import java.util.ArrayList;

public class MoreConsultantActivity extends ToolBarActivity {

	/**
	 * Set as the list's empty view on each successful response, so it shows in place of rows when
	 * the list holds none.
	 */
	private TextView emptyView;
	/**
	 * 咨询--拉取列表
	 */
	private PullToRefreshListView listView;


	/**
	 * 查看更多咨询--适配器
	 */
	private ConsultantArticleAdapter adapter;
	/**
	 * 查看更多咨询的集合--list
	 */
	private ArrayList<QuestionListModel> list;

	/**
	 * 列表底部正在加载布局
	 */
	private LinearLayout llLoading;

	/**
	 * Relative URL template with three %s slots for userId, startNum and endNum. It stays null
	 * until Judge runs, so Judge must come before every String.format on it.
	 */
	private String moreConsultantUrl;

	/**
	 * Which list to show, read from the intent by loadMenu and expected to hold one of the three
	 * FLAG_ constants below.
	 */
	private int flag;
	/**
	 * 我的咨询
	 */
	public final static int FLAG_CONSULTANT_NUM = 0;
	/**
	 * 我的回答
	 */
	public final static int FLAG_ANSWER = 1;
	/**
	 * 我的关注
	 */
	public final static int FLAG_COLLECTION = 2;

	/**
	 * Intent extra key under which callers pass one of the FLAG_ values.
	 */
	public final static String FLAG_CONSULTANT = "flag_consultant";

	private String userId;

	/**
	 * 更新时间
	 */
	long lastUpdateTime = System.currentTimeMillis();
	/**
	 * 是否加载完毕
	 */
	private boolean isOver = false;
	/**
	 * 第一次进来
	 */
	private boolean isFrist = true;
	/**
	 * 是否正在加载
	 */
	private boolean isLoading = false;
	/**
	 * 每次加载的条目数
	 */
	private final int ONECE_LOAD_NUM = 20;
	/**
	 * 加载的初始项
	 */
	private final int START_NUM = 1;
	/**
	 * 开始项
	 */
	private int startNum = START_NUM;
	/**
	 * 结束项
	 */
	private int endNum = ONECE_LOAD_NUM;
	/**
	 * 进度条
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * 进度条是否在显示
	 */
	private boolean isDialogShow = true;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_consultant);

		// initViews must run first, because initData sets the adapter on listView and setEvent
		// attaches listeners to it.
		initViews();

		initData();
		setEvent();
		

	}


	/**
	 * 给页面控件添加事件
	 */
	private void setEvent() {
		// 滑到底部时加载更多
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Once a short page has set isOver, reaching the bottom only hides the footer and
				// shows the finished toast.
				if (isOver) {
					llLoading.setVisibility(View.GONE);
					BaseApplication.showResIdMsgToast(R.string.title_loading_finished); 
				}
				if (!isOver && !isLoading) {
					// isLoading is set before the request starts, so last-item events that repeat
					// while it runs do not send a second request.
					isLoading = true;
					// The next page starts just after the rows already held: with 20 rows,
					// startNum becomes 21 and endNum becomes 40, one page of ONECE_LOAD_NUM.
					startNum = list.size() + 1;
					endNum = list.size() + ONECE_LOAD_NUM;
					Judge();
					// Scroll loads rely on the footer, so the progress dialog is turned off for
					// them.
					isDialogShow = false;
					getData(String.format(moreConsultantUrl, userId,
							startNum, endNum));
				}

			}
		});

		// 显示最近更新时间
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(
					PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// The label shows the time since lastUpdateTime. A RESET state, reached when the
				// pull ends, moves that mark to now.
				refreshView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								BaseApplication.getLastUpdateTime(System
										.currentTimeMillis(),
										lastUpdateTime));
				if (state == PullToRefreshBase.State.RESET) {
					lastUpdateTime = System.currentTimeMillis();
				}

			}
		});
		// 拉刷数据
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					// Resetting to page one and setting isFrist makes onSuccess clear the list
					// before adding the fresh rows, instead of appending them.
					isOver = false;
					isLoading = false;
					isFrist = true;
					startNum = START_NUM;

					endNum = ONECE_LOAD_NUM;
					isDialogShow = false;
					Judge();
					getData(String.format(moreConsultantUrl, userId,
							startNum, endNum));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row is read as a QuestionListModel (the adapter's rows), and its id opens the detail screen.
				QuestionListModel questionModel = (QuestionListModel) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(MoreConsultantActivity.this,
						DetailActivity.class);
				intent.putExtra("question_id",
						questionModel.getId());
				intent.putExtra("is_more_consultant",
						true);
				startActivity(intent);
			}
		});

	}

	private void initData() {
		// adapter and list belong to this instance, so the handler and other instances do not share
		// them.
		adapter = new ConsultantArticleAdapter(this);
		listView.setAdapter(adapter);
		list = new ArrayList<QuestionListModel>();
		userId = GlobalVariable.getGlobalVariable().getCurrentUserId();

		loadMenu();
		// Judge needs the flag that loadMenu has just read, and the format call below needs the
		// template that Judge sets.
		Judge();

		getData(String.format(moreConsultantUrl, userId, startNum, endNum));
	}

	/**
	 * 定位控件
	 */
	private void initViews() {
		if (getTitle()!=null) {
			mTxtTitle.setText(getTitle().toString());
		}
		listView = (PullToRefreshListView) findViewById(R.id.more_consultant_select_plv);
		llLoading = (LinearLayout) findViewById(R.id.more_consultant_select_Loading);
		emptyView = (TextView) findViewById(R.id.more_consultant_select_empty);
	}

	/**
	 * 根据类型选择请求地址模板
	 */
	private void Judge() {
		// Any other flag value leaves moreConsultantUrl as it was.
		switch (flag) {

		case FLAG_CONSULTANT_NUM:
			moreConsultantUrl = "Phone/GrowingConsult/GetParentMyQustionList?userId=%s&startNum=%s&endNum=%s";
			break;
		case FLAG_ANSWER:
			moreConsultantUrl = "Phone/GrowingConsult/GetParentMyAnswerList?userId=%s&startNum=%s&endNum=%s";
			break;
		case FLAG_COLLECTION:
			moreConsultantUrl = "Phone/GrowingConsult/GetParentMyCollectionList?userId=%s&startNum=%s&endNum=%s";
			break;
		}
	}

	/**
	 * 请求地址
	 * 
	 * @param url
	 */

	private void getData(String url) {
		HttpUtil util = new HttpUtil(); 
		// The relative URL is joined to the API root with a slash, for example root +
		// "/Phone/GrowingConsult/GetParentMyQustionList?userId=…&startNum=21&endNum=40".
		util.sendSignGetAsyncRequest(GlobalVariable.getGlobalVariable().getApiUrl() + "/" + url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				isLoading = true;
				// Only the first load shows the dialog, since every scroll load and every refresh
				// sets isDialogShow to false before calling here.
				if (isDialogShow) {
					progressDialog = new CustomProgressDialog(MoreConsultantActivity.this).createDialog();
					progressDialog.setMessage("正在加载中...");
					progressDialog.show();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// onFinished runs before parsing, so the loading state is cleared even when the
				// status is not 1 and nothing is added.
				onFinished();
				HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if (model.getResponseStatus() == 1) {
					ArrayList<QuestionListModel> info_list = new Gson().fromJson(model.getData(),
							new TypeToken<ArrayList<QuestionListModel>>() {
							}.getType());
					if (isFrist) {
						// 第一页替换原有数据
						isFrist = false;
						list.clear();
					}
					list.addAll(info_list);
					// The adapter receives the whole accumulated list, not just the new page.
					adapter.addModels(list);
					// 无数据时显示空View
					listView.setEmptyView(emptyView);
					// A page shorter than ONECE_LOAD_NUM marks the end. With 20 rows paging stays
					// open, while 7 rows or an empty page sets isOver.
					if (info_list.size() < ONECE_LOAD_NUM) {
						isOver = true;
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Failure leaves isOver, isFrist and the list as they were, so the same page can
				// be requested again.
				onFinished();
				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	/**
	 * 请求结束：关闭进度条、底部加载与下拉刷新
	 */
	private void onFinished() {
		// Called from both onSuccess and onFailure, so isLoading is cleared whatever the outcome.
		isLoading = false;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		llLoading.setVisibility(View.GONE);
		listView.onRefreshComplete();
	}

	/**
	 * 设置标题栏
	 */
	private void loadMenu() {
		TextView tvConsultTitle = (TextView) findViewById(R.id.return_actionbar_title_tv);
		// A missing extra defaults to FLAG_CONSULTANT_NUM. Values other than the three leave the
		// title as the layout set it.
		flag = getIntent().getIntExtra(FLAG_CONSULTANT, FLAG_CONSULTANT_NUM);
		switch (flag) {
		case FLAG_CONSULTANT_NUM:
			tvConsultTitle.setText(R.string.text_my_consultation);
			break;
		case FLAG_ANSWER:
			tvConsultTitle.setText(R.string.text_my_answer);
			break;
		case FLAG_COLLECTION:
			tvConsultTitle.setText(R.string.text_my_attention);
			break;
		}
		LinearLayout returnActionbarLl = (LinearLayout) findViewById(R.id.return_actionbar_ll);
		returnActionbarLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	// 接收消息：0 删除条目，1 更新回答数
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the question id, used in its string form. Other what values are
			// ignored.
			switch (msg.what) {
				case 0: {
					String id = msg.obj.toString();
					adapter.delModel(id);
				}
				break;
				case 1: {
					// arg1 carries the new answer count for the question with that id.
					int answerCount = msg.arg1;
					String id = msg.obj.toString();
					adapter.changeQuestionNumModel(id, answerCount);
				}
				break;
			}
		}
	};

	// 持有Handler，用于和调用方通讯
	public Handler getHandler() {
		return this.handler;
	}
}
