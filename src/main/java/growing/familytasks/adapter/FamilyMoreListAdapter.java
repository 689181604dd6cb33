/*
 * Fills one row per HomeworkListModel with name, intro, a long-task tag and a done or not-done
 * label, and hands each tapped row's model to a single click listener.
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

import growing.familytasks.mvp.model.HomeworkListModel;

/**
 * 全部家庭小任务列表
 */
public class FamilyMoreListAdapter extends BaseAdapter<HomeworkListModel, FamilyMoreListAdapter.ViewHolder> {

    /**
     * Read at click time, so it may be set after rows are bound; null makes taps do nothing.
     */
    private OnItemClickListener mListener;

    public FamilyMoreListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.family_task_more_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(@NonNull ViewHolder holder, int position, final HomeworkListModel model) {
        holder.mTvWorkName.setText(model.getWorkName());
        holder.mTvIntro.setText(model.getIntro());
        // An isSingle of 1 hides the tag; any other value, including 0, shows it.
        holder.mTvLongTag.setVisibility(model.getIsSingle() == 1 ? View.GONE : View.VISIBLE);
        holder.mTvSignState.setText(model.getIsComplete() == 1 ? "已完成" : "未完成");
        // The selected flag mirrors completion, so any state-based color or background on the
        // label follows it.
        holder.mTvSignState.setSelected(model.getIsComplete() == 1);
        // A new listener is set on every bind so a recycled row reports its current model, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.itemClick(model);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void itemClick(HomeworkListModel model);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvWorkName;
        TextView mTvLongTag;
        TextView mTvIntro;
        TextView mTvSignState;

        ViewHolder(@NonNull View view) {
            super(view);
            mTvWorkName = view.findViewById(R.id.tv_work_name);
            mTvLongTag = view.findViewById(R.id.tv_long_tag);
            mTvIntro = view.findViewById(R.id.tv_intro);
            mTvSignState = view.findViewById(R.id.tv_sign_state);
        }
    }
}
