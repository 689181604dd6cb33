/*
 * Shows course list rows with cover, title, author and view statistics, and forwards a tap on a
 * row to an optional listener set through setOnVCourseNewsItemListener. The listener field is read
 * when the row is clicked, not when it is bound, so a listener set after binding still receives
 * taps. Rows use the same item layout as the other course adapters.
 */
package growing.v_course.adapter;

import android.content.Context;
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

import growing.v_course.mvp.model.LessonListModel;

/**
 * 课程列表
 */
public class VCourseNewsAdapter extends BaseAdapter<LessonListModel, VCourseNewsAdapter.ViewHolder> {

    /**
     * Null until set; while null, taps are ignored.
     */
    private OnVCourseNewsItemListener onVCourseNewsItemListener;

    public VCourseNewsAdapter(Context context) {
        super(context);
    }

    public void setOnVCourseNewsItemListener(OnVCourseNewsItemListener onVCourseNewsItemListener) {
        this.onVCourseNewsItemListener = onVCourseNewsItemListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the view itself while the parent's layout
        // params still apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_v_course_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final LessonListModel model) {
        ImageLoaderEngine.getInstance().displayImage(model.getCoverImg(), holder.mImgCover);
        holder.mTvTitle.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
        // The author goes in the subtitle slot and the statistics text in the state slot; null or
        // empty values become "".
        holder.mTvSubTitle.setText(TextUtils.isEmpty(model.getAuthor()) ? "" : model.getAuthor());
        holder.mTvState.setText(TextUtils.isEmpty(model.getViewStatistics()) ? "" : model.getViewStatistics());
        // A new listener is set on every bind and captures this position's model, so a recycled
        // row reports the course it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVCourseNewsItemListener != null) {
                    onVCourseNewsItemListener.vCourseNewsItem(model);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgCover;
        TextView mTvTitle;
        TextView mTvSubTitle;
        TextView mTvState;

        ViewHolder(View itemView) {
            super(itemView);
            mImgCover = itemView.findViewById(R.id.img_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            mTvState = itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * Receives the LessonListModel of the tapped row.
     */
    public interface OnVCourseNewsItemListener {
        void vCourseNewsItem(LessonListModel model);
    }
}
