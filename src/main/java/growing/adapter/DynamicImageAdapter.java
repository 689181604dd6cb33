/*
 * Binds up to nine photo thumbnails of one feed item into grid cells, each sized to a fixed width
 * and height given at construction. loadList fills the adapter's own list. getView reuses a
 * ViewHolder per cell, starts an asynchronous ImageLoader request and lets that request's listener
 * draw the result. A per-bind token kept in the holder lets callbacks for a recycled cell be
 * ignored. When the list holds exactly one photo, initOneSrc resizes the cell from the decoded
 * bitmap and, for dynamicType 14 or 16, shows the title in one of two overlay layouts, while the
 * ninth cell shows how many images of the DynamicModel lie beyond nine.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.widget.img.SourceUrlLintUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.common.ScreenUtils;
import growing.common.browse.CommentActivity;
import growing.home.PictureBookWebLoadingActivity;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.more.LinkWebActivity;

import java.util.ArrayList;

public class DynamicImageAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Cell size in pixels, set on every thumbnail before its load starts; a single photo replaces
     * it once its bitmap decodes.
     */
    int height;
    int width;
    /**
     * Selects the single-photo layout in initOneSrc: 14 and 16 get a screen-wide, half-height cell
     * and a title overlay, and any other value is fitted to the bitmap's proportions.
     */
    int dynamicType;
    String mTitle;
    /**
     * Source of the overflow count on the ninth cell; its full image list is counted, not
     * photoList.
     */
    DynamicModel mDynamicModel;
    /**
     * Adapter-owned copy of the photos, created by the constructor and so never null.
     */
    ArrayList<DynamicPhotoModel> photoList;

    public DynamicImageAdapter(Context context, int Height, int width, int dynamicType,
                               String Title, DynamicModel model) {
        this.mContext = context;
        this.height = Height;
        this.width = width;
        this.dynamicType = dynamicType;
        this.mTitle = Title;
        this.mDynamicModel = model;
        photoList = new ArrayList<>();
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later edits to that list do
     * not reach the grid. Nothing is notified here, so an adapter already attached to a grid shows
     * the new photos only after notifyDataSetChanged. A null argument throws from addAll.
     */
    public void loadList(ArrayList<DynamicPhotoModel> photoModels) {
        photoList.clear();
        photoList.addAll(photoModels);
    }

    @Override
    public int getCount() {
        // Caps the grid at nine cells: 12 photos give 9 and 4 give 4, and extra photos appear only
        // in the badge on position 8.
        return photoList == null ? 0 : photoList.size() > 9 ? 9 : photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        // A new cell inflates the layout and caches its views in a holder stored as the view's
        // tag; a recycled cell takes the holder back from the tag instead of searching the view
        // tree again.
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_img_show, parent, false);
            hodler.imgInfo = (ImageView) convertView.findViewById(R.id.dynamic_item_img_img);
            hodler.mTxtGrowingDiary = (TextView) convertView.findViewById(R.id.txt_growing_diary);
            hodler.mReGrowingDiary = (RelativeLayout) convertView.findViewById(R.id.re_growing_diary);
            hodler.mTxtGraphicDiary = (TextView) convertView.findViewById(R.id.txt_graphic_diary);
            hodler.mReGraphic = (RelativeLayout) convertView.findViewById(R.id.re_graphic);
            hodler.tvPhotoCount = (TextView) convertView.findViewById(R.id.tv_photo_count);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        DynamicPhotoModel model = photoList.get(position);
        // Only a non-empty thumbnail starts a load; a null or empty one goes to the else branch
        // and shows the error image.
        if (model.getThumbnail() != null && model.getThumbnail().length() > 0) {
            //加载封面
            ViewGroup.LayoutParams layoutParams = hodler.imgInfo.getLayoutParams();
            // The fixed cell size is set on every bind, so a recycled cell that initOneSrc had
            // resized for a single photo returns to grid size.
            layoutParams.height = height;
            layoutParams.width = width;
            hodler.imgInfo.setLayoutParams(layoutParams);
            final ViewHolder viewHolder = hodler;
            // A fresh object identifies this bind. A later bind of the same recycled cell replaces
            // holder.loadToken, so each callback below compares identities and drops a result
            // meant for an earlier photo.
            final Object loadToken = new Object();
            hodler.loadToken = loadToken;
            // Read at bind time, so the callback chooses the layout by the list size when the cell
            // was bound, not when the bitmap arrives.
            final boolean singlePhoto = photoList.size() == 1;
            // loadImage is given no target view, so every outcome is drawn by the listener onto
            // the captured holder. The URL first passes through SourceUrlLintUtils together with
            // the image view. The builder keeps the last delayBeforeLoading value, so requests
            // wait 20 ms rather than 1 ms.
            ImageLoader.getInstance().loadImage(SourceUrlLintUtils.lintSourceUrl(model.getThumbnail(), hodler.imgInfo),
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
                            .delayBeforeLoading(20)                      // 下载前的延迟时间
                            .build(),
                    new SimpleImageLoadingListener() {
                        //加载监听
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // A stale start must not put the loading drawable over the photo of
                            // the current bind.
                            if (viewHolder.loadToken != loadToken) {
                                return;
                            }
                            viewHolder.imgInfo.setImageResource(R.drawable.image_load);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            if (viewHolder.loadToken != loadToken) {
                                return;
                            }
                            viewHolder.imgInfo.setImageResource(R.drawable.image_error);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // The size is read when the view was bound, and a load for a view
                            // that has since been rebound is ignored.
                            if (viewHolder.loadToken != loadToken) {
                                return;
                            }
                            // One photo is sized from its own bitmap; with several, the bitmap
                            // fills the fixed-size cell.
                            if (singlePhoto) {
                                initOneSrc(loadedImage, viewHolder);
                            } else {
                                viewHolder.imgInfo.setImageBitmap(loadedImage);
                            }
                        }
                    });

            //去掉标题中的书名号
            if (mTitle != null) {
                // The field itself is overwritten, so later binds find nothing left to strip and
                // initOneSrc reads the stripped title.
                mTitle = mTitle.replaceAll("《", "");
                mTitle = mTitle.replaceAll("》", "");
            }
            // Position 8 is the last of the nine cells and the only one that may show the overflow
            // badge: with 12 images in the DynamicModel, len is 3 and the text reads "+  3"; with
            // 9 or fewer images it is hidden.
            if (position == 8) {
                if (mDynamicModel != null) {
                    if (mDynamicModel.getImageList() != null && mDynamicModel.getImageList().size() > 0) {
                        int len = mDynamicModel.getImageList().size() - 9;
                        if (len > 0) {
                            hodler.tvPhotoCount.setVisibility(View.VISIBLE);
                            hodler.tvPhotoCount.setText("+  " + len);
                        } else {
                            hodler.tvPhotoCount.setVisibility(View.GONE);
                        }
                    } else {
                        hodler.tvPhotoCount.setVisibility(View.GONE);
                    }
                }
            } else {
                // Other positions hide the badge, which a recycled cell may still show from an
                // earlier bind at position 8.
                hodler.tvPhotoCount.setVisibility(View.GONE);
            }
        } else {
            //封面地址为空
            hodler.loadToken = null;
            // The token was cleared just above, so a pending callback from an earlier bind of this
            // cell cannot draw over this error image.
            hodler.imgInfo.setImageResource(R.drawable.image_error);
        }
        return convertView;
    }

    /**
     * 评论方法
     */
    private void commentClick(DynamicModel model) {
        if (model == null) {
            return;
        }
        // The model travels as a Serializable extra under CommentActivity's key. NEW_TASK is set
        // because Android requires it when mContext is not an Activity.
        Intent intent = new Intent(mContext, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CommentActivity.OBJECT_MODEL, model);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 进入绘本
     */
    private void goToPictureBook(DynamicModel model) {
        if (model == null) {
            return;
        }
        // Nothing opens when the model carries no link; otherwise its URL is passed as the
        // LINK_HTML_URL extra.
        if (model.getLink() != null) {
            Intent intent = new Intent(mContext, PictureBookWebLoadingActivity.class);
            intent.putExtra(LinkWebActivity.LINK_HTML_URL, model.getLink().getLinkUrl());//跳转链接
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 如果是仅一张图片，那么将根据图片的宽高比例来展示
     */
    private void initOneSrc(Bitmap loadedImage, ViewHolder viewHolder) {
        // A null bitmap shows the error drawable and leaves the cell size and overlays unchanged.
        if (loadedImage != null) {
            int originheight = loadedImage.getHeight();
            int originwidth = loadedImage.getWidth();

            // Types 14 and 16 ignore the bitmap's proportions: on a 1080-pixel screen the cell
            // becomes 1080 by 540. A bitmap with a zero side keeps the bound size in both
            // branches.
            if (dynamicType == 14 || dynamicType == 16) {
                if (originheight != 0 && originwidth != 0) {
                    float defaultWidth = getWindowsWidth();
                    float defaultHeight = getWindowsWidth() / 2;

                    ViewGroup.LayoutParams layoutParams = viewHolder.imgInfo.getLayoutParams();
                    layoutParams.height = (int) defaultHeight;
                    layoutParams.width = (int) defaultWidth;
                    viewHolder.imgInfo.setLayoutParams(layoutParams);
                    // The same params go to both overlay layouts so they take the image's size.
                    viewHolder.mReGrowingDiary.setLayoutParams(layoutParams);
                    viewHolder.mReGraphic.setLayoutParams(layoutParams);
                    viewHolder.imgInfo.setImageBitmap(loadedImage);
                }
            } else {
                if (originheight != 0 && originwidth != 0) {
                    //设置最大宽高
                    float defaultHeight = getWindowsWidth() * 3 / 4;
                    float defaultWidth = getWindowsWidth() - 20;
                    float scale = 0;
                    float scalew = originwidth / defaultWidth;
                    float scaleh = originheight / defaultHeight;
                    // Dividing by the larger ratio fits both sides inside the box and keeps the
                    // aspect ratio, enlarging small bitmaps as well: on a 1080 screen, 2000 by
                    // 1000 gives scalew 1.887 and scaleh 1.235, so the cell is 1060 by 530.
                    if (scalew >= scaleh) scale = scalew;
                    else scale = scaleh;
                    if (scale != 0) {
                        defaultWidth = originwidth / scale;
                        defaultHeight = originheight / scale;
                    }

                    //宽度不足半屏时按半屏宽度等比缩放，高度不超过最大高度
                    if (defaultWidth < (getWindowsWidth() / 2 - 20)) {
                        // A result narrower than half the screen less 20 is widened to that width,
                        // and its height is recomputed and capped at the box height: on 1080, 300
                        // by 1200 first fits as 202.5 by 810, then widens to 520 with height 2080,
                        // capped to 810.
                        defaultWidth = getWindowsWidth() / 2 - 20;
                        float halfScreenScale = originwidth / defaultWidth;
                        defaultHeight = originheight / halfScreenScale;
                        if (defaultHeight > getWindowsWidth() * 3 / 4) {
                            defaultHeight = getWindowsWidth() * 3 / 4;
                        }
                    }

                    ViewGroup.LayoutParams layoutParams = viewHolder.imgInfo.getLayoutParams();
                    layoutParams.height = (int) defaultHeight;
                    layoutParams.width = (int) defaultWidth;
                    viewHolder.imgInfo.setLayoutParams(layoutParams);
                    viewHolder.mReGrowingDiary.setLayoutParams(layoutParams);
                    viewHolder.mReGraphic.setLayoutParams(layoutParams);
                    viewHolder.imgInfo.setImageBitmap(loadedImage);
                }

            }

            // Overlay visibility is decided only here, after a single photo loads: 14 shows the
            // graphic overlay and 16 the growing-diary overlay, each with the title or an empty
            // string when it is null; other types hide both.
            switch (dynamicType) {
                case 14:
                    viewHolder.mTxtGraphicDiary.setText(mTitle != null ? mTitle : "");
                    viewHolder.mReGraphic.setVisibility(View.VISIBLE);
                    viewHolder.mReGrowingDiary.setVisibility(View.GONE);

                    break;
                case 16://成长日记
                    viewHolder.mTxtGrowingDiary.setText(mTitle != null ? mTitle : "");
                    viewHolder.mReGrowingDiary.setVisibility(View.VISIBLE);
                    viewHolder.mReGraphic.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.mReGraphic.setVisibility(View.GONE);
                    viewHolder.mReGrowingDiary.setVisibility(View.GONE);
                    break;
            }
        } else {
            //图片加载为空
            viewHolder.imgInfo.setImageResource(R.drawable.image_error);
        }
    }

    /**
     * 屏幕宽
     */
    private int getWindowsWidth() {
        // Queried on each call, so every size follows the width ScreenUtils currently reports.
        return ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * Cached child views of one cell, stored as the cell's tag.
     */
    class ViewHolder {
        ImageView imgInfo;
        public TextView mTxtGrowingDiary;
        public RelativeLayout mReGrowingDiary;

        public TextView mTxtGraphicDiary;
        public RelativeLayout mReGraphic;
        public TextView tvPhotoCount;
        /**
         * Identity of the bind that may still draw into this cell; null once the cell has no
         * thumbnail.
         */
        Object loadToken;
    }
}
