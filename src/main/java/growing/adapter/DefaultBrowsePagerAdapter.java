/*
 * Feeds a ViewPager with zoomable photos. Each page is inflated fresh, shows a spinner while its
 * photo loads, and reports taps to an optional listener. getItemPosition returns POSITION_NONE, so
 * every notifyDataSetChanged makes the pager drop and rebuild its live pages. This lets removals
 * and cover changes show at once. Lookups by position return a model, its file id, its resource id
 * or its cover flag. Paging state is not saved.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.model.MyPhotoModel;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher;
import growing.more.photoview.ZoomPhotoView;

import java.util.ArrayList;

public class DefaultBrowsePagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, held by reference, so delItem also
     * removes from the caller's list.
     */
    private ArrayList<MyPhotoModel> photoModels = new ArrayList<>();
    /**
     * May be null. Both tap callbacks route to the same listener method.
     */
    private DefulatBrowseAdapterListencer mListencer;
    public interface DefulatBrowseAdapterListencer
    {
        void showAnmstionBar();
    }
    public void setListencer(DefulatBrowseAdapterListencer listencer) {
        mListencer = listencer;
    }

    public DefaultBrowsePagerAdapter(ArrayList<MyPhotoModel> photoModels, Context mContext) {
        this.photoModels = photoModels;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        Log.d("PageSelect", "getCount");
        // Has no null check, so the list given to the constructor must be non-null.
        return photoModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is the inflated root view that instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MyPhotoModel photoModel = photoModels.get(position);
        // Inflated without a parent and added to the pager below, so each page gets its own view
        // tree and nothing is reused.
        View view = View.inflate(mContext, R.layout.photo_view_fragment, null);
        final ZoomPhotoView photoView = (ZoomPhotoView) view.findViewById(R.id.photo_view_fragment_img);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.photo_view_fragment_loading);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(mListencer!=null)
                    mListencer.showAnmstionBar();
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if(mListencer!=null)
                mListencer.showAnmstionBar();
            }
        });
        // The spinner is hidden on failure as well as on success, so a path that fails to load
        // leaves a blank page with no spinner.
        ImageLoader.getInstance().displayImage(photoModel.photoPath, photoView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
        ((ViewPager) container).addView(view, 0);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added and returned.
        Log.d("PageSelect", "destroyItem");
        ((ViewPager) container).removeView((View) object);
    }

    // 在增删view的时候，在页码再次选中该view时会刷新数据
    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, every notify destroys and re-creates each live page, reloading its
        // image. This keeps pages matched to positions after delItem shifts the list.
        return POSITION_NONE;
    }

    public void delItem(int position) {
        if (photoModels != null && photoModels.size() > 0) {
            // The guard only checks that the list is non-empty. A position at or past the size
            // still throws IndexOutOfBoundsException.
            photoModels.remove(position);
            notifyDataSetChanged(); // 刷新数据源
        }
    }

    public String getFileId(int position) {
        // An empty or null list gives an empty string, but a position past the end still throws.
        String fileId = "";
        if (photoModels != null && photoModels.size() > 0) {
            fileId = photoModels.get(position).id;
        }

        // Notifies even though nothing changed, which rebuilds the live pages because
        // getItemPosition returns POSITION_NONE.
        notifyDataSetChanged(); // 刷新数据源
        return fileId;
    }
    
    public String getResId(int position) {
        String resId = "";
        if (photoModels != null && photoModels.size() > 0) {
            resId = photoModels.get(position).resId;
        }

        notifyDataSetChanged(); // 刷新数据源
        return resId;
    }

    /**
     * Marks the given position as the cover and clears every other one. With three photos and
     * position 1, the flags become false, true, false. An out-of-range position clears all of
     * them.
     */
    public void cancelIndexBookCover(int position) {
        if (photoModels != null && photoModels.size() > 0) {
            // 去掉其他封面选项
            int count = photoModels.size();
            for (int i = 0; i < count; i++) {
                if (i != position) {
                    photoModels.get(i).isBookCover = false;
                }
                else {
                    photoModels.get(i).isBookCover = true;
                }
            }

            notifyDataSetChanged(); // 刷新数据源
        }
    }
    
    /**
     * Returns false for an empty list. A position past the end still throws.
     */
    public boolean IsBookCover(int positon) {
        if (photoModels != null && photoModels.size() > 0) {
            return photoModels.get(positon).isBookCover;
        }
        
        return false;
    }

    /**
     * 获取当前 item 的 photoModel
     */
    public MyPhotoModel getItemFile(int position) {
        // Returns null for an empty or null list, so callers must check before using the result.
        if (photoModels != null && photoModels.size() > 0) {
            return photoModels.get(position);
        }
        
        return null;
    }

    @Override
    public void startUpdate(View view) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null together with the empty restoreState means the pager brings back no page
        // state after being recreated.
        return null;
    }

    @Override
    public void finishUpdate(View view) {

    }
}
