/*
 * An AppCompatActivity base, not a swipe-back one, whose setContentView(int) builds the layout
 * through ToolBarReturnTitleHelper, sets its toolbar as the action bar and wires the return view.
 * On API 23 and above it also makes the status bar white with light-mode icons chosen by device
 * brand. It reports resume and pause to Baidu mobstat StatService and clears the app's
 * notifications on every resume. Its spinner ProgressDialog is discarded after closing, unlike the
 * swipe-back variant, which keeps the instance.
 */
package growing.common.Theme;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import growing.common.PhoneInformationUtils;
import growing.common.Theme.helper.ToolBarReturnTitleHelper;

public class ToolBarDefaultActivity extends AppCompatActivity{

    private ToolBarReturnTitleHelper mToolBarTitleBaseHelper;


    public Toolbar mToolbar;

    public TextView mTxtTitle;

    public LinearLayout mLlReturn;
    public LinearLayout mLlEdit;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        mToolBarTitleBaseHelper = new ToolBarReturnTitleHelper(this, layoutResID);

        mToolbar = mToolBarTitleBaseHelper.getToolBar();

        /*把 toolbar 设置到Activity 中*/
        setSupportActionBar(mToolbar);  //使用我们自定义的toolbar

        setContentView(mToolBarTitleBaseHelper.getContentView());  //子xml布局

        mLlReturn = mToolBarTitleBaseHelper.getLlReturn();

        // This runs before mTxtTitle and mLlEdit are assigned, so an override must not read those
        // fields.
        onCreatellRetrun(mLlReturn);

        mTxtTitle = mToolBarTitleBaseHelper.getTxtTitle();

        mLlEdit = mToolBarTitleBaseHelper.getLlEdit();

        /*更改状态栏文字图标的颜色 在 API >= 23 的时候 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // White status bar; the light-mode call below is what changes its text and icon
            // colours.
            getWindow().setStatusBarColor(Color.WHITE);
            String BRAND = PhoneInformationUtils.getInstance().getDeviceBrand();
            if (BRAND!=null)
            {
                // The brand picks the mode passed to StatusBarUtil, comparing without regard to
                // case: XIAOMI gives 1, FLYME gives 2, and any other brand or a null brand gives
                // 3.
                if ("XIAOMI".equalsIgnoreCase(BRAND))
                {
                    StatusBarUtil.StatusBarLightMode(this, 1);
                } else if ("FLYME".equalsIgnoreCase(BRAND)) {
                    StatusBarUtil.StatusBarLightMode(this, 2);
                }else {
                    StatusBarUtil.StatusBarLightMode(this, 3);
                }
            }else {
                StatusBarUtil.StatusBarLightMode(this, 3);
            }

        }

    }

    /**
     * Default return action that finishes the activity; subclasses can override it.
     */
    public void onCreatellRetrun(LinearLayout mLlReturn)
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
        if (!isFinishing())
        {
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
            if (mDialog != null)
            {
                mDialog.dismiss();
                // Clearing the field means the next showLoadingDialog creates a fresh dialog.
                mDialog = null;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resume and pause are reported as a pair, so pageview timing needs both overrides to keep
        // calling super.
        StatService.onResume(this);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, each time any subclass comes to the
        // foreground.
        nm.cancelAll();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
}
