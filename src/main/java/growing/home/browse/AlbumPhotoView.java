/*
 * Shows a full-screen, swipeable pager over the static mPhotoModels list, which must be filled
 * before this activity starts because onCreate reads it at once. Intent extras give the starting
 * position, a collection flag and an album id. Changing page updates the title and a 1-based
 * "n/total" counter, and the counter hides after 3 s without touch. When the collection flag is
 * non-zero, a "more" button opens an action sheet. Its entries call ChildMobileService
 * asynchronously to favourite or delete the current photo. Results arrive in eventHandler, which
 * updates actionPhoto, the shared list and the pager.
 */
package growing.home.browse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.MyBrowseBaseActivity;
import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.polites.android.GestureImageView;

import growing.home.common.ViewPagerDisable;
import growing.home.dal.MenuDAL;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.PhotoModel;
import growing.home.data.VectorPhotoModel;
import growing.model.MenuModel;
import growing.myview.MyActionSheet;

import java.util.ArrayList;

public class AlbumPhotoView extends MyBrowseBaseActivity implements
MyActionSheet.ActionSheetListener {
public static final String IMAGE_POSITION = "ImagePosition";
public static final String IMAGE_COLLECTION = "ImageCollection";
public static final String IMAGE_ALBUMID="ImageAlbumId";
public static final String IMAGE_BROWSETYPE="ImageBrowseType";
public static final int ISHOME=0;
public static final int ISClASS=1;
public static final int ISFAVORITE=2;
int isCollection = 0;
int browseType=0;
String AlbumId="";

public static VectorPhotoModel mPhotoModels;
ViewPagerDisable pager;
TextView tvCount;
int Num = 20;
int currentIndex;
PhotoModel actionPhoto;// 正在关联或删除的图片
Boolean isShow = false;
ImagePagerAdapter adapter;
DisplayImageOptions options;
ChildMobileService cms;

private Handler handler = new Handler();
private Handler handlerTitle = new Handler();

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.photo_view);
	// Images are cached on disc but not in memory, fade in over 300 ms, and use fixed drawables
	// for an empty URI or a failed load.
	options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_empty)
			.showImageOnFail(R.drawable.image_error).cacheInMemory(false)
			.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
			.build();
	Bundle bundle = getIntent().getExtras();
	currentIndex = bundle.getInt(IMAGE_POSITION);
	isCollection = bundle.getInt(IMAGE_COLLECTION);
	AlbumId=bundle.getString(IMAGE_ALBUMID);
	cms=new ChildMobileService(eventHandler);
	
	// browseType stays 0 unless the intent carries an "albumId" string extra.
	if(getIntent().getStringExtra("albumId")!=null)
		browseType=getIntent().getIntExtra(IMAGE_BROWSETYPE, 0);
	pager = (ViewPagerDisable) findViewById(R.id.pager_photo);
	// ViewPager raises values below 1 to 1, so one neighbour on each side is still built.
	pager.setOffscreenPageLimit(0);
	tvCount = (TextView) findViewById(R.id.album_photoview_tvCount);
	hideText();
	adapter = new ImagePagerAdapter(mPhotoModels);
	pager.setAdapter(adapter);
	pager.setCurrentItem(currentIndex);
	// currentIndex is zero-based, so index 0 of 12 photos shows "1/12".
	tvCount.setText((currentIndex + 1) + "/" + mPhotoModels.size());
	tvTitle.setText(mPhotoModels.get(currentIndex).photoName);
	pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			tvTitle.setText(mPhotoModels.get(position).photoName);
			tvCount.setText((position + 1) + "/" + mPhotoModels.size());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Log.d("PageSelect11", "position:" + position
					+ "   positionOffset:" + positionOffset
					+ "     positionOffsetPixels:" + positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	});
	// A collection flag of 0 hides the "more" button, so the action sheet cannot be opened.
	if (isCollection == 0) {
		rlMore.setVisibility(View.GONE);
	} else {
		rlMore.setVisibility(View.VISIBLE);
		rlMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActionSheet();
			}
		});
	}
}

/**
 * Removing the pending callback before posting again means repeated calls push the 3 s hide back
 * instead of queuing several hides.
 */
private void hideText() {
	handler.removeCallbacks(runnable);
	tvCount.setVisibility(View.VISIBLE);
	handler.postDelayed(runnable, 3000);
}

/**
 * Restarts the 3 s timer on handlerTitle in the same way hideText does for the counter.
 */
private void hideTitle() {
	handlerTitle.removeCallbacks(runnableTitle);
	handlerTitle.postDelayed(runnableTitle, 3000);
}

private Runnable runnable = new Runnable() {
	@Override
	public void run() {
		tvCount.setVisibility(View.GONE);
		handler.removeCallbacks(runnable);
	}
};
private Runnable runnableTitle = new Runnable() {
	@Override
	public void run() {
		handler.removeCallbacks(runnableTitle);
	}
};

/**
 * The adapter keeps a reference to the vector it is given, not a copy. Removals from mPhotoModels
 * therefore change getCount once the adapter is set on the pager again.
 */
