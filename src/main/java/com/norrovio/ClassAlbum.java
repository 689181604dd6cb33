/*
 * Shows the class album for the current child, either as a paged pull-to-refresh feed of posts or
 * as an expandable list of album groups, switched from an action-bar icon. Cached rows from local
 * SQLite are shown first, then ChildMobileService requests run asynchronously and report back
 * through eventHandler, which chooses a branch by method name. The flags isFrist, isOver and
 * isLoading are shared between the list listeners and eventHandler. They decide whether a result
 * replaces or extends the feed, whether more pages exist, and whether a load-more request is
 * already pending. The inflated view and the action-bar view are kept and reused across
 * onCreateView calls.
 */
package com.norrovio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import growing.home.adapter.ClassAlbumAdapter;
import growing.home.adapter.DynamicAdapter;
import growing.common.ScreenUtils;
import growing.home.data.ChildMobileService;
import growing.home.data.DynamicModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorAlbumGroupModel;
import growing.home.data.VectorDynamicModel;
import growing.myview.MyEmptyView;
import growing.home.sqlite.DynamicSqliteDAL;

public class ClassAlbum extends SherlockFragment {
	ChildMobileService cms;
	View view, viewMenu;
	/**
	 * Time of the last finished pull; the pull header shows how long ago that was.
	 */
	long lastUpdateTime = java.lang.System.currentTimeMillis();
	/**
	 * 0 shows the feed and 1 shows the grouped album list; the menu click handler flips it.
	 */
	int viewMode = 0;
	PullToRefreshListView waterfallLv;
	DynamicAdapter adapter;
	DynamicSqliteDAL dal;
	VectorDynamicModel dynamicList;
	VectorAlbumGroupModel groupModelList;
	LinearLayout llLoading;
	/**
	 * Page size for every feed request; a returned page shorter than this marks the end of the
	 * feed.
	 */
	int Num = 20;
	Boolean isOver = false, isFrist = true;
	ExpandableListView rectangularLv;
	ClassAlbumAdapter groupAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only once; later calls reuse the cached view together with its adapters and
		// listeners.
		if (view == null) {
			view = inflater.inflate(R.layout.class_album_activity, container,
					false);
			waterfallLv = (PullToRefreshListView) view
					.findViewById(R.id.class_album_actitvity_waterfall_plv);
			waterfallLv.setEmptyView(new MyEmptyView(getActivity(), null)
					.setEmptyTitle("暂无信息"));
			rectangularLv = (ExpandableListView) view
					.findViewById(R.id.class_album_actitvity_rectangular_plv);
			llLoading = (LinearLayout) view
					.findViewById(R.id.class_album_actitvity_Loading);
			dynamicList = new VectorDynamicModel();
			groupModelList = new VectorAlbumGroupModel();
			dal = new DynamicSqliteDAL(getActivity());
			// Filled before the adapters are built so cached rows appear before the network
			// answers.
			loadData();
			adapter = new DynamicAdapter(getActivity(), dynamicList);
			waterfallLv.setAdapter(adapter);
			cms = new ChildMobileService(eventHandler);
			groupAdapter = new ClassAlbumAdapter(getActivity(),
					groupModelList, ScreenUtils.getScreenWidth(getActivity())
							/ 3 - 10);
			rectangularLv.setAdapter(groupAdapter);
			waterfallLv
					// 上拉加载更多数据
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

						@Override
						public void onLastItemVisible() {
							if (isOver) {
								llLoading.setVisibility(View.GONE);
								BaseApplication
										.showResIdMsgToast(R.string.title_loading_finished);
							}
							// The next page is requested after the addDate of the last loaded
							// item, so at least one item must exist; isLoading blocks a second
							// request until eventHandler clears it.
							if (!isOver && !isLoading
									&& dynamicList.size() > 0)
								try {
									cms.GetClassAlbumDynamicByStudentAsync(
											BaseApplication.CurrentChildId,
											BaseApplication.CurrentUserId,
											dynamicList.get(
													dynamicList.size() - 1).addDate,
											Num, true);
									// Set only after the call returns, so a call that throws
									// leaves no load marked as pending.
									isLoading = true;
									llLoading.setVisibility(View.VISIBLE);
								} catch (Exception e) {
									e.printStackTrace();
								}
						}
					});
			waterfallLv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

				@Override
				public void onPullEvent(PullToRefreshBase<ListView> refreshView,
						PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							BaseApplication.getLastUpdateTime(
									java.lang.System.currentTimeMillis(),
									lastUpdateTime));
					// The label is recomputed on every pull event; the reference time moves to now
					// only once the header resets.
					if (state == PullToRefreshBase.State.RESET)
						lastUpdateTime = java.lang.System.currentTimeMillis();
				}
			});
			waterfallLv
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {// 下拉刷新数据

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// Clearing the flags makes the next result replace the feed and
								// re-enables load-more after the end was reached.
								isOver = false;
								isLoading = false;
								isFrist = true;
								cms.GetClassAlbumDynamicByStudentAsync(
										BaseApplication.CurrentChildId,
										BaseApplication.CurrentUserId, "", Num,
										true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			try {
				cms.GetClassAlbumDynamicByStudentAsync(
						BaseApplication.CurrentChildId,
						BaseApplication.CurrentUserId, "", Num, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadMenu();
		} else if (viewMenu != null)
			getActivity().getActionBar().setCustomView(viewMenu);
		else
			loadMenu();
		// The reused view may still be attached to its old container, and a view that already has
		// a parent cannot be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void loadData() {
		// Feed rows are read under type "2", the same type eventHandler uses when it writes the
		// first page back.
		dynamicList.addAll(dal.getDynamic("2"));
		groupModelList.addAll(dal.getClassAlbumList());
	}

	/**
	 * 加载菜单
	 */
	private void loadMenu() {
		getActivity().getActionBar().setCustomView(
				R.layout.actionbar_main_activity_growing_menu);
		viewMenu = getActivity().getActionBar().getCustomView();
		final ImageView imgState = (ImageView) viewMenu
				.findViewById(R.id.main_activity_growing_menu_img);
		// The icon follows the current visibility so a rebuilt menu matches the mode on screen.
		if (rectangularLv.getVisibility() == View.VISIBLE)
			imgState.setBackgroundResource(R.drawable.list_rectangular_menu);
		else
			imgState.setBackgroundResource(R.drawable.list_waterfall_menu);
		ImageView imgAdd = (ImageView) viewMenu
				.findViewById(R.id.main_activity_growing_menu_add_img);
		imgAdd.setVisibility(View.GONE);
		ImageView imgUpload = (ImageView) viewMenu
				.findViewById(R.id.main_activity_growing_menu_upload_img);
		imgUpload.setVisibility(View.GONE);
		TextView tvTitle = (TextView) viewMenu
				.findViewById(R.id.main_activity_growing_menu_tv);
		tvTitle.setText(R.string.title_activity_class_album);
		imgState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (viewMode) {
				case 0:// 当前为瀑布流切换为矩形
					imgState.setBackgroundResource(R.drawable.list_rectangular_menu);
					rectangularLv.setVisibility(View.VISIBLE);
					waterfallLv.setVisibility(View.GONE);
					viewMode = 1;
					try {
						// Album groups are fetched again on every switch to grouped mode; the
						// cached groups stay visible until the answer arrives.
						cms.GetClassAlbumListByStudentAsync(BaseApplication.CurrentChildId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:// 当前为矩形切换为瀑布流
					imgState.setBackgroundResource(R.drawable.list_waterfall_menu);
					rectangularLv.setVisibility(View.GONE);
					waterfallLv.setVisibility(View.VISIBLE);
					viewMode = 0;
					break;
				}

			}
		});
	}

	/**
	 * Shared by the load-more listener and eventHandler, which resets it when a page arrives or a
	 * request fails.
	 */
	Boolean isLoading = false;
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {

		// Set by a failed request, then reported and cleared when that request ends.
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest() {
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			if (methodName.equals("GetClassAlbumDynamicByStudent")) {
				if (Data != null) {
					VectorDynamicModel list = (VectorDynamicModel) Data;
					// 判断是否第一次加载,如果是清除所有模型后添加
					if (isFrist) {
						isFrist = false;
						dynamicList.clear();
						dynamicList.addAll(list);
						dal.AddDynamic(dynamicList, 2);
					} else {
						dynamicList.addAll(list);
					}
					adapter.notifyDataSetChanged();
					// For example, a page of 12 items with Num at 20 sets isOver, so further
					// scrolls to the end show the finished toast instead of requesting.
					if (list != null && list.size() < Num) {
						isOver = true;
					}
					isLoading = false;
					llLoading.setVisibility(View.GONE);
				}
			} else if (methodName.equals("GetClassAlbumListByStudent")) {
				if (Data != null) {
					VectorAlbumGroupModel list = (VectorAlbumGroupModel) Data;
					if (Data != null) {
						groupModelList.clear();
						groupModelList.addAll(list);
						groupAdapter.notifyDataSetChanged();
						// Opens the first group, when there is one, after each reload.
						if (groupAdapter.getGroupCount() > 0)
							rectangularLv.expandGroup(0);
						// The cached groups are replaced as a whole by the new list.
						dal.delClassAlbumList();
						dal.addClassAlbumList(groupModelList);
					}
				}
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			// On failure isLoading is also reset so that scrolling to the end can retry.
			if (isError) {
				BaseApplication.showErrorNetworkToast();
				isError = false;
				isLoading = false;
				llLoading.setVisibility(View.GONE);
			}
			// Runs after every request, failed or not, so the pull header is always released.
			if (waterfallLv != null)
				waterfallLv.onRefreshComplete();
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the statistics service records time spent on this
		// page.
		StatService.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), getClass().getSimpleName());
	}
}
