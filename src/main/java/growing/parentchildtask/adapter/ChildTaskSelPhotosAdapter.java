/*
 * Shows a grid of photo thumbnails that the user can tick and untick, and keeps the ticked ones in
 * a map keyed by photo id. addModels appends a page and refreshModels replaces the list. Both mark
 * a model as selected when its id is in the given already-checked list, and refreshModels also
 * re-applies the ids already in the map. A tap on the tick icon updates the map and the model's
 * flag, redraws only that row through a payload, and reports the new count to the listener. The
 * cap is 30 photos in dynamic-album mode and 9 otherwise.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import growing.common.BaseApplication;
import growing.common.image.PhoneImageModel;
import growing.parentchildtask.viewholder.ChildTaskSelPhotosViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的描述：选择已上传的孩子的照片
 */
public class ChildTaskSelPhotosAdapter extends RecyclerView.Adapter<ChildTaskSelPhotosViewHolder> {

    private LayoutInflater mInflater;
    private DisplayImageOptions mOptions;

    //原始数据集合
    private ArrayList<PhoneImageModel> mPhoneImageModels = new ArrayList<>();

    /**
     * Returns the selection map itself, so any change the caller makes to it alters the count sent
     * to the listener and the value tested against the limit.
     */
    public HashMap<String, PhoneImageModel> getHashMap() {
        return mHashMap;
    }

    //装已经选中图片的容器
    private HashMap<String, PhoneImageModel> mHashMap = new HashMap<>();

    //是不是自己添加的动态相册的照片，否则是添加到作业
    private boolean mIsDynamicAlbum;

    /**
     * Receives every accepted selection change; while it is null, taps on the tick icon change
     * nothing at all.
     */
    private SelPhotosLinstencer mLinstencer;

    /**
     * Called after each accepted tap with the new selection count as a string, the photo id, and
     * true when added or false when removed.
     */
    public interface SelPhotosLinstencer {
        void selPhotoNum(String num, String photoId, boolean isAdd);
    }

    /**
     * 构造方法
     *
     * @param isDynamicAlbum 是不是动态照片
     * @param context        context
     */
    public ChildTaskSelPhotosAdapter(boolean isDynamicAlbum, Context context) {
        mIsDynamicAlbum = isDynamicAlbum;
        // Every thumbnail load uses these options: no memory or disk cache, subsampled decoding in
        // RGB_565 (two bytes per pixel), and a reset before loading so a recycled cell does not
        // keep showing its previous photo.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load) // resource or drawable
                .showImageForEmptyUri(R.drawable.image_empty) // resource or drawable
                .showImageOnFail(R.drawable.image_error) // resource or drawable
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        mInflater = LayoutInflater.from(context);

    }


    /**
     * 添加的方法
     *
     * @param models     item集合
     * @param hasChecked 已经添加的item集合
     */
    public void addModels(final ArrayList<PhoneImageModel> models, ArrayList<PhoneImageModel> hasChecked) {
        // A null page is ignored with no redraw.
        if (models == null) {
            return;
        }
        // Appends rather than replaces, so repeated calls build up successive pages.
        mPhoneImageModels.addAll(models);
        if (mPhoneImageModels != null && mPhoneImageModels.size() > 0) {
            // Only the models in this page are compared, by id, against every checked entry, and a
            // match sets the flag. Each checked entry is put into the map on every pass, which
            // still leaves one entry per id. With an empty page the loop does not run, so the map
            // gets nothing from hasChecked.
            for (int i = 0; i < models.size(); i++) {
                if (hasChecked == null) {
                    continue;
                }
                for (PhoneImageModel model : hasChecked) {
                    if (models.get(i).getId().equals(model.getId())) {
                        models.get(i).setIsSelect(true);
                    }
                    mHashMap.put(model.getId(), model);
                }

            }
        }

        notifyDataSetChanged();

    }


