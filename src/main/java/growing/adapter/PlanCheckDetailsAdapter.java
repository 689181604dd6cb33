/*
 * Lists students' check-in status for a plan on top of DefaultAdapter, which supplies mContext and
 * mDatas and asks getChildView for each row. Each row's ViewHolder caches the layout's default
 * time color and icon size when it is created. Unsigned rows shrink the icon and turn the time
 * red, so a recycled row can get the defaults back when it later shows a signed student. Signed
 * students ranked 1 to 3 get crown icons and other ranks show their number. Unsigned students show
 * a small dot and "未打卡".
 */
package growing.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.DateUtil;
import growing.model.PlanSignStudentListModel;

import java.util.Date;

public class PlanCheckDetailsAdapter extends DefaultAdapter<PlanSignStudentListModel>{


    public PlanCheckDetailsAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the item layout's root layout params are not applied.
            convertView = View.inflate(mContext, R.layout.plan_check_details_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlanSignStudentListModel bean = mDatas.get(position);
        // initData returns at once for a null bean, leaving the reused row's earlier content in
        // place.
        if (holder != null)
            holder.initData(bean);
        return convertView;
    }

    class ViewHolder{
        private TextView mTxtCheckSorting;
        private TextView mTxtCheckChildName;
        private TextView mTxtCheckTime;
        private RelativeLayout mReCheckIcon;
        private ImageView mImgCheckIcon;
        private ColorStateList mDefaultTimeColors;
        private int mIconWidth;
        private int mIconHeight;

        public ViewHolder(View convertView) {
            initViews(convertView);

        }

        private void initViews(View convertView) {
            mTxtCheckSorting = (TextView) convertView.findViewById(R.id.txt_sorting);
            mTxtCheckChildName = (TextView) convertView.findViewById(R.id.txt_check_child_name);
            mTxtCheckTime = (TextView) convertView.findViewById(R.id.txt_check_time);
            mReCheckIcon = (RelativeLayout) convertView.findViewById(R.id.re_crown);
            mImgCheckIcon = (ImageView) convertView.findViewById(R.id.img_crown);
            // Captured from the freshly inflated layout before any bind changes them; the signed
            // branch restores exactly these values.
            mDefaultTimeColors = mTxtCheckTime.getTextColors();
            ViewGroup.LayoutParams iconLp = mImgCheckIcon.getLayoutParams();
            // These are pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants, and they are
            // restored unchanged.
            mIconWidth = iconLp.width;
            mIconHeight = iconLp.height;
        }

        public void initData(PlanSignStudentListModel bean){
            if (bean == null)
                return;
            String childName = bean.getStudentName();
            String checkTime = bean.getSignTime();
            int orderNum = bean.getSignOrderNum();//打卡顺序
            int isCheckin = bean.getIsSign();//是否打卡(1:已打卡)
            // Only isSign 1 counts as signed; 0 or any other value takes the unsigned branch.
            if (isCheckin == 1) {
                // Ranks 1 to 3 show a crown instead of the number. Any other rank, including 0 or
                // a negative value, falls to default and shows the number as text, so rank 7 shows
                // "7".
                switch (orderNum) {//已打卡
                    case 1:
                        //设置显示状态
                        mTxtCheckSorting.setVisibility(View.GONE);
                        mReCheckIcon.setVisibility(View.VISIBLE);
                        mImgCheckIcon.setImageResource(R.drawable.crown_one);
                        //设置具体值
                        mTxtCheckChildName.setText(childName == null ? "" : childName);
                        break;

                    case 2:
                        mTxtCheckSorting.setVisibility(View.GONE);
                        mReCheckIcon.setVisibility(View.VISIBLE);
                        mImgCheckIcon.setImageResource(R.drawable.crown_two);
                        mTxtCheckChildName.setText(childName == null ? "" : childName);
                        break;

                    case 3:
                        mTxtCheckSorting.setVisibility(View.GONE);
                        mReCheckIcon.setVisibility(View.VISIBLE);
                        mImgCheckIcon.setImageResource(R.drawable.crown_three);
                        mTxtCheckChildName.setText(childName == null ? "" : childName);
                        break;

                    default:
                        mTxtCheckSorting.setVisibility(View.VISIBLE);
                        mReCheckIcon.setVisibility(View.GONE);
                        mTxtCheckSorting.setText(String.valueOf(orderNum));
                        mTxtCheckChildName.setText(childName == null ? "" : childName);
                        break;
                }
                // Restores the icon size that an unsigned bind may have shrunk. This runs for
                // every signed row, even when the icon container is hidden.
                ViewGroup.LayoutParams lp = mImgCheckIcon.getLayoutParams();
                lp.width = mIconWidth;
                lp.height = mIconHeight;
                mImgCheckIcon.setLayoutParams(lp);
                // Undoes the red color set by the unsigned branch.
                mTxtCheckTime.setTextColor(mDefaultTimeColors);
                String date = getCheckTime(checkTime);
                mTxtCheckTime.setText(date);

            } else {//未打卡
                mTxtCheckSorting.setVisibility(View.GONE);
                mReCheckIcon.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = mImgCheckIcon.getLayoutParams();
                // LayoutParams sizes are raw pixels, so the dot is 16 px whatever the screen
                // density.
                lp.width = 16;
                lp.height = 16;
                mImgCheckIcon.setLayoutParams(lp);
                mImgCheckIcon.setImageResource(R.drawable.shape_plan_check_sorting_bg);
                mTxtCheckChildName.setText(childName == null ? "" : childName);
                // The red color is set here and replaced by mDefaultTimeColors the next time this
                // row shows a signed student.
                mTxtCheckTime.setTextColor(Color.parseColor("#fe3232"));
                mTxtCheckTime.setText("未打卡");
            }
        }

        /**
         * Returns "" for a null time. The "T" between date and time is replaced with a space
         * before the text is handed to DateUtil, so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd
         * HH:mm:ss", and it is parsed with that whole pattern so the row shows the time (HH:mm:ss).
         */
        private String getCheckTime(String checkTime) {
            if (checkTime == null) {
                return "";
            }
            String newTime = checkTime.replace("T", " ");
            Date date = DateUtil.stringtoDate(newTime, "yyyy-MM-dd HH:mm:ss");
            return DateUtil.dateToString(date, "HH:mm:ss");
        }
    }

}
