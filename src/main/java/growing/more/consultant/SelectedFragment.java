/*
 * Shows the selected questions as a paged list, first filled from the local SQLite cache and then
 * from the server. On its first call, onCreateView inflates the view, loads cached rows and
 * requests rows 1 to 20. Scrolling to the last item asks for the window after the rows already
 * held, and pull-to-refresh restarts at the first window. getData's callbacks ignore replies to
 * superseded requests, replace the list and cache on a first page and append later pages. The
 * static list, adapter and dal are what the Handler edits when another screen posts a message.
 */
package growing.more.consultant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ConsultantArticleAdapter;
import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.CustomProgressDialog;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.QuestionMethod;
import growing.model.QuestionListModel;
import growing.sqlite.ConsultantSqliteDal;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SelectedFragment extends BaseFragment {

	// Static: other screens post to the handler of a new SelectedFragment, which must reach the
	// shown list and cache.
	private static ConsultantSqliteDal dal;
	/**
	 * Rows shown so far; its size gives the next start row, and the whole list is passed to
	 * adapter.addModels after each change.
	 */
	private static ArrayList<QuestionListModel> list;
	private static ConsultantArticleAdapter adapter;

	private PullToRefreshListView listView;
	private LinearLayout llLoading;
	private TextView emptyView;
	long lastUpdateTime = System.currentTimeMillis();
	private View view;

	/**
	 * isOver is set by a page shorter than ONECE_LOAD_NUM and stops bottom loads; isFrist makes
	 * the next successful reply replace rather than append; isLoading blocks overlapping bottom
	 * loads.
	 */
	private boolean isOver = false;
	private boolean isFrist = true;
	private boolean isLoading = false;
	/**
	 * Number of the latest request. Replies to earlier requests are ignored.
	 */
	private int requestSeq = 0;
	private final int ONECE_LOAD_NUM = 20;

	private final int START_NUM = 1;

	/**
	 * Row window for the request: 1 to 20 at first, and 21 to 40 once 20 rows are held.
	 */
	private int startNum = START_NUM;
	private int endNum = ONECE_LOAD_NUM;

	private CustomProgressDialog progressDialog = null;

	/**
	 * what 0 deletes the row with id obj.toString() from adapter and cache; what 1 and 2 set its
	 * question or answer count from arg1. It relies on onCreateView having created the static
	 * adapter and dal.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			int typeId = message.what;
			String model_id;
			switch (typeId) {
			case 0: // 删除Item
				model_id = message.obj.toString();
				adapter.delModel(model_id);
				dal.delConsultantSelectList(model_id);
				break;
			case 1: // 更新提问数
				int question_num = message.arg1;
				model_id = message.obj.toString();
				adapter.changeQuestionNumModel(model_id, question_num);
				break;
			case 2: // 更新回答数
				int answer_num = message.arg1;
				model_id = message.obj.toString();
				adapter.changeAnswerNumModel(model_id, answer_num);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("consultantload", "SelectedFragment");
		// Setup and the first request run once per instance; later calls reuse the stored view.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_consultant_selected,
					container, false);
			listView = (PullToRefreshListView) view
					.findViewById(R.id.consultant_select_plv);
			llLoading = (LinearLayout) view
					.findViewById(R.id.consultant_select_Loading);
			emptyView = (TextView) view
					.findViewById(R.id.consultant_select_empty);
			// 绑定适配器
			adapter = new ConsultantArticleAdapter(getActivity());
			listView.setAdapter(adapter);
			list = new ArrayList<QuestionListModel>();
			dal = new ConsultantSqliteDal(getActivity());
			getLocalData();
			getData(QuestionMethod.getSelectedQuestionList(startNum, endNum));
		}
		// The kept view is detached from its former container before being returned, because
		// Android refuses to add a view that still has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// 底部的自动加载：下拉自动加载更多
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (isOver) {// 放在前面，关闭完结重复显示Toast
					llLoading.setVisibility(View.GONE);// 底部自加载隐藏
					BaseApplication
							.showResIdMsgToast(R.string.title_loading_finished);
				}
				// Sets isLoading before the request so repeated last-item events cannot start
				// duplicates; unlike the newest tab, the footer is not shown here.
				if (isOver || isLoading) {
				} else {
					isLoading = true;
					startNum = list.size() + 1;
					endNum = list.size() + ONECE_LOAD_NUM;
					getData(QuestionMethod.getSelectedQuestionList(startNum,
							endNum));
				}
			}
		});
		// 顶部的下拉刷新监听器
		listView.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(
					PullToRefreshBase<ListView> refreshView,
					com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
					com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
				// The label shows how long since the last completed pull; lastUpdateTime moves to
				// now when the state returns to RESET.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						BaseApplication.getLastUpdateTime(
								System.currentTimeMillis(), lastUpdateTime));
				if (state == PullToRefreshBase.State.RESET) {
					lastUpdateTime = System.currentTimeMillis();
				}
			}
		});
		// Resetting the flags and window makes the reply replace the list and allows paging again.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					isOver = false;
					isLoading = false;
					isFrist = true;
					startNum = START_NUM;
					endNum = ONECE_LOAD_NUM;
					getData(QuestionMethod.getSelectedQuestionList(startNum,
							endNum));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QuestionListModel model = (QuestionListModel) parent
						.getItemAtPosition(position);
				// Opens DetailActivity for the tapped question, passing its id as "question_id".
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				intent.putExtra("question_id", model.getId());
				startActivity(intent);

			}
		});
		return view;
	}

	/**
	 * Cached rows fill the list before the network reply, so the tab is not empty while it waits.
	 */
	private void getLocalData() {
		ArrayList<QuestionListModel> models = dal.getConsultantSelectList();
		list.clear();
		list.addAll(models);
		adapter.addModels(list);

	}

	private void getData(String url) {
		// seq identifies this request; any later call to getData makes its reply stale.
		final int seq = ++requestSeq;
		new HttpUtil().sendSignGetAsyncRequest(url,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						isLoading = true;
						// A dialog is opened only when the cache is empty, no dialog of this
						// fragment exists, and the newest tab is not already showing one.
						if (dal.getConsultantSelectList().size() == 0
								&& SelectedFragment.this.progressDialog == null
								&& !NewestFragment.isNewsDialogShow
								) {
							CustomProgressDialog progressDialog = new CustomProgressDialog(
									getActivity());
							SelectedFragment.this.progressDialog = progressDialog
									.createDialog();
							SelectedFragment.this.progressDialog
									.setCanceledOnTouchOutside(false);
							SelectedFragment.this.progressDialog
									.setMessage("正在加载中...");
							if (!SelectedFragment.this.progressDialog
									.isShowing()) {
								if (!getActivity().isFinishing()) {
									SelectedFragment.this.progressDialog
											.show();
								}
							}
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Stale replies stop here and leave state as the newer request set it.
						if (seq != requestSeq) {
							return;
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						isLoading = false;
						HttpResultModel model = HttpResultInfo
								.strToHttpResultModel(responseInfo.result
										.trim());
						// Only status 1 is accepted; the data field is parsed as a JSON array of
						// QuestionListModel.
						if (model != null
								&& model.getResponseStatus() == 1) {
							Gson gson = new Gson();
							Type type = new TypeToken<ArrayList<QuestionListModel>>() {
							}.getType();
							ArrayList<QuestionListModel> info_list = gson
									.fromJson(model.getData(), type);

							if (info_list != null) {
								// A non-empty first page replaces list and cache; an empty one
								// clears the list and shows emptyView. Later pages are appended.
								if (isFrist) {
									// 设为false
									isFrist = false;// 显示最新的除第一次无数据时显示，其余都显示刷新的最近内容
									if (info_list.size() > 0) {// 判断list是否为空
										list.clear();
										list.addAll(info_list);
										dal.addConsultantSelectList(list);// 刷新的更新数据
									} else {
										// 无数据设为空
										list.clear();
										adapter.notifyDataSetChanged();
										// 无数据时显示空View
										listView.setEmptyView(emptyView);
									}
								} else {
									// 加载
									list.addAll(info_list);// 合并
								}
								adapter.addModels(list);
								// Fewer rows than requested marks the end; a page of 7 sets
								// isOver.
								if (info_list.size() < ONECE_LOAD_NUM) {
									isOver = true;
								}
							}
						}
						// Runs for every fresh success, even if the body did not parse, hiding the
						// footer and ending the pull animation.
						llLoading.setVisibility(View.GONE);// 底部自加载隐藏
						if (listView != null) {
							listView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (seq != requestSeq) {
							return;
						}
						isLoading = false;
						// After a failure, isFrist is false, so a later bottom-load reply is
						// appended to the rows already shown.
						isFrist = false;
						llLoading.setVisibility(View.GONE);// 底部自加载隐藏
						BaseApplication.showErrorNetworkToast();
						if (listView != null) {
							listView.onRefreshComplete();
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				});
	}

	/**
	 * Exposes the Handler so other screens can post delete and count messages.
	 */
	public Handler getHandler() {
		return handler;
	}

	private String TAG = "consultantload";

	// 只执行一次
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "SELonAttach...");
	}

	// 只执行一次
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "SELonCreate...");
	}

	// Activity创建
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "SELonActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		Log.i(TAG, "SELonStart...");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "SELonResume...");
		super.onResume();
		// 百度数据统计
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		Log.i(TAG, "SELonPause...");
		super.onPause();
		// 百度数据统计
		StatService.onPause(getActivity());
	}

	@Override
	public void onStop() {
		Log.i(TAG, "SELonStop...");
		super.onStop();
	}

}
