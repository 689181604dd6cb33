/*
 * Shows dictionary entries as a list to pick from. Each row has the entry name and a check image,
 * and on the chosen row the image is shown and the name is set selected. The chosen row is the one
 * whose id equals the id given to addSelectId, or the first row while no id has been set. Both
 * setters replace state and redraw.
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

import growing.model.DicModel;

import java.util.ArrayList;

public class ClassSelectAdapter extends BaseAdapter {
    Context mContext;

    String mSelectId;
    ArrayList<DicModel> list;

    public ClassSelectAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    public void addModels(ArrayList<DicModel> dicModels) {
        // The given list is kept by reference, not copied; null is allowed and shows as zero rows.
        list = dicModels;
        notifyDataSetChanged();
    }

    public void addSelectId(String selectId) {
        mSelectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the item's root layout params are not taken from the
            // list view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.class_book_item, null);
            holder.tvBookName = (TextView) convertView.findViewById(R.id.tv_class_order_name);
            holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DicModel model = list.get(position);
        holder.tvBookName.setText(model.getDicName());
        // Example: with no id set, rows 0, 1 and 2 show check, none, none. After addSelectId with
        // the id of row 2, only row 2 shows the check, and if no entry matches, no row does.
        if (mSelectId == null) {
            if (position == 0) {
                holder.imgSelect.setVisibility(View.VISIBLE);
                holder.tvBookName.setSelected(true);
            } else {
                holder.imgSelect.setVisibility(View.GONE);
                holder.tvBookName.setSelected(false);
            }
        } else {
            // The match uses equals on the stored id, so an entry whose id is null never matches.
            if (mSelectId.equals(model.getId())) {
                holder.imgSelect.setVisibility(View.VISIBLE);
                holder.tvBookName.setSelected(true);
            } else {
                holder.imgSelect.setVisibility(View.GONE);
                holder.tvBookName.setSelected(false);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvBookName;
        ImageView imgSelect;
    }

    int height;
    int mScreenWidth;


}
