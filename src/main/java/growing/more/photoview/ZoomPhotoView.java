/*
 * Wraps an ImageView in a PhotoViewAttacher that is created in the constructor and told to update
 * after an image is set through setImageDrawable, setImageResource or setImageURI. Tap listeners
 * are passed straight to the attacher. setZoomable decides whether the attacher receives this
 * view's touches.
 */
package growing.more.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher;

/**
 * 可缩放的图片：双指缩放、双击放大，单击回调；setZoomable(false) 时还原并作为普通图片（可响应点击）
 */
public class ZoomPhotoView extends ImageView {
    private PhotoViewAttacher mAttacher;

    public ZoomPhotoView(Context context) {
        this(context, null);
    }

    public ZoomPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check is needed because ImageView's own constructor calls setImageDrawable when
        // the layout gives an src, and that happens before mAttacher is assigned.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    /**
     * @param zoomable false 时还原为原始大小，不再处理缩放手势
     */
    public void setZoomable(boolean zoomable) {
        if (zoomable) {
            setOnTouchListener(mAttacher);
        } else {
            // The scale is reset to 1 around the view's centre before touches are cut off, so the
            // image does not stay stuck at a zoom level that no gesture can undo.
            mAttacher.setScale(1f, getWidth() / 2f, getHeight() / 2f);
            setOnTouchListener(null);
        }
    }
}
