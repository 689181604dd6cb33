/*
 * Sets up the global Universal Image Loader when constructed. setOption builds the default display
 * options, setConfig wraps them with cache and thread settings, and the result initialises the
 * ImageLoader singleton.
 */
package growing.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.norrovio.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class EjiangImageConfig {

    Context context;
    public EjiangImageConfig(Context context) {
        this.context = context;
        // Options are built first because the configuration carries them as the default for every
        // display call that supplies none of its own.
        ImageLoader.getInstance().init(setConfig(context, setOption()));
    }

    /**
     * 配置参数
     */

    public DisplayImageOptions setOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .considerExifParams(true)//考虑图片的EXIF参数
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();//构建完成
        return options;
    }

    /**
     * 必须对ImageLoader进行配置
     */
    public ImageLoaderConfiguration setConfig(Context context, DisplayImageOptions options) {
        ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(1024, 768)//设置内存缓存文件的最大宽度和高度
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(5)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 1)//设置当前的线程优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO)//设置图片下载和显示的工作队列排序
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//用URI的HASHCODE作为保存的文件名
                .defaultDisplayImageOptions(options)
                .build();
        return config;


    }
}
