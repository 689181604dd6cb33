/*
 * Shows related people as rows with an avatar, a nick name and a selection mark, and changeModel
 * keeps at most one of them selected. Rows are filled with addModels, and each change re-renders
 * the whole list.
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

import growing.model.RelatedPersonModel;

import java.util.ArrayList;

public class RelatedAdapter extends BaseAdapter{

	ArrayList<RelatedPersonModel> list;
	Context mContext;
	public RelatedAdapter(Context context) {
		list = new ArrayList<RelatedPersonModel>();
		this.mContext = context;
	}

	public void addModels(ArrayList<RelatedPersonModel> models) {
		// Replaces the rows rather than appending to them. models must not be null, since addAll
		// throws on null.
		list.clear();
		list.addAll(models);
		notifyDataSetChanged();
	}

	/**
	 * Tapping the selected name again deselects it, and tapping another name clears every other
	 * row. Afterwards at most one row is selected. nickName must not be null.
	 */
	public void changeModel(String nickName) {
		for(int i = 0; i < list.size();i++){
			RelatedPersonModel person = list.get(i);
			// Matching uses exact string equality, so every row sharing the name is toggled, each
			// from its own previous state.
			if(nickName.equals(person.getNickName())){
				if(person.getIsSelect() == true){
					person.setSelect(false);
				}else{
					person.setSelect(true);
				}
			}else{
				person.setSelect(false);
			}
		}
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
			// Inflating with a null parent means the layout parameters on the row's XML root are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.related_item, null);
			vh.header = (ImageView) convertView.findViewById(R.id.img_related_header);
			vh.imgSelect = (ImageView) convertView.findViewById(R.id.img_related_select);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_related_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RelatedPersonModel person = list.get(position);
		// Visibility is set in both branches because a recycled row may still carry the mark from
		// another person.
		if(person.getIsSelect() == true){
			vh.imgSelect.setVisibility(View.VISIBLE);
		}else{
			vh.imgSelect.setVisibility(View.GONE);
		}
		vh.tvName.setText(person.getNickName());
		// Each of seven fixed nick names picks its own avatar drawable, checked in order, and any
		// other name falls through to call_default. getNickName must not return null at this
		// point.
		if(person.getNickName().equals("爸爸")){
			vh.header.setImageResource(R.drawable.related_dad);
		}else if(person.getNickName().equals("妈妈")){
			vh.header.setImageResource(R.drawable.related_mom);
		}else if(person.getNickName().equals("爷爷")){
			vh.header.setImageResource(R.drawable.related_grandpa);
		}else if(person.getNickName().equals("奶奶")){
			vh.header.setImageResource(R.drawable.related_grandma);
		}else if(person.getNickName().equals("外公")){
			vh.header.setImageResource(R.drawable.related_grandfather);
		}else if(person.getNickName().equals("外婆")){
			vh.header.setImageResource(R.drawable.related_grandmother);
		}else if(person.getNickName().equals("其他")){
			vh.header.setImageResource(R.drawable.related_add);
		}else{
			vh.header.setImageResource(R.drawable.call_default);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView header;
		ImageView imgSelect;
		TextView tvName;
	}


}
