/*
 * Fragment that lists a day's meals from a DicModel list stored in its arguments under the
 * fragment's own tag. Each entry becomes an inflated row: getId is the label, getDicName is the
 * text, and the icon is picked by matching the label against five fixed meal names; rows get 10dp
 * margins on top, left and right. When there are no arguments, or the list is missing or empty,
 * one placeholder layout is shown instead.
 */
package growing.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.DicModel;

import java.util.ArrayList;

public class CookBookInfoActivity extends Fragment {
	View view;
	LinearLayout llCookBook;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle_) {
		view=inflater.inflate(R.layout.cook_book_info_activity, null);
		llCookBook=(LinearLayout)view.findViewById(R.id.cook_book_info_activity_ll);
		if(this.getArguments()!=null){
			Bundle bundle=this.getArguments();
			// The list must have been stored under the same tag this fragment is added with; a
			// different key finds nothing, and the placeholder appears.
			ArrayList<DicModel>dics=(ArrayList<DicModel>)bundle.getSerializable(this.getTag());//获取序列化的数据
			llCookBook.removeAllViews();
			if(dics!=null&&dics.size()>0){
				for(final DicModel dic:dics){
					View newCookBookView = LayoutInflater.from(getActivity()).inflate(R.layout.cook_book_new_info_activity,null);
					ImageView cook_book_new_info_activity_icon_img = (ImageView) newCookBookView.findViewById(R.id.cook_book_new_info_activity_icon_img);
					TextView cook_book_new_info_activity_food_type_tv = (TextView) newCookBookView.findViewById(R.id.cook_book_new_info_activity_food_type_tv);
					TextView cook_book_new_info_activity_food_info_tv = (TextView) newCookBookView.findViewById(R.id.cook_book_new_info_activity_food_info_tv);
					cook_book_new_info_activity_food_type_tv.setText(dic.getId());
					// A label matching none of the five names keeps the image's default
					// background.
					if (dic.getId().equals("早餐")){
						cook_book_new_info_activity_icon_img.setBackgroundResource(R.drawable.cook_book_z_c);
					}else if (dic.getId().equals("早点")){
						cook_book_new_info_activity_icon_img.setBackgroundResource(R.drawable.cook_book_z_d);
					}else if(dic.getId().equals("午餐")){
						cook_book_new_info_activity_icon_img.setBackgroundResource(R.drawable.cook_book_w_c);
					}else if(dic.getId().equals("午点")){
						cook_book_new_info_activity_icon_img.setBackgroundResource(R.drawable.cook_book_w_d);
					}else if(dic.getId().equals("晚餐")){
						cook_book_new_info_activity_icon_img.setBackgroundResource(R.drawable.cook_book_w);
					}
					cook_book_new_info_activity_food_info_tv.setText(dic.getDicName());
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.topMargin = dp2px(10);
					params1.rightMargin = dp2px(10);
					params1.leftMargin = dp2px(10);
					llCookBook.addView(newCookBookView, params1);
				}
			}else{
				View newCookBookView = LayoutInflater.from(getActivity()).inflate(R.layout.cook_book_new_info_no_activity, null);
				llCookBook.addView(newCookBookView);
			}
		}else{
			llCookBook.removeAllViews();
			View newCookBookView = LayoutInflater.from(getActivity()).inflate(R.layout.cook_book_new_info_no_activity, null);
			llCookBook.addView(newCookBookView);
		}
		return view;
	}

	/**
	 * Converts density-independent pixels to whole pixels for this screen, dropping any fraction:
	 * at density 2.0, 10dp becomes 20px, and at 1.33 it becomes 13px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dp,
				getResources().getDisplayMetrics()
		);
	}
}
