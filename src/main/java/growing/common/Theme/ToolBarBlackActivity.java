/*
 * An abstract swipe-back base activity whose setContentView(int) wraps the child layout with
 * ToolBarRecordVideoHelper. It makes the helper's toolbar the action bar and exposes the title,
 * return and edit views as public fields. By default the return view finishes the activity.
 */
package growing.common.Theme;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import growing.common.Theme.helper.ToolBarRecordVideoHelper;
import growing.common.swipeback.BaseActivity;

public abstract class ToolBarBlackActivity extends BaseActivity{

    private ToolBarRecordVideoHelper mToolBarHelper;
    public Toolbar toolbar;
    public TextView mTxtTitle;
    public LinearLayout mLlReturn;
    public LinearLayout mLlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setContentView(int layoutResID) {
        mToolBarHelper = new ToolBarRecordVideoHelper(this, layoutResID);  //初始化子xml布局和toolbar
        toolbar = mToolBarHelper.getToolBar();  //子xml中的toolabr
        // This is the View overload, so this int override does not recurse.
        setContentView(mToolBarHelper.getContentView());  //子xml布局
        setSupportActionBar(toolbar);  //使用我们自定义的toolbar

        mTxtTitle = mToolBarHelper.getTxtTitle();
        mLlReturn = mToolBarHelper.getLlReturn();

        mLlEdit = mToolBarHelper.getLlEdit();

        /**
         * 如果继承该类 需要改变 点击事件的话
         * 只需要override 重写这个方法即可
         */
        onCreateLlRetrun(mLlReturn);
    }

    /**
     * Called after the fields above are set; subclasses override it to replace the default finish
     * on return.
     */
    public  void onCreateLlRetrun(LinearLayout mLlReturn)
    {
        mLlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
