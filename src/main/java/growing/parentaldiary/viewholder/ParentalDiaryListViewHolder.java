/*
 * Holds one diary list row's views, found once by id in the constructor, so that binding code can
 * set the diary text and time and attach click handling to the re_sel container.
 */
package growing.parentaldiary.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

/**
 * 亲子日记列表的item
 */
public class ParentalDiaryListViewHolder extends RecyclerView.ViewHolder {
    public TextView txtDiaryInfor;
    public TextView txtDiaryTime;
    public  RelativeLayout reSel;


    public ParentalDiaryListViewHolder(View view) {
        super(view);
        txtDiaryInfor = (TextView) view.findViewById(R.id.txt_diary_infor);
        txtDiaryTime = (TextView) view.findViewById(R.id.txt_diary_time);
        reSel = (RelativeLayout) view.findViewById(R.id.re_sel);

    }
}
