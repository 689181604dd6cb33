/*
 * Shows the home tab: a feed of dynamic items for the selected child, loaded page by page, under a
 * header with that child's details, plus an action-bar menu with a child spinner, an upload badge
 * and an add popup. onCreateView fills the lists from the SQLite cache, then builds the adapter
 * and the ChildMobileService, whose answers all come back through eventHandler. loadMenu asks for
 * the child list, and the spinner listener asks for the chosen child's situation. When that
 * arrives, the header is filled and the first page of dynamics is requested; scrolling to the end
 * asks for the next page using the last item's addDate. The flags isFrist, isOver and isLoading
 * are shared by the listeners and the callback, and decide whether a response replaces the list or
 * is appended to it.
 */
package com.norrovio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import growing.home.adapter.DynamicAdapter;
import growing.home.adapter.MyChildSpinner;
import growing.home.add.UploadProgressActivity;
import growing.common.BadgeView;
import growing.common.DateUtil;
import growing.common.ScreenUtils;
import growing.home.common.UploadBroadCastReceiver;
import growing.home.dal.MenuDAL;
import growing.home.data.ChildMobileService;
import growing.home.data.DynamicModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.StudentSituationModel;
import growing.home.data.UserStudentModel;
import growing.home.data.VectorDynamicModel;
import growing.home.data.VectorUserStudentModel;
import growing.home.image.EjiangImageLoader;
import growing.model.MenuModel;
import growing.home.myview.MyPullListView;
import growing.home.sqlite.DynamicSqliteDAL;
import growing.home.sqlite.UserInfoSqliteDAL;

import java.util.ArrayList;

