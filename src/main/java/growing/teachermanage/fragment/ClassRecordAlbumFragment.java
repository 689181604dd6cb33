/*
 * Shows a class's record albums in a three-column pull-to-refresh grid. The grid is filled first
 * from the local SQLite cache and then from a signed asynchronous GET whose URL TeacherPlanMethod
 * builds from the current child id. onCreateView builds the view once; initData fills the grid
 * from cache, starts the request and creates the broadcast receiver that setEvent then hooks up. A
 * non-empty server list replaces both the cached rows for the current class id and the adapter
 * contents. Reloads come from a pull gesture, the receiver's callback, an EventBus
 * UserStudentModel carrying a new student id, or an EventData tagged TYPE_ALBUM_REFRESH, and the
 * handler routes the receiver and EventData paths through message 1.
 */
package growing.teachermanage.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.MyPhotoShowAdpater;
import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AlbumModel;
import growing.model.UserStudentModel;
import growing.mybroadcastreceiver.AlbumUIRefreshBroadCastReceiver;
import growing.myview.MyPullGridView;
import growing.sqlite.DynamicSqliteDAL;
import growing.teachermanage.ClassRecordAlbumDetailsActivity;
import growing.teachermanage.method.TeacherPlanMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 班级记录相册fragment
 * 
 */
public class ClassRecordAlbumFragment extends BaseFragment {
	private View mView;

