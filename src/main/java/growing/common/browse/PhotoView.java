/*
 * Shows a swipeable full-screen gallery of the photos and video thumbnails passed in the launching
 * intent. The title bar shows "n/total", and a bottom bar offers download, a favorite toggle and
 * adding to works. initData reads the extras and builds the pager over the received list. From
 * then on, onPageSelected keeps currentIndex, the delete button and the favorite label in step
 * with the visible page. Delete and favorite actions send signed POST requests, and their
 * callbacks edit the shared list, rebuild the pager and post changes on EventBus. Leaving after a
 * successful change signals the static handler and posts a refresh event.
 */
package growing.common.browse;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.StartVideoUtils;
import growing.common.image.PhoneImageModel;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.RefechKey;
import growing.common.method.WorkBookMethod;
import growing.download.DownloadFileDal;
import growing.model.CancelFavoriteModel;
import growing.model.JoinFavoriteModel;
import growing.model.MyPhotoModel;
import growing.more.WorksListsActivity;
import com.eldevio.medialibrary.preview.HackyViewPager;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher;
import growing.more.photoview.ZoomPhotoView;
import growing.myview.MyAlertDialog;
import growing.parentchildtask.method.ParentChildTaskMethod;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * The activity is both click listener and page listener for its own views, so onClick branches on
 * the view id and the pager reports page changes straight here.
 */
