/*
 * Shows the files of one album grouped by day and lets the user pick files and queue them for
 * download. onCreate injects the views, reads the album and the first page size from the intent
 * extras and requests the first page. Each successful response is stored in albumList and split by
 * setList into one AlbumList per day, which MListAdapter shows as a titled row with a select-all
 * checkbox over a grid driven by AlbumListPhotoOrVideoAdapter. Every checkbox reads and writes the
 * static haMap, so the rows, the grids and the download button share one selection. Pulling up
 * requests more files using the last loaded file's add date.
 */
package growing.teachermanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.CustomProgressDialog;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseActivity;
import growing.download.DownloadFileDal;
import growing.model.AlbumFileModel;
import growing.model.AlbumModel;
import growing.more.InitNetResources;
import growing.myview.MyGridView;
import growing.sqlite.DownloadSqliteDAL;
import growing.teachermanage.method.TeacherPlanMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 批量下载相册文件
 *  
 * */
@ContentView(R.layout.activity_select_imag)
public class AlbumFileBatchDownloadedActivity extends BaseActivity {

	private static final String FIRSTDATE = "";
	@ViewInject(R.id.txt_delete)
	private TextView txtDelete;
	@ViewInject(R.id.txt_metastasis)
	private TextView txtMetastasis;
	@ViewInject(R.id.txt_download)
	private TextView txtDownload;
	@ViewInject(R.id.v_line)
	private View vLine;
	@ViewInject(R.id.v_line_right)
	private View vLineRight;
	@ViewInject(R.id.list_album)
	private PullToRefreshListView listAlbum;
	
