/*
 * A fragment that shows a child's album feed either as a pull-to-refresh list of feed items or as
 * a grid of albums, switched by a toggle in the action bar's custom view. On first creation it
 * fills both lists from the SQLite cache, then asks ChildMobileService for fresh feed data.
 * Results come back through eventHandler, which replaces or appends to the shared lists, refreshes
 * the adapters and rewrites the cache. Scrolling to the last item asks for the next page, using
 * the last item's addDate as the cursor and guarded by isLoading and isOver. The inflated view is
 * kept across onCreateView calls, and the upload receiver built in loadMenu is registered in
 * onStart and unregistered in onDestroy.
 */
package com.norrovio;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import growing.home.adapter.AlbumAdapter;
import growing.home.adapter.DynamicAdapter;
import growing.home.add.UploadProgressActivity;
import growing.home.browse.VideoOrImage;
import growing.common.BadgeView;
import growing.common.ScreenUtils;
import growing.home.common.UploadBroadCastReceiver;
import growing.home.dal.MenuDAL;
import growing.home.data.AlbumModel;
import growing.home.data.ChildMobileService;
import growing.home.data.DynamicModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorAlbumModel;
import growing.home.data.VectorDynamicModel;
import growing.home.image.EjiangImageLoader;
import growing.model.MenuModel;
import growing.myview.MyEmptyView;
import growing.home.myview.MyPullGridView;
import growing.home.sqlite.DynamicSqliteDAL;

import java.util.ArrayList;

/**
 * 成长相册页面
 */
