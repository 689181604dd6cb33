/*
 * Adapts a VectorDicModel to a list, showing each entry's displayName and its id followed by a
 * colon. Row views are inflated once, and their text views are cached in a CookInfoHolder tag so
 * recycled rows skip the lookups.
 */
package growing.home.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.data.DicModel;
import growing.home.data.VectorDicModel;

public class CooBookInfoAdapter extends BaseAdapter {

	Context mContext;

	public CooBookInfoAdapter(Context iContext, VectorDicModel iList) {
		this.mContext = iContext;
		this.list = iList;
	}

	VectorDicModel list;

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView read the list without a null check.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so an entry's id changes when entries before it are added or
		// removed.
		return position;
	}

	class CookInfoHolder {
		TextView tvName;
		TextView tvType;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CookInfoHolder cookInfoHolder = null;
		if (convertView == null) {
			cookInfoHolder = new CookInfoHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cook_book_item_info_activity, parent, false);

			cookInfoHolder.tvName = (TextView) convertView
					.findViewById(R.id.cook_book_item_info_activity_info_tv);
			cookInfoHolder.tvType = (TextView) convertView
					.findViewById(R.id.cook_book_item_info_activity_type_tv);
			convertView.setTag(cookInfoHolder);
		} else {
			cookInfoHolder = (CookInfoHolder) convertView.getTag();
		}
		DicModel model = list.get(position);
		cookInfoHolder.tvName.setText(model.displayName);
		cookInfoHolder.tvType.setText(list.get(position).id + ":");
		return convertView;
	}
}
