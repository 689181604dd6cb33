/*
 * Shows one row per survey with its title, a status tag icon, start and end times, and an action
 * label. The label is chosen from the survey's open or closed status and its completion flag.
 * Tapping a row opens QuestionDetailActivity with the survey id and the same numeric action code
 * used for the label.
 */
package growing.questionnaire.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.questionnaire.mvp.model.SurveyListModel;
import growing.questionnaire.ui.QuestionDetailActivity;

/**
 * @Description: 问卷 集合页 适配器
 */
public class QuestionSetAdapter extends BaseAdapter<SurveyListModel, QuestionSetAdapter.ViewHolder> {
    public QuestionSetAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_question_set_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, SurveyListModel model) {
        // 设置标题
        holder.mTvQuestionTitle.setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());

        // 设置标题标签
        int status = model.getStatus();
        // Only status 1 gets the closed tag; any other value shows the open tag.
        holder.mImgQStatus.setImageResource(status == 1 ? R.drawable.icon_q_off_tag : R.drawable.icon_q_start_tag);

        // Action code: 0 fill now, 1 view/edit, 2 expired unfilled, 3 view. It stays -1 when
        // status or isComplated is outside 0 and 1.
        int type = -1; // 状态
        // 用来表示当前是什么 填写问卷
        //   立即填写 查看/修改 过期未填写 查看

        // 设置开始 和 截止时间
        String startTime = model.getStartTime();
        String endTime = model.getEndTime();
        // Times are shown exactly as given; a null value appears as the text "null" through string
        // concatenation.
        holder.mTvQuestionStart.setText("开始时间：" + startTime);
        holder.mTvQuestionEnd.setText("截止时间：" + endTime);

        // 是否已收集  status 问卷状态 0: 正常状态 1：关闭状态 isComplated 是否收集 0 没有收集 1以收集
        String writeText = "";
        int isComplated = model.getIsComplated();
        // Example: status 0 and isComplated 1 give type 1 and the label 查看/修改. Status 2 matches no
        // branch, which leaves type -1 and an empty label.
        if (status == 0 && isComplated == 0) {
            // 立即填写
            type = 0;
            writeText = "立即填写";
        } else if (status == 0 && isComplated == 1) {
            // 查看/修改
            type = 1;
            writeText = "查看/修改";
        } else if (status == 1 && isComplated == 0) {
            // 过期未填写
            type = 2;
            writeText = "过期未填写";
        } else if (status == 1 && isComplated == 1) {
            // 查看
            type = 3;
            writeText = "查看";
        }

        holder.mTvWriteIn.setText(writeText);
        // Only type 3 uses the lighter #999999; every other code, including -1, uses #666666.
        holder.mTvWriteIn.setTextColor(Color.parseColor(type > 2 ? "#999999" : "#666666"));

        // 添加点击事件
        final int finalType = type;
        holder.mCWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FROM_TYPE may be -1 when no status branch matched.
                mContext.startActivity(new Intent(mContext, QuestionDetailActivity.class)
                        .putExtra("SURVEY_ID", model.getId())
                        .putExtra("FROM_TYPE", finalType));
            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvQuestionTitle;
        private Barrier mBarrier;
        private ImageView mImgQStatus;
        private TextView mTvQuestionStart;
        private TextView mTvQuestionEnd;
        private TextView mTvWriteIn;
        private ConstraintLayout mCQuestionItem;
        private ConstraintLayout mCWidget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvQuestionTitle = (TextView) itemView.findViewById(R.id.tv_question_title);
            mBarrier = (Barrier) itemView.findViewById(R.id.barrier);
            mImgQStatus = (ImageView) itemView.findViewById(R.id.img_q_status);
            mTvQuestionStart = (TextView) itemView.findViewById(R.id.tv_question_start);
            mTvQuestionEnd = (TextView) itemView.findViewById(R.id.tv_question_end);
            mTvWriteIn = (TextView) itemView.findViewById(R.id.tv_write_in);
            mCQuestionItem = (ConstraintLayout) itemView.findViewById(R.id.c_question_item);
            mCWidget = (ConstraintLayout) itemView.findViewById(R.id.c_widget);
        }
    }
}