public class PhotoView extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private StartVideoUtils mVideoUtils;

	/**
	 * Extras keys read in initData; IS_FROM picks how the start page is found and which delete
	 * request is sent.
	 */
	public static final String IS_FROM = "IS_FROM";
	public static final String IMAGE_POSITION = "ImagePosition";
	public static final String IMAGE_COLLECTION = "ImageCollection";
	public static final String PHOTO_LIST_MODEL = "photo_list_model";

	//对应的图片是不是可以添加为作业附件
	public static final String TYPE_IS_ADD_WORKS_FILE = "TYPE_IS_ADD_WORKS_FILE";
	//是否显示底部栏
	public static final String IS_SHOW_COLLECTION_DOWNLOAD = "is_show_collection_download";
	public static final String DYMAIC_POSITION = "dymaic_position";
	//是否是通过作业详情过来
	public static final String FROM_WORK_DETAIL_DEL = "from_work_detail_del";

	private static final String TYPE_IS_DEL = "TYPE_IS_DEL";
	public static final String TYPE_COLLECTION_ALBUM = "TYPE_COLLECTION_ALBUM";

	/**
	 * When true, isManage shows delete for every photo regardless of the photo's own isManage
	 * flag.
	 */
	private boolean isFromWorkAndDel;
	/**
	 * Read from TYPE_COLLECTION_ALBUM; it turns the favorite bar on and hides delete when fromType
	 * is 4.
	 */
	private boolean isCollectionAlbum;

	public LinearLayout llDel;

	private LinearLayout mLlPreviewOne;
	private RelativeLayout mRePreviewCollection;
	private RelativeLayout mRePreviewDownload;

	//是否是显示作业附件的栏
	private LinearLayout mLlPreviewTwo;
	private RelativeLayout mRePreviewAddWorks;

	//底部收藏的文字，与我相关
	private TextView tvCollection;

	//下载按钮
	private TextView tvDownload;
	/**
	 * Set after a successful delete or favorite change and never reset; read on leaving to decide
	 * whether the caller must refresh.
	 */
	private boolean isDeletePhoto = false;

	//作业的附件收藏的栏
	private TextView mTxtPreviewCollection;

	//底部栏及分隔线
	private LinearLayout llBottomAndLine;
	private RelativeLayout rtDownLoad;
	private RelativeLayout rtCollection;
	private RelativeLayout rtTitle;

	//底部收藏的栏
	private LinearLayout llCollectionDownLoad;
	//底部收藏的竖线
	private View viewBottomVerticalline;

	public TextView tvCount;
	/**
	 * Raw IMAGE_COLLECTION extra; only the value 2 turns the favorite bar on.
	 */
	int isCollection = 0;

	/**
	 * Static so a caller can register it through setSHandler; it receives message 1 when the
	 * screen closes after a change or after the last photo is deleted.
	 */
	private static Handler sShowHandler;

	//从哪里来的请求图片的标志
	private int fromType;
	HackyViewPager pager;
	ImagePagerAdapter adapter;

	/**
	 * The same list object the adapter holds, so removing from it also changes the pager count.
	 */
	ArrayList<MyPhotoModel> mPhotoModels;

	/**
	 * Index of the shown photo; every button handler reads the photo at this index.
	 */
	int currentIndex;

	//作业附件是否是可添加对象
	private boolean isAddWroksFile;

	/**
	 * Read from IS_SHOW_COLLECTION_DOWNLOAD, defaulting to true; when false the bottom bar is
	 * hidden and photo taps leave it alone.
	 */
	private boolean isShowBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view);
		// initView must run first because initData writes to the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		// Created before the extras check, so playvideo normally finds it ready.
		mVideoUtils = new StartVideoUtils(this, 0);

		// 获取初始位置过来的参数
		Bundle budle = getIntent().getExtras();
		// Without extras nothing is loaded: mPhotoModels stays null and the pager gets no adapter.
		if (budle != null) {
			isCollection = budle.getInt(IMAGE_COLLECTION);
			isAddWroksFile = budle.getBoolean(TYPE_IS_ADD_WORKS_FILE, false);
			isShowBottom = budle.getBoolean(IS_SHOW_COLLECTION_DOWNLOAD, true);
			isFromWorkAndDel = budle.getBoolean(FROM_WORK_DETAIL_DEL, false);
			isCollectionAlbum = budle.getBoolean(TYPE_COLLECTION_ALBUM, false);

			//不显示底部栏
			if (!isShowBottom) {
				llBottomAndLine.setVisibility(View.GONE);
			}

			//如果是作业附件收藏的栏
			if (isAddWroksFile) {
				mLlPreviewTwo.setVisibility(View.VISIBLE);
				mLlPreviewOne.setVisibility(View.GONE);
			} else {
				mLlPreviewOne.setVisibility(View.VISIBLE);
				mLlPreviewTwo.setVisibility(View.GONE);
			}
			//传过来的图片列表
			mPhotoModels = (ArrayList<MyPhotoModel>) budle.getSerializable(PHOTO_LIST_MODEL);
			//从哪里进入浏览全图的标志
			fromType = budle.getInt(IS_FROM, -1);

			// An empty or missing list closes the screen at once.
			if ((mPhotoModels != null) && (mPhotoModels.size() != 0)) {
				//按图片ID定位当前图片
				if (fromType == 3 || fromType == 4) {
					// For these two sources the start page comes from an "image_id" extra; the
					// loop keeps the last matching index and leaves currentIndex at 0 when nothing
					// matches.
					String id = budle.getString("image_id");
					for (int index = 0; index < mPhotoModels.size(); index++) {
						if (id.equals(mPhotoModels.get(index).id)) {
							currentIndex = index;
						}
					}
				} else {
					//传过来的用户所点的角标
					currentIndex = budle.getInt(IMAGE_POSITION);
				}
				// For example currentIndex 2 in a list of 5 shows "3/5".
				tvCount.setText((currentIndex + 1) + "/" + mPhotoModels.size());
				adapter = new ImagePagerAdapter(mPhotoModels);
				// setAdapter comes before setCurrentItem so the pager opens directly on the chosen
				// photo.
				pager.setAdapter(adapter);
				pager.setCurrentItem(currentIndex);

				// Sources 0 to 2 follow the photo's isManage flag, 3 hides delete, 4 shows it
				// unless opened as a collection album; other values leave the layout default.
				if (fromType == 0 || fromType == 1 || fromType == 2) {
					isManage(mPhotoModels.get(currentIndex));
				} else if (fromType == 3) {
					llDel.setVisibility(View.GONE);
				} else if (fromType == 4) {
					if (isCollectionAlbum) {
						llDel.setVisibility(View.GONE);
					} else {
						llDel.setVisibility(View.VISIBLE);
					}
				}
				isShowCollectionBar();
			} else {
				finish();
			}
		}
	}

	//设置收藏显示的栏目
	private void isShowCollectionBar() {
		// The bar appears when IMAGE_COLLECTION is 2 or the album is a collection album, but never
		// with the works-attachment bar; the label then follows the current photo's isFavorite.
		if ((isCollection == 2 || isCollectionAlbum) && !isAddWroksFile) {
			rtCollection.setVisibility(View.VISIBLE);
			viewBottomVerticalline.setVisibility(View.VISIBLE);
			// Guards the lookup when currentIndex lies past the end of the list.
			if (currentIndex <= mPhotoModels.size() - 1) {
				if (mPhotoModels.get(currentIndex).isFavorite == 1) {
					cancleCollectionImg();
				} else {
					collectionImg();
				}
			}
		} else {
			rtCollection.setVisibility(View.GONE);
			viewBottomVerticalline.setVisibility(View.GONE);
		}
	}

	private void initView() {
		tvCount = (TextView) findViewById(R.id.actionbar_browse_title_tv);
		tvCount.setText(getTitle());
		llDel = (LinearLayout) findViewById(R.id.actionbar_browse_del);

		pager = (HackyViewPager) findViewById(R.id.photo_view_pager_hvp);

		viewBottomVerticalline = findViewById(R.id.photo_view_bottom_vertical_line);
		rtDownLoad = (RelativeLayout) findViewById(R.id.rt_photo_view_download);
		rtCollection = (RelativeLayout) findViewById(R.id.photo_view_collection);
		llCollectionDownLoad = (LinearLayout) findViewById(R.id.photo_view_bottom);

		tvCollection = (TextView) findViewById(R.id.tv_photo_view_collection);
		rtTitle = (RelativeLayout) findViewById(R.id.actionbar_browse);
		llBottomAndLine = (LinearLayout) findViewById(R.id.ll_phonto_view_bottom_and_line);
		tvDownload = (TextView) findViewById(R.id.tv_photo_view_download);
		// ViewPager raises limits below 1 to 1, so one page on each side is still kept alive.
		pager.setOffscreenPageLimit(0);

		// The activity itself handles page changes and the clicks of delete, favorite, download
		// and the back area.
		pager.addOnPageChangeListener(this);
		tvCollection.setOnClickListener(this);
		llDel.setOnClickListener(this);
		tvDownload.setOnClickListener(this);
		findViewById(R.id.actionbar_browse_ll).setOnClickListener(this);
		rtTitle.setVisibility(View.VISIBLE);
		llBottomAndLine.setVisibility(View.VISIBLE);

		// Two alternative bottom bars; initData shows one of them according to
		// TYPE_IS_ADD_WORKS_FILE.
		mLlPreviewOne = (LinearLayout) findViewById(R.id.ll_preview_one);
		mLlPreviewTwo = (LinearLayout) findViewById(R.id.ll_preview_two);
		mTxtPreviewCollection = (TextView) findViewById(R.id.txt_preview_collection);
		mRePreviewCollection = (RelativeLayout) findViewById(R.id.re_preview_collection);
		mRePreviewCollection.setOnClickListener(this);
		mRePreviewDownload = (RelativeLayout) findViewById(R.id.re_preview_download);
		mRePreviewDownload.setOnClickListener(this);
		mRePreviewAddWorks = (RelativeLayout) findViewById(R.id.re_preview_add_works);
		mRePreviewAddWorks.setOnClickListener(this);
	}

	private void isManage(MyPhotoModel myPhotoModel) {
		// Delete is visible when the photo is marked manageable or the screen was opened with
		// FROM_WORK_DETAIL_DEL.
		if (myPhotoModel.isManage == 1 || isFromWorkAndDel) {
			llDel.setVisibility(View.VISIBLE);
		} else {
			llDel.setVisibility(View.GONE);
		}
	}

	//显示收藏
	private void collectionImg() {
		//作业附件过来的
		if (isAddWroksFile) {
			// collectionImg and cancleCollectionImg set the same icon and differ only in the
			// label, which is the state onClick compares to choose join or cancel, so these
			// strings must match the ones compared there; the view written depends on
			// isAddWroksFile.
			Drawable drawable = getResources().getDrawable(R.drawable.photo_view_collection1);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if (mTxtPreviewCollection != null) {
				mTxtPreviewCollection.setCompoundDrawables(drawable, null, null, null);
				mTxtPreviewCollection.setText("与我相关");
			}
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.photo_view_collection1);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if (tvCollection != null) {
				tvCollection.setCompoundDrawables(drawable, null, null, null);
				tvCollection.setText("与我相关");
			}
		}


	}

	//取消 显示
	private void cancleCollectionImg() {
		// Writes the cancel label, so the next tap on the bar sends the cancel request.
		if (isAddWroksFile) {
			Drawable drawable = getResources().getDrawable(R.drawable.photo_view_collection1);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if (mTxtPreviewCollection != null) {
				mTxtPreviewCollection.setCompoundDrawables(drawable, null, null, null);
				mTxtPreviewCollection.setText("取消关联");
			}
		} else {

			Drawable drawable = getResources().getDrawable(R.drawable.photo_view_collection1);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if (tvCollection != null) {
				tvCollection.setCompoundDrawables(drawable, null, null, null);
				tvCollection.setText("取消关联");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_browse_del:
				MyAlertDialog dialog = new MyAlertDialog();
				// The request is only sent after confirming; it depends on fromType, and a
				// fromType with no case does nothing after confirmation.
				dialog.showAlertDialog(this, "删除提示!", "确定要删除该图片吗?", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (fromType) {
							case 1:
								// Source 1 deletes through a URL built from the photo id, with no
								// body.
								String photoId = mPhotoModels.get(currentIndex).id;
								String whereDel = WorkBookMethod.delWorkBookFile(photoId);
								delWorkBookFile(whereDel, photoId);
								break;

							case 0:
							case 3:
							case 4:
								//一个ID的集合
								ArrayList<String> photoId1 = new ArrayList<>();
								photoId1.clear();
								photoId1.add(mPhotoModels.get(currentIndex).id);
								String delUrl1 = HomeAlbumMethod.delHomePhoto();

								delPhoto(delUrl1, photoId1);
								break;
							case 2:
								// Source 2 puts the photo id in the URL and passes the dynamicId
								// so the success event can name both.
								String photoDynamicId = mPhotoModels.get(currentIndex).id;
								String dymicId = mPhotoModels.get(currentIndex).dynamicId;
								String whereDel1 = ParentChildTaskMethod.postDelSharePhoto(photoDynamicId);
								delFileSrc(whereDel1, dymicId, photoDynamicId);
								break;
						}
					}
				}).show();
				break;
			case R.id.re_preview_collection://收藏图片
			case R.id.tv_photo_view_collection:
				RefechKey ref = new RefechKey();
				// Join or cancel is chosen by comparing the visible label with the join text, on
				// whichever bar is in use.
				if (!isAddWroksFile) {

					if (tvCollection.getText().equals("与我相关")) {
						//请求收藏方法
						String urlString = HomeAlbumMethod.setJoinFavorite();
						joinOrCancleFavorite(urlString, true);
					} else {
						//取消关联方法
						String urlString = HomeAlbumMethod.cancelFavorite();
						joinOrCancleFavorite(urlString, false);
					}
				} else {
					if (mTxtPreviewCollection.getText().equals("与我相关")) {
						//请求收藏方法
						String urlString = HomeAlbumMethod.setJoinFavorite();
						joinOrCancleFavorite(urlString, true);
					} else {
						//取消关联方法
						String urlString = HomeAlbumMethod.cancelFavorite();
						joinOrCancleFavorite(urlString, false);
					}
				}

				break;

			case R.id.actionbar_browse_ll://返回图片
				// Only after a change: handler message 1 plus a RefechKey asking for a network
				// list refresh with type 0, the same as the hardware back key.
				if (isDeletePhoto) {
					if (sShowHandler != null)
						sShowHandler.sendEmptyMessage(1);
					RefechKey key = new RefechKey();
					key.setRefechNetList(true);
					key.setIsWhoType(0);
					EventBus.getDefault().post(key);
				}

				finish();
				break;
			case R.id.re_preview_download:
			case R.id.tv_photo_view_download:
				//点击下载按钮
				MyPhotoModel model = mPhotoModels.get(currentIndex);
				new DownloadFileDal(this).DownlodFile(model.photoPath, model.photoName, 101);
				break;
			case R.id.re_preview_add_works://添加到子女作业
				if (mPhotoModels != null && mPhotoModels.size() > 0) {
					if (pager != null) {
						// Reads the pager's current item; id, path and thumbnail are copied into a
						// PhoneImageModel sent as TYPE_LOCAL_FILE_MODEL, and SINGLE_TOP reuses a
						// WorksListsActivity already on top.
						int index = pager.getCurrentItem();
						MyPhotoModel phoneImageModelList = mPhotoModels.get(index);
						PhoneImageModel myPhotoModel = new PhoneImageModel();
						myPhotoModel.setId(phoneImageModelList.id);
						myPhotoModel.setPhotoPath(phoneImageModelList.photoPath);
						myPhotoModel.setThumbnail(phoneImageModelList.thumbnail);
						Intent intent = new Intent(this, WorksListsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("TYPE_LOCAL_FILE_MODEL", myPhotoModel);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtras(bundle);
						this.startActivity(intent);
					}
				}
				break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, position is the leftmost page on screen, so the bars can show the page being
		// left until onPageSelected runs.
		Log.d("PageSelect11", "position:" + position + "   positionOffset:" + positionOffset + "     positionOffsetPixels:" + positionOffsetPixels);
		if (mPhotoModels != null && mPhotoModels.size() > 0) {
			if (fromType == 0 || fromType == 1 || fromType == 2) {
				isManage(mPhotoModels.get(position));
			}

			if (isCollection == 2) {
				if (mPhotoModels.get(position).isFavorite == 1) {
					cancleCollectionImg();
				} else {
					collectionImg();
				}

			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// currentIndex is updated first because the delete, favorite and download handlers all
		// read it.
		currentIndex = position;
		MyPhotoModel photoModel = mPhotoModels.get(position);
		tvCount.setText((position + 1) + "/" + mPhotoModels.size());
		// Same delete-visibility rules as initData.
		if (fromType == 0 || fromType == 1 || fromType == 2) {
			isManage(photoModel);
		} else if (fromType == 3) {
			llDel.setVisibility(View.GONE);
		} else if (fromType == 4) {
			if (isCollectionAlbum) {
				llDel.setVisibility(View.GONE);
			} else {
				llDel.setVisibility(View.VISIBLE);
			}
		}
		// The label is refreshed from the new photo's flag; collectionImg and cancleCollectionImg
		// pick the works bar or the normal bar themselves.
		if (isCollection == 2 || isCollectionAlbum) {
			if (photoModel.isFavorite == 1) {
				cancleCollectionImg();
			} else {
				collectionImg();
			}
		}
	}

	//删除附件，成功后通过EventBus通知
	private void delFileSrc(String url, final String sourceId, final String dysEnclosureId) {
		// Success needs status 1 and data exactly "true"; the list is not edited here, only an
		// EventData carrying the dynamicId, the tag and the photo id as T1 is posted. Malformed
		// JSON or a missing field is caught and only printed, with no toast.
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
					if (model.getResponseStatus() == 1 && model.getData().equals("true")) {
						BaseApplication.showStringMsgToast("删除成功");

						EventData<String> s = new EventData<String>(sourceId, "rypeDelChildTaskDynamicFile");
						s.setT1(dysEnclosureId);
						EventBus.getDefault().post(s);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showStringMsgToast("网络错误");
			}
		});
	}

	protected void delPhoto(String url, final ArrayList<String> photoId1) {
		//http请求造出json的对象
		String jsonDelStr = new Gson().toJson(photoId1);
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(jsonDelStr, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// If encoding fails the request is still sent, with no body.
			e.printStackTrace();
		}

		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if (model.getResponseStatus() == 1) {
					if (model.getData() != null && !model.getData().isEmpty()) {
						if (model.getData().equals("true")) {
							isDeletePhoto = true;
							// The index is looked up again by id because the list may have changed
							// while the request was pending.
							int delIndex = indexOfPhoto(photoId1.get(0));
							if (delIndex >= 0) {
								//一次只删除一张图片，根据角标获取要删除的图片
								MyPhotoModel myPhotoModel = mPhotoModels.get(delIndex);
								// type 1 marks the model as deleted for subscribers; it is posted
								// only for source 0.
								myPhotoModel.type = 1;
								if (fromType == 0) {
									EventBus.getDefault().post(myPhotoModel);
								}

								mPhotoModels.remove(delIndex);

								// With 3 photos on index 2, deleting index 2 leaves size 2 equal
								// to currentIndex, so it becomes 1; deleting index 0 while on 2
								// also gives 1; deleting index 1 while on 1 keeps 1, now the photo
								// that followed. Deleting the only photo gives -1, and the screen
								// closes below.
								if (delIndex < currentIndex || mPhotoModels.size() == currentIndex) {
									currentIndex--;
								}
								// Resetting the adapter rebuilds every page from the shortened
								// shared list.
								pager.setAdapter(adapter);
								if (mPhotoModels.size() > 0) {
									tvCount.setText((currentIndex + 1) + "/" + mPhotoModels.size());
									pager.setCurrentItem(currentIndex);
								} else {
									if (sShowHandler != null)
										sShowHandler.sendEmptyMessage(1);
									finish();
								}
								BaseApplication.showResIdMsgToast(R.string.string_del_album_successful);
							}
						} else {
							// Data other than "true" gets the resource failure toast; empty data
							// or a status other than 1 gets the text toast below.
							BaseApplication.showResIdMsgToast(R.string.string_del_failure);
						}
					} else {
						BaseApplication.showStringMsgToast("删除失败");
					}
				} else {
					BaseApplication.showStringMsgToast("删除失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();

			}
		});
	}

	//加入或者取消关联
	protected void joinOrCancleFavorite(String url, final boolean isJoin) {
		// The student id is read when the request is built.
		String currentStudentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
		Gson gson = new Gson();
		String jsonStr = "";
		// The photo is captured now so the callback updates this photo even if the user swipes
		// away while waiting.
		final MyPhotoModel myPhotoModel = mPhotoModels.get(currentIndex);
		if (isJoin) {
			// The join body holds resId, resType 0 and the student and user ids; the cancel body
			// holds only resId and the student id.
			JoinFavoriteModel favoriteModel = new JoinFavoriteModel();
			favoriteModel.setResId(myPhotoModel.id);
			favoriteModel.setResType(0);
			favoriteModel.setStudentId(currentStudentId);
			favoriteModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
			jsonStr = gson.toJson(favoriteModel);
		} else {
			CancelFavoriteModel cancelFavoriteModel = new CancelFavoriteModel();
			cancelFavoriteModel.setResId(myPhotoModel.id);
			cancelFavoriteModel.setStudentId(currentStudentId);
			jsonStr = gson.toJson(cancelFavoriteModel);
		}
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(jsonStr, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if (model.getResponseStatus() == 1) {
					if (model.getData() != null && !model.getData().isEmpty()) {
						if (model.getData().equals("true")) {
							// Also counts as a change, so leaving the screen triggers the refresh.
							isDeletePhoto = true;
							//关联成功
							MyPhotoModel modelPhoto = myPhotoModel;
							boolean isShown = modelPhoto == mPhotoModels.get(currentIndex);
							// The flag is flipped from the model's current value, not from isJoin.
							// The label is then set to match the new value if that photo is still shown.
							if (modelPhoto.isFavorite == 1) {
								modelPhoto.isFavorite = 0;
								BaseApplication.showStringMsgToast("取消关联成功");
								if (isShown) collectionImg();
							} else {
								modelPhoto.isFavorite = 1;
								BaseApplication.showStringMsgToast("关联成功");
								if (isShown) cancleCollectionImg();
							}

							// The updated model itself is posted so subscribers can mirror its new
							// isFavorite value.
							EventBus.getDefault().post(modelPhoto);
						} else {
							// Any response other than status 1 with data "true" is reported as a
							// failure.
							collectionFailure();
						}
					} else {
						collectionFailure();

					}
				} else {
					collectionFailure();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
			}
		});

	}

	private void collectionFailure() {
		// Flags flip only on success, so this still holds the pre-request value: 1 reports a
		// failed cancel, 0 a failed join; it reads the photo at currentIndex now.
		if (mPhotoModels.get(currentIndex).isFavorite == 1) {
			BaseApplication.showStringMsgToast("取消关联失败");
		} else {
			BaseApplication.showStringMsgToast("关联失败");
		}
	}

	/**
	 * Linear search for the first photo with this id; -1 when the list is null, the id is null or
	 * nothing matches.
	 */
	private int indexOfPhoto(String id) {
		if (mPhotoModels != null) {
			for (int i = 0; i < mPhotoModels.size(); i++) {
				if (id != null && id.equals(mPhotoModels.get(i).id)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Pages are plain inflated views built from the shared list, and each page view also serves as
	 * its own key object.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		ArrayList<MyPhotoModel> mList = new ArrayList<>();

		ImagePagerAdapter(ArrayList<MyPhotoModel> photoModels) {
			// Keeps the caller's list itself, so edits to mPhotoModels show up in getCount.
			mList = photoModels;
		}

		@Override
		public int getCount() {
			Log.d("PageSelect", "getCount");
			return mList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup group, int position) {
			final MyPhotoModel model = mList.get(position);
			// Inflated without attaching; the view is added to the pager by hand before returning.
			View v = getLayoutInflater().inflate(R.layout.photo_view_fragment, group, false);
			ZoomPhotoView img = (ZoomPhotoView) v.findViewById(R.id.photo_view_fragment_img);
			final ProgressBar progress = (ProgressBar) v.findViewById(R.id.photo_view_fragment_loading);
			final ImageView imgVideo = (ImageView) v.findViewById(R.id.video_flag);
			// A tap on the image toggles the title bar, and the bottom bar too when isShowBottom
			// is set; INVISIBLE is the hidden state tested.
			img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (rtTitle.getVisibility() == View.INVISIBLE) {
						rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_down));
						rtTitle.setVisibility(View.VISIBLE);


						if (isShowBottom) {
							llBottomAndLine.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.bottom_up));
							llBottomAndLine.setVisibility(View.VISIBLE);
						}
					} else {
						rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_up));
						rtTitle.setVisibility(View.INVISIBLE);

						if (isShowBottom) {
							llBottomAndLine.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.bottom_down));
							llBottomAndLine.setVisibility(View.INVISIBLE);

						}
					}
				}
			});
			// A tap outside the image toggles only the title bar.
			img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					if (rtTitle.getVisibility() == View.INVISIBLE) {
						rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_down));
						rtTitle.setVisibility(View.VISIBLE);

					} else {
						rtTitle.startAnimation(AnimationUtils.loadAnimation(PhotoView.this, R.anim.top_up));
						rtTitle.setVisibility(View.INVISIBLE);

					}
				}
			});
			String imgString = "";
			// isFileType 0 loads the full photo and allows zoom; 1 loads the thumbnail, disables
			// zoom and plays the video on click; other values load an empty URL.
			if (model.isFileType == 0) {
				imgString = model.photoPath;
				img.setZoomable(true);//可以进行缩放

			} else if (model.isFileType == 1) {
				imgString = model.thumbnail;
				img.setZoomable(false);//视频缩略图不可缩放
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playvideo(model.photoName, model.photoPath);
					}
				});

			}
			ImageLoader.getInstance().displayImage(imgString, img, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progress.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progress.setVisibility(View.GONE);
					// The video flag is only set once loading succeeds; on failure it keeps its
					// layout default.
					if (model.isFileType == 0) {
						imgVideo.setVisibility(View.GONE);
					} else if (model.isFileType == 1) {
						imgVideo.setVisibility(View.VISIBLE);
					}
				}
			});

			((ViewPager) group).addView(v, 0);
			// Returning the view makes it the key that isViewFromObject compares against.
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("PageSelect", "destroyItem");
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so a data change recreates all pages
			// instead of reusing them.
			return POSITION_NONE;

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager's page state is not kept across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	/**
	 * Stores a static reference shared by all instances; it stays until replaced.
	 */
	public static void setSHandler(Handler sHandler) {
		sShowHandler = sHandler;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back posts the same refresh as the title back button when something changed. Any other
		// key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDeletePhoto) {
				if (sShowHandler != null)
					sShowHandler.sendEmptyMessage(1);
				RefechKey key = new RefechKey();
				key.setRefechNetList(true);
				key.setIsWhoType(0);
				EventBus.getDefault().post(key);
			}
			finish();
			// Returns false after finishing, reporting the key as unhandled.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	//删除工作手册中的一张图片，参数为这张图片的ID
	public void delWorkBookFile(String urlString, final String id) {
		// Same success path as delPhoto with the id in the URL; it neither sets isDeletePhoto nor
		// signals the handler, and posts a fresh model carrying only the id and type 5.
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignPostNoParamsAsyncRequest(urlString, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if (model.getResponseStatus() == 1) {
					if (model.getData().equals("true")) {
						int delIndex = indexOfPhoto(id);
						if (delIndex >= 0) {
							mPhotoModels.remove(delIndex);
							// Same index rule as in delPhoto.
							if (delIndex < currentIndex || mPhotoModels.size() == currentIndex) {
								currentIndex--;
							}
							pager.setAdapter(adapter);
							if (mPhotoModels.size() > 0) {

								tvCount.setText((currentIndex + 1) + "/" + mPhotoModels.size());
								pager.setCurrentItem(currentIndex);
							} else {
								finish();
							}
							MyPhotoModel model1 = new MyPhotoModel();
							model1.id = id;
							model1.type = 5;
							EventBus.getDefault().post(model1);
							BaseApplication.showResIdMsgToast(R.string.string_del_album_successful);
						}
					} else {
						BaseApplication.showStringMsgToast("删除失败");

					}
				} else

				{
					BaseApplication.showStringMsgToast("删除失败");

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
			}
		});

	}

	@Override
	public void onResume() {
		//统计接口
		StatService.onResume(this);

		super.onResume();
	}

	@Override
	public void onPause() {
		//统计接口
		StatService.onPause(this);
		super.onPause();
	}

	private void playvideo(String videoName, String path) {
		// Recreates the helper only when it is missing.
		if (mVideoUtils == null) {
			mVideoUtils = new StartVideoUtils(PhotoView.this, 0);
		}
		mVideoUtils.startLocalVideo(videoName, path);
	}
}
