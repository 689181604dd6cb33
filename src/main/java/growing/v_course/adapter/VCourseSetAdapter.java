/*
 * Lists a course's videos. The title of the video whose id equals selId is colored differently,
 * and any row whose model has playStatus 1 shows the "播放中" label. Selection and play state are
 * tracked apart: changeCourseSel stores an id and rebinds every row, while changePlayStatus
 * changes the matching model inside mds and rebinds only that row. Taps are forwarded to an
 * optional OnLineCourseSetItemClick.
 */
package growing.v_course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.v_course.mvp.model.LessonVideoModel;

/**
 * 课程的播放（回放）列表，选中的视频高亮，正在播放的显示“播放中”
 */
public class VCourseSetAdapter extends BaseAdapter<LessonVideoModel, VCourseSetAdapter.ViewHolder> {

    /**
     * Optional; while null, taps do nothing.
     */
    private OnLineCourseSetItemClick onLineCourseSetItemClick;
    /**
     * 选中的视频ID
     */
    private String selId;

    public VCourseSetAdapter(Context context) {
        super(context);
    }

    public void setOnLineCourseSetItemClick(OnLineCourseSetItemClick onLineCourseSetItemClick) {
        this.onLineCourseSetItemClick = onLineCourseSetItemClick;
    }

    /**
     * 选中视频
     */
    public void changeCourseSel(String videoId) {
        // Ids are compared with TextUtils.equals at bind time, so passing null highlights no row
        // except one whose own id is also null.
        selId = videoId;
        // The previously selected row is not tracked, so the whole list is rebound to move the
        // highlight.
        notifyDataSetChanged();
    }

    /**
     * 修改视频的播放状态
     *
     * @param status 1 播放中 0 未播放
     */
    public void changePlayStatus(String videoId, int status) {
        // mds is BaseAdapter's data list; nothing happens before data is set or when the id is
        // empty.
        if (TextUtils.isEmpty(videoId) || mds == null) {
            return;
        }
        // Stops at the first model with a matching id, so a later duplicate keeps its old status.
        // Example: status 1 for id "a" on rows [b, a] updates row 1 and notifies only position 1.
        for (int i = 0; i < mds.size(); i++) {
            LessonVideoModel model = mds.get(i);
            if (videoId.equals(model.getId())) {
                // An unchanged status causes no rebind.
                if (model.getPlayStatus() != status) {
                    model.setPlayStatus(status);
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_v_course_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final LessonVideoModel model) {
        ImageLoaderEngine.getInstance().displayImage(model.getCoverImg(), holder.mImgCover);
        holder.mTvTitle.setText(TextUtils.isEmpty(model.getVideoName()) ? "" : model.getVideoName());
        // The selected title gets the first color and every other title the second.
        holder.mTvTitle.setTextColor(Color.parseColor(TextUtils.equals(selId, model.getId()) ? "#5AC46C" : "#333333"));
        // Any status other than 1 clears the label, so a recycled row does not keep a stale "播放中".
        holder.mTvState.setText(model.getPlayStatus() == 1 ? "播放中" : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLineCourseSetItemClick != null) {
                    onLineCourseSetItemClick.courseSetItem(model);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgCover;
        TextView mTvTitle;
        TextView mTvState;

        ViewHolder(View itemView) {
            super(itemView);
            mImgCover = itemView.findViewById(R.id.img_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvState = itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * Receives the LessonVideoModel of the tapped row.
     */
    public interface OnLineCourseSetItemClick {
        void courseSetItem(LessonVideoModel videoModel);
    }
}
