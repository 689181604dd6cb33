/*
 * Lists reading records grouped by day. Each row shows the day text above a grid of the books read
 * that day, and tapping a book opens PictureBookInfoActivity with that book's id. Groups come in
 * through addModels, and each bound row builds its own grid adapter.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.DrawbookModel;
import growing.model.ReadRecordGroupModel;
import growing.more.PictureBookInfoActivity;
import growing.myview.MyGridView;

import java.util.ArrayList;

public class ReadRecordAdapter extends BaseAdapter {

	ArrayList<ReadRecordGroupModel> list;
	Context mContext;
	PictureBookAdapter adapter;
	public ReadRecordAdapter(Context context) {
		this.mContext = context;
	}

	public void addModels(ArrayList<ReadRecordGroupModel> models) {
		// Keeps the caller's list itself rather than filling a list of its own, and a null
		// argument makes getCount return 0.
		this.list = models;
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.read_record_item, parent, false);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_read_time);
			vh.gridView = (MyGridView) convertView.findViewById(R.id.read_record_gv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ReadRecordGroupModel group = list.get(position);
		vh.tvTime.setText(group.getReadDay());
		// A fresh grid adapter is made on every bind, so a recycled row never shows the previous
		// group's books. The field only ever points at the adapter of the most recently bound row.
		adapter = new PictureBookAdapter(mContext);
		vh.gridView.setAdapter(adapter);
		adapter.addBookModels(group.getBookList());
		vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the grid adapter's items being DrawbookModel. The position
				// here is the grid cell, and it shadows the outer row position.
				DrawbookModel bookModel = (DrawbookModel) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, PictureBookInfoActivity.class);
				// Passes the book id under the key book_id.
				intent.putExtra("book_id", bookModel.getBookId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
		MyGridView gridView;
	}


}
