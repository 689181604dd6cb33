/*
 * A fragment that reads its day's list from its arguments using the fragment's own tag as the key.
 * The host must therefore add each page with a tag equal to the key under which it stored that
 * day's MyVectorDicModel.
 */
package growing.home.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.model.MyDicModel;
import growing.home.model.MyVectorDicModel;

/**
 * 旧版食谱中一天的菜单（CookBookNewActivity 的一个标签页）：参数中以本页标签（当天日期）为键的菜品列表，
 * 每道菜一行“餐次: 菜名”；没有菜品时显示暂无食谱。
 */
public class CookBookInfoActivity extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cook_book_info_activity, container, false);
		LinearLayout llCookBook = (LinearLayout) view.findViewById(R.id.cook_book_info_activity_ll);
		// Clears any children the layout defines, so only the rows added below or the placeholder
		// appear.
		llCookBook.removeAllViews();
		// Missing arguments, or no entry under this tag, leave dics null and lead to the
		// placeholder branch.
		MyVectorDicModel dics = getArguments() == null ? null
				: (MyVectorDicModel) getArguments().getSerializable(getTag());
		if (dics != null && dics.size() > 0) {
			for (MyDicModel dic : dics) {
				// Inflating against llCookBook without attaching gives the row LinearLayout
				// parameters; addView then attaches it.
				View row = inflater.inflate(R.layout.cook_book_item_info_activity, llCookBook, false);
				((TextView) row.findViewById(R.id.cook_book_item_info_activity_type_tv)).setText(dic.id + ":");
				((TextView) row.findViewById(R.id.cook_book_item_info_activity_info_tv)).setText(dic.displayName);
				llCookBook.addView(row);
			}
		} else {
			llCookBook.addView(inflater.inflate(R.layout.cook_book_new_info_no_activity, llCookBook, false));
		}
		return view;
	}
}
