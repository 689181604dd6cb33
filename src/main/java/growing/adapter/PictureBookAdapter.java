/*
 * Binds book-order rows in a ListView from the DrawbookModel list given to addBookModels, keeping
 * each row's views in a holder stored as the view's tag so recycled rows skip findViewById. Each
 * row shows the name, a struck-through original price, the discount price, a volume count for sets
 * and, for special-price books, a VIP price line with the discount price struck through.
 */
package growing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.DrawbookModel;
import growing.model.PictureBookModel;

import java.util.ArrayList;

/**
 * 图书订购-列表Adapter
 */

public class PictureBookAdapter extends BaseAdapter {

    Context mContext;

    ArrayList<PictureBookModel> models;

    ArrayList<DrawbookModel> list;

    int height;

    int mScreenWidth;

    public PictureBookAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference rather than a copy; a null list makes getCount return 0.
     */
    public void addBookModels(ArrayList<DrawbookModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addModels(ArrayList<PictureBookModel> models){
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        // Indexes list directly, so it relies on the index being within getCount.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not tied to particular books once the list
        // changes.
        return i;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        // A new row view gets a fresh holder stored as its tag, and a recycled one takes its
        // holder back from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.picture_book_item,null);
            holder.tvBookName = view.findViewById(R.id.tv_book_name);
            holder.imgCover = view.findViewById(R.id.img_book_cover);
            holder.tvVipPrice = view.findViewById(R.id.tv_book_price);
            holder.tvNoVipPrice = view.findViewById(R.id.tv_no_vip_price);
            holder.tvOriginalPrice = view.findViewById(R.id.tv_original_price);
            holder.tvBookNum = view.findViewById(R.id.tv_book_num);
            holder.llVipSprice = view.findViewById(R.id.ll_vip_price);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        DrawbookModel model = list.get(position);
        holder.tvBookName.setText(model.getBookName());
        // The price value is appended as-is after the yen sign, so 39.5 shows as "￥39.5".
        holder.tvOriginalPrice.setText("￥" + model.getOriginalPrice());

        holder.tvNoVipPrice.setText("￥"+model.getDiscountPrice());

        // Only isSuit 1 shows the "共 N 册" count; any other value hides it.
        if (model.getIsSuit() == 1){
            holder.tvBookNum.setVisibility(View.VISIBLE);
            holder.tvBookNum.setText("共 "+model.getBookNum()+" 册");
        }else{
            holder.tvBookNum.setVisibility(View.GONE);
        }
        // OR adds the strike-through bit and keeps the paint's other flags. Setting a bit that is
        // already set changes nothing, so repeating this on every bind is harmless.
        holder.tvOriginalPrice.getPaint().setFlags(holder.tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Both branches set the strike flag and color of tvNoVipPrice explicitly, because a
        // recycled row may still carry the other state. With a special price the discount is
        // struck and the VIP line shown; otherwise AND with the inverted bit clears the strike and
        // the discount shows in red.
        if (model.getIsSpecialPrice() == 1){
            holder.llVipSprice.setVisibility(View.VISIBLE);
            holder.tvVipPrice.setText("￥"+model.getSpecialPrice());
            holder.tvNoVipPrice.getPaint().setFlags(holder.tvNoVipPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvNoVipPrice.setTextColor(mContext.getResources().getColor(R.color.home_tab_text_select));
        }else {
            holder.llVipSprice.setVisibility(View.GONE);
            holder.tvNoVipPrice.getPaint().setFlags(holder.tvNoVipPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvNoVipPrice.setTextColor(mContext.getResources().getColor(R.color.color_red));
        }
        // The cover loads by URL with ImageLoader's default options.
        ImageLoader.getInstance().displayImage(model.getCoverImg(),holder.imgCover);
        return view;
    }

    class ViewHolder{
        TextView tvBookName;
        ImageView imgCover;
        TextView tvVipPrice;
        TextView tvNoVipPrice;
        TextView tvOriginalPrice;
        TextView tvBookNum;
        LinearLayout llVipSprice;
    }
}
