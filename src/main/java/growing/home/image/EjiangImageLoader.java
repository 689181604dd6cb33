/*
 * Loads remote images into an ImageView through the shared Universal Image Loader instance. The
 * constructor remembers the url and view and starts a display with the loader's default options;
 * SetDisplayRoundImage later redisplays the same url in the same view with rounded corners and
 * caching.
 */
package growing.home.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片显示：new EjiangImageLoader(地址, 控件) 立即按全局配置（EjiangImageConfig）显示，
 * SetDisplayRoundImage(圆角) 再以圆角显示同一张图；getInstance() 是全局的 ImageLoader。
 */
public class EjiangImageLoader {

    private final String mUrl;
    private final ImageView mImageView;

    public EjiangImageLoader(String url, ImageView imageView) {
        mUrl = url;
        mImageView = imageView;
        // Uses whatever default options the global loader was configured with.
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }

    /**
     * 以圆角显示
     *
     * @param roundPixels 圆角半径（像素）
     */
    public void SetDisplayRoundImage(int roundPixels) {
        // Starts from the library's simple defaults, then adds memory and disk caching, EXIF
        // orientation handling and the rounded-corner displayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(roundPixels))
                .build();
        // Issues a second load for the same view; this request replaces the plain display started
        // in the constructor.
        ImageLoader.getInstance().displayImage(mUrl, mImageView, options);
    }
}
