/*
 * Adapter for a RecyclerView that shows up to nine thumbnails of one dynamic entry, either from a
 * photo list or a video list, and opens a matching detail screen when one is tapped. The
 * constructor stores the lists, the entry, the cell size and a play-button flag. onBindViewHolder
 * sets the play button and title overlays from the entry's type. It then hands off to
 * measureTypeChild for types 14 and 16, or to measureChild for every other type. Those methods
 * size the cell, load the thumbnail asynchronously and attach ShowPhotoOnClick or
 * ShowVideoOnClick. When there is only one item, measureChild lets initOneSrc resize the cell to
 * the image. The photo list is checked first everywhere, so the video list is used only when the
 * photo list is null.
 */
package growing.babycenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.article.ArticleHtmlActivity;
import growing.babycenter.viewholder.ChildDynamicFileViewHolder;
import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.common.browse.PhotoView;
import growing.home.dynamicalbum.DynamicAlbumInfoActivity;
import growing.model.DynamicModel;
import growing.model.DynamicPhotoModel;
import growing.model.DynamicVideoModel;
import growing.model.MyPhotoModel;
import growing.more.ClassActiveInfoActivity;
import growing.more.CourseDetailsActivity;
import growing.more.beautifularticle.ClassBlogInfoActivity;
import growing.parentaldiary.ui.LetterInforMationActivity;

import java.util.ArrayList;

/**
 * 小孩动态档案
 *
 */
public class ChildDynamicFileAdapter extends RecyclerView.Adapter<ChildDynamicFileViewHolder> {

    /**
     * Used to create StartVideoUtils, read the screen width and start every detail activity;
     * inflation uses the parent's context instead.
     */
    private Context mContext;
    /**
     * Cell size in pixels applied to the cover image; for types 14 and 16 the height is derived
     * from width alone (width / 2).
     */
    private int width;//宽
    private int height;//高
    /*
     * 0 隐藏播放按钮，1 显示播放按钮
     * */
    private int type;

    /**
     * Entry whose dynamic type picks the layout and the click destination; when null,
     * onBindViewHolder only sets the play button's visibility.
     */
    private DynamicModel dynamicModel;
    /**
     * Kept by reference, so removeAll clears the caller's list too; when non-null it wins over
     * mDynamicVideoModels in binding, counting and clicks.
     */
    private ArrayList<DynamicPhotoModel> mDynamicPhotoModels;
    private ArrayList<DynamicVideoModel> mDynamicVideoModels;
    /**
     * Created lazily on the first bind through a video branch and then reused; ShowVideoOnClick
     * calls it, and it is set during the same bind that attaches that listener.
     */
    private StartVideoUtils mStartVideoUtils;
    /**
     * Passed unchanged to the dynamic album screen as "comment_positon".
     */
    private int mPositon;

    /**
     * Normally one of the two lists is null: a non-null photo list hides the video list
     * completely.
     */
    public ChildDynamicFileAdapter(ArrayList<DynamicVideoModel> mDynamicVideoModels,
                                   ArrayList<DynamicPhotoModel> mDynamicPhotoModels,
                                   Context context, int width, int height,
                                   int type, DynamicModel dynamicModels, int positon) {
        this.mDynamicVideoModels = mDynamicVideoModels;
        this.mDynamicPhotoModels = mDynamicPhotoModels;
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.type = type;
        this.dynamicModel = dynamicModels;
        this.mPositon = positon;
    }

