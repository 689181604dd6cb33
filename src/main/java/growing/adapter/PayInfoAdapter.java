/*
 * Lists payment records, one row each. A row shows the time, amount, type, class-semester name,
 * service period and note. addModel copies a fresh list into the adapter's own list and redraws.
 * getView reuses rows via a holder and formats the server's date strings for display. It turns the
 * "T" between date and time into a space, and it shortens the period's start and end to dates
 * only.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.DateUtil;
import growing.model.PayListModel;

import java.util.ArrayList;

public class PayInfoAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<PayListModel> list;

    public PayInfoAdapter(Context context) {
        mContext = context;
        // Created up front so that getCount and addModel work before any data arrives.
        list = new ArrayList<PayListModel>();
    }

    /**
     * Replaces rather than appends: earlier records are cleared before the new ones are added.
     */
    public void addModel(ArrayList<PayListModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.already_paid_info, parent, false);
            holder.payDate = (TextView) convertView.findViewById(R.id.pay_info_time);
            holder.payAmount = (TextView) convertView.findViewById(R.id.pay_info_Payment_amount);
            holder.payType = (TextView) convertView.findViewById(R.id.pay_info_type);
            holder.payClassSemesterName = (TextView) convertView.findViewById(R.id.pay_info_classSemesterName);
            holder.startAndEndDate = (TextView) convertView.findViewById(R.id.pay_info_start_end_date);
            holder.payNote = (TextView) convertView.findViewById(R.id.pay_info_note);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //赋值
        PayListModel model = list.get(position);
        // A value shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm:ss after the replace,
        // and that text follows a fixed label.
        holder.payDate.setText("缴费时间：" + model.getPayDate().replace("T", " "));
        // The amount is shown as-is with a currency suffix appended.
        holder.payAmount.setText(model.getPayAmount() + "元");
        holder.payType.setText(model.getPayType());
        holder.payClassSemesterName.setText(model.getClassSemesterName());
        // Each period date goes through two steps. First it is parsed with the pattern yyyy-MM-dd
        // HH:mm:ss after the T is replaced. Then it is reformatted as yyyy-MM-dd, which drops the
        // time. The incoming text has to fit the parse pattern, including seconds.
        String startDateStr = DateUtil.dateToString(DateUtil.stringtoDate(model.getStartDate().replace("T", " "), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
        String endDateStr = DateUtil.dateToString(DateUtil.stringtoDate(model.getEndDate().replace("T", " "), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
        // Start and end dates are joined by a single separator character into one line.
        holder.startAndEndDate.setText(startDateStr + "至" + endDateStr);
        holder.payNote.setText(model.getNote());
        return convertView;
    }

    class ViewHolder {
        TextView payDate;
        TextView payAmount;
        TextView payType;
        TextView payClassSemesterName;
        TextView startAndEndDate;
        TextView payNote;
    }
}
