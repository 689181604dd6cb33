/*
 * Holds one template choice row's views, found once by id in the constructor, so that binding code
 * can set the template background image and handle taps on the re_sel container.
 */
package growing.parentaldiary.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovio.R;

/**
 * 选择模版界面的item
 */
public class ParentalDiarySelTemplateViewHolder extends RecyclerView.ViewHolder {
    public ImageView mImgSelTemplateBg;
    public  RelativeLayout mReSel;

    public ParentalDiarySelTemplateViewHolder(View view) {
        super(view);
        mImgSelTemplateBg = (ImageView) view.findViewById(R.id.img_sel_template_bg);
        mReSel = (RelativeLayout) view.findViewById(R.id.re_sel);
    }
}
