/*
 * Loads a chat image from a web address or a local path through the shared Universal Image Loader,
 * decoded to about the requested size, and puts it into an ImageView. The single instance keeps
 * only the application context, so an Activity passed to getInstance is not held.
 */
package growing.interflow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 聊天图片加载：按目标尺寸压缩后显示，图片由 ImageLoader 缓存
 */
public class ImageUtils {
    private static volatile ImageUtils instance;
    private Context mContext;

    private ImageUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImageUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageUtils.class) {
                if (instance == null) {
                    instance = new ImageUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片（网络地址或本地路径）并压缩到 width x height 以内
     */
    public void imgCacheCompression(String path, final ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        String uri = path.startsWith("http") || path.contains("://") ? path : "file://" + path;
        // 复用的列表项用 tag 记住当前地址，旧的加载结果不再显示
        imageView.setTag(uri);
        ImageLoader.getInstance().loadImage(uri, new ImageSize(width, height), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loader's URI must equal the string stored as the tag for the bitmap to be
                // shown, which is why the same uri string is used for both.
                if (imageUri.equals(imageView.getTag())) {
                    imageView.setImageBitmap(loadedImage);
                }
            }
        });
    }
}
