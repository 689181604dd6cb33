/*
 * Backs a RecyclerView of yearbook work items (photos and videos) from a list of PageFileModel,
 * where a trailing model with an empty id is drawn as an "add" cell. Callers replace the list with
 * addModels, append with addWorkMoreModels, remove by id with delModel, and push upload progress
 * with changeProgressModel, which rebinds only the progress views through a string payload.
 * setWorkWidth and setMaxNum must be called before items are shown, because holders read the size
 * once at creation and getItemCount caps at maxNum. Clicks on uploaded items open
 * YearbookPhotoView, while add and delete clicks go to the registered listeners.
 */
package growing.yearbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import growing.common.StartVideoUtils;
import growing.common.SuperCircleView;
import growing.yearbook.YearbookPhotoView;
import growing.yearbook.model.E_PageType;
import growing.yearbook.model.PageFileModel;

import java.util.ArrayList;
import java.util.List;

public class YearBookWorkAdapter extends RecyclerView.Adapter<YearBookWorkAdapter.mViewholder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<PageFileModel> mModels;
    /**
     * Caps getItemCount; while it is still 0, getItemCount returns 0 for any list, so nothing is
     * shown until setMaxNum runs.
     */
    private int maxNum;
    /**
     * Width-to-height ratio handed to the preview screen under "pic_whscale".
     */
    private double mWHScale;

    DisplayImageOptions mOptions;
    private StartVideoUtils mVideoUtils;
    /**
     * Applied to the work image only in the holder constructor, so a later setWorkWidth call does
     * not resize holders that already exist.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Receives the placeholder model and its adapter position when the add cell is tapped.
     */
    public interface onAddWorkClickListener {
        void addWorkClick(PageFileModel model, int position);
    }

    public interface onDelWorkClickListener {
        void delWorkClick(PageFileModel model);
    }

    private onAddWorkClickListener mAddWorkListener;
    private onDelWorkClickListener mDelWorkListener;

    public YearBookWorkAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mModels = new ArrayList<>();
        this.mContext = context;
        this.mVideoUtils = new StartVideoUtils(mContext, 0);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .build(); // 构建完成
    }

    /**
     * Replaces the adapter's own list with the given models and adds no placeholder of its own, so
     * the add cell appears only if the passed list ends with an empty-id model.
     */
    public void addModels(ArrayList<PageFileModel> models) {
        this.mModels.clear();
        this.mModels.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first model whose id equals deleteId; a null or empty deleteId matches
     * nothing but still refreshes. It does not restore the add placeholder when the count drops
     * below maxNum.
     */
    public void delModel(String deleteId) {
        if (mModels != null && mModels.size() > 0) {
            for (int i = 0; i < mModels.size(); i++) {
                PageFileModel model = mModels.get(i);
                if (!TextUtils.isEmpty(deleteId)) {
                    if (deleteId.equals(model.getId())) {
                        mModels.remove(i);
                        break;
                    }
                }
            }
        } else {
            return;
        }
        notifyDataSetChanged();
    }

    public void setWHScale(double doubleExtra) {
        mWHScale = doubleExtra;
    }

    /**
     * Updates the first model with a matching non-empty id and notifies with the "进度刷新" payload,
     * so the payload overload of onBindViewHolder updates just the ring and text without reloading
     * the image.
     */
    public void changeProgressModel(String localId, int progress) {
        if (mModels != null && mModels.size() > 0) {
            for (int i = 0; i < mModels.size(); i++) {
                PageFileModel progressModel = mModels.get(i);
                if (!TextUtils.isEmpty(progressModel.getId())) {
                    if (progressModel.getId().equals(localId)) {
                        progressModel.setProgress(progress);
                        notifyItemRangeChanged(i, 1, "进度刷新");
                        break;
                    }
                }
            }
        }
    }

    /**
     * When the list is empty, the new models are not added and only a refresh happens. Example
     * with maxNum 9 and four entries (three works plus placeholder): the placeholder is removed
     * (3), four models are appended (7), and 7 < 9 adds a fresh placeholder (8).
     */
    public void addWorkMoreModels(ArrayList<PageFileModel> models) {
        if (mModels != null && mModels.size() > 0) {
            // The trailing model without an id is the "add" placeholder
            if (TextUtils.isEmpty(mModels.get(mModels.size() - 1).getId())) {
                mModels.remove(mModels.size() - 1);
            }
            mModels.addAll(models);
            if (mModels.size() < maxNum) {
                PageFileModel model = new PageFileModel();
                mModels.add(model);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the placeholder when one is present, or null for an empty list.
     */
    public PageFileModel getLastModel() {
        if (mModels != null && mModels.size() > 0) {
            return mModels.get(mModels.size() - 1);
        }
        return null;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setWorkWidth(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Returns the live internal list, so changes made through it are not announced to the
     * RecyclerView.
     */
    public ArrayList<PageFileModel> getModels() {
        return mModels;
    }

    /**
     * Sizes the work image to mWidth by mHeight and the video badge to a 25dp square, once per
     * holder.
     */
    class mViewholder extends RecyclerView.ViewHolder {
        ImageView mImgWork;
        ImageView mImgAdd;
        LinearLayout mLlDel;
        ImageView mImgVideo;
        SuperCircleView circleViewProgress;
        TextView tvProgress;
        TextView tvWorkScale;

        public mViewholder(View itemView) {
            super(itemView);
            mImgWork = (ImageView) itemView.findViewById(R.id.img_work);
            mImgAdd = (ImageView) itemView.findViewById(R.id.img_add);
            mLlDel = (LinearLayout) itemView.findViewById(R.id.ll_del);
            mImgVideo = (ImageView) itemView.findViewById(R.id.img_video);
            circleViewProgress = (SuperCircleView) itemView.findViewById(R.id.progress);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
            tvWorkScale = (TextView) itemView.findViewById(R.id.tv_works_tips);
            ViewGroup.LayoutParams layoutParams = mImgWork.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
            mImgWork.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams videoParams = mImgVideo.getLayoutParams();
            videoParams.width = DisplayUtils.dip2px(mContext, 25);
            videoParams.height = DisplayUtils.dip2px(mContext, 25);
            mImgVideo.setLayoutParams(videoParams);
        }
    }

    @Override
    public mViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.work_item, parent, false);
        mViewholder holder = new mViewholder(view);

        return holder;
    }

    /**
     * Only the last model, and only when its id is empty, is drawn as the add cell; an empty-id
     * model anywhere else goes through setWorkModel. When the list is longer than maxNum, the last
     * model is never bound, so no add cell shows.
     */
    @Override
    public void onBindViewHolder(final mViewholder holder, final int position) {
        final PageFileModel model = mModels.get(position);
        int index = mModels.size() - 1;
        if (position == index) {
            if (TextUtils.isEmpty(mModels.get(index).getId())) {
                holder.mImgAdd.setVisibility(View.VISIBLE);
                holder.mImgVideo.setVisibility(View.GONE);
                holder.mLlDel.setVisibility(View.GONE);
                // Stops any pending load into this recycled view so a late image cannot replace
                // the placeholder background.
                ImageLoader.getInstance().cancelDisplayTask(holder.mImgWork);
                holder.mImgWork.setImageResource(R.color.bg_parent_photo);
                holder.tvProgress.setVisibility(View.GONE);
                holder.circleViewProgress.setVisibility(View.GONE);
                holder.tvWorkScale.setVisibility(View.GONE);
                // The image and the add icon both forward to the add listener, and only when the
                // model is not flagged local.
                holder.mImgWork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!model.isLocal() && mAddWorkListener != null)
                            mAddWorkListener.addWorkClick(model, position);
                    }
                });

                holder.mImgAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!model.isLocal() && mAddWorkListener != null)
                            mAddWorkListener.addWorkClick(model, position);
                    }
                });


            } else {
                setWorkModel(holder, model);
            }
        } else {
            setWorkModel(holder, model);
        }

    }

    /**
     * An empty payload list falls back to the full bind. Only the first payload is read, cast to
     * String, and any string other than "进度刷新" leaves the holder unchanged.
     */
    @Override
    public void onBindViewHolder(@NonNull mViewholder holder, int position, @NonNull List<Object> payloads) {
        if (payloads == null || payloads.size() <= 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        } else {
            String payLoad = (String) payloads.get(0);
            PageFileModel model = mModels.get(position);
            switch (payLoad) {
                case "进度刷新":
                    // A model without an id has no upload to show, so the progress views are
                    // hidden.
                    if (TextUtils.isEmpty(model.getId())) {
                        holder.tvProgress.setVisibility(View.GONE);
                        holder.circleViewProgress.setVisibility(View.GONE);
                    } else {
                        setProgress(holder.circleViewProgress, holder.tvProgress, model.getProgress());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Renders an existing work; file type 2 gets the video badge and a cover-specific ratio
     * warning.
     */
    private void setWorkModel(final mViewholder holder, final PageFileModel model) {
        holder.mImgAdd.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.mImgWork, mOptions);
        if (model.getFileType() == 2) {
            holder.mImgVideo.setVisibility(View.VISIBLE);
        } else {
            holder.mImgVideo.setVisibility(View.GONE);
        }
        holder.mLlDel.setVisibility(View.VISIBLE);
        // Local items never show the ratio warning; other items show it only when
        // isProportionRight is false.
        if (model.isLocal()) {
            holder.tvWorkScale.setVisibility(View.GONE);
        } else if (model.isProportionRight()) {
            holder.tvWorkScale.setVisibility(View.GONE);
        } else {
            holder.tvWorkScale.setVisibility(View.VISIBLE);
            if (model.getFileType() == 2) {
                holder.tvWorkScale.setText("封面比例不合适");
            } else {
                holder.tvWorkScale.setText("比例不合适");
            }

        }
        // Local items start the ring at 0%; a full rebind shows 0% regardless of the stored
        // progress until the next progress payload arrives.
        if (model.isLocal()) {
            holder.tvProgress.setVisibility(View.VISIBLE);
            holder.circleViewProgress.setVisibility(View.VISIBLE);
            holder.tvProgress.setText("0%");
            holder.circleViewProgress.setSelect(0);
        } else {
            holder.tvProgress.setVisibility(View.GONE);
            holder.circleViewProgress.setVisibility(View.GONE);
        }
        holder.mLlDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelWorkListener != null)
                    mDelWorkListener.delWorkClick(model);
            }
        });
        // Tapping the image or the video badge of a non-local item opens the preview at this
        // item's id.
        holder.mImgWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isLocal() && mModels != null && mModels.size() > 0) {
                    gotoPreview(mModels, model.getId(), mWHScale);
                }
            }
        });
        holder.mImgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isLocal() && mModels != null && mModels.size() > 0) {
                    gotoPreview(mModels, model.getId(), mWHScale);
                }
            }
        });
    }

    /**
     * Returns the smaller of the list size and maxNum: with 12 models and maxNum 9 it returns 9,
     * and models past index 8 stay in the list but are never bound.
     */
    @Override
    public int getItemCount() {
        if (mModels != null) {
            return (mModels.size() >= maxNum) ? maxNum : mModels.size();
        } else {
            return 0;
        }
    }

    public void setAddWorkClickListener(onAddWorkClickListener listener) {
        this.mAddWorkListener = listener;
    }

    public void setDelWorkClickListener(onDelWorkClickListener delWorkClickListener) {
        this.mDelWorkListener = delWorkClickListener;
    }

    /**
     * Ids follow positions, so an item's id changes whenever items before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The int parameter carries a percentage, not an adapter position. Values above 98 are clamped
     * to 99, so the text never reads 100%; the ring angle is percent/100*360, so 50 gives 180 and
     * a clamped 99 gives 356.
     */
    private void setProgress(SuperCircleView circleView, TextView tvProgress, int position) {
        //如果有没显示的进度警告，则恢复显示
        tvProgress.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.VISIBLE);
        //设置进度
        if (position > 98) {
            position = 99;
        }
        tvProgress.setText(position + "%");
        circleView.setSelect((int) ((position / 100f) * 360));
    }

    /**
     * Creates the video helper again if it is null before starting local playback.
     */
    private void playvideo(String bakeUrl, String filePath) {
        if (mVideoUtils == null) {
            mVideoUtils = new StartVideoUtils(mContext, 0);
        }
        mVideoUtils.startLocalVideo(bakeUrl, filePath);
    }


    /**
     * Returns early on an empty list; otherwise the preview gets only file types 1 and 2, so the
     * start index is counted within that filtered list.
     */
    private void gotoPreview(ArrayList<PageFileModel> mModels, String imgId, double doubleExtra) {
        if (null == mModels || mModels.size() <= 0) return;
        Intent intent = new Intent();
        intent.setClass(mContext, YearbookPhotoView.class);
        ArrayList<PageFileModel> pageFileModels = new ArrayList<>();
        for (PageFileModel photoFile : mModels) {
            if (photoFile.getFileType() == 1 || photoFile.getFileType() == 2) {
                pageFileModels.add(photoFile);
            }
        }
        // Defaults to 0 when imgId is empty or absent from the filtered list. Example: models
        // [video a, photo b, placeholder] with imgId b filter to [a, b], giving index 1.
        int index = 0;
        if (!TextUtils.isEmpty(imgId)) {
            if (pageFileModels != null && pageFileModels.size() > 0) {
                for (int i = 0; i < pageFileModels.size(); i++) {
                    if (imgId.equals(pageFileModels.get(i).getId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ImagePosition", index);
        bundle.putParcelableArrayList("photo_list_model", pageFileModels);
        bundle.putBoolean("is_show_del", true);
        bundle.putDouble("pic_whscale", doubleExtra);
        bundle.putBoolean("is_page_list", false);
        // The page type is sent as the ordinal of E_PageType.作品集, so the receiver must map it back
        // with the same enum order.
        bundle.putInt("e_page_type", E_PageType.作品集.ordinal());
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the preview activity if it is already on top instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }
}
