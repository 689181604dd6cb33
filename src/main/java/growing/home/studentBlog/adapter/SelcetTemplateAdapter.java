/*
 * A RecyclerView adapter that tracks the selected template by id rather than by position, so the
 * highlight stays with the template when the list is replaced. addModels and changeModel both
 * redraw every item. Clicks go to the listener without changing the selection, so the caller
 * decides whether to call changeModel.
 */
package growing.home.studentBlog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrovio.R;

import java.util.ArrayList;

import growing.home.studentBlog.model.BlogTemplateModel;

/**
 * 美文模板的横向列表：封面和名称，当前选中的模板名称高亮；点击回调 onTemplateClickListener。
 */
public class SelcetTemplateAdapter extends RecyclerView.Adapter<SelcetTemplateAdapter.Viewholder> {

	/**
	 * Receives the position captured when the row was bound, together with its model.
	 */
	public interface onTemplateClickListener {
		void templateClick(int position, BlogTemplateModel model);
	}

	private LayoutInflater mInflater;
	private ArrayList<BlogTemplateModel> mModels = new ArrayList<BlogTemplateModel>();
	private String mSelectId;
	private onTemplateClickListener mListener;

	public SelcetTemplateAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setOnClickListener(onTemplateClickListener listener) {
		mListener = listener;
	}

	/**
	 * 替换模板列表
	 *
	 * @param selectId 当前使用的模板 id，可为 null
	 */
	public void addModels(ArrayList<BlogTemplateModel> models, String selectId) {
		mModels.clear();
		// models must not be null, because addAll on null throws NullPointerException.
		mModels.addAll(models);
		mSelectId = selectId;
		notifyDataSetChanged();
	}

	/**
	 * 选中模板
	 */
	public void changeModel(String id, int position) {
		mSelectId = id;
		// Redraws every row, so the previously highlighted row loses its highlight wherever it is.
		notifyDataSetChanged();
	}

	@Override
	public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Viewholder(mInflater.inflate(R.layout.dynamic_template_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Viewholder holder, final int position) {
		final BlogTemplateModel model = mModels.get(position);
		ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.imgCover);
		holder.tvName.setText(model.getTemplateName());
		// Null ids never match, so a null mSelectId leaves every template unselected.
		boolean selected = model.getId() != null && model.getId().equals(mSelectId);
		holder.itemView.setSelected(selected);
		// The selected name gets the highlight color and all others get the normal text color.
		holder.tvName.setTextColor(selected ? Color.parseColor("#FF6600") : Color.parseColor("#333333"));
		// The listener is attached again on each bind; its captured position stays correct until
		// the next data change, which redraws every row.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.templateClick(position, model);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mModels.size();
	}

	/**
	 * Looks up the cover and name views once for each holder that is created.
	 */
	class Viewholder extends RecyclerView.ViewHolder {
		ImageView imgCover;
		TextView tvName;

		Viewholder(View itemView) {
			super(itemView);
			imgCover = (ImageView) itemView.findViewById(R.id.img_dynamic_album_template);
			tvName = (TextView) itemView.findViewById(R.id.tv_dynamic_album_template_name);
		}
	}
}
