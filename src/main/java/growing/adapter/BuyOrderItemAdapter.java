/*
 * Binds a list of picture-book order records to rows that show the cover image, the title in
 * book-title brackets, the intro, the quantity and the price. The screen that owns it hands over
 * the whole list through addOrderModels, which swaps the reference and refreshes. getView recycles
 * rows through a ViewHolder kept as the view's tag, so the lookups by id run once per inflated
 * row.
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

import growing.model.DrawbookOrderModel;

import java.util.ArrayList;

/**
 * 订单的adapter
 * 
 *
 */
public class BuyOrderItemAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Starts empty and is replaced wholesale by addOrderModels, so it holds whatever reference the
	 * caller passes, null included, which getCount treats as zero rows.
	 */
	ArrayList<DrawbookOrderModel> list;

	public BuyOrderItemAdapter(Context context) {
		mContext = context;
		list = new ArrayList<DrawbookOrderModel>();
	}

	/**
	 * 添加Model集合
	 * 
	 * @param list
	 *            集合
	 */
	public void addOrderModels(ArrayList<DrawbookOrderModel> list) {
		// The caller's list is kept by reference, not copied, so later edits to it show only after
		// another notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent with attachToRoot false applies the parent's layout params
			// without adding the row; the list view adds the returned view itself.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.buy_book_order_item, parent, false);
			holder.tvDrawBookName = (TextView) view
					.findViewById(R.id.tv_drawbook_name);
			holder.tvIntro = (TextView) view
					.findViewById(R.id.tv_drawbook_Intro);
			holder.tvBookNum = (TextView) view
					.findViewById(R.id.tv_book_order_num);
			holder.tvPrice = (TextView) view.findViewById(R.id.tv_book_order_price);
			holder.coverImg = (ImageView) view.findViewById(R.id.img_order_cover);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		DrawbookOrderModel model = list.get(position);
		
		ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.coverImg);
		holder.tvBookNum.setText("X" + model.getBookNum());
		holder.tvDrawBookName.setText("《" + model.getDrawbookName() + "》");
		holder.tvIntro.setText(model.getIntro());
		holder.tvPrice.setText("￥ " + model.getPrice());
		
		return view;
	}

	class ViewHolder {
		TextView tvDrawBookName, //名称
				tvBookNum,//书的数量
				tvIntro,//书的内容介绍
				tvPrice; //价格
		ImageView coverImg; //封面
	}
}