	private MListAdapter adapter;
	/**
	 * Guards the download button: it is true from a tap until that attempt ends, so taps made
	 * while the mobile-data dialog is open are ignored.
	 */
	private Boolean isDownload = false;
	/**
	 * Selected files keyed by file id, shared by every grid in the list. It is static, so it
	 * outlives this activity. Only the return button, the back key and a started download clear it.
	 */
	public static HashMap<String, AlbumFileModel> haMap = new HashMap<String, AlbumFileModel>();
	// 当前相册
	private AlbumModel alM;
	private View vNoContent;
	private CustomProgressDialog progressDialog = null;// 加载条动画
	/**
	 * setList overwrites this with each group's day, and onPullUpToRefresh resets it from the last
	 * loaded file before every paging request.
	 */
	private String addDate = "";
	/**
	 * Every file loaded so far, in response order; its last entry supplies the paging date.
	 */
	private ArrayList<AlbumFileModel> albumList = new ArrayList<AlbumFileModel>();
	private String mAlbumName;// 相册列表传来的相册名称
	/**
	 * Page size of the first request, read from the ADDNUMBER extra; later pages ask for
	 * ONEPAGENUM.
	 */
	private int onDddNum; // 第一次默认加载
	public static final String ADDNUMBER = "addNumber";
	public static final String ISALBUMNAME = "isAlbumName";
	private static ArrayList<String> albumIdList;
	private static final int ONEPAGENUM = 20;// 每页20条记录
	/**
	 * Sent as the isComPlete request argument, and also compared with a file's type in the grid,
	 * where it hides the play icon.
	 */
	private static final int ISCOMPLETE = 0;
	private static final int ISIMAGE = 1;
	private static final int ISVIDEO = 2;
	private DownloadFileDal downloadFileDal;
	private LinearLayout liRetrun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; initViews and initDates read them, so injection must come
		// first, and initViews must run before the request in initDates whose callbacks use
		// vNoContent.
		ViewUtils.inject(this);
		initViews();
		initDates();
		setOnTouchEvent();
		// Only read when a download starts, so creating it last is enough.
		downloadFileDal = new DownloadFileDal(this);
	}

	@Override
	public void onBackPressed() {
		// Clears the shared selection so a later visit starts with nothing picked.
		haMap.clear();
		super.onBackPressed();
	}

	/**
	 * Must run after initViews, which looks up liRetrun.
	 */
	private void setOnTouchEvent() {
		liRetrun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				haMap.clear();
				finish();
			}
		});
		// 上拉加载
		listAlbum.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded there is no date to page from, so only the spinner is
				// stopped.
				if (albumList.size() > 0) {
					// Passes the last file's add date and ONEPAGENUM; isRefresh true makes the
					// response stop the pull spinner instead of a dialog and be appended instead
					// of replacing the list.
					addDate = albumList.get(albumList.size() - 1).getAddDate();
					getClassPhotoAndVideoList(mAlbumName, GlobalVariable
							.getGlobalVariable().getCurrentChildId(),
							ISCOMPLETE + "", addDate, ONEPAGENUM + "", true);
				} else {
					listAlbum.onRefreshComplete();
				}
			}
		});
		txtDownload.setOnClickListener(new View.OnClickListener() {
			// Reused across taps. It is filled from haMap on each download and emptied when each
			// attempt ends.
			ArrayList<AlbumFileModel> albumModels = new ArrayList<AlbumFileModel>();
			private DownloadSqliteDAL dal;

			@Override
			public void onClick(View v) {
				
				// A tap while an attempt is running is ignored.
				if(!isDownload){
					isDownload = true;
					// Copies the picked files out of haMap; their order follows HashMap iteration,
					// not the screen order.
					for (Map.Entry<String, AlbumFileModel> entry : haMap
							.entrySet()) {
						albumModels.add(entry.getValue());
					}
					
					Boolean wifiConnected=BaseApplication.S_IsWifiConnection;
					Boolean mobileConnected=BaseApplication.S_IsMobileConnection;
					// With no network the attempt ends at once, and the copy is emptied so the
					// next tap does not add to it.
					if(!wifiConnected&&!mobileConnected){
						BaseApplication.showStringMsgToast("网络无连接");
						isDownload = false;
						albumModels.clear();
					}else if(wifiConnected){
						downloadSelected();
					}else if(mobileConnected){
						
						  // Mobile data only: the user must confirm, and each of the dialog's
						  // three exits either downloads or resets isDownload and albumModels so
						  // the button works again.
						  AlertDialog.Builder builder =new AlertDialog.Builder(AlbumFileBatchDownloadedActivity.this);
				           builder.setMessage("您未开启wifi连接，2G/3G环境下，视频将耗费大量流量费用，是否下载？");
				           builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				        	
							@Override
							public void onClick(DialogInterface dia, int which) {
								isDownload = false;
								albumModels.clear();
							}
						});
				           builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dia, int which) {
								downloadSelected();
							}

						});
				           // Back or an outside touch closes the dialog without a button, so this
				           // resets the same state as the negative button.
				           builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dia) {
								isDownload = false;
								albumModels.clear();
							}
						});
				           builder.show();
					}
					
				}
				
			}

			// Records the picked files, queues their download and ends the attempt.
			private void downloadSelected() {
				// The files are recorded through DownloadSqliteDAL, then handed to
				// DownloadFileDal; clearing haMap and redrawing afterwards turns every checkbox
				// off.
				dal=new DownloadSqliteDAL(AlbumFileBatchDownloadedActivity.this);
				dal.addMoodInfoList(albumModels);
				downloadFileDal.DownlodImgs(albumModels);
				haMap.clear();
				adapter.notifyDataSetChanged();
				isDownload = false;
				albumModels.clear();
			}

		});

		

	}

	private void initDates() {

		Bundle bundleObject = this.getIntent().getExtras();
		// Without extras no request is made and adapter stays null.
		if (null != bundleObject) {

			// The album comes from the "keyguard" extra; its name is the album argument of every
			// list request.
			alM = (AlbumModel) bundleObject.getSerializable("keyguard");
			mAlbumName = alM.getAlbumName();
			// Each grid cell is a square of a third of the screen width minus 10 pixels, e.g. 1080
			// wide gives 1080 / 3 - 10 = 350.
			adapter = new MListAdapter(this, ScreenUtils
					.getScreenWidth(AlbumFileBatchDownloadedActivity.this) / 3 - 10);
			listAlbum.setAdapter(adapter);
			onDddNum = bundleObject.getInt(ADDNUMBER);
			albumIdList = new ArrayList<String>();
			// Hides the txtMetastasis and txtDelete controls and their dividers, leaving download
			// as the only action.
			if (txtMetastasis.getVisibility() == View.VISIBLE
					|| vLine.getVisibility() == View.VISIBLE
					|| txtDelete.getVisibility() == View.VISIBLE
					|| vLineRight.getVisibility() == View.VISIBLE) {
				txtMetastasis.setVisibility(View.GONE);
				vLine.setVisibility(View.GONE);
				txtDelete.setVisibility(View.GONE);
				vLineRight.setVisibility(View.GONE);
			}

			// First page: isRefresh false shows the progress dialog and makes a non-empty response
			// replace albumList.
			getClassPhotoAndVideoList(mAlbumName, GlobalVariable
					.getGlobalVariable().getCurrentChildId(), ISCOMPLETE + "",
					" ", onDddNum + "", false);
		}

	}

	// 相册视频请求处理
	private void getClassPhotoAndVideoList(final String childAlbumName,
			String childId, final String isComPlete, final String addDate,
			String pageNo, final boolean isRefresh) {
		// isRefresh picks the feedback, the progress dialog when false and the pull spinner when
		// true, and on success also picks append or replace.
		String povListUrl = TeacherPlanMethod.getClassPhotoAndVideoList(
				childAlbumName, childId, isComPlete, addDate, pageNo);
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendTokenGetAsyncRequest(povListUrl,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						if (isRefresh == false) {
							showDialog();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isRefresh == false) {
							closeDialog();
						} else {
							listAlbum.onRefreshComplete();
						}
						BaseApplication.showErrorNetworkToast();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (isRefresh == false) {
							closeDialog();
						} else {
							listAlbum.onRefreshComplete();
						}
						String result = info.result.trim();// 获取返回的结果
						HttpResultModel httpResult = HttpResultInfo
								.strToHttpResultModel(result);
						// Only status 1 counts as success; the data field is parsed as a JSON
						// array of AlbumFileModel, and a null parse result changes nothing.
						if (httpResult.getResponseStatus() == 1) {
							Gson g = new Gson();
							ArrayList<AlbumFileModel> arrayAlbumModels = g
									.fromJson(
											httpResult.getData(),
											new TypeToken<ArrayList<AlbumFileModel>>() {
											}.getType());
							if (arrayAlbumModels != null) {
								// Paging: an empty page only shows a toast; a non-empty one is
								// appended to albumList and grouped into new rows after the
								// existing ones.
								if (isRefresh == true) {
									if (arrayAlbumModels.size() > 0) {
										albumList.addAll(arrayAlbumModels);
										setList(arrayAlbumModels);
									} else {
										BaseApplication
												.showStringMsgToast("没有更多数据了");
									}
								} else {
									// First load: an empty result adds the no-content view to the
									// list's parent and sets it as the list's empty view.
									if (arrayAlbumModels.size() > 0) {
										albumList.clear();
										albumList.addAll(arrayAlbumModels);
										setList(arrayAlbumModels);
									} else {
										((ViewGroup) listAlbum.getParent())
												.addView(vNoContent);
										listAlbum.setEmptyView(vNoContent);
									}
								}
							}
						} else {
							BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
						}
					}
				});
	}

	private void initViews() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		liRetrun = (LinearLayout) findViewById(R.id.return_actionbar_ll);
		// The toolbar title is the activity title, when one is set.
		if (getTitle() != null) {
			((TextView) (findViewById(R.id.return_actionbar_title_tv)))
					.setText(getTitle().toString());
		}

		// 无数据时默认显示页面
		vNoContent = InitNetResources.getViewContent(this);
		// vNoContent is built here but only attached when the first load returns no files.
		TextView txtContent = InitNetResources.getTxtContent(vNoContent);
		txtContent.setText("暂无照片信息");
	}

	/**
	 * 遍历list 取出当天的list 不是当天list 递归
	 * 
	 * @param list
	 */
	private void setList(ArrayList<AlbumFileModel> list) {
		ArrayList<AlbumList> albumLists = new ArrayList<AlbumList>();
		// Recursion stops on an empty list.
		if (list.size() > 0) {
			// The first file's add date, cut to its day, names the group; every file with that day
			// joins it and the rest go to the next call. E.g. files on days A, A, B, A give a
			// group A with three files, then a group B with one, so the depth equals the number of
			// distinct days.
			addDate = list.get(0).getAddDate();
			String nowDate = DateUtil.dateToString(DateUtil.stringtoDate(
					addDate, "yyyy-MM-dd"), "yyyy-MM-dd");
			addDate = nowDate;
			ArrayList<AlbumFileModel> alMList = new ArrayList<AlbumFileModel>();
			ArrayList<AlbumFileModel> addList = new ArrayList<AlbumFileModel>();
			for (int i = 0; i < list.size(); i++) {
				AlbumFileModel alM = list.get(i);
				String date = alM.getAddDate();
				String strDate = DateUtil.dateToString(DateUtil.stringtoDate(
						date, "yyyy-MM-dd"), "yyyy-MM-dd");
				if (nowDate.equals(strDate)) {
					alMList.add(alM);
				} else {
					addList.add(alM);
				}
			}

			AlbumList aList = new AlbumList();
			// The title uses slashes in place of dashes.
			aList.setTitleName(nowDate.replaceAll("-", "/"));
			aList.setAlMList(alMList);
			aList.setSelect(false);
			albumLists.clear();
			albumLists.add(aList);
			// setAddList appends, and groups are never merged with rows already in the adapter, so
			// a day that spans two pages gets two rows.
			adapter.setAddList(albumLists);
			setList(addList);
		}
	}

	/**
	 * One day's row: its title, its files and whether its select-all box is checked.
	 */
	class AlbumList {
		boolean isSelect;
		String titleName;
		ArrayList<AlbumFileModel> alMList;

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public String getTitleName() {
			return titleName;
		}


		public void setTitleName(String titleName) {
			this.titleName = titleName;
		}

		public ArrayList<AlbumFileModel> getAlMList() {
			return alMList;
		}

		public void setAlMList(ArrayList<AlbumFileModel> alMList) {
			this.alMList = alMList;
		}

	}

	/**
	 * Outer list adapter with one row per day group, appended by setList.
	 */
	class MListAdapter extends BaseAdapter {
		private ArrayList<AlbumList> arrayAlbumLists;
		private Context context;
		/**
		 * Side length of each grid cell, passed on to every grid adapter.
		 */
		private int height;
		private boolean isSelect;

		public MListAdapter(Context context, int height) {
			super();
			this.context = context;
			this.height = height;
			arrayAlbumLists = new ArrayList<AlbumList>();
		}

		public void setAddList(ArrayList<AlbumList> list) {
			arrayAlbumLists.addAll(list);
			this.notifyDataSetChanged();
		}

		public void setClear() {
			arrayAlbumLists.clear();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return arrayAlbumLists.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayAlbumLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int number, View view, ViewGroup root) {
			ViewHodler viewHodler;
			if (view == null) {
				view = View.inflate(context,
						R.layout.activity_show_photo_video_select, null);
				viewHodler = new ViewHodler();
				viewHodler.txtTime = (TextView) view
						.findViewById(R.id.txt_time);
				viewHodler.gridIcon = (MyGridView) view
						.findViewById(R.id.grid_icon);
				viewHodler.txtSelect = (CheckBox) view
						.findViewById(R.id.txt_select_no_yes);
				view.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) view.getTag();
			}
			// The button text and checked state follow the group's select flag. The old listener
			// is detached first so setting the state does not fire it.
			boolean isSelect = arrayAlbumLists.get(number).isSelect();
			viewHodler.txtSelect.setOnCheckedChangeListener(null);
			viewHodler.txtSelect.setChecked(isSelect);
			viewHodler.txtSelect.setText(isSelect ? "取消选择" : "选择");
			viewHodler.txtTime.setText(arrayAlbumLists.get(number).getTitleName());
			final ArrayList<AlbumFileModel> alMList = arrayAlbumLists.get(
					number).getAlMList();
			// A new grid adapter over the group's own file list is built on every bind, so the
			// grid always reflects haMap at bind time.
			final AlbumListPhotoOrVideoAdapter alAdapter = new AlbumListPhotoOrVideoAdapter(
					alMList, context, height);
			viewHodler.gridIcon.setAdapter(alAdapter);
			// Makes the per-cell checkboxes visible.
			alAdapter.setBoolean(true);
			viewHodler.gridIcon.setSelector(R.color.transparent);
			viewHodler.gridIcon
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							AlbumFileModel albumModel = (AlbumFileModel) parent
									.getItemAtPosition(position);
							AlbumListPhotoOrVideoAdapter.ViewHodler viewHodler = (AlbumListPhotoOrVideoAdapter.ViewHodler) view
									.getTag();
							// The cell's checkbox is toggled by hand and its new state decides
							// whether the file joins or leaves haMap; each condition skips a file
							// already in the wanted state.
							viewHodler.cx.setChecked(!viewHodler.cx
									.isChecked());
							boolean is = viewHodler.cx.isChecked();
							if (is
									&& haMap
											.containsKey(albumModel.getId()) == false) {
								haMap.put(albumModel.getId(),
										albumModel);
								// The group is marked selected once all of its own items are
								// in haMap.
								if (isAllSelected(alMList)) {
									arrayAlbumLists.get(number)
											.setSelect(true);
								}
							}
							if (is == false
									&& haMap
											.containsKey(albumModel.getId()) == true) {
								haMap.remove(albumModel.getId());
								// Removing any single file unchecks the row's select-all box.
								arrayAlbumLists.get(number)
										.setSelect(false);
							}
							// Both adapters are redrawn so the row checkbox and the cell overlays
							// pick up the new haMap state.
							MListAdapter.this.notifyDataSetChanged();
							alAdapter.notifyDataSetChanged();
						}
					});

			viewHodler.txtSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking the row's box adds every file of the group; unchecking
							// removes every one of them, so a partly picked group ends up with
							// nothing picked.
							if (isChecked) {
								for (AlbumFileModel alM : alMList) {
									if (!haMap.containsKey(alM.getId())) {
										haMap.put(alM.getId(), alM);
									}
								}
								alAdapter.notifyDataSetChanged();
								arrayAlbumLists.get(number).setSelect(true);
								MListAdapter.this.notifyDataSetChanged();
							} else {
								arrayAlbumLists.get(number).setSelect(false);
								for (AlbumFileModel alM : alMList) {
									if (haMap.containsKey(alM.getId())) {
										haMap.remove(alM.getId());

									}
								}
								alAdapter.notifyDataSetChanged();
								MListAdapter.this.notifyDataSetChanged();
							}
						}

					});

			return view;
		}

		/**
		 * True for an empty list, since no file is missing.
		 */
		private boolean isAllSelected(ArrayList<AlbumFileModel> list) {
			for (AlbumFileModel m : list) {
				if (!haMap.containsKey(m.getId())) {
					return false;
				}
			}
			return true;
		}

		class ViewHodler {
			TextView txtTime;
			MyGridView gridIcon;
			CheckBox txtSelect;
		}

	}

	/**
	 * Grid adapter for one day's files; each cell's checked state and grey overlay are read from
	 * haMap, not kept in the view.
	 */
	class AlbumListPhotoOrVideoAdapter extends BaseAdapter {
		private ArrayList<AlbumFileModel> alFileModels;
		private Context context;
		private int height;
		private boolean isCheack = false;

		public void setBoolean(boolean isCheack) {
			this.isCheack = isCheack;
		}

		public AlbumListPhotoOrVideoAdapter(
				ArrayList<AlbumFileModel> alFileModels, Context context,
				int height) {
			super();
			this.alFileModels = alFileModels;
			this.context = context;
			this.height = height;
		}

		@Override
		public int getCount() {
			return alFileModels.size();
		}

		@Override
		public Object getItem(int position) {
			return alFileModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup root) {
			ViewHodler viewHodler;
			if (view == null) {
				view = View.inflate(context,
						R.layout.class_album_show_photo_video_icon, null);
				viewHodler = new ViewHodler();
				viewHodler.icon = (ImageView) view
						.findViewById(R.id.class_album_activity_item_info_img);
				viewHodler.cx = (CheckBox) view.findViewById(R.id.cx_box);
				viewHodler.imgStartView = (ImageView) view
						.findViewById(R.id.img_start_video);
				viewHodler.imgGayBg =view.findViewById(R.id.view_image_select);
				// Icon and overlay share one params object, so both become squares of height by
				// height; this happens only when a cell is first inflated.
				RelativeLayout.LayoutParams relayoutParams = (RelativeLayout.LayoutParams) viewHodler.icon
						.getLayoutParams();
				relayoutParams.height = relayoutParams.width = height;
				viewHodler.icon.setLayoutParams(relayoutParams);
				viewHodler.imgGayBg.setLayoutParams(relayoutParams);
				view.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) view.getTag();
			}
			AlbumFileModel alM = alFileModels.get(position);
			// ISIMAGE shows the play icon and ISCOMPLETE hides it; any other type leaves the
			// recycled view's visibility as it was.
			if (alM.getFileType() == ISIMAGE) {
				viewHodler.imgStartView.setVisibility(View.VISIBLE);
			} else if (alM.getFileType() == ISCOMPLETE) {
				viewHodler.imgStartView.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(alM.getThumbnail(),
					viewHodler.icon);
			// Checkboxes show only after setBoolean(true).
			viewHodler.cx.setVisibility(isCheack ? View.VISIBLE : View.GONE);
			viewHodler.imgGayBg.setVisibility(haMap.containsKey(alM.getId()) ? View.VISIBLE : View.GONE);
			viewHodler.cx.setChecked(haMap.containsKey(alM.getId()));
			return view;
		}

		class ViewHodler {
			ImageView icon;
			public CheckBox cx;
			ImageView imgStartView;
			View imgGayBg;
		}

	}

	private void showDialog() {
		// A dialog is built and shown only when none exists; closeDialog nulls the field so the
		// next request can show a new one.
		if (progressDialog == null) {
			new CustomProgressDialog(this);
			progressDialog = CustomProgressDialog.createDialog();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在加载中...");
			if (!progressDialog.isShowing() && !this.isFinishing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * 关闭进度条
	 * */
	private void closeDialog() {
		// Safe to call when nothing is showing, as the null check skips the dismiss.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
