/*
 * Binds up to nine covers of one feed entry into a grid, from either its photo list or its video
 * list, and sends taps on them to detail or viewer screens. Whenever the photo list is non-null it
 * wins, and the video list is used only otherwise. onBindViewHolder sets the play icon from type,
 * then sends dynamic types 14 and 16 to measureTypeChild and all others to measureChild. Both size
 * the cover, load the thumbnail through a callback and attach a ShowPhotoOnClick or
 * ShowVideoOnClick listener. A lone item is resized to its bitmap's aspect ratio by initOneSrc,
 * and removeAll empties the lists in place.
 */
package growing.baby_center.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.medialibrary.VideoPlayerActivity;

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
import growing.teachermanage.ShowMorePhotoActivity;

import java.util.ArrayList;

public class ChildDynamicFileAdapter extends RecyclerView.Adapter<ChildDynamicFileViewHolder> {
    /**
     * Only 0 (hide the play icon) and 1 (show it) are handled; any other value leaves the icon as
     * the recycled view had it.
     */
    private int type;//类型
    private int width;
    private int height;
    /**
     * Not used for binding; it is only forwarded to the album screen as the "comment_positon"
     * extra.
     */
    private int mPositon;
    private Context mContext;
    private DynamicModel dynamicModel;//数据模型
    /**
     * Created lazily the first time a video item is bound, then reused by every later bind.
     */
    private StartVideoUtils mStartVideoUtils;
    /**
     * Both lists are the caller's own objects, assigned without copying, so removeAll also empties
     * them for the caller.
     */
    private ArrayList<DynamicVideoModel> mDynamicVideoModels;
    private ArrayList<DynamicPhotoModel> mDynamicPhotoModels;

    public ChildDynamicFileAdapter(ArrayList<DynamicVideoModel> mDynamicVideoModels,
                                   ArrayList<DynamicPhotoModel> dynamicPhotoModels,
                                   Context context,
                                   int width,
                                   int height,
                                   int type,
                                   DynamicModel dynamicModel,
                                   int positon) {
        this.mDynamicVideoModels = mDynamicVideoModels;
        this.mDynamicPhotoModels = dynamicPhotoModels;
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.type = type;
        this.dynamicModel = dynamicModel;
        this.mPositon =positon;
    }

