/*
 * Shows up to nine attachment thumbnails in a grid and puts an overlay on cells whose fileType is
 * 1. addaccessoryFileModels copies the list, counts the attachments beyond nine and refreshes the
 * grid. getView then sizes each cell, draws its thumbnail through lintBitmapDraw and puts a "+  N"
 * badge on the ninth cell. A lone attachment is loaded through a listener so that initOneSrc can
 * size its cell from the decoded bitmap, while several attachments keep the fixed cell size.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import growing.common.ScreenUtils;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.notice.mvp.model.AccessoryFileModel;

import java.util.ArrayList;

/**
 * 9宫格 多个图片、视频显示
 */
public class DynamicImageVideoAdapter extends BaseAdapter {

    public static final int Type_Home = 0;
    public static final int Type_commentInformation = 1;
    private Context mContext;
    private ArrayList<AccessoryFileModel> accessoryFileModels;
    /**
     * Fixed cell size in pixels, given to the image and its overlay on every bind.
     */
    private int height;
    private int width;
    /**
     * Attachments beyond the ninth. It is negative when there are fewer than nine, which getView
     * treats as no badge.
     */
    private int num;

    public DynamicImageVideoAdapter(Context context, int Height, int width) {
        this.mContext = context;
        this.height = Height;
        this.width = width;
        accessoryFileModels = new ArrayList<>();
    }

    /**
     * Copies the list instead of keeping the caller's, computes the overflow and notifies so an
     * attached grid redraws: 11 attachments give num 2. A null argument throws from addAll.
     */
    public void addaccessoryFileModels(ArrayList<AccessoryFileModel> accessoryFileModels) {
        this.accessoryFileModels.clear();
        this.accessoryFileModels.addAll(accessoryFileModels);
        this.num = this.accessoryFileModels.size() - 9;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the grid at nine cells; the rest appear only in the badge count.
        return accessoryFileModels.size() <= 9 ? accessoryFileModels.size() : 9;
    }

