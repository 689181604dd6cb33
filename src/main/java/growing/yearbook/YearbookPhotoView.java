/*
 * Full-screen pager that previews yearbook page files (pictures and videos) handed in through the
 * intent extras, and lets the user delete the current item on the server or crop it to a fixed
 * aspect ratio. The list mPhotoModels and currentIndex are the state every flow reads: the pager,
 * the "n/total" title, the delete handler and the crop handler all act on the current page. A
 * delete calls the server, posts an EventBus event, updates the local database and removes the
 * item before the pager is rebuilt. A crop runs through UCrop, and the result is copied into the
 * crop-photo folder and media-scanned. The scan result reaches addYearbookFile through mHandler,
 * and addYearbookFile queues the upload. Upload results come back as EventBus events, which
 * re-post the crop index and later swap the new paths into the adapter.
 */
package growing.yearbook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.HttpUtil;
import growing.common.StartVideoUtils;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.AddMoodModel;
import growing.model.SocketUploadFileModel;
import com.eldevio.medialibrary.preview.HackyViewPager;
import growing.more.photoview.ZoomPhotoView;
import growing.myview.MyAlertDialog;
import growing.sqlite.UploadSqliteDAL;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;
import growing.workscamera.FileUtil;
import growing.yearbook.model.E_PageType;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.UUID;

public class YearbookPhotoView extends Activity {
	/**
	 * The adapter stores this same list reference, so removing an item here also changes what the
	 * pager shows.
	 */
	ArrayList<PageFileModel> mPhotoModels;
	/**
	 * Model of the current page; it is re-read in onPageSelected and after a delete, and
	 * addYearbookFile uses it as the template for the cropped replacement.
	 */
	private PageFileModel mPageFileModel;
	int currentIndex;// 当前索引
	HackyViewPager pager;
	private DisplayImageOptions mOptions;
	/**
	 * Target width/height ratio from the extras, used outside page-list mode; when it is 0 or
	 * less, the crop button does nothing in that mode.
	 */
	private double wHScale;// 宽高比
	private TextView tvDel, tvCrop, tvCropPrompt;
	RelativeLayout rtTitle;
	private TextView tvTitle;
	private LinearLayout llReturn;
	private RelativeLayout rtBottom;
	ImagePagerAdapter adapter;
	private UploadSqliteDAL uploadSqliteDAL;
	private YearBookSqliteDAL yearBookSqliteDAL;
	private StartVideoUtils mVideoUtils;
	/**
	 * isPageList decides whether each model's own ratio and source id are used, or wHScale and the
	 * plain id.
	 */
	private boolean isPageList, isShowDel;
	/**
	 * Compared with E_PageType ordinals to choose the mood add type and the page type of the
	 * replacement model.
	 */
	private int ePageType;
	/**
	 * Index captured when a crop result arrives, reported later with the upload-success event,
	 * because the user may have paged away by then.
	 */
	private int cropIndex;
	/**
	 * Created lazily and set back to null on close, so the next show builds a fresh dialog.
	 */
	private ProgressDialog mDialog;

	public static final String IMAGE_POSITION = "ImagePosition";
	public static final String PIC_WHSCALE = "pic_whscale";
	public static final String IS_PAGE_LIST = "is_page_list";
	public static final String E_PAGE_TYPE = "e_page_type";
	public static final String IS_SHOW_DEL = "is_show_del";

	public static final String PHOTO_LIST_MODEL = "photo_list_model";

	/**
	 * Receives the media-scan result so that addYearbookFile runs on the main thread; the handler
	 * is created with the activity, on that thread.
	 */
	private Handler mHandler = new myHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before anything else so onEventMainThread gets upload events; the matching
		// unregister is in onDestroy.
		EventBus.getDefault().register(this);
		// A window feature must be requested before any content is set, hence before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.year_book_photo_view);
		tvDel = (TextView) findViewById(R.id.tv_del);
		rtTitle = (RelativeLayout) findViewById(R.id.preview_actionbar_browse);
		tvTitle = (TextView) findViewById(R.id.preview_actionbar_browse_title_tv);
		rtBottom = (RelativeLayout) findViewById(R.id.ll_preview_bottom);
		llReturn = (LinearLayout) findViewById(R.id.preview_actionbar_browse_ll);
		tvCrop = (TextView) findViewById(R.id.tv_crop);
		tvCropPrompt = (TextView) findViewById(R.id.tv_crop_prompt);

