/*
 * Shows one album's photos and videos as date-headed grids inside a scroll view, fetching them
 * page by page from the server. The intent extras supply an AlbumModel and a flag. The flag
 * selects the class-album endpoint; otherwise the album type chooses between the home-album and
 * favorite endpoints. Each load appends sections to linearAdd after its header child, and addDate
 * carries the date of the last laid-out item forward as the cursor for the next page; every reset
 * removes those sections and restores FIRSTDATE first. Other screens report changes through
 * mHandler and albumUiRefech, which clear and reload the list, and the edit menu can delete the
 * album after a four-digit check.
 */
package growing.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.adapter.AlbumListPhotoOrVideoAdapter;
import growing.common.BaseApplication;
import growing.common.CustomProgressDialog;
import growing.common.DateUtil;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.common.browse.PhotoView;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseActivity;
import growing.home.add.SendBlogActivity;
import growing.home.add.UploadVideoActivity;
import growing.listen.UIRefech;
import growing.model.AlbumFileModel;
import growing.model.AlbumModel;
import growing.model.AlbumType;
import growing.model.DynamicVideoModel;
import growing.model.MyPhotoModel;
import growing.myview.ActionSheetDialog;
import growing.myview.ActionSheetDialog.OnSheetItemClickListener;
import growing.myview.ActionSheetDialog.SheetItemColor;
import growing.myview.MyGridView;
import growing.myview.MyScrollView;
import growing.myview.MyScrollView.BottomScrollBottom;
import growing.myview.MyScrollView.onScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Keeps the paging state that the three loaders, the scroll listener, the filter popup and
 * mHandler all share: addDate, requsetNet, onePageNum, isRefech and vRefech.
 */
public class ShowPhotoOrVideoActivity extends BaseActivity {

	private RelativeLayout reHeadlerView, reNoAlbumUp, reNoIcon, reIconOrVideo,
			reComplete, relativeTitle;
	private LinearLayout linerRetrun, linerComment, linearAdd;
	private AlbumModel alM;
	/** title 班级相册或者默认相册字体 **/
	private TextView txtClassOrDefaultAlbum, txtAlbumDes, txtAlbumName,
			txtAlbumNameTitle, txtIconOrVideo, txtPopTitle;
	/** 班级相册或者默认相册图标 上传图片或者视频小图标 **/
	private ImageView imgClassOrDefaultAlbum, iconSub, albumIcon;
	private ArrayList<AlbumFileModel> albumFileModelList;
	private Toolbar mToolbar;
	private PopupWindow pop;
	/**
	 * Current filter sent as the search type: 0 after choosing 全部, 1 for 照片, 2 for 视频;
	 * bottom-of-scroll loads and the ISIMAGE reload reuse it instead of reading the label.
	 */
	private int requsetNet = 0;
	/**
	 * True for a class album, read from MY_OR_CLASS; it picks the endpoint for every load, turns
	 * off uploads, and selects which album-list refresh event is posted after a change.
	 */
	private boolean myOrClass;
	/** 用于接收传过来的 判断是我的还是班级的名称 用于传递值 **/
	public static final String MY_OR_CLASS = "MY_OR_CLASS";
	private ImageView mImgReturn;
	public static final String ALBUM_OBJECT = "album";
	private AlbumListPhotoOrVideoAdapter adapter;
	/* 加载数量 */
	private static final int ONEPAGENUM = 20;
	/**
	 * Starts at ONEPAGENUM and doubles on every request, so it is 40 after the first load and 80
	 * after one more page; it is passed on as addNumber, while every request asks the server for
	 * ONEPAGENUM items.
	 */
	private int onePageNum = ONEPAGENUM;
	private MyScrollView scrollView;
	/** 获得要点击相册的相册id **/
	private String albumName, albumDes, albumFilePath, albumId;
	private String childId;
	/** 相册张数 **/
	private int albumNumber;
	/**
	 * At most one dialog exists: showDialog builds one only while this is null and closeDialog
	 * nulls it, so overlapping loads share a dialog and the first reply closes it.
	 */
	private CustomProgressDialog progressDialog = null;

	private static final String FIRSTDATE = "";
	/**
	 * Paging cursor: setList and setAddView leave it at the date of the last item laid out, and
	 * the next request sends it; each reset puts FIRSTDATE back before reloading.
	 */
	private String addDate = FIRSTDATE;
	/**
	 * Text last typed into the verification field, mirrored into the four digit boxes by setKey.
	 */
	private String key = "";
	/**
	 * True while a bottom-of-scroll load is running; onBottom sets it and the onRefech branch of
	 * each loader's success or failure callback clears it, so only one such load runs at a time.
	 */
	private boolean isRefech = false;
	/**
	 * Footer added after each laid-out page; scroll loads show it while they run and the loaders
	 * hide it when the reply comes back. It stays null until a non-empty page has been laid out.
	 */
	private View vRefech;
	/** 接收数据Handler常量 **/
	private final static int ISCOMPLETE = 0;
	private final static int ISIMAGE = 1;
	private final static int ISVIDEO = 2;

	/**
	 * 删除相册验证码相关控件
	 */
	private TextView tvCode, t1, t2, t3, t4;
	private RelativeLayout includeView;
	private EditText etCode;
	/**
	 * Keeps key in step with etCode so the digit boxes show what was typed; editButton attaches
	 * it.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			key = s.toString();
			setKey();
		}
	};
	private TextView tvDelCancle;
	private TextView tvDelTrue;

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_item_album);
		// Read before initDatas, because the loads it may start put childId into their URLs.
		childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
		// Must run before initDatas, which writes to these views and may start a load that touches
		// the scroll view and dialog.
		initViews();
		initDatas();
		// Listeners are attached last; editButton also attaches tw to etCode here.
		setOnTouchEvent();

	}

	/**
	 * 设置监听
	 **/
	private void setOnTouchEvent() {
		ReturnActivity();// 返回按钮
		UpImageVideo();// 上传照片/视频
		selectAddNet();// 选择所有照片视频
		// 编辑按钮
		editButton();
		// 滑动
		setScrollMove();
	}

