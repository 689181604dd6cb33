/*
 * Feeds a list of plain strings into popup rows that each hold a single TextView. addItemList
 * replaces the content and triggers a refresh, and getView recycles rows through a ViewHolder kept
 * as the view's tag.
 */
package growing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import java.util.ArrayList;

/**
 * 这是在全部记录中选择一个所要操作的item
 * 
 *
 */
public class ChatClickLongItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> aList;

    public ChatClickLongItemAdapter(Context context) {
        this.context = context;
        aList = new ArrayList<String>();
    }

    public void addItemList(ArrayList<String> listString) {
        // Clearing and then copying keeps the adapter's own list instance, so the caller's list is
        // copied and later changes to it are not seen here.
        this.aList.clear();
        this.aList.addAll(listString);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (aList != null) {
            return aList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return aList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = null;
        if (convertView == null) {
            // Inflated with a null root, so the row is created without layout params from a
            // parent.
            view = View.inflate(context,
                    R.layout.activity_chat_information_style_pop_item, null);
            viewHolder = new ViewHolder();
            viewHolder.txtSelect = (TextView) view.findViewById(R.id.txt_view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String contentString = aList.get(position);
        // Null or empty entries skip setText, which leaves whatever text the possibly recycled row
        // already shows.
        if (contentString != null && !contentString.isEmpty()) {
            viewHolder.txtSelect.setText(contentString);
        }

        return view;
    }

    class ViewHolder {
        TextView txtSelect;
    }
}