		yearBookSqliteDAL = new YearBookSqliteDAL(this);
		uploadSqliteDAL = new UploadSqliteDAL(this);
		mVideoUtils = new StartVideoUtils(this, 0);
		Bundle bundle = getIntent().getExtras();
		// No memory or disk caching, with RGB_565 bitmaps subsampled by an integer factor, keeps
		// the memory of full-screen photos low; the view is reset before each load so a recreated
		// page never shows an old image.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load)
				.showImageForEmptyUri(R.drawable.image_empty)
				.showImageOnFail(R.drawable.image_error).cacheInMemory(false)
				.cacheOnDisc(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();

		if (bundle != null) {
			// currentIndex defaults to 0 when absent; it must be inside the list range, or the get
			// call below throws.
			currentIndex = bundle.getInt(IMAGE_POSITION);
			mPhotoModels = (ArrayList<PageFileModel>) bundle
					.getSerializable(PHOTO_LIST_MODEL);
			isPageList = bundle.getBoolean(IS_PAGE_LIST, false);
			isShowDel = bundle.getBoolean(IS_SHOW_DEL, true);
			ePageType = bundle.getInt(E_PAGE_TYPE, 0);
			wHScale = bundle.getDouble(PIC_WHSCALE, 0);
			if (mPhotoModels != null) {
				mPageFileModel = mPhotoModels.get(currentIndex);
			}
		}
		pager = (HackyViewPager) findViewById(R.id.preview_photo_view_pager_hvp);
		pager.setOffscreenPageLimit(0);
		// Without a list there is nothing to page through, so the activity closes, and the return
		// skips the adapter setup.
		if (mPhotoModels == null) {
			this.finish();
			return;
		}
		adapter = new ImagePagerAdapter(mPhotoModels);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentIndex);
		// The title is 1-based, so index 0 of a five-item list shows "1/5".
		tvTitle.setText((currentIndex + 1) + "/" + mPhotoModels.size());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The crop prompt uses the showCrop flag set by onLoadingComplete; for file types
				// other than 1 and 2, the texts keep their previous values.
				currentIndex = position;
				mPageFileModel = mPhotoModels.get(currentIndex);
				if (mPageFileModel.isShowCrop()) {
					tvCropPrompt.setVisibility(View.VISIBLE);
				} else {
					tvCropPrompt.setVisibility(View.INVISIBLE);
				}
				if (mPageFileModel.getFileType() == 1) {
					tvCropPrompt.setText("*比例不合适，建议裁剪");
					tvCrop.setText("裁剪");
				} else if (mPageFileModel.getFileType() == 2) {
					tvCropPrompt.setText("*封面比例不合适，建议裁剪");
					tvCrop.setText("封面裁剪");
				}
				tvTitle.setText((currentIndex + 1) + "/" + mPhotoModels.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		llReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YearbookPhotoView.this.finish();
			}
		});

		tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAlertDialog mMyAlertDialog = new MyAlertDialog();
				mMyAlertDialog.showAlertDialog(YearbookPhotoView.this, "",
						"确定删除该图片?", "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								delPhoto();
							}
						}).show();

			}
		});

		// 裁剪
		tvCrop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In page-list mode each model carries its own ratio; otherwise the shared wHScale
				// applies. The height is fixed at 1, so a ratio of 0.75 gives a 3:4 crop box.
				if (isPageList) {// 分页制作
					float wScale;
					float hScale = 1;
					PageFileModel model = mPhotoModels.get(currentIndex);
					if (model != null) {
						Uri uri;
						// For a video (type 2), the thumbnail is cropped instead of the video
						// file.
						if (model.getFileType() == 2) {
							uri = Uri.parse(model.getThumbnail());
						} else {
							uri = Uri.parse(model.getFilePath());
						}
						// The double is turned into a float by way of its string form.
						wScale = Float.valueOf(model.getWHScale() + "");
						startUCrop(YearbookPhotoView.this, uri, wScale, hScale);
					}
				} else {
					if (wHScale > 0) {
						float wScale;
						float hScale = 1;
						PageFileModel model = mPhotoModels.get(currentIndex);
						if (model != null) {
							Uri uri;
							if (model.getFileType() == 2) {
								uri = Uri.parse(model.getThumbnail());
							} else {
								uri = Uri.parse(model.getFilePath());
							}
							wScale = Float.valueOf(wHScale + "");
							startUCrop(YearbookPhotoView.this, uri, wScale,
									hScale);
						}
					}
				}
			}
		});
	}

	/**
	 * The source id is passed only in page-list mode, so that only then does the success handler
	 * reset the page number in the local database.
	 */
	private void delPhoto() {
		// 调用删除接口（成功时获取返回json里Data为true，表示服务器删除成功）
		String id = mPhotoModels.get(currentIndex).getId();
		if (isPageList) {
			delYearbookFile(id, mPhotoModels.get(currentIndex).getSourceId());
		} else {
			delYearbookFile(id, "");
		}
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * Asynchronous POST; the delete counts as done only when the response status is 1 and Data is
	 * the string "true". Every other outcome shows a failure toast, and the list stays as it is.
	 */
	protected void delYearbookFile(String id, String sourceId) {
		String url = YearbookMethod.delYearbookFile(id);
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("正在删除");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeLoadingDialog();
				HttpResultModel resultModel = HttpResultInfo
						.strToHttpResultModel(responseInfo.result.trim());
				if (resultModel.getResponseStatus() == 1) {
					if (resultModel.getData().equals("true")) {
						// The event type depends on the mode, so the screen that opened this
						// preview can refresh its own list.
						if (isPageList) {
							EventBusModel model = new EventBusModel();
							model.setType(E_Eventbus_Type.分页制作单个删除成功
									.ordinal());
							EventBus.getDefault().post(model);
						} else {
							EventBusModel model = new EventBusModel();
							model.setType(E_Eventbus_Type.预览界面删除纪念册.ordinal());
							EventBus.getDefault().post(model);
						}

						if (isPageList) {
							if (!TextUtils.isEmpty(sourceId)) {
								if (yearBookSqliteDAL == null) {
									yearBookSqliteDAL = new YearBookSqliteDAL(
											YearbookPhotoView.this);
								}
								// Resets the stored page number of that source to 0 after its file
								// is gone.
								yearBookSqliteDAL.UpdateFileModelPageNum(
										sourceId, 0);
							}
						}

						// A single item ends the activity. Removing the last item steps back one:
						// with size 3 and index 2, the index becomes 1 and the title "2/2".
						// Removing a middle item keeps the index, so the next item slides in: with
						// size 3 and index 1, the title becomes "2/2".
						if (mPhotoModels != null && mPhotoModels.size() > 0) {
							if (mPhotoModels.size() == 1) {
								mPhotoModels.remove(currentIndex);
								YearbookPhotoView.this.finish();
								return;
							} else if (mPhotoModels.size() == currentIndex + 1) {
								mPhotoModels.remove(currentIndex);
								currentIndex--;
								tvTitle.setText((currentIndex + 1) + "/"
										+ mPhotoModels.size());
							} else {
								mPhotoModels.remove(currentIndex);
								tvTitle.setText((currentIndex + 1) + "/"
										+ mPhotoModels.size());
							}
							mPageFileModel = mPhotoModels.get(currentIndex);
						}
						// Because getItemPosition returns POSITION_NONE, this rebuilds every page
						// from the shortened list.
						adapter.notifyDataSetChanged();
						BaseApplication.showStringMsgToast("删除成功");
					} else {
						BaseApplication.showStringMsgToast("删除失败");
					}
				} else {
					BaseApplication.showStringMsgToast("删除失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoadingDialog();
				BaseApplication.showErrorNetworkToast();
			}
		});
	}

	/**
	 * Pages are built straight from the shared list, one inflated layout per position.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		ArrayList<PageFileModel> photoModels = new ArrayList<PageFileModel>();

		ImagePagerAdapter(ArrayList<PageFileModel> photos) {
			this.photoModels = photos;
		}

		/**
		 * Copies the uploaded thumbnail and file path into the item at position, which must be in
		 * range; the pages are refreshed even when the model is null.
		 */
		public void changeModel(PageFileModel model, int position) {
			if (photoModels != null && photoModels.size() > 0) {
				if (model != null) {
					photoModels.get(position).setThumbnail(
							model.getThumbnail());
					photoModels.get(position).setFilePath(model.getFilePath());
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page layout that instantiateItem added for this position.
			Log.d("PageSelect", "destroyItem");
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			Log.d("PageSelect", "getCount");
			return photoModels.size();
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, final int position) {
			final PageFileModel model = photoModels.get(position);
			View imageLayout = getLayoutInflater().inflate(
					R.layout.photo_view_fragment, viewGroup, false);
			ZoomPhotoView photoImg = (ZoomPhotoView) imageLayout
					.findViewById(R.id.photo_view_fragment_img);
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.photo_view_fragment_loading);

			final ImageView imgVideo = (ImageView) imageLayout
					.findViewById(R.id.video_flag);
			String uri = "";
			if (model.getFileType() == 1) {// 图片
				uri = model.getFilePath();
				photoImg.setZoomable(true);
			} else if (model.getFileType() == 2) {// 视频
				uri = model.getThumbnail();
				photoImg.setZoomable(false);
				photoImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						playvideo(model.getFileName(), model.getFilePath());
					}
				});
			}

			ImageLoader.getInstance().displayImage(uri, photoImg, mOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@SuppressWarnings("static-access")
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

							switch (failReason.getType()) {
								case IO_ERROR :
									break;
								case DECODING_ERROR :
									break;
								case NETWORK_DENIED :
									break;
								case OUT_OF_MEMORY :
									break;
								case UNKNOWN :
									break;
							}
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							// 计算比例
							double w = 0;
							double h = 0;
							double sc = 0;
							if (loadedImage != null) {
								h = loadedImage.getHeight();
								w = loadedImage.getWidth();
							}
							sc = w / h;
							// The prompt is hidden when the image and the target are both at least
							// 1 or both at most 1. For example, a 4000x3000 image (1.33) against a
							// 0.75 target shows the prompt; a square image never does.
							if (isPageList) {
								if ((sc >= 1 && model.getWHScale() >= 1)
										|| (sc <= 1 && model.getWHScale() <= 1)) {
									model.setShowCrop(false);
								} else {
									model.setShowCrop(true);
								}
								if (mPhotoModels != null
										&& mPhotoModels.size() > 0) {
									// The break stops at the first entry with the same source id
									// (page list) or id (otherwise), so only that entry gets the
									// flag.
									for (int i = 0; i < mPhotoModels.size(); i++) {
										if (model.getSourceId().equals(
												mPhotoModels.get(i)
														.getSourceId())) {
											mPhotoModels.get(i).setShowCrop(
													model.isShowCrop());
											break;
										}
									}
								}
							} else {
								if ((sc >= 1 && wHScale >= 1)
										|| (sc <= 1 && wHScale <= 1)) {
									model.setShowCrop(false);
								} else {
									model.setShowCrop(true);
								}
								if (mPhotoModels != null
										&& mPhotoModels.size() > 0) {
									for (int i = 0; i < mPhotoModels.size(); i++) {
										if (model.getId().equals(
												mPhotoModels.get(i).getId())) {
											mPhotoModels.get(i).setShowCrop(
													model.isShowCrop());
											break;
										}
									}
								}
							}
							// Neighbouring pages also load in the background, so only the current
							// page may change the shared bottom bar; the texts follow
							// mPageFileModel, the current model.
							if (position == currentIndex) {
								if (model.isShowCrop()) {
									tvCropPrompt.setVisibility(View.VISIBLE);
								} else {
									tvCropPrompt.setVisibility(View.INVISIBLE);
								}
								if (mPageFileModel.getFileType() == 1) {
									tvCropPrompt.setText("*比例不合适，建议裁剪");
									tvCrop.setText("裁剪");
								} else if (mPageFileModel.getFileType() == 2) {
									tvCropPrompt.setText("*封面比例不合适，建议裁剪");
									tvCrop.setText("封面裁剪");
								}
							}

							// The video marker is set only once loading completes; after a failed
							// load it keeps its layout default.
							if (model.getFileType() == 1) {// 图片
								imgVideo.setVisibility(View.GONE);
							} else if (model.getFileType() == 2) {// 视频
								imgVideo.setVisibility(View.VISIBLE);
							}
						}
					});
			((ViewPager) viewGroup).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * 每次 notifyDataSetChanged 时重新创建所有页面
		 */
		@Override
		public int getItemPosition(Object object) {
			// Without this, the pager would keep views bound to positions that a delete or a path
			// change has shifted.
			return PagerAdapter.POSITION_NONE;
		}
	}

	public void startUCrop(Activity context, Uri uri, float wScale, float hScale) {
		// A random UUID file name in the cache dir gives each crop its own output file.
		String uuid = UUID.randomUUID().toString();
		String uuidStr = uuid + ".jpeg";
		UCrop mCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(),
				uuidStr)));
		UCrop.Options mOptions = new UCrop.Options();
		mOptions.setToolbarColor(ActivityCompat.getColor(context,
				R.color.white));
		mOptions.setStatusBarColor(ActivityCompat.getColor(context,
				R.color.white));
		mOptions.setToolbarWidgetColor(ActivityCompat.getColor(context,
				R.color.color_comment));
		// Hidden controls and no freestyle mode keep the user at the given ratio; the result
		// returns to onActivityResult under UCrop.REQUEST_CROP.
		mOptions.setHideBottomControls(true);
		mOptions.setFreeStyleCropEnabled(false);
		mOptions.setCompressionQuality(100);
		mOptions.setCompressionFormat(Bitmap.CompressFormat.JPEG);// 压缩格式
		mCrop.withOptions(mOptions);
		mCrop.withAspectRatio(wScale, hScale);
		mCrop.start(context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == UCrop.REQUEST_CROP) {
				final Uri resultUri = UCrop.getOutput(data);
				cropIndex = currentIndex;
				String filePath = FileUtil.getCropPhotoPath();
				String fileName = resultUri.getLastPathSegment();
				File destinationFile = new File(filePath, fileName);
				FileInputStream fileInputStream = null;
				FileOutputStream fileOutputStream = null;
				FileChannel in = null;
				FileChannel out = null;
				try {
					fileInputStream = new FileInputStream(new File(
							resultUri.getPath()));
					fileOutputStream = new FileOutputStream(destinationFile);

					in = fileInputStream.getChannel();// 得到对应的文件通道
					out = fileOutputStream.getChannel();// 得到对应的文件通道
					in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道

					// Reached only when the copy did not throw, so a failed copy never starts an
					// upload.
					scanFile(destinationFile.getAbsolutePath());

				} catch (Exception e) {
					e.printStackTrace();
					BaseApplication.showStringMsgToast("裁切图片失败");
				} finally {
					try {
						if (out != null) out.close();
						if (fileOutputStream != null) fileOutputStream.close();
						if (in != null) in.close();
						if (fileInputStream != null) fileInputStream.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		} else if (resultCode == UCrop.RESULT_ERROR) {
			BaseApplication.showStringMsgToast("裁切图片失败");
		}
	}

	/**
	 * The MIME type comes from the extension: mp4 when the path ends with it, jpg otherwise. An
	 * empty path does nothing.
	 */
	private void scanFile(String file) {
		if (!TextUtils.isEmpty(file)) {
			final String photoPath = file;
			String format = "jpg";
			if (photoPath.endsWith("mp4")) {
				format = "mp4";
			}
			MediaScannerConnection.scanFile(
					this,
					new String[]{photoPath},
					new String[]{MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(format)},
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							// 取出本地图片的详细信息
							PhoneImageDAL dal = new PhoneImageDAL();
							// Reads the scanned image's details into a one-item list and hands it
							// to mHandler, so the upload work runs on the main thread.
							PhoneImageModel imaModel = dal.getPhoneImage(
									YearbookPhotoView.this, photoPath);
							ArrayList<PhoneImageModel> mList = new ArrayList<PhoneImageModel>();
							mList.add(imaModel);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = mList;
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * Builds one mood with a random id. Each image gets a random file id and a server name that
	 * keeps its original extension: "a.png" becomes "<uuid>.png". The loading dialog shown here is
	 * closed by the replacement event in onEventMainThread.
	 */
	private void addYearbookFile(ArrayList<PhoneImageModel> mList) {
		showLoadingDialog("正在上传照片");
		if (mList != null && mList.size() > 0) {
			ArrayList<PageFileModel> fileList = new ArrayList<PageFileModel>();
			AddMoodModel mood = new AddMoodModel();
			// For other page types, addType keeps its default.
			if (ePageType == E_PageType.幼儿留言.ordinal()) {
				mood.addType = 6;
			} else if (ePageType == E_PageType.全家福.ordinal()) {
				mood.addType = 15;
			} else if (ePageType == E_PageType.作品集.ordinal()) {
				mood.addType = 16;
			}
			mood.albumId = "";
			mood.content = "";
			mood.moodId = UUID.randomUUID().toString();
			mood.studentId = GlobalVariable.getGlobalVariable()
					.getCurrentChildId();
			mood.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
			mood.classId = GlobalVariable.getGlobalVariable().getCurrentClassId();

			for (PhoneImageModel mediaModel : mList) {
				SocketUploadFileModel localImage = new SocketUploadFileModel();
				String name = UUID.randomUUID().toString();
				String extension = "."
						+ GrowingUtil.getExtensionFile(mediaModel.getName());

				localImage.localpath = mediaModel.getPhotoPath();
				localImage.moodid = mood.moodId;
				localImage.fileId = name;
				localImage.serverName = name + extension;
				localImage.fileName = name + extension;
				localImage.shootDate = mediaModel.getShootDate();

				localImage.uploadtype = 15;// 成长纪念册
				localImage.uploadFileType = 0;// 0：图片
				localImage.serverpath = "/ChildPlat/Yearbook/Photo/";
				localImage.fileSeize = 0;
				mood.fileList.put(localImage.fileId, localImage);
				// 创建本地PageFileModel
				String filePath = localImage.serverpath + localImage.fileName;

				// The replacement takes the id, book and file type of the current model, so it
				// stands in for that item; when there is no current model, the mood is still
				// queued without page models.
				if (mPageFileModel != null) {
					PageFileModel model = new PageFileModel();
					model.setId(mPageFileModel.getId());
					model.setBookId(mPageFileModel.getBookId());
					model.setFileName(localImage.fileName);
					model.setFileType(mPageFileModel.getFileType());
					model.setFilePath(filePath);
					model.setAdderId(GlobalVariable.getGlobalVariable()
							.getCurrentUserId());
					// Page-list items also copy their ratio, page and order numbers and source id;
					// outside that mode, only the two matching page types set a page type.
					if (isPageList) {// 此界面加入的都是属于内叶里面的
						model.setPageType(E_PageType.内页照片视频.ordinal());
						model.setWHScale(mPageFileModel.getWHScale());
						model.setPageNum(mPageFileModel.getPageNum());
						model.setOrderNum(mPageFileModel.getOrderNum());
						model.setSourceId(mPageFileModel.getSourceId());
						model.setThumbnail(mediaModel.getThumbnail());
					} else {
						if (ePageType == E_PageType.全家福.ordinal()) {
							model.setPageType(E_PageType.全家福.ordinal());
						} else if (ePageType == E_PageType.作品集.ordinal()) {
							model.setPageType(E_PageType.作品集.ordinal());
							model.setOrderNum(mPageFileModel.getOrderNum());
						}
					}
					fileList.add(model);
				}
			}
			mood.fileCount = mood.fileList.size();

			// 加入上传队列
			if (yearBookSqliteDAL == null) {
				yearBookSqliteDAL = new YearBookSqliteDAL(this);
			}

			// The old pre-selection row for the same source id is deleted before the new list is
			// inserted.
			yearBookSqliteDAL.addUploadYearBook(fileList, mood.moodId, 1);
			if (isPageList) {
				if (mPageFileModel != null
						&& !TextUtils.isEmpty(mPageFileModel.getSourceId())) {
					yearBookSqliteDAL.delPreSelectionYearBook(mPageFileModel
							.getSourceId());
				}
				// 插入预选表
				yearBookSqliteDAL.addPreSelectionYearBook(fileList, true, false);
			}

			if (uploadSqliteDAL == null) {
				uploadSqliteDAL = new UploadSqliteDAL(this);
			}
			// The mood is stored locally and then passed to the upload queue.
			uploadSqliteDAL.addMoodInfo(mood);
			HttpUploadDAL.addUploadMoodInfo(this, mood, false,
					UploadResourcesType.成长纪念册);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(EventBusModel model) {
		if (model.getType() == E_Eventbus_Type.成长纪念册上传成功.ordinal()) {
			EventBusModel eventBusModel = new EventBusModel();
			eventBusModel.setType(E_Eventbus_Type.裁剪上传完成.ordinal());
			// The position sent is the page that was current when the crop was made.
			eventBusModel.setPosition(cropIndex);
			eventBusModel.setFileModel(model.getFileModel());
			EventBus.getDefault().post(eventBusModel);

		} else if (model.getType() == E_Eventbus_Type.替换裁剪后上传成功路径.ordinal()) {
			PageFileModel pageModel = model.getFileModel();
			int position = model.getPosition();
			adapter.changeModel(pageModel, position);
			closeLoadingDialog();
		}
	}

	/**
	 * Holds the activity only weakly, so a pending message does not keep it alive; once it is
	 * collected, messages are dropped.
	 */
	private static class myHandler extends Handler {
		private WeakReference<Context> reference;

		myHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			YearbookPhotoView activity = (YearbookPhotoView) reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case 0 : // 仅添加本地图片时
					activity.addYearbookFile((ArrayList<PhoneImageModel>) msg.obj);
					break;
				default :
					break;
			}

		}
	}

	public void showLoadingDialog(String message) {
		// Skipped while finishing. The dialog is reused if present, can be cancelled with back but
		// not by touching outside, and each call replaces its message.
		if (!isFinishing()) {
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
			}
			this.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mDialog.setCanceledOnTouchOutside(false);
			this.mDialog.setMessage(message);
			this.mDialog.setCancelable(true);
			this.mDialog.show();
		}
	}

	public void closeLoadingDialog() {
		// Setting mDialog to null makes the next showLoadingDialog create a new dialog.
		if (!isFinishing()) {
			if (this.mDialog != null) {
				this.mDialog.dismiss();
				this.mDialog = null;
			}
		}
	}

	private void playvideo(String fileName, String downLoadURL) {
		// Created lazily in case the instance from onCreate is gone; startLocalVideo receives the
		// file name and the stored path.
		if (mVideoUtils == null) {
			mVideoUtils = new StartVideoUtils(this, 0);
		}
		mVideoUtils.startLocalVideo(fileName, downLoadURL);
	}

}
