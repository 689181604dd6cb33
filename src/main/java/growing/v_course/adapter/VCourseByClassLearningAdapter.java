/*
 * Binds each LessonStudentListModel to a row of the shared recycler_view_v_course_item layout. The
 * row shows the student's head photo as a circular image, the name in the title slot and the study
 * info in the subtitle slot. BaseAdapter inflates rows through onCreateChildViewHolder and passes
 * the model for each position to onBindDataViewHolder.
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

import growing.v_course.mvp.model.LessonStudentListModel;

/**
 * 本班学生的学习情况
 */
public class VCourseByClassLearningAdapter extends BaseAdapter<LessonStudentListModel, VCourseByClassLearningAdapter.ViewHolder> {

    public VCourseByClassLearningAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_v_course_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, LessonStudentListModel model) {
        ImageLoaderEngine.getInstance().displayCircularImage(model.getHeadPhoto(), holder.mImgHead);
        // Null or empty text becomes "", so a recycled row never keeps the previous student's name
        // or study info.
        holder.mTvName.setText(TextUtils.isEmpty(model.getStudentName()) ? "" : model.getStudentName());
        holder.mTvStudyInfo.setText(TextUtils.isEmpty(model.getStudyInfo()) ? "" : model.getStudyInfo());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgHead;
        TextView mTvName;
        TextView mTvStudyInfo;

        /**
         * Reuses the course item's view ids: img_cover holds the head photo, tv_title the name and
         * tv_sub_title the study info. The layout's tv_state view is never set here.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mImgHead = itemView.findViewById(R.id.img_cover);
            mTvName = itemView.findViewById(R.id.tv_title);
            mTvStudyInfo = itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
