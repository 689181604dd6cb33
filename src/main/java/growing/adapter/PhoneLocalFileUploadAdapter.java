/*
 * Drives a RecyclerView of local photos and videos queued for upload. Entries whose id is null
 * render as an add tile; others show a cover image and a delete badge. The list is filled through
 * initFileModels, addModel and addIndexModel, and is reordered by drag through onItemMove from
 * ItemTouchHelperAdapter. Taps on covers and add tiles go to the registered callback with the
 * index and the live list. Badge taps remove the entry at its current adapter position and report
 * that index through removeModelIndex, so callers can keep parallel data aligned. In dynamic mode
 * a deletion is refused when only two entries remain.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import growing.common.BaseApplication;
import growing.common.image.PhoneImageModel;
import growing.common.recyclerview.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 说明：待上传的本地照片/视频列表，id 为 null 的项显示为添加按钮
 */
public class PhoneLocalFileUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * View type for a real photo or video entry; getItemViewType picks it when the id is non-null.
     */
    private final int PHOTO_MODEL = 0;
    /**
     * View type for the add tile, chosen when the model's id is null.
     */
    private final int ADD_TYPE = 1;
    private DisplayImageOptions mOptions;
    private boolean mIsDynamic;

    private ArrayList<PhoneImageModel> mPhoneImageModels;
    private LayoutInflater mInflater;
    private PhoneLocalFileAdpaterCallBack mCallBack;
    /**
     * Side length in pixels applied to covers and add tiles when each holder is built.
     */
    private int width;//图片的宽度设定
    private Context mContext;

    /**
     * Sets up only the context and list; inflater, width and display options are assigned by the
     * two-argument constructor.
     */
    public PhoneLocalFileUploadAdapter(Context context) {
        mContext = context;
        mPhoneImageModels = new ArrayList<>();
    }

    public PhoneLocalFileUploadAdapter(Context context, int w) {
        mContext = context;
        mPhoneImageModels = new ArrayList<>();
        width = w;
        mInflater = LayoutInflater.from(context);
        // Memory and disk caching are off and bitmaps use RGB_565, which halves per-pixel memory
        // versus ARGB_8888. The view is reset before each load, so a recycled cell never briefly
        // shows the old image.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void setIsDynamic(boolean isDynamic) {
        mIsDynamic = isDynamic;
    }

    /**
     * A null argument is ignored; otherwise the list contents are replaced rather than the list
     * object, so references handed out earlier stay valid.
     */
    public void initFileModels(ArrayList<PhoneImageModel> models) {
        if (models != null) {
            mPhoneImageModels.clear();
            mPhoneImageModels.addAll(models);
            notifyDataSetChanged();
        }
    }

    public ArrayList<PhoneImageModel> getModels() {
        // Drops the final entry before returning the internal list itself, so each call shortens
        // the list by one.
        mPhoneImageModels.remove((mPhoneImageModels.size() - 1));
        return mPhoneImageModels;
    }

    public void addModel(PhoneImageModel mPhotosImageModel) {
        mPhoneImageModels.add(mPhotosImageModel);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PHOTO_MODEL) {
            View view = mInflater.inflate(R.layout.phone_local_file_upload_item, parent, false);
            return new ViewHolder(view);
        } else if (viewType == ADD_TYPE) {
            View view = mInflater.inflate(R.layout.phone_local_default_add_item, parent, false);
            return new addViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // All visibility and tag state is reassigned here, because the holder may last have
            // shown a different model.
            PhoneImageModel model = mPhoneImageModels.get(index);
            viewHolder.mImgSel.setVisibility(View.VISIBLE);
            if (model.getIsVideo() == 0) {
                viewHolder.mImgForVideoStart.setVisibility(View.GONE);
            } else if (model.getIsVideo() == 1) {
                viewHolder.mImgForVideoStart.setVisibility(View.VISIBLE);
            }
            if (model.getIsVideo() == 0) {
                // 设置图片
                if (model.getPhotoPath() != null) {
                    // The cover's tag caches the photo path last loaded into it, so a rebind of
                    // the same photo skips another loader request.
                    if (!model.getPhotoPath().equals(viewHolder.mImgCover.getTag())) {
                        ImageLoader.getInstance().displayImage(model.getPhotoPath(), viewHolder.mImgCover, mOptions);
                        viewHolder.mImgCover.setTag(model.getPhotoPath());
                    }
                } else {
                    // 没有路径时显示添加图标，并隐藏删除按钮
                    viewHolder.mImgCover.setImageResource(R.drawable.icon_add_work);
                    // A non-string tag ensures that a later photo bind on this holder never
                    // matches and always loads.
                    viewHolder.mImgCover.setTag(1);
                    viewHolder.mImgSel.setVisibility(View.GONE);
                }
            } else if (model.getIsVideo() == 1) {
                // Clearing the path tag forces a reload if this holder later shows a photo again.
                viewHolder.mImgCover.setTag(null);
                if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                    ImageLoader.getInstance().displayImage(model.getThumbnail(), viewHolder.mImgCover, mOptions);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.mImgCover);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                            model.getPhotoPath().replace("file://", ""),
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    viewHolder.mImgCover.setImageBitmap(bitmap);
                }
                viewHolder.mImgSel.setVisibility(View.VISIBLE);
            }
            viewHolder.mImgSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        // The index is the position captured at bind time, and the list passed is
                        // the adapter's own.
                        mCallBack.clickIndexFile(index, mPhoneImageModels);
                    }
                }
            });

            viewHolder.mImgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.clickIndexFile(index, mPhoneImageModels);
                    }
                }
            });
            // A view keeps only its latest click listener, so badge taps run this removal. It
            // reads the holder's current adapter position and skips the tap when the holder is
            // detached.
            viewHolder.mImgSel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        removeIndexModel(position);
                    }
                }
            });
        } else if (holder instanceof addViewHolder) {
            // The add tile has no content to bind, only a tap forwarded to the callback with its
            // bound index.
            addViewHolder addHolder = (addViewHolder) holder;
            addHolder.mAddImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.clickIndexFile(index, mPhoneImageModels);
                    }
                }
            });
        }
    }

    /**
     * Removes the final entry without notifying the RecyclerView, so the display updates only on a
     * later notify.
     */
    public void removeLastIndex() {
        if (mPhoneImageModels != null) {
            mPhoneImageModels.remove((mPhoneImageModels.size() - 1));
        }
    }

    private void removeIndexModel(int index) {
        if (mPhoneImageModels != null) {
            // Dynamic mode refuses to delete when the list holds exactly two entries and shows a
            // toast asking to keep at least one photo. Outside dynamic mode any entry can be
            // removed.
            if (mIsDynamic) {
                if (mPhoneImageModels.size() == 2) {
                    BaseApplication.showStringMsgToast("至少保留一张照片");
                } else {
                    mPhoneImageModels.remove(index);
                    if (mCallBack != null) {
                        // Called after the removal, so the index given matches the position the
                        // entry had before it was deleted.
                        mCallBack.removeModelIndex(index);
                    }
                    notifyDataSetChanged();
                }
            } else {
                mPhoneImageModels.remove(index);
                if (mCallBack != null) {
                    mCallBack.removeModelIndex(index);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPhoneImageModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        //如果当前的id 为null，则为1，是添加的类型
        if (mPhoneImageModels.get(position).getId() != null) {
            return PHOTO_MODEL;
        } else {
            return ADD_TYPE;
        }
    }

    /**
     * Inserts without notifying; the caller must trigger a refresh.
     */
    public void addIndexModel(int index, PhoneImageModel model) {
        mPhoneImageModels.add(index, model);
    }

    /**
     * Removes the first entry whose id equals the argument. The loop stops one short of the end,
     * so the final entry is never checked. With one entry or fewer nothing is done, and the id
     * must be non-null.
     */
    public void removeModel(String id) {
        if (mPhoneImageModels.size() > 1) {
            //遍历所有，循环，进行删除。
            int length = mPhoneImageModels.size();
            for (int i = 0; i < length - 1; i++) {
                PhoneImageModel model = mPhoneImageModels.get(i);
                String modelId = model.getId();
                if (id.equals(modelId)) {
                    mPhoneImageModels.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        } else {
            return;
        }

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (mPhoneImageModels.size() > 0) {
            // 末项为添加按钮时不参与移动
            int size = mPhoneImageModels.size() - 1;
            // The move is cancelled only when it touches the final position and that entry has a
            // null photo path. So the trailing add tile neither moves nor lets another item take
            // its place.
            if (fromPosition == size || toPosition == size) {
                if (mPhoneImageModels.get(size).getPhotoPath() == null) {
                    return;
                }
            }
        }
        // Adjacent swaps shift the dragged item one slot at a time: moving 1 to 3 swaps (1,2) then
        // (2,3), leaving the item at 3 and the two in between shifted up by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mPhoneImageModels, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mPhoneImageModels, i, i - 1);
            }
        }
        // A move notification animates the single item instead of rebinding the whole list.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setCallBack(PhoneLocalFileAdpaterCallBack callback) {
        mCallBack = callback;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImgSel;
        private final ImageView mImgCover;
        private final ImageView mImgForVideoStart;

        /**
         * Inner, non-static class so it can read the adapter's width when sizing the cover and the
         * video marker to the same height.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.activity_send_blog_selec_image_item_img);
            mImgForVideoStart = (ImageView) itemView.findViewById(R.id.phone_send_blog_image_cover_item_img);
            mImgSel = (ImageView) itemView.findViewById(R.id.activity_send_blog_selec_image_item_del);

            ViewGroup.LayoutParams para = mImgCover.getLayoutParams();
            para.height = width;
            mImgCover.setLayoutParams(para);
            ViewGroup.LayoutParams param = mImgForVideoStart.getLayoutParams();
            param.height = width;
            mImgForVideoStart.setLayoutParams(param);
        }

    }

    class addViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mAddImg;

        /**
         * The add tile gets both width and height set from width, making it square.
         */
        public addViewHolder(View itemView) {
            super(itemView);
            mAddImg = (ImageView) itemView.findViewById(R.id.selec_image_default_add);

            ViewGroup.LayoutParams para = mAddImg.getLayoutParams();
            para.height = width;
            para.width = width;
            mAddImg.setLayoutParams(para);
        }

    }

    /**
     * Implemented by the screen hosting the list; the adapter calls it only when one has been set
     * through setCallBack.
     */
    public interface PhoneLocalFileAdpaterCallBack {

        // 点击 图片
        void clickIndexFile(int index, ArrayList<PhoneImageModel> models);

        // 删除模块中  第几个。  便于同步其他的数据
        void removeModelIndex(int index);


    }
}
