/*
 * Binds leave-request records into list rows, showing the student's photo, name, submission time,
 * date range with day count, leave type with reason, and a confirmed or unconfirmed badge. A
 * single listener, set from outside, receives the leave id when a row is tapped. delLeaveItem
 * takes a row out of the backing list mds and tells RecyclerView exactly which position changed,
 * so the list can animate the removal.
 */
package growing.check_in_out_duty.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.widget.img.SourceUrlLintUtils;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.check_in_out_duty.mvp.model.StudentLeaveRecordlistModel;
import growing.myview.ImageViewPlus;

/**
 * <br/>描述：实现 考勤请假管理页面的 条目 实现<br/>
 */
public class CheckDutyLeaveManageAdapter extends BaseAdapter<StudentLeaveRecordlistModel, CheckDutyLeaveManageAdapter.ViewHolder> {

    /*----------------------------Item的点击事件--------------------------------*/
    private OnCheckDutyLeaveItemListener  checkDutyLeaveItemListener;

    /*----------------------------构造函数--------------------------------*/
    public CheckDutyLeaveManageAdapter(Context context) {
        // Rows are made by onCreateChildViewHolder and filled by onBindDataViewHolder; the base
        // adapter calls both.
        super(context);
    }

    /**
     * The listener is read during binding, so it must be set before rows are bound for taps to
     * work on them.
     */
    public void setCheckDutyLeaveItemListener(OnCheckDutyLeaveItemListener checkDutyLeaveItemListener) {
        this.checkDutyLeaveItemListener = checkDutyLeaveItemListener;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_check_duty_leave_manage_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, final StudentLeaveRecordlistModel model) {
        // The photo URL passes through lintSourceUrl with the target view before ImageLoader loads
        // it into that view.
        String headPhotoUrl = SourceUrlLintUtils.lintSourceUrl(model.getHeadPhoto(), holder.mImgStudentHeader);
        ImageLoader.getInstance().displayImage(headPhotoUrl, holder.mImgStudentHeader);
        holder.mTvStudentName.setText(TextUtils.isEmpty(model.getStudentName()) ? "" : model.getStudentName());
        String providedDayStr;
        // 天数
        Double providedDay = model.getDayCount();
        // Whole day counts drop the decimal: 2.0 is shown as "2", while 1.5 stays "1.5".
        if (providedDay == (double) providedDay.intValue()) {
            providedDayStr = String.valueOf(providedDay.intValue());
        } else {
            providedDayStr = String.valueOf(providedDay);
        }

        holder.mTvLeaveAddTime.setText(TextUtils.isEmpty(model.getAddTime()) ? "" : model.getAddTime());
        StringBuffer timeSbf = new StringBuffer();
        timeSbf.append("请假时长：")
                .append(model.getStartDate()).append("至").append(model.getEndDate())
                .append("共").append(providedDayStr).append("天");
        holder.mTvLeaveTime.setText(timeSbf.toString());

        StringBuffer introSbf = new StringBuffer();
        introSbf.append(model.getLeaveType()).append(": ").append(model.getLeaveReason()).append(" ")
                .append(TextUtils.isEmpty(model.getLeaveDes()) || model.getLeaveDes().equals("null") ? "" : model.getLeaveDes());
        holder.mTvLeaveIntro.setText(introSbf.toString());

        // Only 1 counts as confirmed; 0 or any other value gets the unconfirmed icon, the second
        // colour and the "未确认" label.
        int isConfirm = model.getIsConfirm();// 1:已确定；其它：未确定

        holder.mImgIsAffirmIcon.setImageResource(isConfirm == 1 ? R.drawable.icon_check_duty_leave_affirm : R.drawable.icon_check_duty_leave_no_affirm);
        holder.mTvAffirm.setTextColor(isConfirm == 1 ? Color.parseColor("#5AC46C") : Color.parseColor("#FF5825"));
        holder.mTvAffirm.setText(isConfirm == 1 ? "已确认" : "未确认");

        // Without a listener no click handler is attached, and the row does not respond to taps.
        if(checkDutyLeaveItemListener != null){
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback passes only the leave id, taken from the model captured for
                    // this bind.
                    checkDutyLeaveItemListener.checkDutyLeaveItemClickCallBack(model.getLeaveId());
                }
            });
        }
    }

    /**
     * 删除数据
     *
     * @param leaveId
     */
    public void delLeaveItem(String leaveId) {
        // An empty id or an empty list ends the call without touching the data.
        if (TextUtils.isEmpty(leaveId)) return;
        if (mds == null || mds.size() == 0) return;

        int size = mds.size();
        for (int i = 0; i < size; i++) {
            StudentLeaveRecordlistModel model = mds.get(i);
            // Records with no leave id are skipped, so they can never match and are never removed.
            if (TextUtils.isEmpty(model.getLeaveId()))
                continue;
            if (model.getLeaveId().equals(leaveId)) {
                // Only the first record with a matching id is removed, because the loop breaks
                // right after it. Any duplicates stay.
                mds.remove(i);
                notifyItemRemoved(i);
                // Removing position i moves every later row up by one. Marking the range from i
                // onward as changed rebinds those rows, so views that hold a position get the new
                // one.
                notifyItemRangeChanged(i, getItemCount());
                break;
            }
        }
    }

    /*----------------------------------------内部类-------------------------------------------*/
    public interface OnCheckDutyLeaveItemListener {
        void checkDutyLeaveItemClickCallBack(String leaveId);
    }

    /**
     * The holder keeps the root view as view, which is where the click listener is attached, plus
     * the seven child views it finds at construction.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;


        ImageViewPlus mImgStudentHeader;
        TextView      mTvStudentName;
        TextView      mTvLeaveAddTime;
        TextView      mTvLeaveTime;
        TextView      mTvLeaveIntro;
        ImageView mImgIsAffirmIcon;
        TextView  mTvAffirm;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            mImgStudentHeader = this.view.findViewById(R.id.img_student_header);
            mTvStudentName = this.view.findViewById(R.id.tv_student_name);
            mTvLeaveAddTime = this.view.findViewById(R.id.tv_leave_add_time);
            mTvLeaveTime = this.view.findViewById(R.id.tv_leave_time);
            mTvLeaveIntro = this.view.findViewById(R.id.tv_leave_intro);
            mImgIsAffirmIcon = this.view.findViewById(R.id.img_is_affirm_icon);
            mTvAffirm = this.view.findViewById(R.id.tv_affirm);
        }
    }
}
