/*
 * Holds the photos and videos picked for a child's homework entry and draws them in square cells a
 * third of the screen wide. An item with an empty id acts as the trailing add button: it shows the
 * add drawable with the delete icon hidden, and delLastItem and getPhotoItemModels treat the last
 * item that way. Callers grow the list with addModel or addModels. They read it back as it is,
 * filtered by file type, or converted to AddPhotoModel. Delete taps go to the listener when one is
 * set; otherwise the row is removed here.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.ScreenUtils;
import growing.common.image.PhoneImageModel;
import growing.model.AddPhotoModel;
import growing.parentchildtask.viewholder.ChildTaskShareSelPhotosViewHolder;

import java.util.ArrayList;

/**
 * 类的描述：选择图片添加到添加到儿童作业界面
 */
public class ChildTaskShareSelPhotosAdapter extends RecyclerView.Adapter<ChildTaskShareSelPhotosViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Returns the list itself, including any trailing add item.
     */
    public ArrayList<PhoneImageModel> getItemModels() {
        return mModels;
    }
    /**
     * 获取指定类型的照片
     *
     * @param maxSize 最大数量
     * @param type    文件类型
     */
    public ArrayList<PhoneImageModel> getPhotoItemModels(int maxSize,int type) {
        ArrayList<PhoneImageModel> newModels = new ArrayList<>();
        // Returns the items whose file type equals type and leaves out the trailing add item. With
        // more than maxSize items neither branch runs, so the result is empty.
        if (mModels != null && mModels.size()>0) {
            PhoneImageModel model=mModels.get(mModels.size() - 1);
            // At exactly maxSize, the last slot may hold a real item (the list is full with no add
            // button) or the add item, so its id decides whether it is scanned.
            if (mModels.size() == maxSize) {
                if (!TextUtils.isEmpty(model.getId())) {
                    for (int i = 0; i < mModels.size(); i++) {
                        if (mModels.get(i).getFileType() == type)
                            newModels.add(mModels.get(i));
                    }
                } else {

                        for (int i = 0; i < mModels.size()-1; i++) {
                            if (mModels.get(i).getFileType() == type)
                                newModels.add(mModels.get(i));
                        }
                }
            } else if (mModels.size() < maxSize) {
                // Below maxSize, the last item is taken to be the add button and skipped whatever
                // its id. Example: maxSize 9 with five items checks indices 0 to 3.
                for (int i = 0; i < mModels.size() - 1; i++) {
                    if (mModels.get(i).getFileType() == type)
                        newModels.add(mModels.get(i));
                }
            }
        }

        return newModels;
    }

    /**
     * 将全部item转换为AddPhotoModel集合
     */
    public ArrayList<AddPhotoModel> getModels() {
        ArrayList<AddPhotoModel> newModels = new ArrayList<>();
        // Converts every item, add item included, copying id, name, path, coordinates, shoot date
        // and file size. If a getter throws, the items converted before it are still returned.
        try {
            if (mModels != null && mModels.size() > 0) {
                int realSize = mModels.size();
                for (int i = 0; i < realSize; i++) {
                    newModels.add(new AddPhotoModel(mModels.get(i).getId(), mModels.get(i).getName(),
                            mModels.get(i).getPhotoPath(), mModels.get(i).getLongitude(), mModels.get(i).getLatitude(),
                            mModels.get(i).getShootDate(), mModels.get(i).getFileSize()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newModels;
    }

    //原始数据集合
    private ArrayList<PhoneImageModel> mModels = new ArrayList<>();


    public ChildTaskShareSelPhotosAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }


    /**
     * 添加的方法
     *
     * @param models item集合
     */
    public void addModels(final ArrayList<PhoneImageModel> models) {
        if (models == null) {
            return;
        }
        // Appends to the end, so an add item already in the list is no longer last until it is
        // moved.
        mModels.addAll(models);
        notifyDataSetChanged();

    }

    /**
     * 添加的方法
     *
     * @param model item
     */
    public void addModel(final PhoneImageModel model) {
        if (model == null) {
            return;
        }
        mModels.add(model);
        notifyDataSetChanged();

    }

    /**
     * 最后一条没有id（添加图标）时将其删除
     */
    public void delLastItem() {
        // Does nothing on an empty list or when the last item has an id, so each call removes at
        // most one add item.
        if (mModels == null || mModels.size() < 1) {
            return;
        }
        PhoneImageModel model = mModels.get(mModels.size() - 1);

        if (TextUtils.isEmpty(model.getId())) {
            mModels.remove(model);
            notifyDataSetChanged();
        }

    }

    /**
     * 清空集合中的数据
     */
    public void delItems() {
        if (mModels == null) {
            return;
        }
        // Clears every item, the add item included.
        mModels.clear();
        notifyDataSetChanged();

    }

    @Override
    public ChildTaskShareSelPhotosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.parent_child_task_share_sel_photos_item, parent, false);
        return new ChildTaskShareSelPhotosViewHolder(view);
    }

    /**
     * 绑定数据
     *
     * @param holder   holder缓存
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(final ChildTaskShareSelPhotosViewHolder holder, final int position) {
        final PhoneImageModel model = mModels.get(position);
        String thumbnail = model.getThumbnail();
        ViewGroup.LayoutParams lp = holder.mImgPhotoCover.getLayoutParams();
        int screenW = ScreenUtils.getScreenWidth(mContext);
        // Square cells of (screen width - 10) / 3 px in integer division; e.g. a 1080 px screen
        // gives 356 px.
        lp.width = (screenW - 10) / 3;
        lp.height = (screenW - 10) / 3;

        holder.mImgPhotoCover.setLayoutParams(lp);

        // A non-empty thumbnail means a picked file, which is loaded and gets its delete icon. An
        // empty one is the add item.
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageLoader.getInstance().displayImage(thumbnail, holder.mImgPhotoCover);
            holder.mImgSelItem.setVisibility(View.VISIBLE);
        } else {
            holder.mImgPhotoCover.setImageResource(R.drawable.photo_album_add);
            holder.mImgSelItem.setVisibility(View.GONE);
        }

        // 文件类型为1时显示视频播放图标
        holder.mImgVideoPlay.setVisibility(model.getFileType() == 1 ? View.VISIBLE : View.GONE);

        // position comes from this bind. delIndex redraws the whole list, so every row is rebound
        // with its current position before the next tap.
        holder.mImgSelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.delFileModelItem(position);
                else
                    delIndex(position);
            }
        });

        // Cell taps, the add item included, go only to the listener; without one they do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onFileModelItem(model);
            }
        });
    }

    /**
     * Optional. While it is null, deletes are handled here and cell taps are ignored.
     */
    private onFileModelListener mListener;

    /**
     * When a listener is set, delFileModelItem receives the tapped position and the adapter does
     * not remove the item itself. onFileModelItem receives the tapped model.
     */
    public interface onFileModelListener {
        void delFileModelItem(int position);

        void onFileModelItem(PhoneImageModel model);
    }

    public void setListener(onFileModelListener listener) {
        mListener = listener;
    }

    /**
     * Removes by index and redraws all rows; an index at or beyond the size throws
     * IndexOutOfBoundsException.
     */
    private void delIndex(int position) {
        mModels.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mModels.size() > 0 ? mModels.size() : 0;
    }


}
