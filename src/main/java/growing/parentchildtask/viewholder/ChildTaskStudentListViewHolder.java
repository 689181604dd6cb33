/*
 * Caches the views of one student row in a task list: a ranking text, the child's name, a cover
 * image and a date text, all final and set in the constructor.
 */
package growing.parentchildtask.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

public class ChildTaskStudentListViewHolder extends RecyclerView.ViewHolder {

    public final TextView txtRanking;
    public final TextView mTxtChildName;
    public final ImageView imgTaskStudentCover;
    public final TextView txtAddTaskDate;

    public ChildTaskStudentListViewHolder(View itemView) {
        super(itemView);
        // Each lookup resolves against this item view only, so ids must exist in the row layout.
        txtRanking = (TextView)itemView.findViewById(R.id.txt_ranking);
        mTxtChildName = (TextView)itemView.findViewById(R.id.txt_child_name);
        imgTaskStudentCover = (ImageView)itemView.findViewById(R.id.img_task_student_cover);
        txtAddTaskDate = (TextView)itemView.findViewById(R.id.txt_add_task_date);
    }
}
