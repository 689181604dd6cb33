/*
 * Shows up to nine video thumbnails as square cells that start playback when tapped. The list
 * arrives through loadList, which keeps the caller's list, or through addModel, which replaces the
 * contents with one video. getView binds a click listener and starts an asynchronous ImageLoader
 * request whose listener draws only if the holder still expects that URL. A lone video is resized
 * from the decoded bitmap's proportions. showVideo fills the model with this screen's id and flags
 * before handing it to StartVideoUtils.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.model.DynamicVideoModel;

import java.util.ArrayList;

/**
 * 9宫格 多个视频显示
 */
public class DynamicVideoAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Stays null after the four-argument constructor until loadList is called; getCount reports 0
     * in that state.
     */
    ArrayList<DynamicVideoModel> videoList;
    int height;
    /**
     * Only value 5 changes anything here: showVideo then sets the model's collection value to 2
     * instead of 1.
     */
    int dynamicType;
    /**
     * Written into each model before playback; the two-argument constructor leaves it null.
     */
    String mDynamicId;
    StartVideoUtils mStartVideoUtils;

    public DynamicVideoAdapter(Context context, int Height,
                               int dynamicType, String dynamicId) {
        this.mContext = context;
        this.height = Height;
        this.dynamicType = dynamicType;
        this.mDynamicId = dynamicId;
        mStartVideoUtils = new StartVideoUtils(mContext);
    }

    /**
     * Type 0 and a null id go into every model this instance plays.
     */
    public DynamicVideoAdapter(Context context, int Height) {
        this.mContext = context;
        this.height = Height;
        dynamicType = 0;
        videoList = new ArrayList<>();
        mStartVideoUtils = new StartVideoUtils(mContext);
    }

    public void loadList(ArrayList<DynamicVideoModel> videoModels) {
        // The list is kept, not copied, so the caller's later edits change what the grid shows on
        // its next refresh; nothing is notified here.
        videoList = videoModels;
    }

    public void addModel(DynamicVideoModel videoModel) {
        // Empties the current list and keeps only this video, so a completed load takes the
        // single-video sizing path.
        videoList.clear();
        videoList.add(videoModel);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and more than nine videos still give nine cells.
        return videoList == null ? 0 : videoList.size() > 9 ? 9 : videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_video_show, parent, false);
            hodler.imgInfo = (ImageView) convertView.findViewById(R.id.dynamic_item_video_item_img);
            hodler.imgCover = (ImageView) convertView.findViewById(R.id.dynamic_item_video_item_cover_img);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        final DynamicVideoModel model = videoList.get(position);
        // A new listener is set on every bind, so a recycled cell plays the video it now shows,
        // not the one it was created for.
        hodler.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideo(model);
            }
        });
        if (model.getThumbnail() != null && model.getThumbnail().length() > 0) {
            if (model.getThumbnail().equals(hodler.imgInfo.getTag()) == false) {
                //加载封面
                ViewGroup.LayoutParams layoutParams = hodler.imgInfo.getLayoutParams();
                // Cells are square, height by height, and are reset on every bind to undo an
                // earlier single-video resize; the overlay gets the same params.
                layoutParams.height = height;
                layoutParams.width = height;
                hodler.imgInfo.setLayoutParams(layoutParams);
                hodler.imgCover.setLayoutParams(layoutParams);
                final ViewHolder viewHolder = hodler;
                // The URL this holder now expects. Each callback compares its imageUri with it, so
                // a load started before the cell was rebound to another URL, or to an empty
                // thumbnail, draws nothing.
                viewHolder.thumbUrl = model.getThumbnail();
                // ImageSize asks for a square decode at the cell size. The builder keeps the last
                // delayBeforeLoading value, so requests wait 100 ms rather than 1 ms.
                ImageLoader.getInstance().loadImage(model.getThumbnail(), new ImageSize(height, height),
                        new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.image_load)      // 设置图片下载期间显示的图片
                                .showImageForEmptyUri(R.drawable.image_empty)  // 设置图片Uri为空或是错误的时候显示的图片
                                .showImageOnFail(R.drawable.image_error)       // 设置图片加载或解码过程中发生错误显示的图片
                                .delayBeforeLoading(1)  // delay 1ms
                                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                                .considerExifParams(true)
                                .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                                .imageScaleType(ImageScaleType.EXACTLY)
                                .bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
                                .delayBeforeLoading(100)                      // 下载前的延迟时间
                                .build(),
                        new SimpleImageLoadingListener() {
                            //加载监听
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                if (!imageUri.equals(viewHolder.thumbUrl)) return;
                                viewHolder.imgInfo.setImageResource(R.drawable.image_load);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                if (!imageUri.equals(viewHolder.thumbUrl)) return;
                                viewHolder.imgInfo.setImageResource(R.drawable.image_error);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                if (!imageUri.equals(viewHolder.thumbUrl)) return;
                                // The list size is read when the load finishes, so the list's size
                                // at that moment decides the layout.
                                if (videoList.size() == 1) {
                                    initOneSrc(loadedImage, viewHolder);
                                } else {
                                    viewHolder.imgInfo.setImageBitmap(loadedImage);
                                }
                            }
                        });
            } else {
                if ("1".equals(hodler.imgInfo.getTag()) == false) {
                    hodler.imgInfo.setImageResource(R.drawable.image_error);
                    hodler.imgInfo.setTag(1);//标记加载失败
                }
            }
        } else {
            // Clearing the expected URL makes every pending callback for this holder return, since
            // a String never equals null.
            hodler.thumbUrl = null;
            ViewGroup.LayoutParams layoutParams = hodler.imgInfo.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = height;
            hodler.imgInfo.setLayoutParams(layoutParams);
            hodler.imgCover.setLayoutParams(layoutParams);
            hodler.imgInfo.setImageResource(R.drawable.image_empty);
        }

        return convertView;
    }

    /**
     * 如果是视频仅仅是一个，那么就按照比例显示大小
     */
    private void initOneSrc(Bitmap loadedImage, ViewHolder holder) {
        if (loadedImage != null) {
            int originheight = loadedImage.getHeight();
            int originwidth = loadedImage.getWidth();

            // A zero side keeps the bound size; a null bitmap also changes nothing, since no
            // branch here draws an error image.
            if (originheight == 0 || originwidth == 0) {
                return;
            }

            //设置最大宽高
            float defaultHeight = getWindowsWidth() * 3 / 4;
            // The box is three quarters of the screen width high and the screen width less 20
            // wide, with the height computed in int: a 1440 screen gives 1080 by 1420.
            float defaultWidth = getWindowsWidth() - 20;
            float scale = 0;
            float scalew = originwidth / defaultWidth;
            float scaleh = originheight / defaultHeight;
            // Dividing by the larger ratio fits both sides in the box, keeps the aspect ratio and
            // enlarges small frames: on 1440, 1280 by 720 gives ratios 0.901 and 0.667, so the
            // cell becomes 1420 by about 799.
            if (scalew >= scaleh) scale = scalew;
            else scale = scaleh;
            if (scale != 0) {
                defaultWidth = originwidth / scale;
                defaultHeight = originheight / scale;
            }

            //宽度不足半屏时按半屏宽度等比缩放，高度不超过最大高度
            if (defaultWidth < (getWindowsWidth() / 2 - 20)) {
                // Narrow results are widened to half the screen less 20, and the height is
                // recomputed at that width and capped at the box height: on 1440, a 360 by 1080
                // frame fits as 360 by 1080, widens to 700, and its 2100 height is capped to 1080.
                defaultWidth = getWindowsWidth() / 2 - 20;
                float halfScreenScale = originwidth / defaultWidth;
                defaultHeight = originheight / halfScreenScale;
                if (defaultHeight > getWindowsWidth() * 3 / 4) {
                    defaultHeight = getWindowsWidth() * 3 / 4;
                }
            }

            ViewGroup.LayoutParams layoutParams = holder.imgInfo.getLayoutParams();
            layoutParams.height = (int) defaultHeight;
            layoutParams.width = (int) defaultWidth;
            holder.imgInfo.setLayoutParams(layoutParams);
            holder.imgCover.setLayoutParams(layoutParams);
            holder.imgInfo.setImageBitmap(loadedImage);
        }
    }

    /**
     * 显示视频前的准备工作
     */
    private void showVideo(DynamicVideoModel model) {
        // Playback needs an MP4 URL, so without one a tap does nothing. The fields below are
        // written into the list's own model object before StartVideoUtils receives it.
        if (model.getMp4Url() != null) {
            //先给本页需要的附属参数赋值
            model.setIsCollection(dynamicType == 5 ? 2 : 1);
            model.setDynamicId(mDynamicId);
            model.setShowMore(true);

            //触发显示视频的工具类
            mStartVideoUtils.startVideo(model);
        }
    }

    /**
     * 屏幕宽
     */
    private int getWindowsWidth() {
        // Read through ScreenUtils on each call; initOneSrc calls it several times per resize.
        return ScreenUtils.getScreenWidth(mContext);
    }

    class ViewHolder {
        ImageView imgInfo;
        ImageView imgCover;
        /**
         * Thumbnail URL the latest bind expects; null when that bind had no thumbnail.
         */
        String thumbUrl;
    }
}
