/*
 * Request callback that keeps the parent's failure handling and, only when built with a Context,
 * also shows a short network-failure toast.
 */
package com.eldevio.common.mvp.data;

import android.content.Context;

import com.eldevio.common.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;

/**
 * 请求回调：解析服务器返回的 HttpResultModel（见 growing.notice.mvp.data.XRequestCallBack），
 * 传入 Context 时，网络失败以 Toast 提示
 */
public abstract class XRequestCallBack extends growing.notice.mvp.data.XRequestCallBack {

    private Context mContext;

    public XRequestCallBack() {
    }

    public XRequestCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Parent handling runs first, then the toast; the no-arg constructor leaves mContext null
        // and skips it.
        super.onFailure(error, msg);
        if (mContext != null) {
            ToastUtils.shortToastMessage(mContext, "网络连接失败，请稍后重试");
        }
    }
}
