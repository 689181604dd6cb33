/*
 * Binds one day of attendance per row, showing the date, a coloured status word, sign-in and
 * sign-out times, and the duty name. The status code from the model chooses both the label and its
 * colour. Missing sign times show "--", while a missing date or duty shows an empty string.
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
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.check_in_out_duty.mvp.model.DayAttendStatisticModel;

/**
 * <br/>描述：实现 当天的考勤的页面的 条目 实现<br/>
 */
public class CheckDutyOneDayAdapter extends BaseAdapter<DayAttendStatisticModel, CheckDutyOneDayAdapter.ViewHolder> {

    /*----------------------------构造函数--------------------------------*/
    public CheckDutyOneDayAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from the one-day item layout without attaching it to the parent,
        // which RecyclerView requires.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_check_duty_one_day_item, parent, false));
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, DayAttendStatisticModel model) {
        // Views are recycled, so every field is set on each bind, even to an empty string, to
        // clear text left over from an earlier row.
        holder.mTvTime.setText(TextUtils.isEmpty(model.getDate()) ? "" : model.getDate());

        // 考勤状态：0:正常；1:缺勤；2:异常；3:事假；4:病假；5:节假日；其它不显示
        int attStatus = model.getAttendStatus();
        // Codes 0 to 5 each get a fixed label and text colour. For example, a code of 3 shows "事假"
        // in its colour.
        switch (attStatus) {
            case 0:// 正常
                holder.mTvStatus.setText("正常");
                holder.mTvStatus.setTextColor(Color.parseColor("#0EA427"));
                break;

            case 1:// 缺勤
                holder.mTvStatus.setText("缺勤");
                holder.mTvStatus.setTextColor(Color.parseColor("#B833DE"));
                break;

            case 2:// 异常
                holder.mTvStatus.setText("异常");
                holder.mTvStatus.setTextColor(Color.parseColor("#F50909"));
                break;

            case 3:// 事假
                holder.mTvStatus.setText("事假");
                holder.mTvStatus.setTextColor(Color.parseColor("#8BA10E"));
                break;

            case 4:// 病假
                holder.mTvStatus.setText("病假");
                holder.mTvStatus.setTextColor(Color.parseColor("#E95D08"));
                break;

            case 5:// 节假日
                holder.mTvStatus.setText("节假日");
                holder.mTvStatus.setTextColor(Color.parseColor("#1664CE"));
                break;

            default:
                // Any code outside 0 to 5 clears the status text; the text colour is not changed
                // in this branch.
                holder.mTvStatus.setText("");
                break;
        }
        // An empty or missing sign-in time shows as "--", so the column still shows a placeholder.
        holder.mTvSignIn.setText(TextUtils.isEmpty(model.getSignInTime()) ? "--" : model.getSignInTime());
        holder.mTvSignOut.setText(TextUtils.isEmpty(model.getSignOutTime()) ? "--" : model.getSignOutTime());

        String dutyName = model.getDutyName();
        // Unlike the sign times, a missing duty name is left blank rather than shown as a
        // placeholder.
        holder.mTvDuty.setText(TextUtils.isEmpty(dutyName) ? "" : dutyName);
    }

    /*----------------------------------------内部类-------------------------------------------*/

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;

        TextView mTvTime;
        TextView mTvStatus;
        TextView mTvSignIn;
        TextView mTvSignOut;
        TextView mTvDuty;

        /**
         * The holder finds its five text views once, here, and every bind writes into these same
         * views.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            mTvTime = view.findViewById(R.id.tv_time);
            mTvStatus = view.findViewById(R.id.tv_status);
            mTvSignIn = view.findViewById(R.id.tv_sign_in);
            mTvSignOut = view.findViewById(R.id.tv_sign_out);
            mTvDuty = view.findViewById(R.id.tv_duty);
        }
    }
}
