/*
 * A swipe-back base activity whose setContentView(int) wraps the child layout with
 * ToolBarRecipeHelper and sets its toolbar as the action bar. The return view is kept private and
 * always finishes the activity. The semester, week and time texts and the semester and week
 * layouts are exposed as public fields for subclasses to fill in and wire.
 */
package growing.common.Theme;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import growing.common.Theme.helper.ToolBarRecipeHelper;
import growing.common.swipeback.BaseActivity;

public class ToolBarRecipeActivity extends BaseActivity{

    private LinearLayout mLlReturn;
    public TextView mSemesterText;
    public TextView mSelectWeekText;
    public TextView mSelectTimeText;
    public LinearLayout mShowSemester;
    public LinearLayout mShowWeekLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        ToolBarRecipeHelper helper = new ToolBarRecipeHelper(this, layoutResID);

        // The toolbar is kept only in a local variable, so subclasses cannot reach it through a
        // field.
        Toolbar mToolBar = helper.getToolBar(); //子xml中的toolabr

        setContentView(helper.getContentView());  //子xml布局

        // The action bar is set after the content view, the same order as the other swipe-back
        // bases.
        setSupportActionBar(mToolBar);  //使用我们自定义的toolbar

        mLlReturn = helper.getLlReturn();

        onCreateLlRetrun(mLlReturn);

        mSemesterText = helper.getSelectSemesterText();
        mSelectTimeText = helper.getSelectTimeText();
        mSelectWeekText = helper.getSelectWeekText();
        mShowSemester = helper.getShowSemester();
        mShowWeekLayout = helper.getShowWeekLayout();

    }

    /**
     * This method is private, unlike its counterparts in the other bases, so subclasses cannot
     * replace the finish-on-return behaviour.
     */
    private void onCreateLlRetrun(LinearLayout mLlReturn)
    {
        mLlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
