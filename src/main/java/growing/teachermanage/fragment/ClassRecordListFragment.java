/*
 * Shows a paged list of class observation records in an XRecyclerView, fetched 20 at a time by
 * signed GET requests whose URLs TeacherPlanMethod builds from the current user and child ids. A
 * refresh asks for the newest page and replaces the list; a load-more passes the add date of the
 * last loaded record as a cursor and appends. The flags isLoading, isFirst and isOver are shared
 * by the loading listener, getData and setDynamicModels. They hold back a new pull or load-more
 * while a request is marked as running, choose between replace and append, and stop paging after a
 * short page. EventBus events update likes, comment counts and photo or video favourites in place.
 */
package growing.teachermanage.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.DynamicModel;
import growing.model.MyPhotoModel;
import growing.model.MyVideoModel;
import growing.teachermanage.adapter.ObservationRecordAdapter;
import growing.teachermanage.method.TeacherPlanMethod;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ClassRecordListFragment extends BaseFragment {
	private View mView;

	private RelativeLayout rtRecyclerview;
	private XRecyclerView mXRecyclerView;
	private ObservationRecordAdapter mAdapter;
	private ArrayList<DynamicModel> models;
	private TextView tvEmpty;
	/**
	 * Set when the last page came back shorter than ONCE_LOAD; load-more then only shows a toast.
	 */
	private boolean isOver;
	/**
	 * True from when the listener starts a request until its response is handled; onRefresh and
	 * onLoadMore check it before starting another.
	 */
	private boolean isLoading;
	private boolean isRefreshLoading;
	private DynamicModel dynamicModel;
	/**
	 * Tells setDynamicModels whether the next response replaces the list (true) or is appended
	 * (false); it starts true so the first load replaces.
	 */
	private boolean isFirst = true;
	public static final String ACTIVITY_ID = "ACTIVITY_ID";
	private String activityId = "";

	/**
	 * Page size sent with each request, and also the threshold for isOver.
	 */
	private final int ONCE_LOAD = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and released in onDestroy, so like, comment and favourite events reach
		// this fragment for its whole life.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clearing mView first means the layout is inflated and the list set up again on every
		// onCreateView call, including a fresh first request.
		mView = null;
		if (mView == null) {
			mView = LayoutInflater.from(getContext()).inflate(
					R.layout.activity_record_dynamic, null);
			initView(mView);
			initData();
		}
		// Android refuses to add a view that already has a parent, so any old parent is detached
		// first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void initView(View mView) {
		mXRecyclerView = (XRecyclerView) mView.findViewById(R.id.x_recycler_view);
		tvEmpty = (TextView) mView.findViewById(R.id.tv_empty);
		rtRecyclerview = (RelativeLayout) mView.findViewById(R.id.rt_dynamic_record);
	}

	private void initData() {
		initRecyclerAdapter();
	}

	private void initRecyclerAdapter() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mXRecyclerView.setLayoutManager(layoutManager);

		mXRecyclerView.setHasFixedSize(true);
		// Reusing the updated holder, together with the zero change duration set below, makes item
		// changes redraw in place with no cross-fade.
		DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
			@Override
			public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
				return true;
			}
		};
		mXRecyclerView.setItemAnimator(itemAnimator);

		mXRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
		mXRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
		mXRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		mXRecyclerView.setLoadingMoreEnabled(true);
		mXRecyclerView.setPullRefreshEnabled(true);

		mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh replaces the list. It is ignored while another request is in flight.
				if (isLoading) {
					mXRecyclerView.refreshComplete();
					return;
				}
				isLoading = true;
				isFirst = true;
				isRefreshLoading = true;
				getData(true);
			}

			@Override
			public void onLoadMore() {
				// After a short page, load-more only shows a toast and stops the spinner; a later
				// response with a full or empty page clears the flag again.
				if (isOver) {
					BaseApplication.showStringMsgToast("数据加载完");
					mXRecyclerView.refreshComplete();
				} else {
					// A load-more that arrives while a request is running is dropped without
					// stopping the footer.
					if (!isLoading) {
						isLoading = true;
						isFirst = false;
						isRefreshLoading = true;
						getData(false);
					}
				}
			}
		});

		mAdapter = new ObservationRecordAdapter(getActivity(), mXRecyclerView, false);
		mXRecyclerView.setAdapter(mAdapter);
		mXRecyclerView.getItemAnimator().setChangeDuration(0);
		models = new ArrayList<>();
		// The first page is requested directly, without setting isLoading.
		getData(true);
	}

	/**
	 * Both branches ask for ONCE_LOAD records for the current user and child; only the load-more
	 * branch passes a cursor.
	 */
	private void getData(boolean isRefresh) {
		String strUser = GlobalVariable.getGlobalVariable().getCurrentUserId();
		String strStudent = GlobalVariable.getGlobalVariable().getCurrentChildId();
		if (isRefresh) {
			String strListPlan = TeacherPlanMethod.getClassRecordList(strUser, strStudent, "", "", ONCE_LOAD);
			getRecordList(strListPlan);
		} else {
			// With nothing loaded there is no last add date to page from, so load-more just
			// releases the lock and stops the spinner.
			if (models == null || models.size() <= 0) {
				isLoading = false;
				mXRecyclerView.refreshComplete();
				return;
			}
			// Example: with 40 records loaded, the request uses the add date of models.get(39),
			// the last in the list, to ask for the next 20.
			String strListPlan = TeacherPlanMethod.getClassRecordList(strUser, strStudent,
					"", models.get(models.size() - 1).getAddDate(), ONCE_LOAD);
			getRecordList(strListPlan);
		}
	}

	private void getRecordList(String strHttp) {
		new HttpUtil().sendSignGetAsyncRequest(strHttp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null result body becomes null, and handling ends right after the spinner
				// stops.
				String json = responseInfo.result == null ? null : responseInfo.result.trim();
				mXRecyclerView.refreshComplete();
				if (json == null) {
					return;
				}
				HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(json);
				if (httpResultModel == null) {
					isLoading = false;
					return;
				}
				// Status 1 means the data field holds a JSON array of DynamicModel; any other
				// status shows a toast.
				if (httpResultModel.getResponseStatus() == 1) {
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<DynamicModel>>() {
					}.getType();
					ArrayList<DynamicModel> tempModel = gson.fromJson(httpResultModel.getData(), listType);
					setDynamicModels(tempModel);
				} else {
					BaseApplication.showStringMsgToast("加载数据失败");
					isLoading = false;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				isLoading = false;
				mXRecyclerView.refreshComplete();
			}
		});
	}

	/**
	 * On a first load a non-empty page replaces models and an empty page shows the empty text
	 * instead of the list; on an append a non-empty page is added, and the whole list is handed to
	 * the adapter each time.
	 */
	private void setDynamicModels(ArrayList<DynamicModel> tempModel) {
		if (tempModel != null) {
			if (isFirst) {
				isFirst = false;
				if (tempModel.size() > 0) {
					models.clear();
					models.addAll(tempModel);
					tvEmpty.setVisibility(View.GONE);
					mXRecyclerView.setVisibility(View.VISIBLE);
					if (mAdapter != null) {
						mAdapter.initMDatas(models);
					}
				} else {
					tvEmpty.setVisibility(View.VISIBLE);
					mXRecyclerView.setVisibility(View.GONE);
				}
			} else {
				tvEmpty.setVisibility(View.GONE);
				mXRecyclerView.setVisibility(View.VISIBLE);
				if (tempModel.size() > 0) {
					models.addAll(tempModel);
					if (mAdapter != null) {
						mAdapter.initMDatas(models);
					}
				}
			}
			// Worked cases with ONCE_LOAD at 20: 20 rows leave isOver false, 7 rows set it true,
			// and 0 rows leave it false, so an empty page does not end paging.
			if (tempModel.size() > 0 && tempModel.size() < ONCE_LOAD) {
				isOver = true;
			} else {
				isOver = false;
			}
		} else {
			// A null list on a first load shows the empty text; on an append nothing visible
			// changes.
			if (isFirst) {
				tvEmpty.setVisibility(View.VISIBLE);
				mXRecyclerView.setVisibility(View.GONE);
			}			
		}
		// Cleared on every path through this method, so the next pull or load-more can start.
		isLoading = false;
	}

	/** 点赞或评论变化 */
	public void onEventMainThread(EventBusModel eventBusModel) {
		// The event carries its type as an int, so it is compared with enum ordinals; a like
		// passes the updated model and a comment change passes the new count, each for the given
		// id.
		if (eventBusModel.getType() == E_Eventbus_Type.点赞成功.ordinal()) {
			if (mAdapter != null) {
				mAdapter.changGoodModel(eventBusModel.getDynamicModel(), eventBusModel.getId());
			}
		} else if (eventBusModel.getType() == E_Eventbus_Type.添加或删除评论成功.ordinal()) {
			if (mAdapter != null) {
				mAdapter.changCommentModel(eventBusModel.getCount(), eventBusModel.getId());
			}
		}
	}

	/**
	 * Photo and video favourite changes are passed to the adapter keyed by dynamic id and media
	 * id.
	 */
	public void onEventMainThread(MyPhotoModel myPhotoModel) {
		if (mAdapter != null) {
			mAdapter.changePhotoFavorite(myPhotoModel.dynamicId, myPhotoModel.id, myPhotoModel.isFavorite);
		}
	}

	public void onEventMainThread(MyVideoModel myVideoModel) {
		if (mAdapter != null) {
			mAdapter.changeVideoFavorite(myVideoModel.getDynamicId(), myVideoModel.getVideoId(), myVideoModel.getFavorate());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