private class ImagePagerAdapter extends PagerAdapter {
	VectorPhotoModel photoModels = new VectorPhotoModel();

	ImagePagerAdapter(VectorPhotoModel iPhotoModels) {
		photoModels = iPhotoModels;
	}

	@Override
	public int getCount() {
		Log.d("PageSelect", "getCount");
		// A null list yields zero pages rather than an exception.
		return photoModels == null ? 0 : photoModels.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		final PhotoModel model = photoModels.get(position);
		View imageLayout = getLayoutInflater().inflate(
				R.layout.album_photo_view_page, view, false);
		final ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.album_photoview_image);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.album_photoview_loading);
		// Returning false leaves the event to the image view's own gesture handling (zoom and
		// pan); only drag moves re-show the counter.
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("Scale",
						"onTouch:" + ((GestureImageView) v).isZoomed());
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					hideText();
				}
				return false;
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideText();

				hideTitle();

			}
		});

		Log.d("ImagePath", model.photoPath);

		// The spinner shows while loading and hides on failure or success; every failure type
		// falls through to the same hiding.
		ImageLoader.getInstance().displayImage(model.photoPath,
				imageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
						}

						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});

		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d("PageSelect", "destroyItem");
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is identified by its inflated layout view, which instantiateItem returns as
		// the key.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}
}

public void showActionSheet() {
	// The sheet's entries depend on the current photo's isManage and isFavorite values.
	ArrayList<MenuModel> list = MenuDAL.getImageMore(mPhotoModels.get(currentIndex).isManage, mPhotoModels.get(currentIndex).isFavorite);
	MyActionSheet.createBuilder(this, getSupportFragmentManager())
			.setCancelButtonTitle(getResources().getString(R.string.string_cancel))
			.setOtherButtonTitles(list).setCancelableOnTouchOutside(true)
			.setListener(this).show();
	setTheme(R.style.ActionSheetStyleIOS7);
}

@Override
public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
}

@Override
public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {

	// Entry 0 adds the photo to favourites and entry 1 deletes it. actionPhoto records the target,
	// so the reply updates the photo that was chosen even if the user swipes meanwhile.
	switch (model.MenuIcon) {
	case 0:
		try {
			actionPhoto = mPhotoModels.get(currentIndex);
			cms.JoinFavoriteAsync(BaseApplication.CurrentUserId, BaseApplication.CurrentChildId, actionPhoto.id, 0, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		break;
	case 1:
		try {
			actionPhoto = mPhotoModels.get(currentIndex);
			cms.DelHomePhotoAsync(actionPhoto.id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		break;
	}
}

IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {

	// Set by a failed request and reset in Wsdl2CodeEndedRequest, so each failed request shows one
	// network-error toast.
	Boolean isError = false;

	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		isError = true;
	}

	@Override
	public void Wsdl2CodeStartedRequest() {
	}

	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {
		// 方法调用完成后执行
		if (methodName.equals("JoinFavorite")) {
			if (Data != null) {
				// The service replies "1" on success; any other non-null reply shows the failure
				// toast.
				if (Data.equals("1")) {
					actionPhoto.isFavorite = 1;
					BaseApplication.showResIdMsgToast(R.string.string_image_collection_successful);
				} else {

					BaseApplication
							.showResIdMsgToast(R.string.string_image_collection_failure);
				}
			}
		} else if (methodName.equals("DelHomePhoto")) {
				if (Data != null) {
					if (Data.equals("1")) {
						// delIndex is read before removal. The index steps back if the removed
						// photo lay before the current one, or if the current one was last; &&
						// binds tighter than ||. With 5 photos, deleting index 4 while on it
						// leaves size 4, so currentIndex becomes 3. Deleting index 2 while on 2
						// keeps 2, which now shows the next photo.
						int delIndex = mPhotoModels.indexOf(actionPhoto);
						mPhotoModels.remove(actionPhoto);
						if (delIndex >= 0 && delIndex < currentIndex || mPhotoModels.size() == currentIndex)
							currentIndex--;
						// Setting the same adapter again makes the pager rebuild its pages from
						// the shorter list.
						pager.setAdapter(adapter);
						// When the last photo is deleted, the activity closes.
						if (mPhotoModels.size() > 0) {
							tvTitle.setText(mPhotoModels
									.get(currentIndex).photoName);
							tvCount.setText((currentIndex + 1)
									+ "/" + mPhotoModels.size());
							tvTitle.setText(mPhotoModels
									.get(currentIndex).photoName);
							pager.setCurrentItem(currentIndex);
						} else
							finish();
						BaseApplication.showResIdMsgToast(R.string.string_del_album_successful);

					} else {
						BaseApplication.showResIdMsgToast(R.string.string_del_failure);
					}
				}
		}
	}

	@Override
	public void Wsdl2CodeEndedRequest() {
		if (isError) {
			isError = false;
			BaseApplication.showErrorNetworkToast();
		}
	}
};
}
