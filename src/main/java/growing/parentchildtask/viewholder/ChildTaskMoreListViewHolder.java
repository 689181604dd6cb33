/*
 * Caches the views of one task entry in a recycler list: a container, a cover image, the name, an
 * intro, a sign time, a sign image and a count text. Every lookup runs once in the constructor
 * against the given item view.
 */
package growing.parentchildtask.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

public class ChildTaskMoreListViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout reSel;
    public ImageView imgTaskCover;
    public TextView txtTaskName;
    public TextView txtTaskInto;
    public TextView txtTaskSignTime;
    public ImageView imgTaskSign;
    /**
     * Final, so it cannot be reassigned after construction, unlike the other fields here.
     */
    public final TextView mtxtSign;

    public ChildTaskMoreListViewHolder(View itemView) {
        super(itemView);
        reSel = (RelativeLayout)itemView.findViewById(R.id.re_sel);

        imgTaskCover = (ImageView)itemView.findViewById(R.id.img_task_cover);
        txtTaskName = (TextView)itemView.findViewById(R.id.txt_task_name);
        txtTaskInto = (TextView)itemView.findViewById(R.id.txt_task_into);
        txtTaskSignTime = (TextView)itemView.findViewById(R.id.txt_task_sign_time);
        imgTaskSign = (ImageView)itemView.findViewById(R.id.img_task_sign);
        // Bound to the txt_task_num id, so it holds that text view despite the field's name.
        mtxtSign = (TextView)itemView.findViewById(R.id.txt_task_num);

    }
}
