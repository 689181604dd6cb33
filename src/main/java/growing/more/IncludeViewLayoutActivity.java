/*
 * Static factories that build list pieces in code instead of from XML: a centred grey caption row
 * and a three-column grid. Callers insert the returned views into their own lists and fill the
 * grid themselves.
 */
package growing.more;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import growing.myview.MyGridView;

/**
 * 这是一个封装的方法，根据需求获取不同的View给列表使用
 */

public class IncludeViewLayoutActivity {

    //设置一个标题头部
    public static View setTitleTime(Context context,String strtitle){

        // The row is 45 px tall with 10 px top and bottom margins, since LayoutParams sizes are in
        // pixels.
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,45);
        layoutParams.setMargins(0,10,0,10);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);


        TextView titleTime = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTime.setLayoutParams(params);
        titleTime.setText(strtitle);
        titleTime.setTextColor(Color.parseColor("#A6A6A6"));
        // 12 sp grey text, centred across the full row width.
        titleTime.setTextSize(12);
        titleTime.setGravity(Gravity.CENTER);
        linearLayout.addView(titleTime);

        return linearLayout;
    }

    //这是三列图标的GridView的列表使用
    public static MyGridView setGridIconList(Context context){
        // The grid has three columns, 10 px side padding and 6 px horizontal spacing; callers must
        // set its adapter.
        MyGridView myGridView = new MyGridView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        myGridView.setLayoutParams(params);
        myGridView.setPadding(10,0,10,0);
        myGridView.setNumColumns(3);
        myGridView.setHorizontalSpacing(6);

        return myGridView;
    }
}