    @Override
    public Object getItem(int position) {
        return accessoryFileModels.get(position);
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
            hodler.reWidget = (RelativeLayout) convertView.findViewById(R.id.re_widget);
            hodler.imgInfo = (ImageView) convertView.findViewById(R.id.dynamic_item_video_item_img);
            hodler.imgCover = (ImageView) convertView.findViewById(R.id.dynamic_item_video_item_cover_img);
            hodler.tvPhotoCount = (TextView) convertView.findViewById(R.id.tv_photo_count);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        AccessoryFileModel model = accessoryFileModels.get(position);
        int fileType = model.getFileType();

        // fileType 1 shows the overlay image and any other value hides it, which also resets a
        // recycled cell.
        hodler.imgCover.setVisibility(fileType == 1 ? View.VISIBLE : View.GONE);
        //加载封面
        lintBitmapDraw(hodler, model);
        // Only the ninth cell (position 8) carries the badge, and only with more than nine
        // attachments. Other cells clear and hide it, since a recycled view may have been the
        // ninth.
        if (num > 0 && position == 8) {
            hodler.tvPhotoCount.setText("+  " + num);
            hodler.tvPhotoCount.setVisibility(View.VISIBLE);
        } else {
            hodler.tvPhotoCount.setText("");
            hodler.tvPhotoCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 加载图片
     */
    private void lintBitmapDraw(final ViewHolder hodler, AccessoryFileModel model) {

        // The fixed size is set on every bind before loading, which also undoes a size that
        // initOneSrc gave this view for a single attachment; the overlay gets the same params so
        // it matches.
        ViewGroup.LayoutParams layoutParams = hodler.imgInfo.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        hodler.imgInfo.setLayoutParams(layoutParams);
        hodler.imgCover.setLayoutParams(layoutParams);
        // Only a single file is sized by its own proportions, which needs the decoded bitmap from
        // a listener. Several files are displayed straight into their cells. A single file with an
        // empty thumbnail shows the empty-image placeholder.
        if (accessoryFileModels != null && accessoryFileModels.size() == 1) {

            if (!TextUtils.isEmpty(model.getThumbnail())) {
                // This request carries its own display options: load, empty-URI and failure
                // drawables, memory and disk caching, EXACTLY scaling and RGB_565 decoding, which
                // stores two bytes per pixel.
                ImageLoaderEngine.getInstance().loadImage(model.getThumbnail(), hodler.imgInfo,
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
                                .build(),
                        new SimpleImageLoadingListener() {
                            //加载监听
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The loading and error drawables are set on the captured holder
                                // directly by these callbacks.
                                hodler.imgInfo.setImageResource(R.drawable.image_load);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                hodler.imgInfo.setImageResource(R.drawable.image_error);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                initOneSrc(loadedImage, hodler);
                            }
                        });
            } else {
                hodler.imgInfo.setImageResource(R.drawable.image_empty);
            }
        } else {
            ImageLoaderEngine.getInstance().displayImage(model.getThumbnail(),hodler.imgInfo);
        }
    }

    /**
     * 屏幕宽
     */
    private int getWindowsWidth() {
        // Read through ScreenUtils on each call; initOneSrc calls it several times per resize.
        return ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * 如果是仅一张图片，那么将根据图片的宽高比例来展示
     */
    private void initOneSrc(Bitmap loadedImage, ViewHolder holder) {
        // A null bitmap shows the error drawable; a bitmap with a zero side keeps the bound size.
        if (loadedImage != null) {
            int originheight = loadedImage.getHeight();
            int originwidth = loadedImage.getWidth();

            if (originheight != 0 && originwidth != 0) {
                //设置最大宽高
                float defaultHeight = getWindowsWidth() * 3 / 4;
                // The box is three quarters of the screen width high and the screen width less 20
                // wide, with the height computed in int before conversion: a 720 screen gives 540
                // by 700.
                float defaultWidth = getWindowsWidth() - 20;
                float scale = 0;
                float scalew = originwidth / defaultWidth;
                float scaleh = originheight / defaultHeight;
                // Dividing by the larger ratio fits both sides inside the box, keeps the aspect
                // ratio and enlarges small bitmaps: on 720, 640 by 480 gives ratios 0.914 and
                // 0.889, so the cell becomes 700 by 525.
                if (scalew >= scaleh) scale = scalew;
                else scale = scaleh;
                if (scale != 0) {
                    defaultWidth = originwidth / scale;
                    defaultHeight = originheight / scale;
                }

                //宽度不足半屏时按半屏宽度等比缩放，高度不超过最大高度
                if (defaultWidth < (getWindowsWidth() / 2 - 20)) {
                    // Results narrower than half the screen less 20 (340 on a 720 screen) are
                    // widened to that width; the height follows the bitmap's ratio but is capped
                    // at the box height, so a very tall bitmap loses its proportions.
                    defaultWidth = getWindowsWidth() / 2 - 20;
                    float halfScreenScale = originwidth / defaultWidth;
                    defaultHeight = originheight / halfScreenScale;
                    if (defaultHeight > getWindowsWidth() * 3 / 4) {
                        defaultHeight = getWindowsWidth() * 3 / 4;
                    }
                }

                // The image and its overlay share these params so they keep one size.
                ViewGroup.LayoutParams layoutParams = holder.imgInfo.getLayoutParams();
                layoutParams.height = (int) defaultHeight;
                layoutParams.width = (int) defaultWidth;
                holder.imgInfo.setLayoutParams(layoutParams);
                holder.imgCover.setLayoutParams(layoutParams);
                holder.imgInfo.setImageBitmap(loadedImage);
            }
        } else {
            //图片加载为空
            holder.imgInfo.setImageResource(R.drawable.image_error);
        }
    }

    /**
     * Cached child views of one cell, kept as its tag.
     */
    class ViewHolder {
        ImageView imgInfo;
        RelativeLayout reWidget;
        ImageView imgCover;
        TextView tvPhotoCount;
    }
}