	/**
	 * Routes the edit button by album kind: class albums open ManagementPhotoActivity with
	 * isAlbumName true; own albums of type 1 or 2 open it with false; type 0 gets an action sheet
	 * with edit and delete, plus 管理照片 when albumNumber is above zero.
	 */
	private void editButton() {
		linerComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (myOrClass == true) {
					Intent intent = new Intent(ShowPhotoOrVideoActivity.this,
							ManagementPhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("keyguard", alM);
					bundle.putInt("addNumber", onePageNum);
					bundle.putBoolean("isAlbumName", true);
					intent.putExtras(bundle);
					startActivity(intent);

				} else {
					if (alM.getAlbumType() == 2) {
						Intent intent = new Intent(ShowPhotoOrVideoActivity.this,
								ManagementPhotoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("keyguard", alM);
						bundle.putInt("addNumber", onePageNum);
						bundle.putBoolean("isAlbumName", false);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (alM.getAlbumType() == 1) {
						Intent intent = new Intent(ShowPhotoOrVideoActivity.this,
								ManagementPhotoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("keyguard", alM);
						bundle.putInt("addNumber", onePageNum);
						bundle.putBoolean("isAlbumName", false);
						intent.putExtras(bundle);
						startActivity(intent);

					} else if (alM.getAlbumType() == 0) {
						if (albumNumber > 0) {
							new ActionSheetDialog(ShowPhotoOrVideoActivity.this)
									.builder()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("编辑相册",
											SheetItemColor.Gray,
											new OnSheetItemClickListener() {

												@Override
												public void onClick(int which) {
													// Gives the edit screen mHandler so it can post
													// back; the ISCOMPLETE case expects the edited
													// AlbumModel in obj.
													ModifyAlbumInformationActivity
															.setHandler(mHandler);
													Intent intent = new Intent(
															ShowPhotoOrVideoActivity.this,
															ModifyAlbumInformationActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															"keyguard", alM);
													bundle.putInt(
															"addNumber",
															onePageNum);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											})
									.addSheetItem("管理照片",
											SheetItemColor.Gray,
											new OnSheetItemClickListener() {

												@Override
												public void onClick(int which) {
													// Registers albumUiRefech so a refresh reported by
													// the management screen becomes an ISIMAGE message
													// that clears and reloads this list.
													ManagementPhotoActivity
															.setAlbumRefechLinstener(albumUiRefech);
													Intent intent = new Intent(
															ShowPhotoOrVideoActivity.this,
															ManagementPhotoActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															"keyguard", alM);
													bundle.putInt(
															"addNumber",
															onePageNum);
													bundle.putBoolean(
															"isAlbumName",
															false);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											})
									// 删除一个相册
									.addSheetItem("删除", SheetItemColor.Red,
											new OnSheetItemClickListener() {

												// One digit array per sheet listener; each tap on 删除
												// refills it, and the confirm listener set during
												// that same tap reads it.
												private int[] array = new int[4];

												@Override
												public void onClick(int which) {
													// 弹出框
													includeView
															.setVisibility(View.VISIBLE);
													// Clears the boxes and input left from an earlier
													// attempt; clearing etCode also fires tw, which
													// empties key.
													t1.setText("");
													t2.setText("");
													t3.setText("");
													t4.setText("");
													etCode.setText("");
													// Four digits from 0 to 9, repeats allowed; with 3,
													// 0, 7, 1 the prompt ends in 3071.
													Random random = new Random();
													// 获取随机数
													for (int i = 0; i < 4; i++) {
														int number = random
																.nextInt(10);
														array[i] = number;
													}
													tvCode.setText("请输入验证码"
															+ array[0]
															+ array[1]
															+ array[2]
															+ array[3]);
													// Both buttons get new listeners on every opening,
													// replacing the ones from earlier openings so they
													// read this opening's digits.
													tvDelCancle
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	if (includeView
																			.getVisibility() == View.VISIBLE) {
																		includeView
																				.setVisibility(View.GONE);
																		// Hides the keyboard using the tapped view's window
																		// token.
																		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																		imm.hideSoftInputFromWindow(
																				v.getWindowToken(),
																				0);
																	}
																}
															});
													tvDelTrue
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	// The trimmed input is compared with the digits
																	// joined in order; with 3, 0, 7, 1 only 3071 passes.
																	// Blank input gets its own toast instead of the
																	// mismatch toast.
																	String st = etCode
																			.getText()
																			.toString()
																			.trim();
																	if (st.length() > 0) {
																		String str = "";
																		for (int i = 0; i < array.length; i++) {
																			str = str
																					+ String.valueOf(array[i]);
																		}
																		if (st.equals(str)) {
																			// The delete request goes out only while the panel
																			// is still visible, and the panel is hidden before
																			// it is sent.
																			if (includeView
																					.getVisibility() == View.VISIBLE) {
																				includeView
																						.setVisibility(View.GONE);
																				// 删除一个相册
																				setPostNetDeleteAlbum();

																			}
																		} else {
																			BaseApplication
																					.showStringMsgToast("验证码错误");

																		}
																	} else {
																		BaseApplication
																				.showStringMsgToast("请输入验证码");
																	}
																}
															});
												}
											}).show();

						} else {
							// Same delete flow for an empty type-0 album, without 管理照片; this edit
							// item passes no addNumber.
							new ActionSheetDialog(ShowPhotoOrVideoActivity.this)
									.builder()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("编辑相册",
											SheetItemColor.Gray,
											new OnSheetItemClickListener() {

												@Override
												public void onClick(int which) {
													ModifyAlbumInformationActivity
															.setHandler(mHandler);
													Intent intent = new Intent(
															ShowPhotoOrVideoActivity.this,
															ModifyAlbumInformationActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															"keyguard", alM);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											})
									.addSheetItem("删除", SheetItemColor.Red,
											new OnSheetItemClickListener() {
												private int[] array = new int[4];

												@Override
												public void onClick(int which) {
													includeView
															.setVisibility(View.VISIBLE);
													t1.setText("");
													t2.setText("");
													t3.setText("");
													t4.setText("");
													etCode.setText("");
													Random random = new Random();
													// 获取随机数
													for (int i = 0; i < 4; i++) {
														int number = random
																.nextInt(10);
														array[i] = number;
													}
													tvCode.setText("请输入验证码"
															+ array[0]
															+ array[1]
															+ array[2]
															+ array[3]);
													// This cancel path hides the panel but does not hide
													// the keyboard.
													tvDelCancle
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	if (includeView
																			.getVisibility() == View.VISIBLE) {
																		includeView
																				.setVisibility(View.GONE);
																	}
																}
															});
													tvDelTrue
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	String st = etCode
																			.getText()
																			.toString()
																			.trim();
																	if (st.length() > 0) {
																		String str = "";
																		for (int i = 0; i < array.length; i++) {
																			str = str
																					+ String.valueOf(array[i]);
																		}
																		if (st.equals(str)) {
																			if (includeView
																					.getVisibility() == View.VISIBLE) {
																				includeView
																						.setVisibility(View.GONE);
																				// 删除一个相册
																				setPostNetDeleteAlbum();

																			}
																		} else {
																			BaseApplication
																					.showStringMsgToast("验证码错误");

																		}
																	} else {
																		BaseApplication
																				.showStringMsgToast("请输入验证码");
																	}
																}
															});
												}
											}).show();
						}
					}
				}
			}
		});

		// Attached once; the same panel, input and boxes are reused for every delete attempt.
		etCode.addTextChangedListener(tw);
	}

	/** 接收数据处理 **/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// The handler was created on the main thread during construction, so its cases run there
		// and can change views directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ISCOMPLETE:
				// Replaces the album model and its shown name, description and cover; albumNumber
				// keeps the value computed in initDatas.
				alM = (AlbumModel) msg.obj;
				albumName = alM.getAlbumName();
				albumDes = alM.getDes();
				albumId = alM.getAlbumId();
				albumFilePath = alM.getCoverImg();
				// A non-empty cover path is first sent to the server and then shown, with every
				// "img" removed from the path before loading, as initDatas also does.
				if (albumFilePath != null && !albumFilePath.equals("")) {
					postCoverImage(albumFilePath, albumId);
					String str = albumFilePath.replace("img", "");
					ImageLoader.getInstance().displayImage(str, albumIcon);
				}
				txtAlbumDes.setText(albumDes);
				txtAlbumName.setText(albumName);
				txtAlbumNameTitle.setText(albumName);
				break;
			case ISIMAGE:
				// 当前的数据 和改变的数据条数
				int num = linearAdd.getChildCount();
				// 因为第一个是head 所以数值-1
				int move = num - 1;
				// Drops every section and footer after the header, so the reload starts from an
				// empty list and FIRSTDATE makes it request the first page.
				linearAdd.removeViews(1, move);
				addDate = FIRSTDATE;
				if (myOrClass == true) {
					// Reloads with the type the dropdown shows. requsetNet and txtPopTitle
					// are left as they were.
					getNetClassList(albumId, addDate, requsetNet, false);
					EventBus.getDefault().post(
							new EventData<AlbumType>(AlbumType.CLASSALBUM,
									"TYPE_ALBUM_REFRESH"));
				} else {
					// Own albums: favorites (type 2) reload through the favorite endpoint and
					// others through the album endpoint, both with the current filter.
					EventBus.getDefault().post(
							new EventData<AlbumType>(AlbumType.MYALBUM,
									"TYPE_ALBUM_REFRESH"));
					if (alM.getAlbumType() == 2) {
						getNetStduentAlbum(addDate, requsetNet, false);
					} else {
						getNetAlbum(albumId, addDate, requsetNet, false);
					}

				}
				break;
			case ISVIDEO:
				int nums = linearAdd.getChildCount();
				// 因为第一个是head 所以数值-1
				int moves = nums - 1;
				// Clears the list in both cases but reloads only for a class album, asking for
				// search type 2.
				linearAdd.removeViews(1, moves);
				addDate = FIRSTDATE;
				if (myOrClass == true) {
					getNetClassList(albumId, addDate, 2, false);
				}
				break;
			default:
				break;
			}
		}

		// Posts the cover change; only a parsed reply whose data is the string true posts the
		// album-list refresh event, and a failed call just shows the network toast.
		private void postCoverImage(String albumCover, String cameraId) {
			String postUrl = HomeAlbumMethod.updateCoverImg(albumCover,
					cameraId);
			HttpUtil post = new HttpUtil();
			post.sendSignPostNoParamsAsyncRequest(postUrl,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result.trim();
							HttpResultModel httpResultModel = HttpResultInfo
									.strToHttpResultModel(result);
							if (httpResultModel != null
									&& httpResultModel.getData().equals("true")) {
								if (myOrClass == true) {
									EventBus.getDefault().post(
											new EventData<AlbumType>(
													AlbumType.CLASSALBUM,
													"TYPE_ALBUM_REFRESH"));
								} else {
									EventBus.getDefault().post(
											new EventData<AlbumType>(
													AlbumType.MYALBUM,
													"TYPE_ALBUM_REFRESH"));
								}
							}

						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							BaseApplication.showErrorNetworkToast();
						}
					});

		}
	};

	/** 接收数据 **/
	private UIRefech albumUiRefech = new UIRefech() {

		// Sends ISIMAGE, so a change in photo management clears this page
		// and reloads it.
		@Override
		public void isRefech(boolean isRefech) {
			if (isRefech == true) {
				mHandler.sendEmptyMessage(ISIMAGE);
			}
		}
	};

	/**
	 * Reads the album and MY_OR_CLASS from the intent extras; with no extras nothing is set and no
	 * load starts. Name, description and cover are applied only when non-empty.
	 */
	private void initDatas() {

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			this.alM = (AlbumModel) bundle.getSerializable(ALBUM_OBJECT);
			if (null != alM) {

				albumName = alM.getAlbumName();
				albumDes = alM.getDes();
				albumFilePath = alM.getCoverImg();
				if (albumFilePath != null && !albumFilePath.isEmpty()) {
					String str = albumFilePath.replace("img", "");
					ImageLoader.getInstance().displayImage(str, albumIcon);
				}
				if (albumDes != null && !albumDes.isEmpty()) {
					txtAlbumDes.setText(albumDes);
				}
				if (albumName != null && !albumName.isEmpty()) {
					txtAlbumName.setText(albumName);
					txtAlbumNameTitle.setText(albumName);
				}

				albumId = alM.getAlbumId();
				// Photo plus video count; zero skips the first load and shows the empty state, and
				// the count also decides whether 管理照片 is offered and whether starting an upload
				// finishes this screen.
				albumNumber = alM.getPhotoNum() + alM.getVideoNum();

			}

			// A missing MY_OR_CLASS reads as false, so the album is handled as one of the user's
			// own.
			myOrClass = bundle.getBoolean(MY_OR_CLASS);
			albumFileModelList = new ArrayList<AlbumFileModel>();
			// 班级相册或我的相册
			if (myOrClass == true) {
				reIconOrVideo
						.setBackgroundResource(R.drawable.content_bg_gray);
				txtIconOrVideo.setText("班级相册由教师上传");
				txtIconOrVideo.setTextColor(Color.parseColor("#ebebeb"));
				txtClassOrDefaultAlbum.setVisibility(View.VISIBLE);
				imgClassOrDefaultAlbum.setVisibility(View.GONE);
				// A class album with items hides the empty-state parts and loads every type
				// (search type 0); an empty one makes the toolbar opaque and shows the title
				// instead.
				if (albumNumber > 0) {
					if (reNoIcon.getVisibility() == View.VISIBLE) {
						reNoIcon.setVisibility(View.GONE);
					}
					if (txtAlbumNameTitle.getVisibility() == View.VISIBLE) {
						txtAlbumNameTitle.setVisibility(View.GONE);
					}
					if (scrollView.getVisibility() == View.GONE) {
						scrollView.setVisibility(View.VISIBLE);
					}

					getNetClassList(albumId, addDate, 0, false);
				} else {
					txtAlbumNameTitle.setVisibility(View.VISIBLE);
					mToolbar.getBackground().mutate().setAlpha(255);

					imgClassOrDefaultAlbum.setVisibility(View.GONE);
				}

			} else {
				// For own albums alM must be non-null here; its type 0, 1 or 2 picks the layout
				// and loader, and any other type leaves the screen with no load.
				int albumType = alM.getAlbumType();
				switch (albumType) {
				case 0:
					// 默认相册
					isNoOrdinaryAlbum(0);

					break;
				case 1: // 普通相册
					isNoOrdinaryAlbum(1);

					break;
				case 2: // 收藏相册
					isNoOrdinaryAlbum(2);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 1代表普通相册,0代表默认相册 ,2 收藏相册
	 * 
	 * @param albumType
	 */
	private void isNoOrdinaryAlbum(int albumType) {
		// 0代表默认相册 1代表普通相册
		switch (albumType) {
		// Types 0 and 1 share the green upload style and differ only in whether the text label or
		// the icon is shown; both load through getNetAlbum when the album has items.
		case 0:

			reIconOrVideo.setBackgroundResource(R.drawable.content_bg);
			txtIconOrVideo.setTextColor(0xff8BC33C);
			if (txtClassOrDefaultAlbum.getVisibility() == View.VISIBLE
					|| imgClassOrDefaultAlbum.getVisibility() == View.GONE) {
				txtClassOrDefaultAlbum.setVisibility(View.GONE);
				imgClassOrDefaultAlbum.setVisibility(View.VISIBLE);
			}
			// 有没有图片数量
			if (albumNumber > 0) {
				if (reNoIcon.getVisibility() == View.VISIBLE) {
					reNoIcon.setVisibility(View.GONE);
				}
				if (txtAlbumNameTitle.getVisibility() == View.VISIBLE) {
					txtAlbumNameTitle.setVisibility(View.GONE);
				}
				if (scrollView.getVisibility() == View.GONE) {
					scrollView.setVisibility(View.VISIBLE);
				}

				getNetAlbum(albumId, addDate, 0, false);
			} else {

				mImgReturn.setImageResource(R.drawable.nav_return);
				mToolbar.getBackground().mutate().setAlpha(255);
				txtAlbumNameTitle.setVisibility(View.VISIBLE);
			}
			break;
		case 1:

			reIconOrVideo.setBackgroundResource(R.drawable.content_bg);
			txtIconOrVideo.setTextColor(0xff8BC33C);
			if (txtClassOrDefaultAlbum.getVisibility() == View.GONE
					|| imgClassOrDefaultAlbum.getVisibility() == View.VISIBLE) {
				txtClassOrDefaultAlbum.setVisibility(View.VISIBLE);
				imgClassOrDefaultAlbum.setVisibility(View.GONE);
			}
			// 有没有图片数量
			if (albumNumber > 0) {
				if (reNoIcon.getVisibility() == View.VISIBLE) {
					reNoIcon.setVisibility(View.GONE);
				}
				if (txtAlbumNameTitle.getVisibility() == View.VISIBLE) {
					txtAlbumNameTitle.setVisibility(View.GONE);
				}
				if (scrollView.getVisibility() == View.GONE) {
					scrollView.setVisibility(View.VISIBLE);
				}

				getNetAlbum(albumId, addDate, 0, false);
			} else {

				mImgReturn.setImageResource(R.drawable.nav_return);
				mToolbar.getBackground().mutate().setAlpha(255);
				txtAlbumNameTitle.setVisibility(View.VISIBLE);
			}

			break;
		// Favorite albums get the grey upload style and load through the favorite endpoint, which
		// takes no album id.
		case 2:
			if (txtClassOrDefaultAlbum.getVisibility() == View.GONE
					|| imgClassOrDefaultAlbum.getVisibility() == View.VISIBLE) {
				txtClassOrDefaultAlbum.setVisibility(View.VISIBLE);
				imgClassOrDefaultAlbum.setVisibility(View.GONE);
			}

			reIconOrVideo.setBackgroundResource(R.drawable.content_bg_gray);
			txtIconOrVideo.setTextColor(0xffA6A6A6);
			// 有没有图片数量
			if (albumNumber > 0) {
				if (reNoIcon.getVisibility() == View.VISIBLE) {
					reNoIcon.setVisibility(View.GONE);
				}
				if (txtAlbumNameTitle.getVisibility() == View.VISIBLE) {
					txtAlbumNameTitle.setVisibility(View.GONE);
				}
				if (scrollView.getVisibility() == View.GONE) {
					scrollView.setVisibility(View.VISIBLE);
				}

				getNetStduentAlbum(addDate, 0, false);
			} else {
				txtAlbumNameTitle.setVisibility(View.VISIBLE);
				mToolbar.getBackground().mutate().setAlpha(255);
				mImgReturn.setImageResource(R.drawable.nav_return);
			}
			break;
		}

	}

	/**
	 * 得到收藏相册
	 * 
	 * @param addDate
	 * @param type
	 */
	private void getNetStduentAlbum(final String addDate, final int type,
			final boolean onRefech) {
		// Requests one page of the current child's favorites filtered by type, with addDate as the
		// cursor.
		String getUrl = HomeAlbumMethod.getFavoritePhotoAndVideoList(childId,
				type + "", addDate, "" + ONEPAGENUM);
		// Each of the three loaders doubles onePageNum before sending.
		onePageNum = onePageNum + onePageNum;
		HttpUtil getHttps = new HttpUtil();
		getHttps.sendSignGetAsyncRequest(getUrl,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// A scroll load shows only the footer, so the full dialog appears only for
						// first loads and resets.
						if (onRefech == false) {
							showDialog();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.trim();
						// The footer or dialog is cleared before parsing, so it goes away even
						// when the reply cannot be used.
						if (onRefech == true) {
							isRefech = false;
							vRefech.setVisibility(View.GONE);
						} else {
							closeDialog();
						}
						HttpResultModel httpResultModel = HttpResultInfo
								.strToHttpResultModel(result);
						if (httpResultModel != null
								&& httpResultModel.getResponseStatus() == 1) {
							Gson gson = new Gson();
							Type listType = new TypeToken<ArrayList<AlbumFileModel>>() {
							}.getType();
							ArrayList<AlbumFileModel> list = gson.fromJson(
									httpResultModel.getData(), listType);
							// An empty page shows a toast and lays out nothing, so no footer is
							// added; a non-empty page goes to setList.
							if (list != null) {
								if (list.size() == 0) {
									BaseApplication
											.showStringMsgToast("没有更多数据了");
								}
								if (list.size() > 0) {
									setList(list);
								}

							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						BaseApplication.showErrorNetworkToast();
						if (onRefech == false) {
							closeDialog();
						} else {
							isRefech = false;
							vRefech.setVisibility(View.GONE);
						}

					}
				});
	}

	/**
	 * 得到相册数据
	 * 
	 * @param albumId
	 * @param addDate
	 * @param type
	 */
	private void getNetAlbum(String albumId, final String addDate,
			int type, final boolean onRefech) {
		HttpUtil http = new HttpUtil();
		String url = null;
		// Same flow as getNetStduentAlbum but for one album by albumId, with a different toast for
		// an empty page.
		url = HomeAlbumMethod.getHomePhotoAndVideoList(childId, albumId,
				type + "", addDate, "" + ONEPAGENUM);
		onePageNum = onePageNum + onePageNum;
		RequestCallBack<String> rcb = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (onRefech == false) {
					showDialog();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result.trim();
				if (onRefech == true) {
					vRefech.setVisibility(View.GONE);
					isRefech = false;
				} else {
					closeDialog();
				}
				HttpResultModel httpResultModel = HttpResultInfo
						.strToHttpResultModel(result);
				if (httpResultModel != null
						&& httpResultModel.getResponseStatus() == 1) {
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<AlbumFileModel>>() {
					}.getType();
					ArrayList<AlbumFileModel> list = gson.fromJson(
							httpResultModel.getData(), listType);
					if (list != null) {
						if (list.size() == 0) {
							BaseApplication.showStringMsgToast("已加载完毕");

						}
						if (list.size() > 0) {
							setList(list);
						}

					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				if (onRefech == false) {
					closeDialog();
				} else {
					vRefech.setVisibility(View.GONE);
					isRefech = false;
				}

			}
		};
		http.sendSignGetAsyncRequest(url, rcb);
	}

	/** 得到照片视频的集合 **/
	private void setList(ArrayList<AlbumFileModel> albumFileModelList) {
		// 按日期分组
		if (albumFileModelList.size() > 0) {
			// 第一个时间
			addDate = albumFileModelList.get(0).getAddDate();
			// frist_temp is the first item's day, parsed and reformatted as yyyy-MM-dd; a null or
			// empty date leaves it blank, which then matches items whose date is also null or
			// empty.
			String frist_temp = "";
			if (null != addDate && !addDate.isEmpty()) {
				Date date = DateUtil.stringtoDate(addDate, "yyyy-MM-dd");
				frist_temp = DateUtil.dateToString(date, "yyyy-MM-dd");
			}

			ArrayList<AlbumFileModel> imageModelList = new ArrayList<AlbumFileModel>();
			ArrayList<AlbumFileModel> imageModelLists = new ArrayList<AlbumFileModel>();
			// Items on that day go to this section and all others to the remainder, keeping their
			// order; for days A, A, B the first call lays out the two A items and recurses with
			// the B item.
			for (int i = 0; i < albumFileModelList.size(); i++) {
				AlbumFileModel albumFileModel = albumFileModelList.get(i);
				String second_temp_date = albumFileModel.getAddDate();
				String second_temp = "";
				if (null != second_temp_date && !second_temp_date.isEmpty()) {
					Date date = DateUtil.stringtoDate(second_temp_date,
							"yyyy-MM-dd");
					second_temp = DateUtil.dateToString(date, "yyyy-MM-dd");
				}

				if (frist_temp.equals(second_temp)) {
					imageModelList.add(albumFileModel);
				} else {
					imageModelLists.add(albumFileModel);
				}
			}

			String includeTime = frist_temp;
			// Dashes become slashes for the header, so yyyy-MM-dd shows as yyyy/MM/dd.
			setAddView(includeTime.replaceAll("-", "/"), imageModelList);
			// Recursion goes one level per distinct day and ends on the empty remainder, so the
			// else branch runs once per page and adds the footer after its last section.
			setList(imageModelLists);

		} else {
			// Each page adds a new footer and vRefech then points at it; earlier footers stay in
			// place, hidden.
			vRefech = InitNetResources.getRefech(ShowPhotoOrVideoActivity.this);
			linearAdd.addView(vRefech);
			vRefech.setVisibility(View.GONE);
		}

	}

	/** 得到班级相册 **/
	private void getNetClassList(String albumId, String addDate, int searchType,
			final boolean onRefech) {
		// Class-album loader; unlike the other two it also shows a toast when the reply status is
		// not 1.
		String url = HomeAlbumMethod.getClassPhotoAndVideoList(albumId,
				childId, "" + searchType, addDate, "" + ONEPAGENUM);
		onePageNum = onePageNum + onePageNum;
		HttpUtil http = new HttpUtil();
		http.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (onRefech == false) {
					showDialog();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (onRefech == true) {
					vRefech.setVisibility(View.GONE);
					isRefech = false;
				} else {
					closeDialog();
				}
				String result = responseInfo.result.trim();
				HttpResultModel httpResultModel = HttpResultInfo
						.strToHttpResultModel(result);
				if (httpResultModel != null
						&& httpResultModel.getResponseStatus() == 1) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<AlbumFileModel>>() {
					}.getType();

					ArrayList<AlbumFileModel> list = gson.fromJson(
							httpResultModel.getData(), type);
					if (list != null && list.size() > 0) {
						setList(list);
					} else {
						// 如果没有数据
						BaseApplication.showStringMsgToast("已加载完毕");
					}
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (onRefech == false) {
					closeDialog();
				} else {
					isRefech = false;
					vRefech.setVisibility(View.GONE);
				}

				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	/**
	 * 动态添加 XX时间线 和 图片视频集合
	 * 
	 * @param time
	 *            头部时间 yyyy/MM/dd
	 * @param albumFileModelListes
	 *            图片信息
	 */
	private void setAddView(String time,
			final ArrayList<AlbumFileModel> albumFileModelListes) {
		// Adds one date header and one grid for a single day's items to linearAdd, so sections
		// stack in arrival order.
		if (scrollView.getVisibility() == View.GONE) {
			scrollView.setVisibility(View.VISIBLE);
		}

		LinearLayout topLinearLayout = (LinearLayout) IncludeViewLayoutActivity
				.setTitleTime(this, time);
		linearAdd.addView(topLinearLayout);
		// 设置gridView文件

		MyGridView myListView = IncludeViewLayoutActivity
				.setGridIconList(this);

		// The adapter gets a third of the screen width minus 10; on a 1080 px wide screen that is
		// 360 − 10 = 350.
		int screenWidth = ScreenUtils.getScreenWidth(this) / 3;
		adapter = new AlbumListPhotoOrVideoAdapter(albumFileModelListes, this,
				screenWidth - 10);
		myListView.setAdapter(adapter);
		linearAdd.addView((myListView));

		// Moves the cursor to this section's last item; after setList's recursion it holds the
		// last item of the last section laid out.
		addDate = albumFileModelListes.get(albumFileModelListes.size() - 1)
				.getAddDate();

		// Only photos (file type 0) go into listModel, so the viewer opened from this grid pages
		// through this day's photos and skips videos.
		final ArrayList<MyPhotoModel> listModel = new ArrayList<MyPhotoModel>();
		for (AlbumFileModel cloudFileModel : albumFileModelListes) {
			int photoTypeEnum = cloudFileModel.getFileType();
			// 照片类型
			if (photoTypeEnum == 0) {
				MyPhotoModel photoModel = new MyPhotoModel();
				photoModel.id = cloudFileModel.getId();
				photoModel.photoName = cloudFileModel.getFileName();
				photoModel.photoPath = cloudFileModel.getFilePath();
				photoModel.thumbnail = cloudFileModel.getThumbnail();
				photoModel.addDate = cloudFileModel.getAddDate();
				photoModel.isFavorite = cloudFileModel.getIsFavorite();
				photoModel.isFileType = cloudFileModel.getFileType();
				photoModel.isManage = cloudFileModel.getIsManage();
				listModel.add(photoModel);
			}
		}
		myListView.setSelector(android.R.color.transparent);
		myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlbumFileModel cloudFileModel = (AlbumFileModel) parent
						.getItemAtPosition(position);
				int photoTypeEnum = cloudFileModel.getFileType();
				// 照片界面
				if (photoTypeEnum == 0) {
					// PhotoView also gets mHandler so it can post messages to this screen.
					PhotoView.setSHandler(mHandler);
					Intent intent = new Intent(ShowPhotoOrVideoActivity.this,
							PhotoView.class);
					Bundle bundle = new Bundle();
					// Class albums pass ImageCollection 2 and IS_FROM 3 with
					// TYPE_IS_ADD_WORKS_FILE; own albums pass 1 and 4, and favorite albums add
					// TYPE_COLLECTION_ALBUM.
					if (myOrClass == true) {
						bundle.putInt("ImageCollection", 2);
						bundle.putInt("IS_FROM", 3);
						bundle.putBoolean(
								"TYPE_IS_ADD_WORKS_FILE", true);

					} else {
						bundle.putInt("ImageCollection", 1);
						bundle.putInt("IS_FROM", 4);

					}
					if (alM != null) {
						if (alM.getAlbumType() == 2) {
							bundle.putBoolean(
									"TYPE_COLLECTION_ALBUM",
									true);
						}

					}

					bundle.putSerializable("photo_list_model", listModel);
					bundle.putString("image_id", cloudFileModel.getId());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (cloudFileModel.getFileType() == 1) {
					// 视频界面
					// 传递对象
					DynamicVideoModel v = new DynamicVideoModel();
					// Videos (file type 1) start through StartVideoUtils with a DynamicVideoModel
					// built from the tapped item; any other file type does nothing on tap.
					v.setId(cloudFileModel.getId());
					v.setMp4Url(cloudFileModel.getFilePath());
					v.setThumbnail(cloudFileModel.getThumbnail());
					v.setVideoName(cloudFileModel.getFileName());
					v.setIsFavorite(cloudFileModel.getIsFavorite());
					v.setIsCollection((myOrClass == true ? 2 : 0));
					new StartVideoUtils(ShowPhotoOrVideoActivity.this)
							.startVideo(v);

				}

			}
		});

	}

	/** 滑动加载 **/
	private void setScrollMove() {

		// At the bottom it loads the next page with the current filter and cursor, choosing the
		// endpoint the same way as the first load.
		scrollView.setScrollBottomLinstener(new BottomScrollBottom() {

			@Override
			public void onBottom(boolean isBottom) {
				System.out.println(isBottom);
				if (isBottom == true) {
					// Skipped while a load-more request is in flight, and until a non-empty page
					// has been laid out and vRefech exists.
					if (isRefech == false && vRefech != null) {
						isRefech = true;
						if (isRefech == true) {
							vRefech.setVisibility(View.VISIBLE);
							if (myOrClass == true) {
								getNetClassList(albumId, addDate, requsetNet,
										true);
							} else {
								if (alM.getAlbumType() == 2) {
									getNetStduentAlbum(addDate, requsetNet,
											true);
								} else {
									getNetAlbum(albumId, addDate, requsetNet, true);
								}
							}

						}
					}

				}
			}
		});

		scrollView.setScrollListener(new onScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Fades the toolbar in over the header: with a 600 px header and 150 px action
				// bar, maxOffset is 450, so t = 225 gives fraction 0.5 and alpha 127, and any t of
				// 450 or more gives 255.
				int maxOffset = reHeadlerView.getHeight()
						- getSupportActionBar().getHeight();
				int offset = Math.min(Math.max(t, 0), maxOffset);
				float fraction = (float) offset / maxOffset;
				float alpha = fraction * 255;
				mToolbar.getBackground().setAlpha((int) alpha);
				// 滑动超过头部一半时显示标题栏
				int alphaRemberB = reHeadlerView.getHeight() / 2;
				// Past half the header height, 300 px for a 600 px header, the title shows and the
				// return icon, label colour and edit icon switch to their dark forms; scrolling
				// back reverses it.
				if (t >= alphaRemberB) {
					txtAlbumNameTitle.setVisibility(View.VISIBLE);
					mImgReturn.setImageResource(R.drawable.nav_return);
					txtClassOrDefaultAlbum.setTextColor(Color
							.parseColor("#333333"));
					imgClassOrDefaultAlbum
							.setImageResource(R.drawable.yearbook_more);
				} else {
					imgClassOrDefaultAlbum.setImageResource(R.drawable.icon_edit);
					txtAlbumNameTitle.setVisibility(View.GONE);
					mImgReturn.setImageResource(R.drawable.menu_return);
					txtClassOrDefaultAlbum.setTextColor(Color
							.parseColor("#ffffff"));
				}

			}

		});
	}

	/**
	 * Filter dropdown under reComplete; each choice sets requsetNet and the label, clears the
	 * list, and reloads from FIRSTDATE with that type.
	 */
	private void selectAddNet() {
		reComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 获取要弹出view的宽度
				int width = reComplete.getWidth();
				// The arrow points up while the popup is open; dismissal and each choice set it
				// back down.
				iconSub.setImageResource(R.drawable.icon_up);

				View shareView = View.inflate(ShowPhotoOrVideoActivity.this,
						R.layout.class_album_complete_popwindow, null);
				TextView txtComplete = (TextView) shareView
						.findViewById(R.id.txt_complete);
				TextView txtImg = (TextView) shareView
						.findViewById(R.id.txt_img);
				TextView txtVideo = (TextView) shareView
						.findViewById(R.id.txt_video);
				// The popup is as wide as reComplete and as tall as its content.
				pop = showPopupWindow(v, width,
						ViewGroup.LayoutParams.WRAP_CONTENT, shareView);
				pop.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						iconSub.setImageResource(R.drawable.icon_down);

					}
				});

				txtComplete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						iconSub.setImageResource(R.drawable.icon_down);
						// Set before reloading because later scroll loads and ISIMAGE reloads read
						// requsetNet, not the label.
						requsetNet = 0;
						int num = linearAdd.getChildCount();
						// 因为第一个是head 所以数值-1
						int move = num - 1;
						linearAdd.removeViews(1, move);
						addDate = FIRSTDATE;
						txtPopTitle.setText("全部");
						if (myOrClass == true) {
							getNetClassList(albumId, addDate, 0, false);
						} else {
							if (alM.getAlbumType() == 2) {
								getNetStduentAlbum(addDate, 0, false);
							} else {
								getNetAlbum(albumId, addDate, 0, false);
							}
						}

						pop.dismiss();
					}
				});
				txtImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						iconSub.setImageResource(R.drawable.icon_down);
						int num = linearAdd.getChildCount();
						// 因为第一个是head 所以数值-1
						int move = num - 1;
						linearAdd.removeViews(1, move);
						addDate = FIRSTDATE;
						txtPopTitle.setText("照片");
						requsetNet = 1;
						if (myOrClass == true) {
							getNetClassList(albumId, addDate, 1, false);
						} else {
							if (alM.getAlbumType() == 2) {
								getNetStduentAlbum(addDate, 1, false);
							} else {
								getNetAlbum(albumId, addDate, 1, false);
							}

						}
						pop.dismiss();
					}
				});
				txtVideo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						iconSub.setImageResource(R.drawable.icon_down);
						int num = linearAdd.getChildCount();
						// 因为第一个是head 所以数值-1
						int move = num - 1;
						linearAdd.removeViews(1, move);
						addDate = FIRSTDATE;
						txtPopTitle.setText("视频");
						requsetNet = 2;

						if (myOrClass == true) {
							getNetClassList(albumId, addDate, 2, false);
						} else {
							if (alM.getAlbumType() == 2) {
								getNetStduentAlbum(addDate, 2, false);
							} else {
								getNetAlbum(albumId, addDate, 2, false);
							}
						}
						pop.dismiss();
					}
				});

			}
		});

	}

	/** 返回 **/
	private void ReturnActivity() {
		linerRetrun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 上传照片视频 **/
	private void UpImageVideo() {
		// The empty-album button and the header upload button lead to the same upload menu.
		reNoAlbumUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				subIconAndVideo();

			}
		});
		reIconOrVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				subIconAndVideo();

			}
		});

	}

	/**
	 * Upload is offered only for own albums; for a class album a tap does nothing, and a favorite
	 * album only gets a toast.
	 */
	private void subIconAndVideo() {
		if (myOrClass == false) {
			if (alM.getAlbumType() == 2) {
				BaseApplication.showStringMsgToast("收藏相册不能上传照片/视频--请移步到我的相册");
			} else {

				new ActionSheetDialog(ShowPhotoOrVideoActivity.this).builder()
						.setCancelable(true).setCanceledOnTouchOutside(true)
						.addSheetItem("照片", SheetItemColor.Gray,
								new OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										Intent intent = new Intent(
												ShowPhotoOrVideoActivity.this,
												SendBlogActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("albumId", albumId);
										bundle.putString("albumName", albumName);
										bundle.putBoolean(
												"is_form_new_create_album",
												true);
										intent.putExtras(bundle);
										// If the target activity is already on top of the stack it
										// is reused instead of a new instance being started.
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
										// For an album with no items this screen is finished once
										// the upload screen has started.
										if (albumNumber <= 0) {
											finish();
										}

									}
								})
						.addSheetItem("视频", SheetItemColor.Gray,
								new OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										if (alM.getAlbumType() == 2) {
											BaseApplication
													.showStringMsgToast("收藏相册不能上传");
										} else {
											Intent intent = new Intent(
													ShowPhotoOrVideoActivity.this,
													UploadVideoActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("albumId", albumId);
											bundle.putString("albumName",
													albumName);
											bundle.putBoolean("isAlbum", true);
											intent.putExtras(bundle);
											intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(intent);
											if (albumNumber <= 0) {
												finish();
											}
										}

									}
								}).show();
			}
		}
	}

	private void initViews() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// mutate gives this toolbar background its own state, so the alpha changes here do not
		// reach other drawables from the same resource; it starts fully transparent over the
		// header.
		mToolbar.getBackground().mutate().setAlpha(0);
		setSupportActionBar(mToolbar);
		
		linerRetrun = (LinearLayout) findViewById(R.id.class_schedule);
		mImgReturn = (ImageView) findViewById(R.id.img_class_return);
		linerComment = (LinearLayout) findViewById(R.id.liner_comment);
		relativeTitle = (RelativeLayout) findViewById(R.id.relative_title_photo_video_bar);
		txtAlbumNameTitle = (TextView) findViewById(R.id.txt_album_name_title);
		txtClassOrDefaultAlbum = (TextView) findViewById(R.id.txt_class_or_default_album);
		imgClassOrDefaultAlbum = (ImageView) findViewById(R.id.img_ordinary_album);
		linearAdd = (LinearLayout) findViewById(R.id.linear_add_view);
		scrollView = (MyScrollView) findViewById(R.id.scroll_view);
		reHeadlerView = (RelativeLayout) findViewById(R.id.relative_headler_view);
		albumIcon = (ImageView) findViewById(R.id.icon_title);
		txtAlbumName = (TextView) findViewById(R.id.txt_album_name);
		txtAlbumDes = (TextView) findViewById(R.id.txt_album_des);
		txtPopTitle = (TextView) findViewById(R.id.txt_sub_icon);
		reNoIcon = (RelativeLayout) findViewById(R.id.re_no_icon);
		reIconOrVideo = (RelativeLayout) findViewById(R.id.relative_up_photo_or_video);
		reNoAlbumUp = (RelativeLayout) findViewById(R.id.re_up_album);
		txtIconOrVideo = (TextView) findViewById(R.id.txt_up_photo_or_video);
		reComplete = (RelativeLayout) findViewById(R.id.re_complete);
		iconSub = (ImageView) findViewById(R.id.img_up_sub_icon);
		includeView = (RelativeLayout) findViewById(R.id.include_show_delete_album);
		tvCode = (TextView) findViewById(R.id.tv_works_dialog_del_verification_code);
		t1 = (TextView) findViewById(R.id.t1);
		t2 = (TextView) findViewById(R.id.t2);
		t3 = (TextView) findViewById(R.id.t3);
		t4 = (TextView) findViewById(R.id.t4);
		etCode = (EditText) findViewById(R.id.et_works_dialog_del_name);
		tvDelCancle = (TextView) findViewById(R.id.tv_works_cancle_del);
		tvDelTrue = (TextView) findViewById(R.id.tv_works_true_del);
	}

	/** 显示加载对话框 **/
	private void showDialog() {
		// Builds and shows a dialog only when none exists and the activity is not finishing; a
		// second call while one exists does nothing.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
			progressDialog = CustomProgressDialog.createDialog();
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在加载中...");
			if (!progressDialog.isShowing() && !isFinishing()) {
				progressDialog.show();
			}
		}
	}

	/** 关闭对话框 **/
	private void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@SuppressWarnings("deprecation")
	private PopupWindow showPopupWindow(View parent, int width, int height,
			View view) {
		// 创建一个PopuWidow对象
		PopupWindow pop = new PopupWindow(view, width, height);
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		pop.setFocusable(true);
		// 设置可触摸
		pop.setTouchable(true);
		// 刷新状态
		pop.update();
		// 设置点击外，产生背景
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Shown right below parent with no offset and returned so the caller can set a dismiss
		// listener and close it after a choice.
		pop.showAsDropDown(parent, 0, 0);
		return pop;
	}

	/**
	 * Puts up to the first four characters of key into t1 to t4, one per box; fewer characters
	 * leave the remaining boxes blank and extra characters are not shown, so typing 30 fills t1
	 * and t2 only.
	 */
	void setKey() {
		char[] c = key.toCharArray();
		t1.setText("");
		t2.setText("");
		t3.setText("");
		t4.setText("");
		for (int i = 0; i < c.length; i++) {
			if (i == 0) {
				t1.setText(String.valueOf(c[0]));
			} else if (i == 1) {
				t2.setText(String.valueOf(c[1]));
			} else if (i == 2) {
				t3.setText(String.valueOf(c[2]));
			} else if (i == 3) {
				t4.setText(String.valueOf(c[3]));
			}

		}

	}

	/**
	 * 删除一个相册
	 */
	private void setPostNetDeleteAlbum() {
		// Deletes by albumId for the current user; only a reply whose data is the string true
		// counts as success, which posts the refresh event for the matching album list and closes
		// this screen.
		String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
		String url = HomeAlbumMethod.delHomeAlbum(albumId, userId);
		HttpUtil delAlbum = new HttpUtil();
		delAlbum.sendSignPostNoParamsAsyncRequest(url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.trim();
						HttpResultModel httpResultModel = HttpResultInfo
								.strToHttpResultModel(result);
						if (httpResultModel != null) {
							if (httpResultModel.getData().equals("true")) {
								BaseApplication.showStringMsgToast("删除成功");
								if (myOrClass == true) {
									EventBus.getDefault().post(
											new EventData<AlbumType>(
													AlbumType.CLASSALBUM,
													"TYPE_ALBUM_REFRESH"));// 刷新班级相册页面
								} else {
									EventBus.getDefault().post(
											new EventData<AlbumType>(
													AlbumType.MYALBUM,
													"TYPE_ALBUM_REFRESH"));// 刷新相册页面
								}
								finish();
							} else {
								BaseApplication.showStringMsgToast("删除失败");
							}
						} else {
							BaseApplication.showStringMsgToast("网络请求失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						BaseApplication.showErrorNetworkToast();
					}
				});

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		mToolbar.getBackground().setAlpha(255);
	}
	
}
