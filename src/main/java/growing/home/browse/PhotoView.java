/*
 * Shows a list of photos as full-screen swipeable pages, starting from a position passed in the
 * launch extras, with a title and an "n/total" counter above them. The photo list comes from the
 * static mPhotoModels field, which the caller fills before starting the activity; if it is null
 * the activity closes. The counter auto-hides 3 seconds after it is shown, and touching, dragging
 * or tapping an image shows it again. When the collection flag is nonzero, a "more" button opens
 * an action sheet that sends favorite or delete requests through ChildMobileService. Results come
 * back through eventHandler, which uses actionPhoto to find the photo that was acted on, then
 * updates that model, the list and the pager.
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

public class PhotoView extends MyBrowseBaseActivity implements MyActionSheet.ActionSheetListener {

    public static final String IMAGE_COLLECTION = "ImageCollection";
    public static final String IMAGE_POSITION = "ImagePosition";

    /**
     * Shared static list that the adapter also holds by reference, so removals done in
     * eventHandler show up once the adapter is set again.
     */
    public static VectorPhotoModel mPhotoModels;

    String AlbumId = "";
    int isCollection = 0;
    Boolean isShow = false;

    ViewPagerDisable pager;
    TextView tvCount;
    int currentIndex;
    PhotoModel actionPhoto;// 正在关联或删除的图片
    ImagePagerAdapter adapter;

    DisplayImageOptions options;

    ChildMobileService cms;

    /**
     * Both handlers are created with the activity on the main thread, so their runnables can
     * change views directly.
     */
    private Handler handler = new Handler();
    private Handler handlerTitle = new Handler();

    private Runnable runnable = new Runnable() {
        public void run() {
            tvCount.setVisibility(View.GONE);
            handler.removeCallbacks(runnable);
        }
    };

    private Runnable runnableTitle = new Runnable() {
        public void run() {
            handler.removeCallbacks(runnableTitle);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_view);

        // Shows placeholder drawables for an empty URI or a failed load, caches on disk but not in
        // memory, and fades each image in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error).cacheInMemory(false).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
                .build();

        Bundle bundle = this.getIntent().getExtras();

        // getInt returns 0 for a missing key, so by default the first photo is shown and the more
        // button is hidden.
        currentIndex = bundle.getInt(IMAGE_POSITION);
        isCollection = bundle.getInt(IMAGE_COLLECTION);

        cms = new ChildMobileService(eventHandler);

        pager = (ViewPagerDisable) findViewById(R.id.pager_photo);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
        pager.setOffscreenPageLimit(0);

        tvCount = (TextView) findViewById(R.id.album_photoview_tvCount);

        hideText();

        // getCount treats a null list as zero pages, so setting the adapter before the null check
        // below does not fail.
        adapter = new ImagePagerAdapter(mPhotoModels);
        pager.setAdapter(adapter);

        pager.setCurrentItem(currentIndex);

        if (mPhotoModels == null) {
            finish();
            return;
        } else {
            // Converts the zero-based index to a one-based count, e.g. index 2 of 5 photos shows
            // "3/5".
            tvCount.setText((currentIndex + 1) + "/" + mPhotoModels.size());
        }

        tvTitle.setText(mPhotoModels.get(currentIndex).photoName);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the visible page; showActionSheet and the menu
                // handlers read it.
                currentIndex = position;
                tvTitle.setText(mPhotoModels.get(position).photoName);
                tvCount.setText((position + 1) + "/" + mPhotoModels.size());
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("PageSelect11", "position:" + position + "   positionOffset:" + positionOffset + "     positionOffsetPixels:" + positionOffsetPixels);
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        // 0 means no extra actions are offered for these photos.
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

    @SuppressWarnings("deprecation")
    private void hideText() {
        // Removing the pending runnable first restarts the 3-second countdown instead of stacking
        // hides, so each call keeps the counter visible for 3 more seconds.
        handler.removeCallbacks(runnable);
        tvCount.setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, 3000);
    }

    private void hideTitle() {
        // Restarts a 3-second countdown for runnableTitle, using the same remove-then-post pattern
        // as hideText.
        handlerTitle.removeCallbacks(runnableTitle);
        handlerTitle.postDelayed(runnableTitle, 3000);
    }

    /**
     * Inflates one page per position and loads its image asynchronously; each page's root view is
     * also the key object that the pager tracks.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        VectorPhotoModel photoModels = new VectorPhotoModel();

        ImagePagerAdapter(VectorPhotoModel iPhotoModels) {
            // Replaces the default empty list with the caller's list reference.
            photoModels = iPhotoModels;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d("PageSelect", "destroyItem");
            ((ViewPager) container).removeView((View) object);

        }

        public void finishUpdate(View container) {

        }

        public int getCount() {
            Log.d("PageSelect", "getCount");
            // A null list yields zero pages rather than an exception.
            return photoModels == null ? 0 : photoModels.size();
        }

        public Object instantiateItem(final ViewGroup view, int position) {

            final PhotoModel model = photoModels.get(position);

            View imageLayout = getLayoutInflater().inflate(R.layout.album_photo_view_page, view, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.album_photoview_image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.album_photoview_loading);

            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The cast requires the layout's image view to be a GestureImageView.
                    Log.d("Scale", "onTouch:" + ((GestureImageView) v).isZoomed());

                    // paging is disabled while the image is zoomed in
                    pager.setPagingEnabled(!((GestureImageView) v).isZoomed());
                    if (event.getAction() == MotionEvent.ACTION_MOVE)
                        hideText();
                    // Returning false leaves the event unconsumed, so the image view still handles
                    // its own zoom and pan gestures.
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
            // The spinner is visible only while loading; on failure the options show the error
            // drawable.
            ImageLoader.getInstance().displayImage(model.photoPath, imageView, options, new SimpleImageLoadingListener() {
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
            // The page view itself is returned as the key, which isViewFromObject matches by
            // equality.
            return imageLayout;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        public Parcelable saveState() {
            // No adapter state is saved, so restoreState has nothing to read back.
            return null;
        }

        public void startUpdate(View container) {
        }
    }

    public void showActionSheet() {
        // Menu entries depend on the current photo's isManage and isFavorite flags.
        ArrayList<MenuModel> list = MenuDAL.getImageMore(mPhotoModels.get(currentIndex).isManage, mPhotoModels.get(currentIndex).isFavorite);

        MyActionSheet.Builder myAction = MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel)).setOtherButtonTitles(list).setCancelableOnTouchOutside(true)
                .setListener(this);

        myAction.show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menu) {
        // MenuIcon selects the action: 0 favorites the current photo, 1 deletes it; any other
        // value does nothing.
        switch (menu.MenuIcon) {
            case 0:
                try {
                    // Remembers the target so the asynchronous response updates this photo even if
                    // the user has paged away meanwhile.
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

    /**
     * Receives the service callbacks; isError is set when a request throws and is reported once,
     * then cleared, when the request ends.
     */
    IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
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

            if (methodName.equals("JoinFavorite")) {
                if (Data != null) {
                    // The service reports success as the string "1".
                    if (Data.equals("1")) {
                        actionPhoto.isFavorite = 1;
                        BaseApplication.showResIdMsgToast(R.string.string_image_collection_successful);
                    } else {
                        BaseApplication.showResIdMsgToast(R.string.string_image_collection_failure);
                    }
                }
            } else if (methodName.equals("DelHomePhoto")) {
                if (Data != null) {
                    if (Data.equals("1")) {
                        // && binds tighter than ||. Deleting a photo before the current one shifts
                        // the index back to stay on the same photo: at index 3, deleting index 1
                        // gives 2. Deleting the last photo while viewing it also steps back: with
                        // 5 photos at index 4, size becomes 4 and the index becomes 3. Deleting
                        // the current middle photo keeps the index, so the next photo appears.
                        int delIndex = mPhotoModels.indexOf(actionPhoto);
                        mPhotoModels.remove(actionPhoto);
                        if (delIndex >= 0 && delIndex < currentIndex || mPhotoModels.size() == currentIndex)
                            currentIndex--;
                        // Setting the same adapter again makes the pager rebuild its pages from
                        // the changed list.
                        pager.setAdapter(adapter);
                        // When the last photo is deleted there is nothing left to show, so the
                        // activity closes.
                        if (mPhotoModels.size() > 0) {
                            tvTitle.setText(mPhotoModels.get(currentIndex).photoName);
                            tvCount.setText((currentIndex + 1) + "/" + mPhotoModels.size());
                            tvTitle.setText(mPhotoModels.get(currentIndex).photoName);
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
            // Shows one network-error toast per failed request.
            if (isError) {
                isError = false;
                BaseApplication.showErrorNetworkToast();
            }
        }
    };

}
