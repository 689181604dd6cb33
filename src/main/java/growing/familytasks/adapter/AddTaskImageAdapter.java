/*
 * Shows a grid of picked images and videos as square thumbnails, where position 0 is always an
 * "add" tile. The constructors size each tile to a third of the screen width minus a 40 dp margin,
 * and the inner ViewHolder applies that size to every cover image. onBindDataViewHolder binds the
 * add tile or a thumbnail with its delete and view handlers. Those handlers and removeIndexModel
 * report through ClickListenerCallBack: add, view a file at an index, and remove at an index.
 */
package growing.familytasks.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.ScreenUtils;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 添加多图
 */
public class AddTaskImageAdapter extends BaseAdapter<FileModel, AddTaskImageAdapter.ViewHolder>{

    private ClickListenerCallBack mCallBack;

    //item的宽度
    private int screenWidth;

    /**
     * Tile size is (screen width − 40 dp) / 3. For example, a 1080 px screen at density 3 gives
     * (1080 − 120) / 3 = 320 px per side.
     */
    public AddTaskImageAdapter(Context context) {
        super(context);
        //设置宽度
        screenWidth = (ScreenUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 40f)) / 3;
    }

    public AddTaskImageAdapter(Context context, ArrayList<FileModel> mDatas) {
        super(context, mDatas);
        //设置宽度
        screenWidth = (ScreenUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 40f)) / 3;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_photo_item, parent, false));
    }


    /**
     * 长度限制，最多显示51项
     */
    @Override
    public int getItemCount() {
        // The count is capped at 51: a list of 60 models shows 51 cells, while 30 models show 30.
        // An empty or null list uses the base adapter's count.
        if (getMds() != null && getMds().size() > 0) {
            //当前有可显示数据
            return getMds().size() <= 51 ? getMds().size() : 51;
        } else {
            return super.getItemCount();
        }
    }

    /**
     * 绑定数据
     *
     * @param position 当前位置
     * @param model    数据model
     */
    @Override
    protected void onBindDataViewHolder(final ViewHolder holder, final int position, FileModel model) {
        //为position 0 时，设置默认图片，不可删除
        if (position == 0) {
            // Position 0 always becomes the add tile, whatever model sits at index 0 of the list.
            holder.mImgCover.setImageResource(R.drawable.icon_add_img);
            //将删除布局隐藏
            holder.mLlDel.setVisibility(View.GONE);
            //将播放按钮隐藏
            holder.mImgForVideoStart.setVisibility(View.GONE);
            //设置点击事件，点击后执行添加图片回调
            holder.mImgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null)
                        mCallBack.addClick();
                }
            });
        } else if (model != null) {//其它position
            ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.mImgCover);

            if (model.getFileType() == 0) {//显示图片
                // fileType 0 hides the play icon and fileType 1 shows it; other types leave its
                // visibility unchanged.
                holder.mImgForVideoStart.setVisibility(View.GONE);
            } else if (model.getFileType() == 1) {//显示视频
                holder.mImgForVideoStart.setVisibility(View.VISIBLE);
            }
            // The delete area is shown explicitly because a recycled holder may come from position
            // 0, where it was hidden.
            holder.mLlDel.setVisibility(View.VISIBLE);
            //设置删除回调
            holder.mLlDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is the one from bind time; removeIndexModel then
                    // refreshes the whole list, so every handler is rebound with the new
                    // positions.
                    removeIndexModel(position);
                }
            });
            //设置查看回调
            holder.mImgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null)
                        mCallBack.clickIndexFile(position, getMds());
                }
            });
        }
    }

    /**
     * 移除当前数据
     *
     * @param position 当前位置
     */
    private void removeIndexModel(int position) {
        if (getMds() != null && getMds().size() > 0) {
            // The whole data set is refreshed rather than one item, because every later item's
            // captured position shifts by one.
            getMds().remove(position);
            notifyDataSetChanged();
            if (mCallBack != null)
                mCallBack.removeModelIndex(position);
        }
    }

    /**
     * 获取当前view 最大宽度
     *
     * @return
     */
    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * holder view
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        //封面图片
        private final ImageView mImgCover;
        //视频播放按钮
        private final ImageView mImgForVideoStart;
        //选择图片的个数
        private final TextView tvPhotoCount;
        //删除布局
        private final LinearLayout mLlDel;

        ViewHolder(@NonNull View view) {
            super(view);
            //封面图片
            mImgCover = (ImageView) view.findViewById(R.id.add_photo_image_item_img);
            //视频播放按钮
            mImgForVideoStart = (ImageView) view.findViewById(R.id.phone_image_cover_item_img);
            //选择图片的个数
            tvPhotoCount = (TextView) view.findViewById(R.id.tv_photo_count);
            //删除布局
            mLlDel = view.findViewById(R.id.ll_del);
            //设置宽高
            ViewGroup.LayoutParams params = mImgCover.getLayoutParams();
            // The holder is an inner class so it can read screenWidth from the adapter, which
            // makes every cover a square of that size.
            params.width = screenWidth;
            params.height = screenWidth;
            mImgCover.setLayoutParams(params);
        }
    }

    public void setCallBack(ClickListenerCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public interface ClickListenerCallBack {
        /**
         * 添加图片item点击事件
         */
        void addClick();

        /**
         * 查看index 位置文件回调
         *
         * @param index
         */
        void clickIndexFile(int index, ArrayList<FileModel> models);

        /**
         * 移除index 位置的文件回调
         *
         * @param index
         */
        void removeModelIndex(int index);
    }

}
