/*
 * Builds the pages of a swipeable file preview from IPreviewFileInfo items. An isVideo of 0 gives
 * a zoomable image whose taps go to the given tap listener. Any other value gives a cover layout
 * with a play icon, whose click passes the video url and file name to the item click listener.
 * delItem removes a page and refreshes the pager.
 */
package growing.yearbook.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.medialibrary.preview.BasePreviewAdapter;
import com.eldevio.medialibrary.preview.MPreviewLayout;
import com.eldevio.medialibrary.preview.SmoothImageView;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher;

import growing.yearbook.callback.IPreviewFileInfo;

import java.util.ArrayList;

public class PreviewFilePageAdapter extends BasePreviewAdapter<IPreviewFileInfo> {
    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    private Context mContext;

    /**
     * Receives the video url and file name when a video page's play icon is tapped.
     */
    public interface onItemClickLister {
        void  itemClick(String url, String fileName);
    }
    private onItemClickLister itemClickLister;

    public PreviewFilePageAdapter(ArrayList<IPreviewFileInfo> mImgUrl, PhotoViewAttacher.OnViewTapListener onViewTapListener, Context mContext) {
        super(mImgUrl);
        mOnViewTapListener = onViewTapListener;
        this.mContext = mContext;
    }

    @Override
    protected View childInstantiateItem(ViewGroup container, int position, ArrayList<IPreviewFileInfo> data) {
        final IPreviewFileInfo info =data.get(position);
        int isVideo=info.isVideo();
        // Only 0 counts as an image; every other value is shown as a video.
        if(isVideo==0){
            SmoothImageView simpleImage = new SmoothImageView(container.getContext());
            container.setBackgroundColor(Color.BLACK);
            container.addView(simpleImage);
            // The attacher adds zoom and tap handling to the image, and taps are passed to the
            // listener given in the constructor.
            PhotoViewAttacher mPhotoViewAttacher = new PhotoViewAttacher(simpleImage);
            mPhotoViewAttacher.setOnViewTapListener(mOnViewTapListener);
            ImageLoaderEngine.getInstance().displayImage(info.getFileUrl(), simpleImage, true);
            return simpleImage;
        }else {
            MPreviewLayout mPreviewLayout = new MPreviewLayout(container.getContext());
            container.setBackgroundColor(Color.BLACK);
            mPreviewLayout.setDrawableId(R.drawable.icon_y_b_video_play);
            container.addView(mPreviewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageLoaderEngine.getInstance().displayImage(info.getFileUrl(), mPreviewLayout.getImgCover(), true);
           // The listener is read when a page is built, so it must be set before the pages are
           // created; pages built earlier get no play click.
           if(itemClickLister!=null){
               mPreviewLayout.getImgVideoPlay().setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       itemClickLister.itemClick(info.getVideoUrl(),info.getFileName());
                   }
               });
           }
            return mPreviewLayout;
        }
    }

    /**
     * 在item被移除时调用
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works only because each page object is its own view, which is also what isViewFromObject
        // compares.
        container.removeView((View) object);
    }

    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
    public void setItemClickLister(onItemClickLister itemClickLister){
        this.itemClickLister=itemClickLister;
    }

    /**
     * Example: with 3 items positions 0 to 2 are removed and any other position is ignored;
     * notifyDataSetChanged then redraws the pager.
     */
    public void delItem(int position){
        ArrayList<IPreviewFileInfo> models = getmTS();
        int max=models.size()-1;
        if(position>=0&&position<=max){
            models.remove(position);
            notifyDataSetChanged();
        }
    }
}
