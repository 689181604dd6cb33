/*
 * A pull-to-refresh list that adds its own non-selectable header view. The header holds a bold
 * title over a grey author and date line. The header is built inside the base class's
 * styled-attribute hook, and the three text views are exposed as public fields for the screen to
 * fill.
 */
package growing.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Pull-to-refresh list of a class activity's sections, headed by the activity's title, author and
 * date (tvTitle, tvAuthor, tvDate).
 */
public class MyActivePullListView extends PullToRefreshListView {

    /**
     * Null until handleStyledAttributes has run during construction; set their text after the view
     * exists.
     */
    public TextView tvTitle;
    public TextView tvAuthor;
    public TextView tvDate;

    public MyActivePullListView(Context context) {
        super(context);
    }

    public MyActivePullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base class constructor, so the header is built from getContext() here
     */
    @Override
    protected void handleStyledAttributes(TypedArray a) {
        // The base class handles its attributes first; the list itself is only added to
        // afterwards.
        super.handleStyledAttributes(a);
        Context context = getContext();
        // 12dp of padding; for example, 36px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.getPaint().setFakeBoldText(true);
        header.addView(tvTitle);
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.HORIZONTAL);
        tvAuthor = new TextView(context);
        tvAuthor.setTextColor(Color.parseColor("#808080"));
        // The right padding is the space between author and date.
        tvAuthor.setPadding(0, 0, padding, 0);
        info.addView(tvAuthor);
        tvDate = new TextView(context);
        tvDate.setTextColor(Color.parseColor("#808080"));
        info.addView(tvDate);
        header.addView(info);
        // Null data and isSelectable false keep the header from acting as a row; item click
        // positions still count it as position 0.
        getRefreshableView().addHeaderView(header, null, false);
    }
}