    @NonNull
    @Override
    public ChildDynamicFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root's layout attributes are dropped and
        // RecyclerView supplies default item params; the child views keep their own params, which
        // the bind methods then resize.
        return new ChildDynamicFileViewHolder(View.inflate(
                parent.getContext(),
                R.layout.baby_conter_child_dynamic_file_item,
                null));
    }

    /**
     * After this, getItemCount returns 0 for a non-null list, so the refresh shows an empty grid.
     */
    public void removeAll(){
        if (mDynamicPhotoModels!=null)
            mDynamicPhotoModels.clear();
        if (mDynamicVideoModels!=null)
            mDynamicVideoModels.clear();
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(@NonNull ChildDynamicFileViewHolder holder, int position) {

        // Runs before the dynamic-type switch, so for types 14 and 16 the switch overrides this
        // and hides the icon anyway.
        if (type == 0) {
            holder.mImgStartVideo.setVisibility(View.GONE);
        }else if (type == 1){
            holder.mImgStartVideo.setVisibility(View.VISIBLE);
        }

        // With a null entry nothing is bound, so a recycled holder keeps whatever it showed
        // before.
        if (dynamicModel != null) {
            int dynamicType = dynamicModel.getDynamicType();
            String dynamicTitle = dynamicModel.getDynamicTitle();

            if (dynamicTitle != null){
                // Strips the 《 and 》 title brackets for the banner text only; the video screen
                // later receives the raw title.
                dynamicTitle = dynamicTitle.replaceAll("《","").replaceAll("》","");
            }
            // Only types 14 and 16 set banner visibility; for other types neither banner is
            // touched here and both keep their earlier state.
            switch (dynamicType) {

                case 14:
                    holder.mTxtGraphicDiary.setText(dynamicTitle!=null?dynamicTitle:"");
                    holder.mReGraphic.setVisibility(View.VISIBLE);
                    holder.mReGrowingDiary.setVisibility(View.GONE);
                    holder.mImgStartVideo.setVisibility(View.GONE);
                    holder.mTvFileNum.setVisibility(View.GONE);
                    break;
                case 16:
                    holder.mTxtGrowingDiary.setText(dynamicTitle!=null?dynamicTitle:"");
                    holder.mReGrowingDiary.setVisibility(View.VISIBLE);
                    holder.mReGraphic.setVisibility(View.GONE);
                    holder.mImgStartVideo.setVisibility(View.GONE);
                    holder.mTvFileNum.setVisibility(View.GONE);
                    break;
            }
            // The same two types take the half-height path; every other type, including unknown
            // ones, takes measureChild.
            if (dynamicType == 14 ||
                    dynamicType == 16) {
                measureTypeChild(holder, position);
            } else {
                measureChild(holder, position);
            }

        }

    }

    /**
     * 图文日记、成长日记跳转问题
     *
     * @param holder
     * @param position
     */
    private void measureTypeChild(ChildDynamicFileViewHolder holder, int position) {
        if (mDynamicPhotoModels != null) {
            // position indexes the list directly; getItemCount caps the count at nine, so
            // positions run 0 to 8.
            DynamicPhotoModel photoModel = mDynamicPhotoModels.get(position);
            holder.mImgCover.setOnClickListener(new ShowPhotoOnClick(photoModel,
                    dynamicModel.getDynamicType(),
                    position,
                    dynamicModel));

            // A cell width of 600 gives a 600×300 cover; the one params object is set on both
            // banners too, so they cover exactly the image's area.
            ViewGroup.LayoutParams layoutParams = holder.mImgCover.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width / 2;
            holder.mImgCover.setLayoutParams(layoutParams);
            holder.mReGrowingDiary.setLayoutParams(layoutParams);
            holder.mReGraphic.setLayoutParams(layoutParams);
            String thumbnail = photoModel.getThumbnail();//存放缩略图
            // With no thumbnail nothing is loaded, and the cover keeps the bitmap the recycled
            // view last held.
            if (thumbnail != null && !thumbnail.isEmpty()) {
                ImageLoaderEngine.getInstance().loadImage(thumbnail, holder.mImgCover, new
                        SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The callback runs later, so it writes into whichever item the
                                // holder is bound to at that point.
                                holder.mImgCover.setImageBitmap(resource);

                            }
                        });
            }
        } else {
            if (mDynamicVideoModels != null) {

                DynamicVideoModel videoModel = mDynamicVideoModels.get(position);

                // In this path the video opens from the play icon, while photos open from the
                // cover itself.
                holder.mImgStartVideo.setOnClickListener(new ShowVideoOnClick(dynamicModel, videoModel));

                if (mStartVideoUtils == null)
                    mStartVideoUtils = new StartVideoUtils(mContext);
                if (mDynamicVideoModels.size() > 0) {
                    ViewGroup.LayoutParams layoutParams = holder.mImgCover.getLayoutParams();
                    layoutParams.width = width;
                    // Videos use the full cell height here, while photos in this method use half
                    // the width.
                    layoutParams.height = height;
                    holder.mImgCover.setLayoutParams(layoutParams);
                    String thumbnail = videoModel.getThumbnail();//存放缩略图
                    if (thumbnail != null && !thumbnail.isEmpty()) {
                        ImageLoaderEngine.getInstance().loadImage(thumbnail, holder.mImgCover, new
                                SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        holder.mImgCover.setImageBitmap(resource);

                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * 图片\视频跳转
     *
     * @param holder   Viewholder
     * @param position 位置
     */
    private void measureChild(ChildDynamicFileViewHolder holder,
                              int position) {

        // Photo path: the cell first gets the fixed width×height, and a single photo is resized
        // again once its bitmap arrives.
        if (mDynamicPhotoModels != null) {
            DynamicPhotoModel photoModel = mDynamicPhotoModels.get(position);

            holder.mImgCover.setOnClickListener(new ShowPhotoOnClick(photoModel,
                    dynamicModel.getDynamicType(),
                    position,
                    dynamicModel));

            ViewGroup.LayoutParams layoutParams = holder.mImgCover.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            holder.mImgCover.setLayoutParams(layoutParams);
            holder.mReGrowingDiary.setLayoutParams(layoutParams);
            holder.mReGraphic.setLayoutParams(layoutParams);
            String thumbnail = photoModel.getThumbnail();//存放缩略图
            if (thumbnail != null && !thumbnail.isEmpty()) {
                ImageLoaderEngine.getInstance().loadImage(thumbnail, holder.mImgCover, new
                        SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                // The count badge and sizing are decided inside the callback, so
                                // they only apply once a thumbnail has actually loaded.
                                if (mDynamicPhotoModels.size() == 1) {
                                    holder.mTvFileNum.setVisibility(View.GONE);
                                    initOneSrc(resource, holder);
                                }else{
                                    // The ninth cell doubles as the overflow cell: with 12 photos
                                    // it shows "+3" (12 − 9); tapping it opens the full list
                                    // because goToPhotoView treats position 8 specially.
                                    if (position==8 && mDynamicPhotoModels.size()>9){
                                        holder.mTvFileNum.setVisibility(View.VISIBLE);
                                        int fileNum = mDynamicPhotoModels.size()-9;
                                        holder.mTvFileNum.setText("+"+fileNum);
                                    }else{
                                        holder.mTvFileNum.setVisibility(View.GONE);
                                    }
                                    holder.mImgCover.setImageBitmap(resource);

                                }

                            }
                        });
            } else {
                // Unlike the diary path, a missing photo thumbnail shows the error drawable
                // instead of leaving the old image.
                holder.mImgCover.setImageResource(R.drawable.image_error);

            }

        } else {
            if (mDynamicVideoModels != null) {
                // Video items never show a count badge, however many videos there are.
                holder.mTvFileNum.setVisibility(View.GONE);
                DynamicVideoModel videoModel = mDynamicVideoModels.get(position);
                holder.mImgStartVideo.setOnClickListener(new ShowVideoOnClick(dynamicModel, videoModel));

                if (mStartVideoUtils == null)
                    mStartVideoUtils = new StartVideoUtils(mContext);
                if (mDynamicVideoModels.size() > 0) {
                    ViewGroup.LayoutParams layoutParams = holder.mImgCover.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    holder.mImgCover.setLayoutParams(layoutParams);
                    String thumbnail = videoModel.getThumbnail();//存放缩略图
                    if (thumbnail != null && !thumbnail.isEmpty()) {
                        ImageLoaderEngine.getInstance().loadImage(thumbnail, holder.mImgCover, new
                                SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // A single video gets the same aspect-fitted sizing as a
                                        // single photo.
                                        if (mDynamicVideoModels.size() == 1) {
                                            initOneSrc(resource, holder);
                                        } else {
                                            holder.mImgCover.setImageBitmap(resource);
                                        }

                                    }
                                });
                    }
                }
            }

        }

    }

    /**
     * 给Imageview setImageBitmap
     *
     * @param picture Bitmap
     * @param holder  ViewHolder
     */
    private void initOneSrc(Bitmap picture, ChildDynamicFileViewHolder holder) {
        // Fits the bitmap into a box of screen width by three quarters of it while keeping its
        // aspect ratio, then widens it to at least half the screen. On a 1080 screen a 2000×1000
        // bitmap becomes 1080×540; a 400×1600 bitmap first fits to about 203×810, is widened to
        // 540, gets height 2160 and is capped back to 810, giving 540×810.
        if (picture != null) {
            int height = picture.getHeight();
            int width = picture.getWidth();
            int k = 3;
            int m = 4;
            // The multiply and divide happen in int before the float cast: a 1081-pixel screen
            // gives 3243 / 4 = 810, not 810.75.
            float iHeight = (getWindowsWidth() * k) / m;
            float iWidth = (float) getWindowsWidth();
            float widthScale = width / iWidth;
            float heightScale = height / iHeight;

            // 取宽、高两个缩放比中较大的一个
            float scale = widthScale >= heightScale ? widthScale : heightScale;

            float vWidth = iWidth;
            float vHeight = iHeight;

            // The ratio is zero only when both bitmap sides are zero; the view then keeps the full
            // box size.
            if (scale != 0) {
                vWidth = width / scale;
                vHeight = height / scale;
            }
            // getWindowsWidth() / 2 is int division, so a 1081 screen gives a minimum width of
            // 540.
            if (vWidth < getWindowsWidth() / 2) {
                vWidth = getWindowsWidth() / 2;
                // Height is recomputed from the original aspect ratio at the new width; widening
                // can push it past the box, hence the cap below.
                vHeight = height / (width / vWidth);
                if (vHeight > (getWindowsWidth() * k) / m) {
                    vHeight = (getWindowsWidth() * k) / m;
                }
            }
            // One params object is applied to the cover and both banners so the banners overlay
            // the resized image exactly.
            ViewGroup.LayoutParams layoutParams = holder.mImgCover.getLayoutParams();
            layoutParams.height = (int) vHeight;
            layoutParams.width = (int) vWidth;
            holder.mImgCover.setLayoutParams(layoutParams);
            holder.mReGrowingDiary.setLayoutParams(layoutParams);
            holder.mReGraphic.setLayoutParams(layoutParams);
            holder.mImgCover.setImageBitmap(picture);

        }

    }


    @Override
    public int getItemCount() {
        // Photos take priority even when empty: a non-null empty photo list yields 0 items even if
        // videos exist. Any list longer than nine is shown as nine cells.
        if (mDynamicPhotoModels!=null){
            return mDynamicPhotoModels.size()>0? Math.min(mDynamicPhotoModels.size(),9):0;
        }else{
            if (mDynamicVideoModels!=null){
                return mDynamicVideoModels.size()>0? Math.min(mDynamicVideoModels.size(),9):0;
            }
        }
        return 0;
    }

    /**
     * 获取当前屏幕宽度
     *
     * @return Int
     */
    private int getWindowsWidth() {
        // Read again on each call; initOneSrc calls this up to five times per bitmap.
        return ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * 跳转到视频播放
     */
    private class ShowVideoOnClick implements View.OnClickListener {
        /**
         * Both models are captured at bind time, so a click plays the video that was bound to this
         * cell.
         */
        private DynamicModel mDynamicModel;
        private DynamicVideoModel mDynamicVideoModel;

        public ShowVideoOnClick(DynamicModel dynamicModel, DynamicVideoModel dynamicVideoModel) {
            this.mDynamicModel = dynamicModel;
            this.mDynamicVideoModel = dynamicVideoModel;
        }

        @Override
        public void onClick(View v) {
            showVideo(mDynamicVideoModel, mDynamicModel);
        }

        /**
         * 进入视频播放页
         *
         * @param dynamicVideoModel 数据模型
         */
        private void showVideo(DynamicVideoModel dynamicVideoModel, DynamicModel dynamicModel) {


            // Only a null URL is skipped; any other value, even an empty one, opens the player,
            // with the unstripped entry title as its name.
            if (dynamicVideoModel.getMp4Url() != null) {
                Intent intent = new Intent(mContext, VideoPlayerActivity.class)
                        .putExtra("VIDEO_NAME", dynamicModel.getDynamicTitle())
                        .putExtra("VIDEO_URL", dynamicVideoModel.getMp4Url());
                mContext.startActivity(intent);
            }

        }
    }

    /**
     * 跳转到照片展示
     */
    private class ShowPhotoOnClick implements View.OnClickListener {
        /**
         * The dynamic type is captured when the cell is bound, while the photo list read on click
         * is the adapter's current list.
         */
        private int typeNum;
        private int position;
        private DynamicModel dynamicModel;
        private DynamicPhotoModel model;

        public ShowPhotoOnClick(DynamicPhotoModel model, int dynamicType, int position, DynamicModel dynamicModel) {
            this.model = model;
            this.dynamicModel = dynamicModel;
            this.typeNum = dynamicType;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Unlisted types open the photo viewer with collection 1, type 5 uses collection 2,
            // type 9 does nothing, and the other cases open a screen keyed by the entry id.
            switch (typeNum) {
                default:
                    // The live adapter list is passed, so if removeAll ran before the tap,
                    // goToPhotoView finds it empty and returns without opening anything.
                    goToPhotoView(position, 1, mDynamicPhotoModels, dynamicModel.getDynamicId(),
                            typeNum);
                    break;
                case 3:
                    goToChildBookInfor(dynamicModel);
                    break;
                case 5:
                    goToPhotoView(position, 2, mDynamicPhotoModels, dynamicModel.getDynamicId(),
                            typeNum);
                    break;
                case 6:
                    goToCourseDetails(dynamicModel);
                    break;
                case 16:
                    goToDynmicAlubm(dynamicModel);
                    break;
                case 11:
                    goToClassActivity(dynamicModel);
                    break;
                case 14:
                    goToBeauty(dynamicModel);
                    break;
                case 15:
                    goToLetterInformation();
                    break;
                case 9:

                    break;
            }


        }

        /**
         * 跳到家园信件
         */
        private void goToLetterInformation() {
            // No null check is needed for the entry here: this listener is only created while
            // binding a non-null entry.
            Intent intent = new Intent(mContext, LetterInforMationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putInt("IS_FROM_TYPE", 1);
            bundle.putString("DYNAMICID", dynamicModel.getDynamicId());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

        /**
         * The parameter shadows the field; a missing entry or id simply ignores the tap.
         */
        private void goToBeauty(DynamicModel dynamicModel) {
            if (dynamicModel == null)
                return;
            if (dynamicModel.getDynamicId() == null)
                return;
            mContext.startActivity(new Intent(mContext, ClassBlogInfoActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("blog_id", dynamicModel.getDynamicId())
                    .putExtra("is_myself",true));
        }

        /**
         * 跳到班级精彩活动详情
         *
         * @param dynamicModel
         */
        private void goToClassActivity(DynamicModel dynamicModel) {
            Intent intent = new Intent(mContext, ClassActiveInfoActivity.class);
            intent.putExtra("ACTIVITYID", dynamicModel.getDynamicId());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }

        /**
         * 跳到照片展示区域
         */
        private void goToPhotoView(int position, int imageCollection, ArrayList<DynamicPhotoModel> photos, String dynamicId, int dynamicTye) {
            if (mDynamicPhotoModels == null || mDynamicPhotoModels.size() == 0) {
                return;
            }
            // Position 8 is the overflow cell that shows the "+N" badge, so it opens the full-list
            // screen with every photo, not only the nine shown.
            if (position == 8) {
                Intent intent = new Intent(mContext, ShowMorePhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("img_photos", photos);
                bundle.putString("dynamic_id", dynamicId);
                bundle.putInt("dynamic_type", dynamicTye);
                bundle.putInt("dynamic_collection", imageCollection);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                // Every photo is converted, including those beyond the ninth, so the viewer can
                // page through the whole set from the tapped one.
                ArrayList<MyPhotoModel> mModelArrayList = new ArrayList<>();
                for (DynamicPhotoModel dynamicPhotoModel : mDynamicPhotoModels) {
                    MyPhotoModel myPhotoModel = new MyPhotoModel();
                    myPhotoModel.addDate = dynamicPhotoModel.getAddDate();
                    myPhotoModel.adderId = dynamicPhotoModel.getAdderId();
                    myPhotoModel.des = dynamicPhotoModel.getDes();
                    myPhotoModel.id = dynamicPhotoModel.getId();
                    myPhotoModel.isFavorite = dynamicPhotoModel.getIsFavorite();
                    myPhotoModel.isManage = dynamicPhotoModel.getIsManage();
                    myPhotoModel.photoName = dynamicPhotoModel.getPhotoName();
                    myPhotoModel.photoPath = dynamicPhotoModel.getPhotoPath();
                    myPhotoModel.thumbnail = dynamicPhotoModel.getThumbnail();
                    // Each converted photo gets the entry's id, not an id of its own.
                    myPhotoModel.dynamicId = dynamicModel.getDynamicId();
                    mModelArrayList.add(myPhotoModel);
                }
                Intent intent = new Intent(mContext, PhotoView.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("photo_list_model", mModelArrayList);
                // The adapter position is also the list index, because cells 0 to 8 map one-to-one
                // onto the first nine photos.
                mBundle.putInt("ImagePosition", position);
                mBundle.putInt("ImageCollection", imageCollection);
                mBundle.putInt("IS_FROM", 0);

                intent.putExtras(mBundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        }

        /**
         * 名师课程详情
         *
         * @param model
         */
        private void goToCourseDetails(DynamicModel model) {
            Intent intent = new Intent(mContext, CourseDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("courseId", model.getDynamicId());
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }

        /**
         * 园讯
         * @param dynamicModel
         */
        private void goToChildBookInfor(DynamicModel dynamicModel) {
            // Type 3 opens the article page, keyed only by the entry id.
            Intent intent = new Intent(mContext, ArticleHtmlActivity.class);
            intent.putExtra("growingNewsId", dynamicModel.getDynamicId());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);

        }

        /**
         * 跳到个人相册页面
         *
         * @param dynamicModel 动态
         */
        private void goToDynmicAlubm(DynamicModel dynamicModel) {
            // A missing entry or id ignores the tap instead of opening an album with no id.
            if (dynamicModel == null)
                return;
            if (dynamicModel.getDynamicId() == null)
                return;
            Intent intent = new Intent(mContext, DynamicAlbumInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("album_id", dynamicModel.getDynamicId());
            // The row position given to the adapter's constructor is passed on here, its only use.
            intent.putExtra("comment_positon", mPositon);
            mContext.startActivity(intent);
        }
    }
}
