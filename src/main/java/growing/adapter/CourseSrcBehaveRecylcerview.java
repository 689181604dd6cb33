/*
 * Builds rows that show a circular avatar and an evaluation text for a list of items of any type.
 * Only items that are CourseAppraiseModel get filled in. The list is stored as the reference
 * passed in, so later changes to it show once the adapter is notified.
 */
package growing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.CourseAppraiseModel;
import growing.myview.MyCircleImageView;

import java.util.ArrayList;

/**
 * 课程详情家长行为
 */
public class CourseSrcBehaveRecylcerview<T> extends RecyclerView.Adapter<CourseSrcBehaveRecylcerview<T>.ViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never called.
     */
    private ArrayList<T> mList;
    public CourseSrcBehaveRecylcerview(  ArrayList<T> list) {
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_details_resources_item_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseSrcBehaveRecylcerview<T>.ViewHolder holder , final int position) {
        final T t = mList.get(position);
        // Items of any other type bind nothing, so a recycled row keeps whatever avatar and text
        // it last showed.
        if(t instanceof CourseAppraiseModel)
        {
            CourseAppraiseModel courseAppraiseModel=(CourseAppraiseModel)t;
            String headerPhoto=courseAppraiseModel.getHeaderPhoto();
            String appraiseContent=courseAppraiseModel.getAppraiseContent();
            String name=courseAppraiseModel.getStudentName();
            // The shared ImageLoader singleton fetches the photo and sets it on the image view
            // asynchronously, so the avatar can appear after the text.
            ImageLoader.getInstance().displayImage(headerPhoto, holder.mImgCourseChildHeader);
            // A null content clears the text, so a recycled row does not show an older
            // evaluation.
            if(appraiseContent!=null)
                holder.mTxtEvaluate.setText(appraiseContent);
            else
                holder.mTxtEvaluate.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mList !=null ? mList.size():0;

    }
    /**
     * Looks up the avatar and text views once per inflated row, so binding does not search the
     * layout again.
     */
    class  ViewHolder extends RecyclerView.ViewHolder{
        MyCircleImageView mImgCourseChildHeader;
        TextView mTxtEvaluate;
        View view;
        public ViewHolder(View view) {
            super(view);
            this.view=view;
            mImgCourseChildHeader=view.findViewById(R.id.img_course_child_header);
            mTxtEvaluate=view.findViewById(R.id.txt_evaluate);
        }
    }
}
