/*
 * Full-screen preview of a list of photos and videos, with a counter and an optional delete bar.
 * onCreate takes the list from a serializable extra and falls back to DataHolder.getData() when
 * that extra is missing or empty. It closes the screen if no list results. ImagePagerAdapter shows
 * images as zoomable pictures and videos as thumbnails that start playback on click. Deleting
 * removes the item at currentIndex after confirmation and posts it on EventBus. For items with
 * isFormEdit set, it also asks the server to delete the file, and a confirmed deletion posts a
 * type-5 MyPhotoModel.
 */
package growing.common.browse;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DataHolder;
import growing.common.HttpUtil;
import growing.common.StartVideoUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.model.MyPhotoModel;
import com.eldevio.medialibrary.preview.HackyViewPager;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher.OnPhotoTapListener;
import growing.more.photoview.ZoomPhotoView;
import growing.myview.MyAlertDialog;

import java.util.ArrayList;

/**
 * 文件预览
 * 
 */
public class PreviewPhotoView extends Activity {
	String AlbumId = "";
	/**
	 * Extra key for the zero-based item to open first.
	 */
	public static final String IMAGE_POSITION = "ImagePosition";
	/**
	 * Extra key for the serializable ArrayList of MyPhotoModel to preview.
	 */
	public static final String PHOTO_LIST_MODEL = "photo_list_model";
	public static final String IS_SHOW_DEL = "is_show_del";
	public static final String DYMAIC_POSITION = "dymaic_position";
	/**
	 * Zero-based index of the shown item, kept in step by onPageSelected and used by delPhoto to
	 * choose what to remove.
	 */
	int currentIndex;
	ImagePagerAdapter adapter;
	HackyViewPager pager;
	private TextView tvTitle;
	RelativeLayout rtTitle;
	private LinearLayout llReturn;
	private RelativeLayout rtBottom;
	private ImageView imgDel;
	/**
	 * The adapter receives this same list, so removals made here reach the pager after
	 * notifyDataSetChanged.
	 */
	ArrayList<MyPhotoModel> mPhotoModels;
	/**
	 * Decoding options with no memory or disk cache, RGB_565 and sampled scaling, plus
	 * placeholders for the loading, empty-URL and failed cases.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * When true, the bottom bar starts visible and tapping a photo toggles both bars.
	 */
	private boolean isShowDel;
	private StartVideoUtils mVideoUtils;
	int isCollection=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_photo_view);
		imgDel=(ImageView)findViewById(R.id.preview_photo_view_del);
		rtTitle = (RelativeLayout) this.findViewById(R.id.preview_actionbar_browse);
		tvTitle = (TextView) this.findViewById(R.id.preview_actionbar_browse_title_tv);
		rtBottom = (RelativeLayout) this.findViewById(R.id.ll_preview_bottom);
		llReturn = (LinearLayout) this.findViewById(R.id.preview_actionbar_browse_ll);
		Bundle bundle = getIntent().getExtras();
		mVideoUtils = new StartVideoUtils(PreviewPhotoView.this, 0);
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load)// 加载中
				.showImageForEmptyUri(R.drawable.image_empty)// 空地址
				.showImageOnFail(R.drawable.image_error)// 加载失败
				.cacheInMemory(false)// 内存缓存
				.cacheOnDisc(false)// 本地缓存
				.considerExifParams(true) // 考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 图像缩放类型
				.bitmapConfig(Bitmap.Config.RGB_565)// 图像的解码类型
				.resetViewBeforeLoading(true)
				.build();// 创建配置过得DisplayImageOption对象
		if (bundle != null) {
			currentIndex = bundle.getInt(IMAGE_POSITION);
			mPhotoModels = (ArrayList<MyPhotoModel>) bundle.getSerializable(PHOTO_LIST_MODEL);
			// DataHolder.getData() supplies the list when the extra gives none or an empty one.
			if(mPhotoModels==null || mPhotoModels.size()<=0){
				mPhotoModels=DataHolder.getData();
			}
			isShowDel=bundle.getBoolean(IS_SHOW_DEL,true);
			if (isShowDel) {
				rtBottom.setVisibility(View.VISIBLE);
			} else {
				rtBottom.setVisibility(View.GONE);
			}
		}
		pager = (HackyViewPager) this.findViewById(R.id.preview_photo_view_pager_hvp);
		pager.setOffscreenPageLimit(0);
		// This is null when there were no extras at all, or when neither source gave a list.
		if (mPhotoModels == null) {
			finish();
			return;
		}
		adapter = new ImagePagerAdapter(mPhotoModels);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentIndex);
		// For example, opening index 0 of 4 items shows "1/4"; this is set by hand because the
		// listener is registered afterwards.
		tvTitle.setText((currentIndex + 1) + "/" + mPhotoModels.size());
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				tvTitle.setText((currentIndex + 1) + "/" + mPhotoModels.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});	
		llReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					finish();
			}
		});
		imgDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// delPhoto runs only from the dialog's confirm button, after the dialog is
				// dismissed.
				new MyAlertDialog().showAlertDialog(PreviewPhotoView.this, "", "确定删除该图片?", "确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delPhoto();
					}
				}).show();
			}
		});
	}
	/**
	 * For an item with isFormEdit set, the server delete is sent first by id. The local removal
	 * does not wait for its result. With one item left, that item is posted, removed and the
	 * screen closes. Otherwise the item is posted and removed, and the pager is rebuilt so that
	 * currentIndex shows the item that followed.
	 */
	private void delPhoto(){
		if(mPhotoModels.get(currentIndex).isFormEdit){
			String phtoId=mPhotoModels.get(currentIndex).id;
			delWorkBookFile(WorkBookMethod.delWorkBookFile(phtoId),phtoId);
		}
		if (mPhotoModels!=null&&mPhotoModels.size()>0) {
			if(mPhotoModels.size()==1){
				EventBus.getDefault().post(mPhotoModels.get(currentIndex));
				mPhotoModels.remove(currentIndex);
				finish();
				return;
			}else{
				EventBus.getDefault().post(mPhotoModels.get(currentIndex));
				mPhotoModels.remove(currentIndex);
			}
		}
		// Because getItemPosition returns POSITION_NONE, this rebuilds every page against the
		// shortened list.
		adapter.notifyDataSetChanged();
		// For example, deleting index 1 of 4 items leaves "2/3".
		tvTitle.setText((currentIndex + 1) + "/" + mPhotoModels.size());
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
	 * Pager adapter over the shared MyPhotoModel list; each page is an inflated view that serves
	 * as its own key.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		ArrayList<MyPhotoModel> photoModels = new ArrayList<MyPhotoModel>();

		ImagePagerAdapter(ArrayList<MyPhotoModel> photoModel) {
			this.photoModels = photoModel;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Logs each page removal under the PageSelect tag.
			Log.d("PageSelect", "destroyItem");
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			Log.d("PageSelect", "getCount");
			return photoModels.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final MyPhotoModel photoModel = photoModels.get(position);
			View view = getLayoutInflater().inflate(R.layout.photo_view_fragment,container, false);
			ZoomPhotoView img = (ZoomPhotoView) view.findViewById(R.id.photo_view_fragment_img);
			final ProgressBar loading = (ProgressBar) view.findViewById(R.id.photo_view_fragment_loading);
			ImageView tvVideoFlag = (ImageView) view.findViewById(R.id.video_flag);
				// Tap toggling is attached only when the delete bar is enabled, and it shows or
				// hides the title and bottom bars together.
				if (isShowDel) {
					img.setOnPhotoTapListener(new OnPhotoTapListener() {
						@Override
						public void onPhotoTap(View view, float x, float y) {
							if (rtTitle.getVisibility() == View.GONE) {
								rtTitle.setVisibility(View.VISIBLE);
								rtBottom.setVisibility(View.VISIBLE);
							} else {
								rtTitle.setVisibility(View.GONE);
								rtBottom.setVisibility(View.GONE);
							}
						}
					});
				}

			String thumbUrl;
			// Type 0 is an image, loaded from photoPath with zoom on. Type 1 is a video, shown by
			// its thumbnail with zoom off and a play flag, and a click plays the file. Any other
			// type passes an empty URL, so the image_empty placeholder is shown.
			if (photoModel.isFileType == 0) {
				thumbUrl = photoModel.photoPath;
				img.setZoomable(true);
				tvVideoFlag.setVisibility(View.GONE);
			} else if (photoModel.isFileType == 1) {
				thumbUrl = photoModel.thumbnail;
				img.setZoomable(false);
				tvVideoFlag.setVisibility(View.VISIBLE);
				img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						playvideo(photoModel.photoName, photoModel.photoPath);
					}
				});
			} else {
				thumbUrl = "";
			}
			// Loading uses mOptions and shows the spinner until the load completes or fails.
			ImageLoader.getInstance().displayImage(thumbUrl, img, mOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v.equals(obj);
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {
		}
		public int getItemPosition(Object object) {
			// POSITION_NONE forces every page to be rebuilt after delPhoto calls
			// notifyDataSetChanged.
			return POSITION_NONE;
		}
	}
	/**
	 * Sends a signed POST without parameters to the delete URL. The deletion counts as successful
	 * only when the status is 1 and the data string is "true". Then a MyPhotoModel carrying the
	 * file id and type 5 is posted on EventBus; every other outcome shows a toast.
	 */
	public void delWorkBookFile(String url,final String fileId){
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result
						.trim());
				if (httpResultModel.getResponseStatus() == 1) {
					if(httpResultModel.getData().equals("true")){
						
						MyPhotoModel collectModel=new MyPhotoModel();
						collectModel.id=fileId;
						collectModel.type=5;
						EventBus.getDefault().post(collectModel);
					}else{
						BaseApplication.showStringMsgToast("删除失败");
					}
				}else{
					BaseApplication.showStringMsgToast("删除失败");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();

			}
		});
	}
	/**
	 * Creates StartVideoUtils again if it is null, then plays the file by its name and path.
	 */
	private void playvideo(String photoName, String photoPath) {
		if (mVideoUtils == null) {
			mVideoUtils = new StartVideoUtils(PreviewPhotoView.this, 0);
		}
		mVideoUtils.startLocalVideo(photoName, photoPath);
	}

}
