/*
 * Shows the homework sign-in list: for each entry, a round avatar, its rank, the child's name and
 * a relative sign-in time. addModels replaces the whole list and redraws it. addChangeModels
 * appends a page and notifies only the inserted range, so rows already on screen are not rebound.
 * Avatars use disk caching, exact scaling and a 90 px corner radius.
 */
package growing.parentchildtask.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.common.DateUtil;
import growing.parentchildtask.model.TaskSignListModel;
import growing.parentchildtask.viewholder.ChildTaskStudentListViewHolder;

import java.util.ArrayList;

/**
 * 儿童作业中签到名单适配器
 */
public class ChildTaskStudentListAdapter extends RecyclerView.Adapter<ChildTaskStudentListViewHolder> {
    // 初始化请求的图片指定配置项
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_load) // resource or drawable
            .showImageForEmptyUri(R.drawable.image_empty) // resource or
            // drawable
            .considerExifParams(true)
            .showImageOnFail(R.drawable.image_error) // resource or drawable
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(90)).build();
    /**
     * 定义数据
     */
    private ArrayList<TaskSignListModel> mTaskSignListModels = new ArrayList<>();

    /**
     * 添加的方法
     *
     * @param childModels item集合
     */
    public void addModels(final ArrayList<TaskSignListModel> childModels) {
        // Null leaves the current list as it was.
        if (childModels == null) {
            return;
        }
        // Clears first, so the list ends up holding exactly the given entries.
        mTaskSignListModels.clear();
        mTaskSignListModels.addAll(childModels);
        notifyDataSetChanged();
    }

    /**
     * 添加不刷新当前屏幕Item的图片选中列表
     *
     * @param childModels item集合
     */
    public void addChangeModels(ArrayList<TaskSignListModel> childModels) {
        if (childModels == null) {
            return;
        }
        // The old size is the first inserted position; e.g. with 20 rows, appending 10 notifies
        // positions 20 to 29.
        int start = mTaskSignListModels.size();
        mTaskSignListModels.addAll(childModels);
        notifyItemRangeInserted(start, childModels.size());
    }

    @Override
    public ChildTaskStudentListViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),
                R.layout.parent_child_task_student_list_item, null);
        return new ChildTaskStudentListViewHolder(view);
    }

    /**
     * 绑定数据
     *
     * @param holder holder缓存
     */
    @Override
    public void onBindViewHolder(final ChildTaskStudentListViewHolder holder,
                                 int position) {
        try {
            final TaskSignListModel model = mTaskSignListModels
                    .get(position);

            // 加载图片
            ImageLoader.getInstance().displayImage(model.getHeaderPhoto(),
                    holder.imgTaskStudentCover, mOptions);
            // 获取排名
            int ranking = model.getRank();
            // Rank is shown as a plain number.
            holder.txtRanking.setText(ranking + "");
            // 获取孩子姓名信息
            String childName = model.getStudentName();
            // A null name shows as empty text rather than "null".
            holder.mTxtChildName
                    .setText(childName != null ? childName : "");

            // The sign time comes with a "T" between date and time. Replacing it with a space
            // matches the yyyy-MM-dd HH:mm:ss pattern, and the parsed milliseconds are then turned
            // into relative display text.
            String time = model.getSignTime();
            //读取服务器时间时间
            long serviceTime = DateUtil.stringtoDate(time.replace("T", " "), "yyyy-MM-dd HH:mm:ss").getTime();
            holder.txtAddTaskDate.setText(DateUtil.getNewChatTime(serviceTime));
        } catch (NullPointerException e) {
            // A null sign time throws here and is caught. Avatar, rank and name are already set,
            // and the time view keeps the text it held before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mTaskSignListModels.size() > 0 ? mTaskSignListModels
                .size() : 0;
    }
}
