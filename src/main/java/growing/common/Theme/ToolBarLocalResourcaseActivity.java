/*
 * A swipe-back base activity whose setContentView(int) wraps the child layout with
 * ToolBarLocalResourcesHelper. It sets the helper's toolbar as the action bar and exposes the
 * local-resources area, title, cancel and album-return views as public fields. No click handlers
 * are attached here, so subclasses must wire each view themselves.
 */
package growing.common.Theme;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import growing.common.Theme.helper.ToolBarLocalResourcesHelper;
import growing.common.swipeback.BaseActivity;

public class ToolBarLocalResourcaseActivity extends BaseActivity{

    private ToolBarLocalResourcesHelper mToolBarLocalResourcesHelper;

    public Toolbar mToolbar;
    public LinearLayout mLocalResources;
    public TextView mTxtTitle;
    public TextView mTxtCancel;
    public TextView mAlbumReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        mToolBarLocalResourcesHelper = new ToolBarLocalResourcesHelper(this, layoutResID);

        mToolbar = mToolBarLocalResourcesHelper.getToolbar();

        setSupportActionBar(mToolbar);

        // The View overload, so there is no recursion into this override.
        setContentView(mToolBarLocalResourcesHelper.getContentView());

        mLocalResources = mToolBarLocalResourcesHelper.getLlLocalResources();

        mTxtTitle = mToolBarLocalResourcesHelper.getTxtTitle();

        mTxtCancel = mToolBarLocalResourcesHelper.getTxtCancel();

        mAlbumReturn = mToolBarLocalResourcesHelper.getAlbumReturn();

    }
}
