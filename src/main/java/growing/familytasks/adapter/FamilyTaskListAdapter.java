/*
 * Fills one row per TodayHomeworkListModel, showing the streak details only for long-term tasks
 * and the sign-in label only for tasks that need one, and hands each tapped row's model to a
 * single listener.
 */
package growing.familytasks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.familytasks.mvp.model.TodayHomeworkListModel;

/**
 * 今日家庭小任务列表：任务名、长期任务标签、坚持天数、今日完成人数和打卡状态
 */
public class FamilyTaskListAdapter extends BaseAdapter<TodayHomeworkListModel, FamilyTaskListAdapter.ViewHolder> {

    /**
     * Read at click time, so it may be set or replaced after binding; null turns taps off.
     */
    private OnItemClickListener mListener;

    public FamilyTaskListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.family_task_today_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(@NonNull ViewHolder holder, int position, final TodayHomeworkListModel model) {
        holder.mTvWorkName.setText(model.getWorkName());
        // 一次性任务不显示长期标签和坚持天数
        boolean isLong = model.getIsSingle() != 1;
        holder.mTvLongTag.setVisibility(isLong ? View.VISIBLE : View.GONE);
        holder.mTvInsistDays.setVisibility(isLong ? View.VISIBLE : View.GONE);
        // The day-count text is set even when the view is hidden, so it is current whenever the
        // view is shown again.
        holder.mTvInsistDays.setText("已坚持" + model.getInsistDays() + "天");
        holder.mTvCompleteNum.setText("今日" + model.getTodayCompleteNum() + "人完成");
        // Only an isNeedSign of 1 shows the label. Then an isComplete of 1 reads as done and is
        // drawn selected, and any other value asks the user to finish the task.
        if (model.getIsNeedSign() == 1) {
            holder.mTvSignState.setVisibility(View.VISIBLE);
            holder.mTvSignState.setText(model.getIsComplete() == 1 ? "已完成" : "去完成");
            holder.mTvSignState.setSelected(model.getIsComplete() == 1);
        } else {
            // Hiding the label here matters because a recycled row may have shown it for a task
            // that needed sign-in.
            holder.mTvSignState.setVisibility(View.GONE);
        }
        // The listener is reset on every bind so a recycled row reports the task it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.itemTodayClick(model);
            }
        });
    }

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void itemTodayClick(TodayHomeworkListModel todayHomeworkListModel);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvWorkName;
        TextView mTvLongTag;
        TextView mTvInsistDays;
        TextView mTvCompleteNum;
        TextView mTvSignState;

        ViewHolder(@NonNull View view) {
            super(view);
            mTvWorkName = view.findViewById(R.id.tv_work_name);
            mTvLongTag = view.findViewById(R.id.tv_long_tag);
            mTvInsistDays = view.findViewById(R.id.tv_insist_days);
            mTvCompleteNum = view.findViewById(R.id.tv_complete_num);
            mTvSignState = view.findViewById(R.id.tv_sign_state);
        }
    }
}
