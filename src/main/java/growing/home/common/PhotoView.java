/*
 * Full-screen pager activity that shows the photos in the static mPhotoModels list, starting at
 * the index passed in the intent under IMAGE_POSITION. Callers must fill mPhotoModels before
 * starting it, because onCreate reads it at once. ImagePagerAdapter inflates each page and loads
 * its image asynchronously with a spinner. Paging updates the title and an "n/total" counter,
 * which is shown and then hidden 3 seconds after the last touch move or tap.
 */
package growing.home.common;

import android.content.Intent;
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

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.Window;
import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import growing.home.data.PhotoModel;
import growing.home.data.VectorPhotoModel;

public class PhotoView extends SherlockActivity{
	public final static String IMAGE_POSITION = "ImagePosition";

	/**
	 * Static, so the list is shared across instances and must be set before the activity is
	 * created.
	 */
	public static VectorPhotoModel mPhotoModels;

	DisplayImageOptions options;

	int currentIndex;

	TextView tvCount;

	ViewPagerDisable pager;

	Boolean isShow=false;

	private Handler handler = new Handler();

	private Handler handlerTitle = new Handler();

	/**
	 * Hides the page counter when the 3-second delay in hideText runs out.
	 */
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


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		setContentView(R.layout.photo_view);

		// Images are cached on disk but not in memory, fade in over 300 ms, and fall back to
		// placeholder drawables for an empty URI or a failed load.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.image_empty)
		.showImageOnFail(R.drawable.image_error)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		Intent iIntent = getIntent();
		Bundle iBun = iIntent.getExtras();
		// The position is zero-based, and the counter adds one, so index 0 of 5 photos shows
		// "1/5".
		currentIndex = iBun.getInt(IMAGE_POSITION);

		pager = (ViewPagerDisable) findViewById(R.id.pager_photo);
		// ViewPager raises limits below 1 to 1, so the neighbouring pages are still created.
		pager.setOffscreenPageLimit(0);

		tvCount=(TextView)findViewById(R.id.album_photoview_tvCount);
		// Shows the counter and starts its 3-second hide timer.
		hideText();
		pager.setAdapter(new ImagePagerAdapter(mPhotoModels));
		pager.setCurrentItem(currentIndex);
		tvCount.setText(currentIndex+1+"/"+mPhotoModels.size());
		setTitle(mPhotoModels.get(currentIndex).photoName);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				currentIndex=i;

				setTitle(mPhotoModels.get(i).photoName);
				tvCount.setText(i+1+"/"+mPhotoModels.size());

			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
				Log.d("PageSelect11", "position:"+i+ "   positionOffset:"+v+"     positionOffsetPixels:"+i2);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	/**
	 * Cancels any pending hide before posting again, so the counter stays visible for 3 seconds
	 * after the latest call rather than the first.
	 */
	private void hideText() {
		handler.removeCallbacks(runnable);
		tvCount.setVisibility(View.VISIBLE);
		handler.postDelayed(runnable, 3000);
	}

	private void hideTitle() {
		handlerTitle.removeCallbacks(runnableTitle);
		handlerTitle.postDelayed(runnableTitle, 3000);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		VectorPhotoModel photoModels = new VectorPhotoModel();

		ImagePagerAdapter(VectorPhotoModel iPhotoModels) {
			photoModels = iPhotoModels;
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
		public int getCount() {
			Log.d("PageSelect", "getCount");
			// A null list gives zero pages instead of throwing.
			return photoModels==null?0:photoModels.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			PhotoModel photoModel=photoModels.get(position);

			View imageLayout = getLayoutInflater().inflate(R.layout.album_photo_view_page, view, false);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.album_photoview_image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.album_photoview_loading);

			imageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The full name is needed because this package has its own empty class with
					// the same simple name. The image view in the page layout must be of that
					// gesture type, or the cast fails.
					com.polites.android.GestureImageView iv = (com.polites.android.GestureImageView) v;
					Log.d("Scale", "onTouch:"+iv.isZoomed());
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						hideText();
					}

					Log.d("MotionEvent", "MotionEvent=="+event.getAction()+"||"+event.getActionMasked());
					// Returning false leaves the event to the view itself, so its own touch
					// handling and the click listener still run.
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
			Log.d("ImagePath", photoModel.photoPath);
			ImageLoader.getInstance().displayImage(photoModel.photoPath, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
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
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
