/*
 * A swipe-back base activity whose setContentView(int) wraps the child layout through
 * ToolBarReturnTitleHelper. It installs the helper's toolbar as the action bar and publishes the
 * title, return, edit and title-area views as public fields. Those fields stay null until a
 * subclass calls setContentView(int). The class also keeps one reusable spinner ProgressDialog,
 * and it resets the font scale to the default so that the system font-size setting does not resize
 * text.
 */
package growing.common.Theme;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import growing.common.Theme.helper.ToolBarReturnTitleHelper;
import growing.common.swipeback.BaseActivity;

public class ToolBarActivity extends BaseActivity{

    private ToolBarReturnTitleHelper mToolBarHelper;
    public Toolbar toolbar;

    public TextView mTxtTitle;
    public LinearLayout mLlReturn;
    public LinearLayout mLlEdit;
    public LinearLayout mLlTitle;
    private ProgressDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setContentView(int layoutResID) {
        mToolBarHelper = new ToolBarReturnTitleHelper(this, layoutResID);  //初始化子xml布局和toolbar
        toolbar = mToolBarHelper.getToolBar();  //子xml中的toolabr
        // This calls the View overload of setContentView, not this int override, so there is no
        // recursion.
        setContentView(mToolBarHelper.getContentView());  //子xml布局
        /*把 toolbar 设置到Activity 中*/
        setSupportActionBar(toolbar);  //使用我们自定义的toolbar

        mTxtTitle = mToolBarHelper.getTxtTitle();
        mLlReturn = mToolBarHelper.getLlReturn();
        mLlEdit = mToolBarHelper.getLlEdit();
        mLlTitle = mToolBarHelper.getLlTitle();

        /*自定义返回按钮的点击事件*/

        /**
         * 如果继承该类 需要改变 点击事件的话
         * 只需要override 重写这个方法即可
         */
        onCreateLlRetrun(mLlReturn);

    }

    /**
     * The default return action closes the activity. Subclasses override this method to change it;
     * it receives the helper's return view.
     */
    public void onCreateLlRetrun(LinearLayout mLlReturn)
    {
        mLlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showLoadingDialog()
    {
        // Nothing is shown once the activity is finishing, so no dialog is opened on a window that
        // is going away.
        if (!isFinishing())
        {
            // The dialog is created once and then reused. Each call resets its style and message,
            // so a custom message from the other overload does not carry over.
            if (mDialog == null)
                mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在加载请稍后...");
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    public void showLoadingDialog(@NonNull String msg)
    {
        if (!isFinishing())
        {
            if (mDialog == null)
                mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(msg);
            mDialog.setCancelable(true);
            mDialog.show();
        }
    }

    public void closeLoadingDialog()
    {
        if (!isFinishing())
        {
            // The dismissed dialog is kept in mDialog, so the next showLoadingDialog reuses the
            // same instance.
            if (mDialog != null)
                mDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a dialog that is still showing is dismissed, so its window is not left attached
        // after the activity is destroyed.
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources applies its font-scale reset before the superclass handles the new
        // configuration.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Resources getResources() {
        //字体缩放恢复为默认值
        Resources res = super.getResources();
        // Example: a system font scale of 1.3 is replaced by a fully default configuration with
        // font scale 1.0, so text keeps its normal size whatever the user's font setting is.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
