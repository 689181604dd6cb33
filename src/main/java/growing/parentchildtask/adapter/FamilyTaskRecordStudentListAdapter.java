/*
 * Binds task sign-in records into rows that show a student's avatar, name, rank and sign time. The
 * sign flag picks the row's form: 0 shows a dash and the not-finished label. A flag of 1 shows the
 * rank and a chat-style time built from the record's sign time. Any exception during a bind is
 * printed, and the row stays as far as binding got.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.DateUtil;
import growing.interflow.adapter.BaseAdapter;
import growing.parentchildtask.model.TaskSignListModel;

import java.util.ArrayList;

public class FamilyTaskRecordStudentListAdapter extends BaseAdapter<TaskSignListModel, RecyclerView.ViewHolder> {
    public FamilyTaskRecordStudentListAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onChildCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_famliy_task_sign_student_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onChildBindViewHolder(RecyclerView.ViewHolder holder, int position, ArrayList<TaskSignListModel> datas) {
        try {
            final TaskSignListModel model = datas.get(position);
            if (holder instanceof ViewHolder) {
                // Flag values other than 0 or 1 leave the ranking and time texts as they are.
                if (model.getIsSign() == 0) {
                    ((ViewHolder) holder).mTxtRanking.setText("-");
                    ((ViewHolder) holder).mTxtAddTaskDate.setText("未完成");
                } else if (model.getIsSign() == 1) {
                    ((ViewHolder) holder).mTxtRanking.setText(model.getRank() + "");
                    String userName = model.getStudentName();
                    ((ViewHolder) holder).mTxtChildName.setText(userName == null ? "" : userName);
                    // The stored sign time has a T between date and time. Replacing it gives the
                    // space-separated form that the pattern below parses. A null sign time throws
                    // here, and the catch skips the rest of the bind.
                    String dateTime = model.getSignTime().replace("T", " ");
                    long signTimeDate = DateUtil.stringtoDate(dateTime, "yyyy-MM-dd HH:mm:ss").getTime();
                    ((ViewHolder) holder).mTxtAddTaskDate.setText(DateUtil.getNewChatTime(signTimeDate));

                }

                ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), ((ViewHolder) holder).mImgTaskStudentCover);

                // The name is set again for every flag value and is empty when the record has
                // none.
                String userName = "";
                ((ViewHolder) holder).mTxtChildName.setText(!TextUtils.isEmpty(model.getStudentName()) ? model.getStudentName() : userName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the row's views, looked up once when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtRanking;
        ImageView mImgTaskStudentCover;
        TextView mTxtChildName;
        TextView mTxtAddTaskDate;
        View view;
        ViewHolder(View view) {
            super(view);
            this.view = view;
            mTxtRanking = view.findViewById(R.id.txt_ranking);
            mImgTaskStudentCover = view.findViewById(R.id.img_task_student_cover);
            mTxtChildName = view.findViewById(R.id.txt_child_name);
            mTxtAddTaskDate = view.findViewById(R.id.txt_add_task_date);
        }
    }
}