public class HomeActivity extends SherlockFragment {
	ChildMobileService cms;
	View view;
	View viewMenu;
	MyPullListView dynamicLv;
	DynamicAdapter adapter;
	VectorDynamicModel dynamicList;
	Spinner spChild;
	MyChildSpinner childAdapter;
	VectorUserStudentModel childList;
	UploadBroadCastReceiver receiver;
	UserInfoSqliteDAL userDal;
	DynamicSqliteDAL dal;
	LinearLayout llLoading;
	ProgressDialog dialogSwitch;
	PopupWindow popupWindow;// 菜单弹出框
	/**
	 * Time of the last finished pull, used to build the "last updated" label; it is reset each
	 * time the pull returns to RESET.
	 */
	long lastUpdateTime = System.currentTimeMillis();
	/**
	 * Page size for every GetDynamic request; a page shorter than this marks the end of the feed.
	 */
	int Num =20;
	Boolean isOver = false;
	Boolean isFrist = true;
	Boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so showing the fragment again reuses it and its
		// lists instead of rebuilding and reloading.
		if (view == null) {
			view = inflater.inflate(R.layout.home_legacy_activity, container, false);
			dynamicLv = (MyPullListView) view
					.findViewById(R.id.home_actitvity_plv);
			llLoading = (LinearLayout) view
					.findViewById(R.id.home_actitvity_Loading);
			dynamicList = new VectorDynamicModel();
			childList = new VectorUserStudentModel();
			dal = new DynamicSqliteDAL(getActivity());
			userDal = new UserInfoSqliteDAL(getActivity());
			// Fills the lists from the local cache first, so the feed and spinner have content
			// before any network answer arrives.
			loadInfo();
			adapter = new DynamicAdapter(getSherlockActivity(), dynamicList);
			dynamicLv.setAdapter(adapter);
			cms = new ChildMobileService(eventHandler);
			dynamicLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					if (isOver) {
						llLoading.setVisibility(View.GONE);
						BaseApplication
								.showResIdMsgToast(R.string.title_loading_finished);
					}

					// Paging needs at least one item, because the request cursor is the addDate of
					// the last loaded item.
					if (!isOver && !isLoading && dynamicList.size() > 0) {
						try {
							cms.GetDynamicAsync(
									BaseApplication.CurrentChildId,
									BaseApplication.CurrentUserId,
									dynamicList.get(dynamicList.size() - 1).addDate,
									Num, true);
							// isLoading is set only after the call returns without throwing, so
							// repeated last-item events send no duplicate requests while a page is
							// pending.
							llLoading.setVisibility(View.VISIBLE);
							isLoading = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			dynamicLv
					.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

						@Override
						public void onPullEvent(
								PullToRefreshBase<ListView> refreshView,
								PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
							// The label shows the time since the previous RESET, so lastUpdateTime
							// is updated only after the label is computed.
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											BaseApplication
													.getLastUpdateTime(
															System.currentTimeMillis(),
															lastUpdateTime));
							if (state == PullToRefreshBase.State.RESET)
								lastUpdateTime = System.currentTimeMillis();
						}
					});
			dynamicLv
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {

							try {
								// The flags are reset so that the GetDynamic answer after this
								// refresh replaces the list instead of being appended.
								isOver = false;
								isLoading = false;
								isFrist = true;
								// Do work to refresh the list here.
								UserStudentModel model = childList
										.get(spChild.getSelectedItemPosition());
								cms.GetSingleStudentSituationAsync(
										model.studentId,
										BaseApplication
												.getDate(System
														.currentTimeMillis()));
							} catch (Exception e) {
								e.printStackTrace();
								dynamicLv.onRefreshComplete();
							}
						}
					});

			// loadMenu calls cms, so it has to run after cms is created above.
			loadMenu();
		} else {
			// On reuse the cached action-bar view is put back; it is inflated again only if it was
			// never made.
			if (viewMenu != null) {
				getActivity().getActionBar().setCustomView(viewMenu);
			} else {
				loadMenu();
			}
		}
		// A View can have only one parent, so the reused view is detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	private void loadMenu() {
		getActivity().getActionBar().setCustomView(
				R.layout.actionbar_home_activity_menu);
		// The custom view is kept in viewMenu so that a later onCreateView can reinstall it
		// without inflating again.
		viewMenu = getActivity().getActionBar().getCustomView();
		LinearLayout llUplod = (LinearLayout) viewMenu
				.findViewById(R.id.home_activity_menu_upload_ll);
		LinearLayout llAdd = (LinearLayout) viewMenu
				.findViewById(R.id.home_activity_menu_add_ll);
		BadgeView bv = (BadgeView) viewMenu
				.findViewById(R.id.home_activity_menu_upload_count_bv);
		// The receiver is created here, so registeredBroadCast does nothing until loadMenu has
		// run.
		receiver = new UploadBroadCastReceiver(bv, llUplod);
		llUplod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UploadProgressActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		spChild = (Spinner) viewMenu
				.findViewById(R.id.home_activity_menu_sp);
		childAdapter = new MyChildSpinner(getActivity(),
				R.layout.my_spinner_style, childList);
		childAdapter.setDropDownViewResource(R.layout.home_activity_child_item_menu);
		spChild.setAdapter(childAdapter);
		spChild.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a child, by the user or through setSelection in the child-list
				// callback, reloads that child's header and feed.
				UserStudentModel model = (UserStudentModel) parent.getItemAtPosition(position);
				loadStudentInfo(model);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		try {
			cms.GetRelationChildListAsync(BaseApplication.CurrentUserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		llAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopuWindow(getActivity().getActionBar().getCustomView());
			}
		});
	}

	/**
	 * The dynamic cache is read here; the GetDynamic callback rewrites that cache with each first
	 * page it receives.
	 */
	public void loadInfo() {
		dynamicList.addAll(dal.getDynamic("0"));
		childList.addAll(userDal.getChildList(BaseApplication.CurrentUserId));
	}

	/**
	 * Resets paging and shows a dialog, which is dismissed when the first page arrives or when a
	 * request fails.
	 */
	private void loadStudentInfo(UserStudentModel model) {
		try {
			isOver = false;
			isLoading = false;
			isFrist = true;
			dialogSwitch = new ProgressDialog(getActivity());
			dialogSwitch.setMessage("正在加载孩子信息......");
			dialogSwitch.setCanceledOnTouchOutside(false);
			dialogSwitch.show();
			cms.GetSingleStudentSituationAsync(model.studentId,
					BaseApplication.getDate(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets every ChildMobileService answer; methodName tells which request the data belongs to.
	 */
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		// Set by a failed request and consumed in Wsdl2CodeEndedRequest, which runs the failure
		// cleanup once.
		Boolean isError = false;

		// Only the dialog is dismissed here; the toast and the list-state reset wait for the
		// end-of-request callback.
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
			if (dialogSwitch != null) {
				dialogSwitch.dismiss();
			}
		}

		public void Wsdl2CodeEndedRequest() {
			if (isError) {
				BaseApplication.showErrorNetworkToast();
				isError = false;
				isLoading = false;
				llLoading.setVisibility(View.GONE);
				dynamicLv.onRefreshComplete();
			}
		}

		public void Wsdl2CodeStartedRequest() {
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			// A first page (isFrist) replaces the list and is written to the cache; later pages
			// are appended only in memory.
			if (methodName.equals("GetDynamic")) {
				if (Data != null) {
					VectorDynamicModel list = (VectorDynamicModel) Data;
					if (isFrist) {
						isFrist = false;
						dynamicList.clear();
						dynamicList.addAll(list);
						dal.AddDynamic(dynamicList, 0);
						if (dialogSwitch != null) {
							dialogSwitch.dismiss();
						}
					} else {
						dynamicList.addAll(list);
					}
					adapter.notifyDataSetChanged();
					// With Num at 20, a page of 12 items sets isOver and stops paging, while a
					// full page of 20 lets the next scroll request more.
					if (list != null && list.size() < Num) {
						isOver = true;
					}
					isLoading = false;
					llLoading.setVisibility(View.GONE);
					dynamicLv.onRefreshComplete();
				}
			} else if (methodName.equals("GetRelationChildList")) {
				if (Data != null) {
					VectorUserStudentModel list = (VectorUserStudentModel) Data;
					// An empty answer keeps the cached children instead of clearing the spinner.
					if (list.size() > 0) {
						childList.clear();
						childList.addAll(list);
						childAdapter.notifyDataSetChanged();
						spChild.setSelection(0);
						// The stored child list for this user is deleted and then written again,
						// so it matches the server list.
						userDal.delChildInfo(BaseApplication.CurrentUserId);
						userDal.AddChildInfo(childList,
								BaseApplication.CurrentUserId);
					}
				}
			} else if (methodName.equals("GetSingleStudentSituation")) {
				if (Data != null) {
					StudentSituationModel model = (StudentSituationModel) Data;
					displayLoadStudentInfo(model);
					try {
						// The empty date asks for the first page, and because isFrist is still
						// true the answer replaces the current list.
						cms.GetDynamicAsync(model.studentId,
								BaseApplication.CurrentUserId, "", Num, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Stores the child in global fields that the paging request reads as CurrentChildId, then
	 * fills the header views.
	 */
	private void displayLoadStudentInfo(StudentSituationModel model) {
		BaseApplication.CurrentChildId = model.studentId;
		BaseApplication.CurrentChildName = model.studentName;
		BaseApplication.CurrentChildHeader = model.studentHeader;
		new EjiangImageLoader(model.studentHeader, dynamicLv.imgHeader)
				.SetDisplayRoundImage(10);
		// The attendant row is hidden when the duty name is null or empty.
		if (model.duty.dutyName != null && model.duty.dutyName.length() > 0) {
			dynamicLv.tvAttendant.setText(model.duty.dutyName);
			dynamicLv.llAttendant.setVisibility(View.VISIBLE);
		} else {
			dynamicLv.llAttendant.setVisibility(View.GONE);
		}
		dynamicLv.tvName.setText(model.studentName);
		dynamicLv.tvBirtyday.setText(DateUtil.yearMonthDiffCurr(model.birthday)
				+ "");
		// The flower count is the number of appraisals, shown as "0" when the list is null or
		// empty.
		if (model.appraiseList != null && model.appraiseList.size() > 0) {
			dynamicLv.tvFolwerCount.setText(model.appraiseList.size() + "");
		} else {
			dynamicLv.tvFolwerCount.setText("0");
		}
		dynamicLv.tvSignIn.setText(model.signInTime);
		dynamicLv.tvSignOut.setText(model.signOutTime);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Unregistered first, so a tab shown again does not register the receiver twice.
		unregisteredBroadCast();
		registeredBroadCast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisteredBroadCast();
	}

	/**
	 * The action string must match the one the upload broadcasts are sent with, or the badge
	 * receives nothing.
	 */
	public void registeredBroadCast() {
		if (receiver != null) {
			IntentFilter filter = new IntentFilter(
					"growing.home.common.UploadBroadCastReceiver");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * Builds a full-screen popup with one item per menu entry, each given an equal share of the
	 * screen width.
	 */
	public void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.growing_album_activity_add_menu, null);
		LinearLayout ll = (LinearLayout) customView
				.findViewById(R.id.growing_album_activity_add_menu_ll);
		ArrayList<MenuModel> list = MenuDAL.getAddInfo();
		int itemWidth = 0;
		// Guards the division; for example, a 1080-pixel screen with 3 entries gives items 360
		// pixels wide.
		if (list.size() > 0) {
			itemWidth = ScreenUtils.getScreenWidth(getActivity()) / list.size();
		}
		for (MenuModel model : list) {
			View itemView = getPopupView(model);
			WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
			layout.width = itemWidth;
			itemView.setLayoutParams(layout);
			ll.addView(itemView);
		}
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置动画效果
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 点击其他地方消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(
				getActivity().getActionBar().getCustomView(), 0, 0);

		// A touch anywhere on the full-screen content closes the popup and clears the field, so
		// the next add click builds a new one.
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Toggles the popup: an open one is closed, otherwise a new one is built and shown under the
	 * given view.
	 */
	private void showPopuWindow(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// 初始化PopupWindow
			initmPopupWindowView();
			// 以下拉方式显示popupwindow
			popupWindow.showAsDropDown(v, 0, 0);
		}
	}

	/**
	 * Clears the field as well as closing the popup, so showPopuWindow builds a new popup next
	 * time.
	 */
	private void showAndHidePopuWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Inflates one popup entry; a click closes the popup and then opens the entry's activity,
	 * reusing it if it is already on top.
	 */
	public View getPopupView(final MenuModel model) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.growing_album_activity_add_menu_item, null);
		LinearLayout ll = (LinearLayout) view
				.findViewById(R.id.growing_album_activity_add_menu_item_ll);
		ImageView icon = (ImageView) view
				.findViewById(R.id.growing_album_activity_add_menu_item_icon_img);
		TextView tv = (TextView) view
				.findViewById(R.id.growing_album_activity_add_menu_item_name_tv);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAndHidePopuWindow();
				Intent intent = new Intent(getActivity(), model.MenuActivity);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		icon.setBackgroundResource(model.MenuIcon);
		tv.setText(model.MenuName);
		return view;
	}

	public void unregisteredBroadCast() {
		try {
			if (receiver != null) {
				// unregisterReceiver throws if the receiver was never registered. The catch keeps
				// onStart and onDestroy from failing.
				getActivity().unregisterReceiver(receiver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are started here and ended in onPause, both under this class's simple
		// name.
		StatService.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), getClass().getSimpleName());
	}
}
