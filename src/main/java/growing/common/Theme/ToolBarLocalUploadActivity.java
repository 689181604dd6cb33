/*
 * A swipe-back base activity whose setContentView(int) wraps the child layout with
 * ToolBarLocalUploadHelper, installs its toolbar as the action bar and exposes the cancel,
 * published and title text views. No click handling is set here; subclasses attach it after
 * calling setContentView.
 */
package growing.common.Theme;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import growing.common.Theme.helper.ToolBarLocalUploadHelper;
import growing.common.swipeback.BaseActivity;

public class ToolBarLocalUploadActivity extends BaseActivity{

    private ToolBarLocalUploadHelper mToolBarHelper;

    public Toolbar mToolbar;

    public TextView mTxtCancel;
    public TextView mTxtPublished;
    public TextView mTxtTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        mToolBarHelper = new ToolBarLocalUploadHelper(this, layoutResID);

        mToolbar = mToolBarHelper.getToolbar();

        setSupportActionBar(mToolbar);

        // The View overload, so there is no recursion into this override.
        setContentView(mToolBarHelper.getContentView());

        mTxtCancel = mToolBarHelper.getTxtCancel();
        mTxtPublished = mToolBarHelper.getTxtPublished();
        mTxtTitle = mToolBarHelper.getTxtTitle();
    }
}
