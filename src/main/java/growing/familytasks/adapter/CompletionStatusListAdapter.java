/*
 * Shows a ranked list of students who have signed in, one row per SignStudentListModel. Each row
 * has the rank, a head photo loaded through the shared ImageLoader, the student name and the
 * sign-in time. Null models are skipped during binding. A listener with a today-homework click
 * method can be stored through setListener.
 */
package growing.familytasks.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageViewFillet;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.familytasks.mvp.model.SignStudentListModel;
import growing.familytasks.mvp.model.TodayHomeworkListModel;

public class CompletionStatusListAdapter extends BaseAdapter<SignStudentListModel, CompletionStatusListAdapter.ViewHolder> {


    /** 点击事件 */
    private OnItemClickListener mListener;

    public CompletionStatusListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.completion_status_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(@NonNull ViewHolder holder, int position, SignStudentListModel model) {
        if(model != null){
            // The rank is concatenated with an empty string so that setText receives a String.
            holder.mTvRank.setText(model.getRank()+"");
            // The head photo loads through ImageLoader.getInstance() into the rounded
            // ImageViewFillet, so the list itself holds only the URL.
            ImageLoader.getInstance().displayImage(model.getHeadPhoto(), holder.mImgStudentHead);
            holder.mTvStudentName.setText(model.getStudentName());
            holder.mTvSignTime.setText(model.getSignTime());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView mTvRank;
        ImageViewFillet mImgStudentHead;
        TextView mTvStudentName;
        TextView mTvSignTime;

        ViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            mTvRank = this.view.findViewById(R.id.tv_rank);
            mImgStudentHead = this.view.findViewById(R.id.img_student_head);
            mTvStudentName = this.view.findViewById(R.id.tv_student_name);
            mTvSignTime = this.view.findViewById(R.id.tv_sign_time);
        }
    }

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void itemTodayClick(TodayHomeworkListModel todayHomeworkListModel);
    }
}