    @Override
    public ChildDynamicFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.baby_conter_child_dynamic_file_item, null);
        return new ChildDynamicFileViewHolder(view);
    }

    /**
     * Empties both lists in place and refreshes, after which getItemCount returns 0.
     */
    public void removeAll() {
        if (mDynamicPhotoModels!=null){
            mDynamicPhotoModels.clear();
        }

        if (mDynamicVideoModels!=null){
            mDynamicVideoModels.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ChildDynamicFileViewHolder holder, int position) {

        // Any type other than 0 or 1 leaves whatever visibility the recycled holder had.
        if ( type==0) {
            holder.mImgStartVideo.setVisibility(View.GONE);
        }else if ( type== 1){
            holder.mImgStartVideo.setVisibility(View.VISIBLE);
        }

        // Without an entry nothing else is bound, so a recycled holder keeps its previous image
        // and listeners.
        if (dynamicModel != null) {
            int type_num = dynamicModel.getDynamicType();

            String contentNames = dynamicModel.getDynamicTitle();
            if (contentNames != null) {
                // Strips the 《 》 title brackets, so a title like 《X》 is shown as X.
                contentNames = contentNames.replaceAll("《", "").replaceAll("》", "");
            }
            // For other types the overlays and play button keep their layout or recycled
            // visibility; 14 and 16 always hide the play button, overriding the type flag above.
            switch (type_num) {
                case 14://14 表示图文日记
                    holder.mTxtGraphicDiary.setText(contentNames == null ? "" : contentNames);
                    holder.mReGraphic.setVisibility(View.VISIBLE);
                    holder.mReGrowingDiary.setVisibility(View.GONE);
                    holder.mImgStartVideo.setVisibility(View.GONE);
                    break;
                case 16://16 表示同步相册信息
                    holder.mTxtGrowingDiary.setText(contentNames == null ? "" : contentNames);
                    holder.mReGrowingDiary.setVisibility(View.VISIBLE);
                    holder.mReGraphic.setVisibility(View.GONE);
                    holder.mImgStartVideo.setVisibility(View.GONE);
                    break;
            }

            // Diary and synced-album entries get a half-height banner cell; every other type uses
            // the configured width and height.
            if (type_num == 14 || type_num == 16) {
                measureTypeChild(holder, position);
            } else {
                measureChild(holder, position);
            }
        }
    }

    /**
     * 表示处理图文日记和同步相册信息的布局和显示
     */
    private void measureTypeChild(ChildDynamicFileViewHolder holder, int position) {
        // position must be below the photo list size; getItemCount caps at nine, so only the first
        // nine photos are ever bound.
        if (mDynamicPhotoModels != null) {
            DynamicPhotoModel photo = mDynamicPhotoModels.get(position);
            holder.mImgCover.setOnClickListener(new ShowPhotoOnClick(photo, dynamicModel.getDynamicType(), position, dynamicModel));

            ViewGroup.LayoutParams params = holder.mImgCover.getLayoutParams();
            params.width = width;
            // Half as tall as wide, e.g. width 600 gives a 600×300 banner.
            params.height = width / 2;
            holder.mImgCover.setLayoutParams(params);

            // The same params object is shared by the cover and both overlay rows, so all three
            // end up the same size.
            holder.mReGrowingDiary.setLayoutParams(params);
            holder.mReGraphic.setLayoutParams(params);

            String thumbnail = photo.getThumbnail();
            if (thumbnail != null && !thumbnail.isEmpty()) {
                // The listener sets the bitmap itself on the captured holder once loading
                // completes.
                ImageLoaderEngine.getInstance().loadImage(thumbnail, holder.mImgCover, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.mImgCover.setImageBitmap(loadedImage);
                    }
                });
            }
        } else if (mDynamicVideoModels != null) {
            DynamicVideoModel video = mDynamicVideoModels.get(position);

            // In the video branch only the play button is clickable; the cover gets no listener.
            holder.mImgStartVideo.setOnClickListener(new ShowVideoOnClick(dynamicModel, video));

            if (null == mStartVideoUtils) {
                mStartVideoUtils = new StartVideoUtils(mContext);
            }

            if (mDynamicVideoModels.size() > 0) {
                ViewGroup.LayoutParams params = holder.mImgCover.getLayoutParams();
                params.width = width;
                // Videos use the full configured height, unlike photos of these types.
                params.height = height;
                holder.mImgCover.setLayoutParams(params);
                // Giving the play button the cover's size makes it span the whole cell.
                holder.mImgStartVideo.setLayoutParams(params);

                String thumbnail = video.getThumbnail();
                if (thumbnail != null && !thumbnail.isEmpty()) {
                    ImageLoaderEngine.getInstance().loadImage(thumbnail, holder.mImgCover, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.mImgCover.setImageBitmap(loadedImage);
                        }
                    });
                }
            }
        }
    }


    /**
     * 表示 图片与视频的布局
     */
    private void measureChild(ChildDynamicFileViewHolder holder, int position) {
        if (mDynamicPhotoModels != null) {
            DynamicPhotoModel photo = mDynamicPhotoModels.get(position);
            holder.mImgCover.setOnClickListener(new ShowPhotoOnClick(photo, dynamicModel.getDynamicType(), position, dynamicModel));

            ViewGroup.LayoutParams params = holder.mImgCover.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.mImgCover.setLayoutParams(params);

            holder.mReGrowingDiary.setLayoutParams(params);
            holder.mReGraphic.setLayoutParams(params);

            String thumbnail = photo.getThumbnail();
            if (thumbnail != null && !thumbnail.isEmpty()) {
                ImageLoaderEngine.getInstance().loadImage(thumbnail, holder.mImgCover, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A single photo is resized to its own aspect ratio; with two or more, the
                        // fixed grid size is kept.
                        if (mDynamicPhotoModels.size() == 1) {
                            initOneSrc(loadedImage, holder);
                        } else {
                            holder.mImgCover.setImageBitmap(loadedImage);
                        }
                    }
                });
            } else {
                // A photo without a thumbnail shows the error drawable; the video branch has no
                // such fallback and leaves the recycled image.
                holder.mImgCover.setImageResource(R.drawable.image_error);
            }
        } else if (mDynamicVideoModels != null) {
            DynamicVideoModel video = mDynamicVideoModels.get(position);

            holder.mImgStartVideo.setOnClickListener(new ShowVideoOnClick(dynamicModel, video));
            if (null == mStartVideoUtils) {
                mStartVideoUtils = new StartVideoUtils(mContext);
            }

            if (mDynamicVideoModels.size() > 0) {
                ViewGroup.LayoutParams params = holder.mImgCover.getLayoutParams();
                params.width = width;
                params.height = height;
                holder.mImgCover.setLayoutParams(params);

                holder.mImgStartVideo.setLayoutParams(params);

                String thumbnail = video.getThumbnail();
                if (thumbnail != null && !thumbnail.isEmpty()) {
                    ImageLoaderEngine.getInstance().loadImage(thumbnail, holder.mImgCover, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Same single-item rule as photos: one video gets its cell resized to
                            // the thumbnail.
                            if (mDynamicVideoModels.size() == 1) {
                                initOneSrc(loadedImage, holder);
                            } else {
                                holder.mImgCover.setImageBitmap(loadedImage);
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * 表示只有一张图片或一个视频时根据图片长短重新设置高度与宽度
     */
    private void initOneSrc(Bitmap loadedImage, ChildDynamicFileViewHolder holder) {
        // Fits the bitmap into a box of screen width × 3/4 screen width by dividing by the larger
        // of the two ratios. Example on a 1080-px screen (box 1080×810): a 2000×1000 image gives
        // ratios 1.85 and 1.23, so it divides by 1.85 and becomes 1080×540.
        if (loadedImage == null) {
            return;
        }
        int image_Height = loadedImage.getHeight();
        int image_Width = loadedImage.getWidth();
        // The integer product is divided before it becomes a float, e.g. 1080 * 3 / 4 = 810.
        float height = getWindowsWidth() * 3 / 4;
        float width = getWindowsWidth();
        float realWidth = image_Width;
        float realHeight = image_Height;

        float be;
        float heightscape = realHeight / height;
        float widthScape = realWidth / width;

        if (widthScape >= heightscape) {
            be = widthScape;
        } else {
            be = heightscape;
        }
        // Guards the division; be is 0 only if the bitmap's width and height are both 0.
        if (be != 0) {
            width = realWidth / be;
            height = realHeight / be;
        }

        //缩放后宽小于屏幕宽度的一半时设为一半，高不超过屏幕宽度的 3/4
        if (width < getWindowsWidth() / 2) {
            width = getWindowsWidth() / 2;
            height = realHeight / (realWidth / width);
            if (height > getWindowsWidth() * 3 / 4) {
                height = getWindowsWidth() * 3 / 4;
            }
        }

        // The cover and both overlay rows share the new size, as in the grid layout.
        ViewGroup.LayoutParams params = holder.mImgCover.getLayoutParams();
        params.height = (int) height;
        params.width = (int) width;
        holder.mImgCover.setLayoutParams(params);
        holder.mReGrowingDiary.setLayoutParams(params);
        holder.mReGraphic.setLayoutParams(params);
        holder.mImgCover.setImageBitmap(loadedImage);
    }

    /**
     * Shows at most nine items. A non-null but empty photo list returns 0 even when videos exist.
     */
    @Override
    public int getItemCount() {
        if (mDynamicPhotoModels != null) {
            if (mDynamicPhotoModels.size() > 0) {
                if (mDynamicPhotoModels.size() < 9) {
                    return mDynamicPhotoModels.size();
                } else {
                    return 9;
                }
            } else {
                return 0;
            }
        } else if (mDynamicVideoModels != null) {
            if (mDynamicVideoModels.size() > 0) {
                if (mDynamicVideoModels.size() < 9) {
                    return mDynamicVideoModels.size();
                } else {
                    return 9;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 获取屏幕宽度
     */
    private int getWindowsWidth() {
        // Screen width in pixels from ScreenUtils; initOneSrc reads it again on every call.
        return ScreenUtils.getScreenWidth(mContext);
    }


    /**
     * Holds the entry and one video, captured at bind time, and hands them to the shared
     * StartVideoUtils when the play button is tapped.
     */
    private class ShowVideoOnClick implements View.OnClickListener {

        private DynamicModel mDynamicModel;
        private DynamicVideoModel mDynamicVideoModel;

        public ShowVideoOnClick(DynamicModel mDynamicModel, DynamicVideoModel mDynamicVideoModel) {
            this.mDynamicModel = mDynamicModel;
            this.mDynamicVideoModel = mDynamicVideoModel;
        }

        @Override
        public void onClick(View view) {
            showVideo(mDynamicVideoModel, mDynamicModel);
        }


        /**
         * 显示视频跳转视频显示界面
         */
        private void showVideo(DynamicVideoModel video, DynamicModel dynamicModel) {
            // Nothing happens when the video has no mp4 URL. isCollection is 2 for type 5 (dynamic
            // album) and 1 otherwise, matching the flag the photo viewer gets.
            if (video.getMp4Url() != null) {
                video.setIsCollection(dynamicModel.getDynamicType() != 5 ? 1 : 2);
                video.setDynamicId(dynamicModel.getDynamicId());
                video.setShowMore(true);
                mStartVideoUtils.startVideo(video);
            }
        }
    }

    /**
     * 查看大图
     */
    private class ShowPhotoOnClick implements View.OnClickListener {
        private DynamicModel dynamicModel;
        private int typeNum;
        private DynamicPhotoModel model;
        private int position;

        public ShowPhotoOnClick(DynamicPhotoModel model, int typeNum, int position, DynamicModel dynamicModel) {
            this.model = model;
            this.dynamicModel = dynamicModel;
            this.typeNum = typeNum;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Only type 5 and the default case open the photo viewer; other types open a detail
            // screen for the entry's id.
            switch (typeNum) {
                case 3://资讯
                    goToChildBookInfor(dynamicModel);
                    break;
                // Type 9 taps are ignored.
                case 9://不处理
                    break;
                case 11://活动
                    goToClassActivity(dynamicModel);
                    break;
                case 5://动态相册
                    // Type 5 opens the viewer with collection flag 2, while the default case
                    // passes 1.
                    goToPhotoView(position, 2, mDynamicPhotoModels, dynamicModel.getDynamicId());
                    break;
                case 6://课程
                    goToCourseDetails(dynamicModel);
                    break;
                case 14://图文日记，进入博客详情
                    goToBeauty(dynamicModel);
                    break;
                case 15://进入教案详情页
                    goToLetterInformation();
                    break;
                case 16://同步相册信息
                    goToDynmicAlubm(dynamicModel);
                    break;
                default://其它动态查看大图
                    goToPhotoView(position, 1, mDynamicPhotoModels, dynamicModel.getDynamicId());
                    break;
            }
        }


        /**
         * 去课程详情
         */
        private void goToCourseDetails(DynamicModel courseId) {
            // The entry's dynamic id is used as the course id.
            Intent intent = new Intent(mContext, CourseDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("courseId", courseId.getDynamicId());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }

        /**
         * 显示图片
         */
        private void goToPhotoView(int position, int isCollection, ArrayList<DynamicPhotoModel> img_list, String dynamicId) {

            // Copies every photo in the adapter's list, including those beyond the nine shown,
            // into MyPhotoModel. position indexes this full list, and that still lines up because
            // the grid shows the first nine in order.
            if (mDynamicPhotoModels != null && mDynamicPhotoModels.size() != 0) {
                ArrayList<MyPhotoModel> photo_list = new ArrayList<>();
                for ( DynamicPhotoModel data:mDynamicPhotoModels) {
                    MyPhotoModel photoModel = new MyPhotoModel();
                    photoModel.addDate = data.getAddDate();
                    photoModel.adderId = data.getAdderId();
                    photoModel.des = data.getDes();
                    photoModel.id = data.getId();
                    photoModel.isFavorite = data.getIsFavorite();
                    photoModel.isManage = data.getIsManage();
                    photoModel.photoName = data.getPhotoName();
                    photoModel.photoPath = data.getPhotoPath();
                    photoModel.thumbnail = data.getThumbnail();
                    // Every copy takes the entry's dynamic id instead of a per-photo value.
                    photoModel.dynamicId = dynamicModel.getDynamicId();
                    photo_list.add(photoModel);
                }
                Intent intent = new Intent(mContext, PhotoView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo_list_model", photo_list);
                bundle.putInt("ImagePosition", position);
                bundle.putInt("ImageCollection", isCollection);
                // Tells the photo viewer which screen opened it; this adapter always passes 0.
                bundle.putInt("IS_FROM", 0);//从哪儿进入的photoview
                intent.putExtras(bundle);
                // Adds SINGLE_TOP to the existing flags, whereas the other launchers replace the
                // flags with setFlags.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        }

        /**
         * 去活动；
         */
        private void goToClassActivity(DynamicModel model) {
            Intent intent = new Intent(mContext, ClassActiveInfoActivity.class);
            // The entry's dynamic id is passed as the activity id.
            intent.putExtra("ACTIVITYID", model.getDynamicId());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }

        /**
         * 去宝宝资讯详情
         */
        private void goToChildBookInfor(DynamicModel infoId) {
            Intent intent = new Intent(mContext, ArticleHtmlActivity.class);
            // The entry's dynamic id is used as the news article id.
            intent.putExtra("growingNewsId", infoId.getDynamicId());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }

        /**
         * 去博客详情
         */
        private void goToBeauty(DynamicModel model_blog) {
            // A missing entry or id quietly does nothing rather than opening an empty blog page.
            if (model_blog == null) {
                return;
            }
            if (model_blog.getDynamicId() == null) {
                return;
            }
            // "is_myself" is always true for blogs opened from here.
            mContext.startActivity(new Intent(mContext, ClassBlogInfoActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("blog_id", model_blog.getDynamicId()).putExtra("is_myself", true));
        }

        /**
         * 去查看，教案；
         */
        private void goToLetterInformation() {
            Intent intent = new Intent(mContext, LetterInforMationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            // Flags the screen as opened from a dynamic, with the entry id under DYNAMICID.
            bundle.putInt("IS_FROM_TYPE", 1);
            bundle.putString("DYNAMICID", dynamicModel.getDynamicId());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        /**
         * 去动态相册
         */
        private void goToDynmicAlubm(DynamicModel model) {
            // Like goToBeauty, this returns without navigating when the entry or its id is null.
            if (model == null) {
                return;
            }
            if (model.getDynamicId() == null) {
                return;
            }
            Intent intent = new Intent(mContext, DynamicAlbumInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("album_id", model.getDynamicId());
            // Passes the adapter-wide position given to the constructor, not the tapped photo's
            // index.
            intent.putExtra("comment_positon", mPositon);
            mContext.startActivity(intent);
        }
    }
}
