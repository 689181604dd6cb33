/*
 * Builds the white recipe toolbar from the base helper's text and area factories, then adds its
 * three areas to the bar directly instead of through fillBar. The semester and week texts start
 * empty; the screen fills them and listens on the exposed areas.
 */
package growing.common.Theme.helper;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

/**
 * Toolbar of the recipe (cook book) screen: return on the left, the semester selector (semester
 * name) in the middle, the week selector (week and its dates) on the right.
 */
public class ToolBarRecipeHelper extends ToolBarHelper {

    private final LinearLayout mLlReturn;
    private final TextView mSelectSemesterText;
    private final LinearLayout mShowSemester;
    private final TextView mSelectWeekText;
    private final TextView mSelectTimeText;
    private final LinearLayout mShowWeekLayout;

    public ToolBarRecipeHelper(Context context, int layoutId) {
        super(context, layoutId, Color.WHITE);
        mLlReturn = newArea(newText("返回", 15, TEXT_DARK));
        mSelectSemesterText = newText("", 16, TEXT_DARK);
        mShowSemester = newArea(mSelectSemesterText);
        // The resource id lets the screen recognise taps on the semester area.
        mShowSemester.setId(R.id.layout_select_semester);
        mSelectWeekText = newText("", 14, TEXT_DARK);
        mSelectTimeText = newText("", 11, Color.parseColor("#808080"));
        mShowWeekLayout = newArea(mSelectWeekText, mSelectTimeText);
        // Turned vertical after creation, so the week text sits above its dates instead of beside
        // them.
        mShowWeekLayout.setOrientation(LinearLayout.VERTICAL);
        mBar.addView(mLlReturn, new LinearLayout.LayoutParams(dp(72), LinearLayout.LayoutParams.MATCH_PARENT));
        mBar.addView(mShowSemester, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // Unlike fillBar, the week area gets no 72dp minimum and takes only its texts' width,
        // while the semester area fills the remaining width.
        mBar.addView(mShowWeekLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getLlReturn() {
        return mLlReturn;
    }

    public TextView getSelectSemesterText() {
        return mSelectSemesterText;
    }

    public TextView getSelectWeekText() {
        return mSelectWeekText;
    }

    public TextView getSelectTimeText() {
        return mSelectTimeText;
    }

    public LinearLayout getShowSemester() {
        return mShowSemester;
    }

    public LinearLayout getShowWeekLayout() {
        return mShowWeekLayout;
    }
}
