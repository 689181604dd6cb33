/*
 * Shows each ordered book as one text row, with its name wrapped in double angle brackets, so a
 * name X displays as <<X>>. addModels swaps in a new list, and addModel shrinks the current list
 * to one entry; both refresh the view.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.DrawbookOrderModel;

import java.util.ArrayList;

public class BookListAdapter extends BaseAdapter{
	Context mContext;
	ArrayList<DrawbookOrderModel> list;
	
	public BookListAdapter(Context context){
		mContext = context;
		list = new ArrayList<DrawbookOrderModel>();
	}
	/**
	 * The list is kept by reference; a null list gives a count of zero.
	 */
	public  void addModels(ArrayList<DrawbookOrderModel> models){
		this.list = models;
		notifyDataSetChanged();
	}
	public void addModel(DrawbookOrderModel model){
		// Clears the held list in place, so a list passed earlier to addModels is emptied for its
		// caller as well.
		list.clear();
		list.add(model);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list == null ? 0:list.size();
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
		ViewHolder holder = null; 
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent with attachToRoot false keeps the layout params from the
			// row XML.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.book_list_item, parent,false);
			holder.tvBookName = (TextView) convertView.findViewById(R.id.tv_book_list_item_name);
			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder) convertView.getTag();
		}
		DrawbookOrderModel model = list.get(position);
		holder.tvBookName.setText("<<"+model.getDrawbookName()+">>");
		
		return convertView;
	}

	class ViewHolder{
		TextView tvBookName;
	}
}