	LinearLayout llHint;
	MyPhotoShowAdpater albumAdapter;
	private MyPullGridView gridMyPhoto;
	ArrayList<AlbumModel> groupModelList;
	ExpandableListView rectangularLv;
	private DynamicSqliteDAL mDal;
	private String childId;
	private AlbumUIRefreshBroadCastReceiver albumUIRefreshBroadCastReceiver;
	// 定义handler用于更新界面
	private Handler cHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only one handled, and it rereads the current child id when it is
			// handled, so a reload started by the receiver or an EventData uses whichever child is
			// current at that moment.
			switch (msg.what) {
			case 1:
				String classId = GlobalVariable.getGlobalVariable()
						.getCurrentChildId();
				getClassAlbum(TeacherPlanMethod.getRecordTypeList(classId));
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so both onEventMainThread handlers stay
		// subscribed for the fragment's whole life, even while its view is detached.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, so setup runs only the first time
		// and a rebuilt fragment view keeps its grid, adapter and listeners.
		if (mView == null) {

			mView = LayoutInflater.from(getContext()).inflate(
					R.layout.class_album_activity, null);
			childId = GlobalVariable.getGlobalVariable().getCurrentChildId();

			// Order matters: initViews must find gridMyPhoto before initData sets its adapter, and
			// initData must create the broadcast receiver before setEvent, which attaches the
			// refresh listener only when that receiver is non-null.
			initViews(mView);
			initData();
			setEvent();

			// The hint row is shown only when the global pay flag is false; an exception while
			// reading the flag is printed and leaves the hint as inflated.
			try {
				if (GlobalVariable.getGlobalVariable().getIsPay()) {
					llHint.setVisibility(View.GONE);
				} else {
					llHint.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A reused view may still be attached to the previous container, and Android refuses to
		// add a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	private void setEvent() {
		gridMyPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int position,
					long id) {
				// The tapped adapter item is passed whole as a Serializable extra, with
				// MY_OR_CLASS set to true for the details screen.
				AlbumModel mAlbumModel = (AlbumModel) parentView
						.getItemAtPosition(position);

				Intent in = new Intent(getActivity(),
						ClassRecordAlbumDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("MY_OR_CLASS", true);
				mBundle.putSerializable("album", mAlbumModel);
				in.putExtras(mBundle);
				startActivity(in);
			}
		});

		gridMyPhoto.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// The formatted current time becomes the last-updated text on the refresh header.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 显示上次刷新的时间
				gridMyPhoto.getLoadingLayoutProxy()
						.setRefreshingLabel("正在加载");
				gridMyPhoto.getLoadingLayoutProxy().setPullLabel("下拉加载更多");
				gridMyPhoto.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + label);
				// Unlike initData, which uses the child id captured at creation, a pull reads the
				// current child id from GlobalVariable each time.
				String classId = GlobalVariable.getGlobalVariable()
						.getCurrentChildId();

				getClassAlbum(TeacherPlanMethod.getRecordTypeList(classId));
			}
		});

		if (albumUIRefreshBroadCastReceiver != null) {
			albumUIRefreshBroadCastReceiver
					.setAlbumListRefreshLinstener(new AlbumUIRefreshBroadCastReceiver.AlbumListRefreshLinstener() {

						@Override
						public void albumListRefresh(boolean isNeedRefresh) {
							// Only a true flag triggers a reload, and it is posted to the handler
							// as message 1 rather than loading directly.
							if (isNeedRefresh) {
								cHandler.sendEmptyMessage(1);
							}
						}
					});
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mDal = new DynamicSqliteDAL(getActivity());
		albumUIRefreshBroadCastReceiver = new AlbumUIRefreshBroadCastReceiver();
		registeredBroadCast();
		groupModelList = new ArrayList<>();
		// Each cell is a third of the screen width less 10 pixels; on a 1080-pixel-wide screen
		// that is 1080 / 3 - 10 = 350.
		albumAdapter = new MyPhotoShowAdpater(getActivity(),
				ScreenUtils.getScreenWidth(BaseApplication.getContext()) / 3
						- 10);
		gridMyPhoto.setAdapter(albumAdapter);

		// The cached albums appear at once and stay until the server response replaces or clears
		// them.
		localClassRecordAlbums();
		getClassAlbum(TeacherPlanMethod.getRecordTypeList(childId));
	}

	/**
	 * 获取本地相册
	 */
	private void localClassRecordAlbums() {
		// The cache is read by the current class id, whereas the network request is built from the
		// child id.
		String localClassId = GlobalVariable.getGlobalVariable()
				.getCurrentClassId();
		ArrayList<AlbumModel> albumList = mDal
				.getClassRecordAlbums(localClassId);
		if (albumAdapter != null) {
			albumAdapter.setAddAlbumModel(albumList);
		}
	}

	/**
	 * 初始化view
	 * 
	 * @param mView
	 */
	private void initViews(View mView) {
		gridMyPhoto = (MyPullGridView) mView.findViewById(R.id.grid_my_photo);
		gridMyPhoto.setVisibility(View.VISIBLE);
		rectangularLv = (ExpandableListView) mView
				.findViewById(R.id.class_album_actitvity_rectangular_plv);
		rectangularLv.setVisibility(View.GONE);

		llHint = (LinearLayout) mView
				.findViewById(R.id.class_album_actitvity_hint_ll);
	}

	/**
	 * 获取相册集
	 * 
	 */
	private void getClassAlbum(String url) {
		HttpUtil mHttpUtil = new HttpUtil();
		RequestCallBack<String> callback = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The pull-to-refresh spinner is stopped before parsing, whatever status the
				// response carries.
				gridMyPhoto.onRefreshComplete();
				String result = responseInfo.result.trim();
				HttpResultModel resultModel = HttpResultInfo
						.strToHttpResultModel(result);

				// Only status 1 counts as success; any other status shows a toast and leaves the
				// grid unchanged.
				if (resultModel.getResponseStatus() == 1) {

					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<AlbumModel>>() {
					}.getType();
					ArrayList<AlbumModel> serviceList = gson.fromJson(
							resultModel.getData(), listType);
					// Cached rows for the class are deleted before the new list is inserted, so
					// the table holds only the latest server list; a null or empty list clears the
					// grid but leaves the cache as it was.
					if (serviceList != null && serviceList.size() > 0) {
						mDal.delClassRecordAlbums(GlobalVariable
								.getGlobalVariable().getCurrentClassId());
						mDal.addClassRecordAlbums(serviceList, GlobalVariable
								.getGlobalVariable().getCurrentClassId());
						albumAdapter.setAddAlbumModel(serviceList);
					} else {
						albumAdapter.delAllItem();
					}

				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
				}
			}

			// On a network failure the grid keeps whatever it already showed and only the spinner
			// is stopped.
			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				gridMyPhoto.onRefreshComplete();
			}
		};
		mHttpUtil.sendSignGetAsyncRequest(url, callback);
	}

	@Override
	public void onDestroy() {
		// 销毁广播
		super.onDestroy();
		// Pairs the EventBus registration in onCreate and the receiver registration in initData.
		EventBus.getDefault().unregister(this);
		unregisteredBroadCast();
	}

	/**
	 * 注册广播
	 */
	private void registeredBroadCast() {
		if (albumUIRefreshBroadCastReceiver != null) {
			// The filter action is the receiver's class name, so only broadcasts sent with that
			// action reach it.
			IntentFilter iif = new IntentFilter(
					AlbumUIRefreshBroadCastReceiver.class.getName());
			getActivity().registerReceiver(albumUIRefreshBroadCastReceiver,
					iif);
		}
	}

	/**
	 * 销毁广播
	 */
	private void unregisteredBroadCast() {
		if (albumUIRefreshBroadCastReceiver != null) {
			getActivity().unregisterReceiver(albumUIRefreshBroadCastReceiver);
		}
	}

	/**
	 * A non-empty student id replaces childId and reloads at once; a null or empty id still
	 * overwrites childId but starts no request.
	 */
	public void onEventMainThread(UserStudentModel model) {
		if (model != null) {
			childId = model.getStudentId();
			if (childId != null && !childId.isEmpty()) {
				getClassAlbum(TeacherPlanMethod.getRecordTypeList(childId));
			}
		}
	}

	public void onEventMainThread(EventData eventData) {
		if (eventData == null) {
			return;
		}
		// Only the TYPE_ALBUM_REFRESH tag is acted on; every other tag is ignored.
		switch (eventData.getStrNet()) {
		case "TYPE_ALBUM_REFRESH":
			if (cHandler != null) {
				cHandler.sendEmptyMessage(1);
			}
			break;
		default:
			break;
		}

	}

}
