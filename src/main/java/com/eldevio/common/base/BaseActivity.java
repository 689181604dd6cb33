/*
 * Base activity that colors the status bar during onCreate and owns one reusable spinner dialog.
 * The color comes from getStatusBarColor, so subclasses override that method, and the color's
 * brightness decides whether the status bar icons are dark. The dialog is built on its first show,
 * reused for later shows, and dismissed in onDestroy.
 */
package com.eldevio.common.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 基础 Activity：状态栏颜色、加载框
 * 子类重写 getStatusBarColor() 改变状态栏颜色，浅色时状态栏文字变为深色
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first showProgressDialog call, then kept for the life of the activity.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    /**
     * 状态栏颜色，默认白色
     */
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    private void initStatusBar() {
        int color = getStatusBarColor();
        Window window = getWindow();
        window.setStatusBarColor(color);
        // The light-status-bar flag exists only from API 23, so older versions get the color
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 浅色背景用深色文字
            double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (luminance > 0.6) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void showProgressDialog() {
        showProgressDialog("正在加载请稍后...");
    }

    /**
     * 显示加载框（不可点外部取消），已显示时只更新文字
     */
    public void showProgressDialog(String msg) {
        // A finishing activity returns early so no dialog is shown on a window that is going away.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a showing dialog is not left attached to the
        // destroyed activity.
        closeProgressDialog();
        super.onDestroy();
    }
}