    @Override
    public ChildTaskSelPhotosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.parent_child_task_sel_photos_item, parent, false);
        return new ChildTaskSelPhotosViewHolder(view);
    }


    /**
     * Partial bind. A non-empty payload, such as the one the click handler sends, only swaps the
     * tick icon, so the thumbnail is not loaded again. With no payload the call goes through the
     * superclass to the full bind below.
     */
    @Override
    public void onBindViewHolder(ChildTaskSelPhotosViewHolder holder, final int position, List<Object> payloads) {
        try {
            if (payloads != null && payloads.size() > 0) {
                if (mPhoneImageModels.get(position).getIsSelect()) {
                    holder.mImgSelItem.setImageResource(R.drawable.select_choose_pre);
                } else {
                    holder.mImgSelItem.setImageResource(R.drawable.select_choose);
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        } catch (NullPointerException e) {
            // A null model or view field leaves this row as it was instead of stopping the list.
            e.printStackTrace();
        }
    }

    /**
     * 绑定数据
     *
     * @param holder holder缓存
     */
    @Override
    public void onBindViewHolder(final ChildTaskSelPhotosViewHolder holder, final int position) {
        try {
            final PhoneImageModel model = mPhoneImageModels.get(position);
            // The loading, empty and error drawables from the options cover a slow, missing or
            // failed thumbnail path.
            ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.mImgPhotoCover, mOptions);

            if (model.getIsSelect()) {
                holder.mImgSelItem.setImageResource(R.drawable.select_choose_pre);
            } else {
                holder.mImgSelItem.setImageResource(R.drawable.select_choose);
            }

            // The handler captures the model and position from this bind. Each accepted tap sends
            // a payload to notifyItemChanged, so the row is rebound through the partial path
            // above.
            holder.mImgSelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLinstencer != null) {
                        // Unticking has no limit: the id leaves the map and the count sent is the
                        // size after removal, e.g. 5 selected reports "4".
                        if (model.getIsSelect()) {
                            mHashMap.remove(model.getId());
                            mPhoneImageModels.get(position).setIsSelect(false);
                            notifyItemChanged(position, "刷新");
                            mLinstencer.selPhotoNum(mHashMap.size() + "", model.getId(), false);
                        } else {

                            if (mIsDynamicAlbum) {
                                // Dynamic-album mode allows 30: with 30 ids already in the map, a
                                // further tap only shows the toast and neither the map nor the row
                                // changes.
                                if (mHashMap.size() >= 30) {
                                    BaseApplication.showStringMsgToast("最多只能选择30张照片");
                                } else {
                                    mHashMap.put(model.getId(), model);
                                    mPhoneImageModels.get(position).setIsSelect(true);
                                    notifyItemChanged(position, "刷新");
                                    mLinstencer.selPhotoNum(mHashMap.size() + "", model.getId(), true);
                                }

                            } else {
                                // Homework mode allows 9: with 8 selected, a tap adds the ninth
                                // and reports "9"; the next tap on an unticked photo only shows
                                // the toast.
                                if (mHashMap.size() >= 9) {
                                    BaseApplication.showStringMsgToast("最多只能选择9张照片");
                                } else {
                                    mHashMap.put(model.getId(), model);
                                    mPhoneImageModels.get(position).setIsSelect(true);
                                    notifyItemChanged(position, "刷新");
                                    mLinstencer.selPhotoNum(mHashMap.size() + "", model.getId(), true);
                                }
                            }


                        }
                    }

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Until this is called, the click handler ignores taps.
     */
    public void setLinstencer(SelPhotosLinstencer linstencer) {
        mLinstencer = linstencer;
    }

    /**
     * 刷新全部的方法
     *
     * @param models     item集合
     * @param hasChecked 已经添加的item集合
     */
    public void refreshModels(ArrayList<PhoneImageModel> models, ArrayList<PhoneImageModel> hasChecked) {
        // Replaces the whole list; a null argument leaves both the current list and the selection
        // untouched.
        if (models == null) {
            return;
        }
        mPhoneImageModels.clear();
        mPhoneImageModels.addAll(models);

        // Marks models whose id appears in hasChecked, stopping at the first match for each id.
        // Unlike addModels, these entries are not put into the map.
        if (hasChecked != null) {
            int ccSize = hasChecked.size();
            for (int i = 0; i < ccSize; i++) {
                int mSize = models.size();
                for (int j = 0; j < mSize; j++) {
                    if (hasChecked.get(i).getId().equals(models.get(j).getId())) {
                        models.get(j).setIsSelect(true);
                        break;
                    }
                }
            }
        }

        // Ids already in the map are re-applied, so photos ticked before the refresh stay ticked
        // when the same ids come back. Ids absent from the new list stay in the map and still
        // count toward the limit.
        if (mHashMap != null) {
            ArrayList<String> strings = new ArrayList<>();
            for (Map.Entry<String, PhoneImageModel> entry : mHashMap.entrySet()) {
                strings.add(entry.getKey());
            }

            int sLength = strings.size();
            for (int i = 0; i < sLength; i++) {
                int mLength = models.size();
                for (int j = 0; j < mLength; j++) {
                    if (strings.get(i).equals(models.get(j).getId())) {
                        models.get(j).setIsSelect(true);
                        break;
                    }
                }
            }

            notifyDataSetChanged();
        }


    }


    /**
     * Ids follow positions, so a row's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mPhoneImageModels.size() > 0 ? mPhoneImageModels.size() : 0;
    }


}
