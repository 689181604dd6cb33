/*
 * Feeds a Spinner from a list of SemesterWeekModel. Each item's week text is shown in Android's
 * built-in spinner layouts, both in the closed field and in the drop-down rows.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import growing.home.model.SemesterWeekModel;

/**
 * 周次下拉框：每项显示周次名称（如“第3周”）。
 */
public class MyStringBaseAdapter extends BaseAdapter {
	ArrayList<SemesterWeekModel> list;
	Context mContext;

	public MyStringBaseAdapter(ArrayList<SemesterWeekModel> iList, Context iContext) {
		list = iList;
		mContext = iContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and bind are reached only for positions below this
		// count.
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
		return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		// Both built-in layouts have a TextView as their root, so a recycled view can be cast and
		// reused directly. A new view is inflated only when convertView is null.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(layout, parent, false));
		tv.setText(list.get(position).week);
		return tv;
	}
}
