/*
 * Shows a book's page images full-screen in a swipeable pager, with a page counter, a top bar and
 * an optional buy bar. onCreate reads the start index, the pay flag and the book id from the
 * intent extras. It then calls getBookPageList, which fetches the page URLs asynchronously. The
 * adapter, current item and counter are set only when that request succeeds, so the pager stays
 * empty until then. ImagePagerAdapter builds one zoomable page per URL and loads it through
 * ImageLoader while a spinner shows. Tapping a page toggles the top bar with a slide animation.
 */
package growing.common.browse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.BookPageModel;
import com.eldevio.medialibrary.preview.HackyViewPager;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher.OnViewTapListener;
import growing.more.photoview.ZoomPhotoView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 作品预览图片查看
 * 
 */
public class BookPagePhotoView extends FragmentActivity {
	String AlbumId = "";
	/**
	 * Extra key for the zero-based page to open first.
	 */
	public static final String IMAGE_POSITION = "ImagePosition";
	public static final String IMAGE_VISIBLE_PAY="isVisiblePay";
	Boolean isShow=false;
	/**
	 * Zero-based index of the shown page, seeded from the extras and updated on every page
	 * selection; the counter shows it plus one.
	 */
	int currentIndex;
	ImagePagerAdapter adapter;
	HackyViewPager pager;
	ArrayList<BookPageModel> bookPageModels;
	TextView tvCount;
	RelativeLayout actionbar;
	String bookId;
	public static ArrayList<BookPageModel> mPhotoModels;
	boolean isVisiblePay=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_photo_view);
		actionbar = (RelativeLayout) this
				.findViewById(R.id.photo_view_return_actionbar_rl);
		LinearLayout llReturn = (LinearLayout) this
				.findViewById(R.id.photo_view_return_actionbar_ll);
		pager = (HackyViewPager) findViewById(R.id.pager_photo);
		tvCount = (TextView) findViewById(R.id.album_photoview_tvCount);
		// ViewPager raises a limit below 1 to its default of 1, so one neighbouring page on each
		// side is still built.
		pager.setOffscreenPageLimit(0);
		bookPageModels = new ArrayList<BookPageModel>();
		Bundle bundle = getIntent().getExtras();
		// Without extras no request is sent, the pager stays empty and only the return button does
		// anything.
		if (bundle != null) {
			currentIndex = bundle.getInt(IMAGE_POSITION);
			isVisiblePay=bundle.getBoolean(IMAGE_VISIBLE_PAY,true);
			bookId=bundle.getString("bookId");
			getBookPageList(GrowingUrlMethod.getBookPageListUrl(bookId));
		}
		llReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * Sends a signed GET to the given URL. On success, the response's data field must be a JSON
	 * array of strings, and each string becomes the file URL of one BookPageModel.
	 */
	private void getBookPageList(String TasksListUrl) {
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(TasksListUrl,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						HttpResultModel httpResultModel = HttpResultInfo
								.strToHttpResultModel(responseInfo.result
										.trim());
						// Any status other than 1 shows a toast and leaves the pager as it was.
						if (httpResultModel.getResponseStatus() == 1) {
							try {
								// Clears the list before refilling it so that a repeated response
								// does not append duplicate pages.
								bookPageModels.clear();
								JSONArray ja = new JSONArray(httpResultModel
										.getData());
								// For an empty array, no adapter is set and the counter stays
								// blank.
								if (ja.length() > 0) {

									for (int i = 0; i < ja.length(); i++) {
										BookPageModel bookPageModel = new BookPageModel();
										bookPageModel.setFileUrl(ja.getString(i));
										bookPageModels.add(bookPageModel);
									}
									// The adapter holds this same list instance, not a copy.
									adapter = new ImagePagerAdapter(bookPageModels);
									pager.setAdapter(adapter);
									// Must follow setAdapter, because before that the pager has no
									// items; ViewPager clamps an out-of-range index into
									// 0..count-1.
									pager.setCurrentItem(currentIndex);
									pager.setOnPageChangeListener(new OnPageChangeListener() {

										@Override
										public void onPageSelected(
												int position) {
											currentIndex = position;
											// For example, selecting position 2 of 10 pages shows
											// "3/10".
											tvCount.setText((position + 1)
													+ "/" + bookPageModels.size());
										}

										@Override
										public void onPageScrolled(
												int position, float positionOffset, int positionOffsetPixels) {

										}

										@Override
										public void onPageScrollStateChanged(
												int state) {

										}
									});
									// Needed because the listener was registered after
									// setCurrentItem, so it never saw the initial page.
									tvCount.setText((currentIndex + 1) + "/"
											+ bookPageModels.size());

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							BaseApplication.showStringMsgToast("获取服务器数据失败");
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
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	/**
	 * Pager adapter that inflates one page view per BookPageModel and uses the view itself as the
	 * page key.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		ArrayList<BookPageModel> photoModels = new ArrayList<BookPageModel>();

		ImagePagerAdapter(ArrayList<BookPageModel> photoModel) {
			this.photoModels = photoModel;
		}

		/**
		 * Removes the view that instantiateItem added for this page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return photoModels.size();
		}

		/**
		 * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BookPageModel photoModel = photoModels.get(position);
			View view = getLayoutInflater().inflate(
					R.layout.book_picture_page, container,
					false);
			ZoomPhotoView img = (ZoomPhotoView) view
					.findViewById(R.id.book_picturt_page_image);
			final ProgressBar loading = (ProgressBar) view
					.findViewById(R.id.book_picturt_page_loading);
			final LinearLayout buyLayout=(LinearLayout)view.findViewById(R.id.ll_buy);
			// The same toggle runs for taps on the photo and for taps on the view around it.
			img.setOnPhotoTapListener(onPhotoTapListener);	
			img.setOnViewTapListener(onViewTapListener);
			ImageLoader.getInstance().displayImage(photoModel.getFileUrl(),
					img, new SimpleImageLoadingListener() {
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
			buyLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// The buy bar is only shown on the last page
			int posTotal=photoModels.size()-1;
			// With 10 pages, posTotal is 9, so the bar appears only at position 9, and only when
			// isVisiblePay is true; every other page hides it explicitly.
			if(isVisiblePay&&position==posTotal){
				buyLayout.setVisibility(View.VISIBLE);
				}else{
					buyLayout.setVisibility(View.GONE);	
				}
			return view;
		}
		/**
		 * Shared by all pages; it looks the top bar up by id on each tap.
		 */
		OnPhotoTapListener onPhotoTapListener=new OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.photo_view_return_actionbar_rl);
				// If the bar is hidden, it slides down and is shown; otherwise it slides up and is
				// hidden. The animation is started before the visibility changes.
				if (actionbar.getVisibility() == View.GONE) {

					Animation mAnimation = AnimationUtils.loadAnimation(
							BookPagePhotoView.this, R.anim.top_down);
					actionbar.startAnimation(mAnimation);
					actionbar.setVisibility(View.VISIBLE);

				} else {
					Animation mAnimation = AnimationUtils.loadAnimation(
							BookPagePhotoView.this, R.anim.top_up);
					actionbar.startAnimation(mAnimation);
					actionbar.setVisibility(View.GONE);

				}
			}
		};
		OnViewTapListener onViewTapListener=new OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.photo_view_return_actionbar_rl);

				if (actionbar.getVisibility() == View.GONE) {

					Animation mAnimation = AnimationUtils.loadAnimation(
							BookPagePhotoView.this, R.anim.top_down);
					actionbar.startAnimation(mAnimation);
					actionbar.setVisibility(View.VISIBLE);

				} else {
					Animation mAnimation = AnimationUtils.loadAnimation(
							BookPagePhotoView.this, R.anim.top_up);
					actionbar.startAnimation(mAnimation);
					actionbar.setVisibility(View.GONE);

				}
			}
		};
		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// instantiateItem returns the page view as its key, so identity is plain equality.
			return v.equals(obj);
		}

		@Override
		public void restoreState(Parcelable parcelable, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returns no page state, so nothing is restored after recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

}
