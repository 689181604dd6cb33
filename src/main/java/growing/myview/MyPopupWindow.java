/*
 * Builds a PopupWindow around a given view and size that accepts touches and closes when the user
 * touches outside it.
 */
package growing.myview;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class MyPopupWindow
{

	/**
	 * Holds the popup from the most recent addViewContent call; each call replaces it.
	 */
	private PopupWindow pop;

	public static MyPopupWindow initMyPopWin()
	{
		return new MyPopupWindow();
	}
	/**
	 * w and h go straight to the PopupWindow size and may be exact pixels or layout constants.
	 */
	public PopupWindow addViewContent(View view,int w,int h)
	{
		pop = new PopupWindow(view, w,
				h);

		pop.setTouchable(true);
		pop.update();

		pop.setOutsideTouchable(true);

		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		return pop;
	}

}