public class GrowingAlbum extends SherlockFragment {
	/**
	 * Read and flipped by the state button in loadMenu; it decides which of the two views is
	 * visible.
	 */
	int viewMode = 0;// 0:瀑布流 1：方形
	/**
	 * Feeds the "last updated" label while pulling; both pull listeners share it.
	 */
	long lastUpdateTime = System.currentTimeMillis();// 上次刷新时间
	VectorDynamicModel dynamicList;// 瀑布流数据结合
	VectorAlbumModel albumList;// 方形数据集合
	DynamicAdapter adapter;// 瀑布流适配器
	AlbumAdapter albumAdapter;// 方形适配器
	DynamicSqliteDAL dal;// 数据访问
	/**
	 * Page size for feed requests; a reply with fewer items than this marks the feed as finished.
	 */
	int Num = 20;// 请求数据条数
	/**
	 * Set when a page comes back shorter than Num and cleared by pull-to-refresh; while set,
	 * reaching the bottom only shows a toast.
	 */
	Boolean isOver = false;
	/**
	 * While true, the next feed reply replaces the list and is cached; after that, replies are
	 * appended.
	 */
	Boolean isFrist = true;
	/**
	 * Blocks a second paging request while one is in flight; cleared by the reply handler or by
	 * the error path.
	 */
	Boolean isLoading = false;
	PopupWindow popupWindow;
	View viewMenu;
	LinearLayout llLoading;
	View view;
	MyPullGridView rectangularGv;
	UploadBroadCastReceiver receiver;// 上传广播接收者
	PullToRefreshListView waterfallLv;// 瀑布流刷新数据视图
	ChildMobileService cms;
	/**
	 * Removed from albumList when a DelHomeAlbum reply is "1".
	 */
	AlbumModel selectAlbumModel;// 选择的相册模型

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused, so a repeated onCreateView call keeps the lists,
		// adapters and listeners rather than reloading everything.
		if (view == null) {
			view = inflater.inflate(R.layout.growing_album_activity, container,
					false);
			waterfallLv = (PullToRefreshListView) view
					.findViewById(R.id.groiwng_album_actitvity_plv);
			waterfallLv
					.setEmptyView(new MyEmptyView(getActivity(), null)
							.setEmptyTitle("暂无信息"));
			llLoading = (LinearLayout) view
					.findViewById(R.id.groiwng_album_actitvity_Loading);
			rectangularGv = (MyPullGridView) view
					.findViewById(R.id.groiwng_album_actitvity_gv);
			dynamicList = new VectorDynamicModel();
			albumList = new VectorAlbumModel();
			dal = new DynamicSqliteDAL(getActivity());
			// Runs before the adapters are made, so cached rows show at once while the network
			// request is pending.
			loadData();
			adapter = new DynamicAdapter(getActivity(), dynamicList);
			waterfallLv.setAdapter(adapter);
			// Column width is a third of the screen width minus 8 px; on a 1080 px screen that
			// gives 1080 / 3 - 8 = 352.
			albumAdapter = new AlbumAdapter(getActivity(), albumList,
					ScreenUtils.getScreenWidth(getActivity()) / 3 - 8);
			rectangularGv.setAdapter(albumAdapter);
			rectangularGv.setVisibility(View.GONE);
			// eventHandler is a field initializer, so it already exists when onCreateView runs.
			cms = new ChildMobileService(eventHandler);
			// 底部显示
			waterfallLv
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {
							// Once the feed is finished, hitting the bottom hides the loader and
							// shows a toast without sending a request.
							if (isOver) {
								llLoading.setVisibility(View.GONE);
								BaseApplication
										.showResIdMsgToast(R.string.title_loading_finished);
							}
							// A non-empty list is required because the paging cursor is the last
							// item's addDate; isLoading is only set after the call returns, so a
							// thrown exception leaves paging open.
							if (!isOver && !isLoading && dynamicList.size() > 0) {
								try {
									cms.GetHomeAlbumDynamicAsync(
											BaseApplication.CurrentChildId,
											BaseApplication.CurrentUserId,
											dynamicList.get(
													dynamicList.size() - 1).addDate,
											Num, true);
									isLoading = true;
									llLoading.setVisibility(View.VISIBLE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			// 下拉时更新刷新时间
			waterfallLv
					.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
						@Override
						public void onPullEvent(
								PullToRefreshBase<ListView> refreshView,
								PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											BaseApplication.getLastUpdateTime(
													System.currentTimeMillis(),
													lastUpdateTime));
							// The time is stamped only when the pull returns to RESET, so the
							// label during a pull shows time since the previous finished pull.
							if (state == PullToRefreshBase.State.RESET) {
								lastUpdateTime = System.currentTimeMillis();
							}
						}
					});
			// 刷新数据
			waterfallLv
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Resets all paging flags and sends the same request as the first
							// load; because isFrist is true again, the reply replaces the list
							// instead of being appended.
							try {
								isOver = false;
								isLoading = false;
								isFrist = true;
								cms.GetHomeAlbumDynamicAsync(
										BaseApplication.CurrentChildId,
										BaseApplication.CurrentUserId, "", Num,
										true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			// 矩形显示
			rectangularGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Opens the album viewer; HOMEORCLASS is 2 for an album with isManage 0 whose
					// name is "收藏相册", and 0 for every other album.
					AlbumModel albumModel = (AlbumModel) parent
							.getItemAtPosition(position);
					if (albumModel != null) {
						Intent intent = new Intent(getActivity(),
								VideoOrImage.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("albumId", albumModel.albumId);
						intent.putExtra("albumName", albumModel.albumName);
						intent.putExtra("albumType", albumModel.isManage);
						intent.putExtra("albumDesc", albumModel.des);
						intent.putExtra("albumNum", albumModel.photoNum);
						intent.putExtra("albumIsManage", albumModel.isManage);
						if (albumModel.isManage==0&&albumModel.albumName.equals("收藏相册")) {
							intent.putExtra("HOMEORCLASS", 2);
							startActivity(intent);
							
						}else {
							intent.putExtra("HOMEORCLASS", 0);
							startActivity(intent);
						}
					}
				}
			});
			// 矩阵显示
			rectangularGv
					.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {
						@Override
						public void onPullEvent(
								PullToRefreshBase<GridView> refreshView,
								PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											BaseApplication.getLastUpdateTime(
													System.currentTimeMillis(),
													lastUpdateTime));
							if (state == PullToRefreshBase.State.RESET) {
								lastUpdateTime = System.currentTimeMillis();
							}
						}
					});
			rectangularGv
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<GridView> refreshView) {
							try {
								// The grid has no paging; a pull reloads the whole album list.
								cms.GetHomeAlbumListAsync(
										BaseApplication.CurrentChildId,
										BaseApplication.CurrentUserId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			rectangularGv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long click unconsumed, so other handling still
					// runs.
					return false;
				}
			});
			// 首次加载数据
			try {
				// Failures here are only logged, and the cached rows from loadData stay on screen.
				cms.GetHomeAlbumDynamicAsync(BaseApplication.CurrentChildId,
						BaseApplication.CurrentUserId, "", Num, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Must come after rectangularGv is set, since loadMenu reads its visibility to pick
			// the icon.
			loadMenu();
		} else {
			// On reuse, the saved menu view is put back into the action bar, so the receiver and
			// its badge are not rebuilt.
			if (viewMenu != null) {
				getActivity().getActionBar().setCustomView(viewMenu);
			} else {
				loadMenu();
			}
		}
		// The reused view may still be attached to its old container, and Android throws if a view
		// that already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// Closes a popup left open from the previous display.
		showAndHidePopuWindow();
		return view;
	}

	/**
	 * Appends the cached feed and the current child's cached albums to the lists the adapters will
	 * share.
	 */
	private void loadData() {
		dynamicList.addAll(dal.getDynamic("1"));
		albumList.addAll(dal.getHomeAlbumList("0", BaseApplication.CurrentChildId));
	}

	/**
	 * 加载顶部菜单
	 */
	private void loadMenu() {
		// The layout is inflated by the action bar, then fetched back so its children can be wired
		// and the view kept in viewMenu.
		getActivity().getActionBar().setCustomView(
				R.layout.actionbar_main_activity_growing_menu);
		viewMenu = getActivity().getActionBar().getCustomView();
		final ImageView imgState = (ImageView) viewMenu
				.findViewById(R.id.main_activity_growing_menu_img);
		LinearLayout llState = (LinearLayout) viewMenu
				.findViewById(R.id.main_activity_growing_state_ll);
		LinearLayout llUplod = (LinearLayout) viewMenu
				.findViewById(R.id.main_activity_growing_menu_add_ll);
		BadgeView bv = (BadgeView) viewMenu
				.findViewById(R.id.main_activity_growing_menu_upload_count_bv);
		// A new receiver is built on every call, bound to this menu's badge and upload button.
		receiver = new UploadBroadCastReceiver(bv, llUplod);
		// Picks the icon matching whichever view is visible now, so a rebuilt menu keeps the
		// current mode.
		if (rectangularGv.getVisibility() == View.VISIBLE) {
			imgState.setBackgroundResource(R.drawable.list_rectangular_menu);
		} else {
			imgState.setBackgroundResource(R.drawable.list_waterfall_menu);
		}
		llUplod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UploadProgressActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		LinearLayout llAdd = (LinearLayout) viewMenu
				.findViewById(R.id.main_activity_growing_add_ll);
		TextView tv = (TextView) viewMenu
				.findViewById(R.id.main_activity_growing_menu_tv);
		tv.setText(R.string.title_activity_groiwng_album);
		llState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EjiangImageLoader.getInstance().cancelDisplayTask(imgState);
				// Switching to the grid fetches the album list every time; switching back to the
				// list shows existing data without a request.
				switch (viewMode) {
				case 0:
					imgState
							.setBackgroundResource(R.drawable.list_rectangular_menu);
					viewMode = 1;
					rectangularGv.setVisibility(View.VISIBLE);
					waterfallLv.setVisibility(View.GONE);
					try {
						cms.GetHomeAlbumListAsync(BaseApplication.CurrentChildId, BaseApplication.CurrentUserId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					imgState
							.setBackgroundResource(R.drawable.list_waterfall_menu);
					viewMode = 0;
					rectangularGv.setVisibility(View.GONE);
					waterfallLv.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		llAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the add menu, anchored under the action bar's custom view.
				showPopuWindow(getActivity().getActionBar().getCustomView());
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs after onCreateView, so the receiver made in loadMenu exists by this point.
		// It is unregistered first, so a tab shown again does not register it twice.
		unregisteredBroadCast();
		registeredBroadCast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onStart; any error from unregistering is swallowed in
		// unregisteredBroadCast.
		unregisteredBroadCast();
	}

	/**
	 * 显示菜单
	 */
	public void initmPopupWindowView() {
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.growing_album_activity_add_menu, null);
		LinearLayout ll = (LinearLayout) customView
				.findViewById(R.id.growing_album_activity_add_menu_ll);
		ArrayList<MenuModel> list = MenuDAL.getAddInfo();
		// Each menu item gets an equal share of the screen width, for example 720 px with 4 items
		// gives 180 px; the size check avoids dividing by zero when the list is empty.
		int itemWidth = 0;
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

		// A background drawable is set so that PopupWindow handles outside touches and dismisses
		// itself.
		popupWindow = new PopupWindow(customView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(getActivity().getActionBar().getCustomView(),
				0, 0);
		// Any touch on the popup's content closes it and clears the field; returning false lets
		// the touch still reach the item under it.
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
	 * 显示菜单
	 */
	private void showPopuWindow(View v) {
		// If the popup is showing it is dismissed and the field kept; otherwise a new popup is
		// built each time.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			initmPopupWindowView();
			popupWindow.showAsDropDown(v, 0, 0);
		}
	}

	/**
	 * 关闭菜单
	 */
	private void showAndHidePopuWindow() {
		// Dismisses and drops the popup so the next open builds a fresh one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Builds one menu item; a click closes the popup first, then starts the activity class held by
	 * the model.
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

	/**
	 * 注册上传广播
	 */
	public void registeredBroadCast() {
		// receiver stays null until loadMenu runs, so nothing is registered before then.
		if (receiver != null) {
			IntentFilter filter = new IntentFilter("growing.home.common.UploadBroadCastReceiver");
			getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销上传广播
	 */
	public void unregisteredBroadCast() {
		// Unregistering a receiver that is not registered throws; catching it lets onStart call
		// this before the first registration.
		try {
			if (receiver != null) {
				getActivity().unregisterReceiver(receiver);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are paired: start on resume, end on pause.
		StatService.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), getClass().getSimpleName());
	}

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		// Set by the exception callback and read and cleared in Wsdl2CodeEndedRequest, which runs
		// after each request.
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest() {
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			// One handler serves every service call, so the reply is routed by methodName.
			if (methodName.equals("GetHomeAlbumDynamic")) {
				if (Data != null) {
					VectorDynamicModel list = (VectorDynamicModel) Data;
					// 第一次加载数据
					if (isFrist) {
						isFrist = false;
						dynamicList.clear();
						dynamicList.addAll(list);
						dal.AddDynamic(dynamicList, 1);
					} else {
						dynamicList.addAll(list);
						adapter.notifyDataSetChanged();
					}
					adapter.notifyDataSetChanged();
					// For example, with Num 20 a reply of 13 items sets isOver, and later bottom
					// events only show the finished toast.
					if (list != null && list.size() < Num) {
						isOver = true;
					}
					isLoading = false;
					llLoading.setVisibility(View.GONE);
				}
			} else if (methodName.equals("GetHomeAlbumList")) {
				if (Data != null) {
					VectorAlbumModel list = (VectorAlbumModel) Data;
					// The album list is replaced wholesale, and the cached copy is deleted and
					// rewritten with the new list.
					albumList.clear();
					albumList.addAll(list);
					albumAdapter.notifyDataSetChanged();
					// 缓存相册数据
					dal.delHomeAlbumList("0");
					dal.addHomeAlbumList(albumList, "0", BaseApplication.CurrentChildId);
				}
			}else if (methodName.equals("DelHomeAlbum")) {
				if (Data!=null) {
					// The delete reply is compared as a string: "1" removes the selected album
					// from the grid, "0" shows a failure toast.
					if (Data.equals("1")) {
						albumList.remove(selectAlbumModel);
						albumAdapter.notifyDataSetChanged();
					}else if (Data.equals("0")) {
						BaseApplication.showResIdMsgToast(R.string.string_del_failure);
					}
				}
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			// On error, the loading state is cleared so paging can try again; both refresh views
			// are then told to finish, since this callback cannot tell which of them started the
			// request.
			if (isError) {
				BaseApplication.showErrorNetworkToast();
				isError = false;
				isLoading = false;
				llLoading.setVisibility(View.GONE);
			}
			if (waterfallLv != null) {
				waterfallLv.onRefreshComplete();
			}
			if (rectangularGv != null) {
				rectangularGv.onRefreshComplete();
			}
		}
	};
}
