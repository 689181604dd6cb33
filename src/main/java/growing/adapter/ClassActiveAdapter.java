/*
 * Binds a list of activity sections into a ListView, where each row shows either a photo loaded
 * through Universal Image Loader or a block of text. The choice is made per item from its isPhoto
 * flag. Rows are recycled through a ViewHolder kept as the view tag, so inflation and view lookup
 * happen only once per row view.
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

import growing.model.ClassActivitySectionModel;

import java.util.ArrayList;

/**
 * 班级活动内容适配器
 */

public class ClassActiveAdapter extends BaseAdapter {

    /**
     * The list is stored as given, so later changes the caller makes to it show up after the next
     * refresh.
     */
    public ClassActiveAdapter(Context context, ArrayList<ClassActivitySectionModel> list) {
        mContext = context;
        this.list = list;
    }

    Context mContext;
    ArrayList<ClassActivitySectionModel> list;


    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView, which index the list directly, are
        // never reached in that case.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_class_content_item_active, parent, false);
            holder.imgView = (ImageView) convertView.findViewById(R.id.activity_class_content_item_active_img);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.activity_class_content_item_active_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassActivitySectionModel model = list.get(position);
        // Only the value 1 selects the photo branch, and any other value shows the content text.
        // Both branches set the visibility of both views because a recycled row may still be in
        // the other state.
        if (model.getIsPhoto() == 1) {
            ImageLoader.getInstance().displayImage(model.getPhotoUrl(), holder.imgView);
            holder.imgView.setVisibility(View.VISIBLE);
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.imgView.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(model.getContent());
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView imgView;
        TextView tvTitle;
    }
}
