/*
 * Shows a list of senders, each row with the sender's photo loaded by the shared ImageLoader, the
 * sender's name and a shortened timestamp. addModels replaces the whole list and refreshes the
 * view. getView reuses rows through a ViewHolder stored in the view tag and reformats the date on
 * each bind.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.DateUtil;
import growing.model.GoodListModel;

import java.util.ArrayList;
import java.util.Date;

public class GoodListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<GoodListModel> list;

    public GoodListAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Clears first, so each call replaces the list rather than appending to it.
     */
    public void addModels(ArrayList<GoodListModel> modelList) {
        list.clear();
        list.addAll(modelList);
        this.notifyDataSetChanged();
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
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View v = null;
        if (convertView == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.good_list_item, parent, false);
            vh.imgHeader = (ImageView) v.findViewById(R.id.img_good_list_item_header);
            vh.tvName = (TextView) v.findViewById(R.id.tv_good_list_item_name);
            vh.tvDate = (TextView) v.findViewById(R.id.tv_good_list_item_date);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        GoodListModel model = list.get(i);
        ImageLoader.getInstance().displayImage(model.getSenderPhoto(), vh.imgHeader);
        vh.tvName.setText(model.getSenderName());
        // The stored date has a "T" between the date and the time. Swapping it for a space makes
        // it match the "yyyy-MM-dd HH:mm:ss" pattern. The result is then printed again as "MM-dd
        // HH:mm", dropping the year and the seconds. getAddDate must not return null.
        Date date = DateUtil.stringtoDate(model.getAddDate().replace("T", " "), "yyyy-MM-dd HH:mm:ss");
        String strDate = DateUtil.dateToString(date, "MM-dd HH:mm");
        vh.tvDate.setText(strDate);
        return v;
    }

    class ViewHolder {
        ImageView imgHeader;
        TextView tvName;
        TextView tvDate;
    }
}
