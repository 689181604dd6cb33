/*
 * Shows a student's honors for plans in a list built on DefaultAdapter, which supplies mContext
 * and mDatas and asks getChildView for each row. The honor type chooses each row's icon and
 * sentence. The plan period is reformatted from yyyy-MM-dd to yyyy年MM月dd日 for the info line.
 */
package growing.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.DateUtil;
import growing.model.HonourListModel;

public class PlanHonorAdapter extends DefaultAdapter<HonourListModel>{

    public PlanHonorAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder is kept as the view's tag so recycled rows
            // reuse it.
            convertView = View.inflate(mContext, R.layout.plan_honor_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        if (holder != null)
            holder.initData(mDatas.get(position));
        return convertView;
    }

    class ViewHolder{
        private  ImageView mImgHonor;
        private  TextView mTxtHonorName;
        private  TextView mTxtHonorInfor;
        private  TextView mTxtHonorExplanation ;

        public ViewHolder(View convertView) {
            initView(convertView);

        }

        //初始化控件
        private void initView(View convertView) {
            mImgHonor = (ImageView) convertView.findViewById(R.id.img_honor_icon);
            mTxtHonorName = (TextView) convertView.findViewById(R.id.txt_honor_name);
            mTxtHonorInfor = (TextView) convertView.findViewById(R.id.txt_honor_infor);
            mTxtHonorExplanation = (TextView) convertView.findViewById(R.id.txt_honor_explanation);
        }

        //设置荣誉type和时间
        private void initData(HonourListModel bean) {
            if (bean == null)
                return;
            int honorType = bean.getHonourType();//荣誉type
            final int totalDays = bean.getTotalDays();
            // Type 0 uses honor_two with a first-place sentence, and type 1 uses honor_three with
            // a persistence sentence; for example, type 1 with 21 days gives "坚持21天, 完成任务很棒！".
            // Other types change neither view, and a totalDays of 0 leaves the sentence as it was.
            if (honorType == 0) {
                mImgHonor.setImageResource(R.drawable.honor_two);
                if (totalDays != 0)
                    mTxtHonorExplanation.setText("获得" + totalDays + "第一名！");
            } else if (honorType == 1) {
                mImgHonor.setImageResource(R.drawable.honor_three);
                if (totalDays != 0)
                    mTxtHonorExplanation.setText("坚持" + totalDays + "天, 完成任务很棒！");
            }
            //得到荣誉名，设置荣誉名
            String honorName = bean.getPlanName();
            mTxtHonorName.setText(honorName == null ? "" : honorName);
            //获取荣誉信息
            String className = bean.getClassName();
            String startDate = bean.getStartDate();
            String endDate = bean.getEndDate();
            // startDate is overwritten with its formatted text, while endDate keeps its raw value
            // and the formatted end date goes to endDateText. Both dates are parsed with the same
            // yyyy-MM-dd pattern.
            startDate = DateUtil.dateToString(DateUtil.stringtoDate(startDate, "yyyy-MM-dd"), "yyyy年MM月dd日");
            String endDateText = DateUtil.dateToString(DateUtil.stringtoDate(endDate, "yyyy-MM-dd"), "yyyy年MM月dd日");
            // Joins the class name directly to the start date, with "至" before the end date. The
            // date check reads the formatted start and the raw end; if either is null, only the
            // class name is shown. A null class name leaves the line as it was.
            if (className != null) {//荣誉信息
                if (startDate != null && endDate != null)
                    mTxtHonorInfor.setText(className + startDate + "至" + endDateText);
                else
                    mTxtHonorInfor.setText(className);
            }
        }
    }
}
