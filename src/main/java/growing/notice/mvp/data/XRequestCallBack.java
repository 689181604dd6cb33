/*
 * Subclasses implement onXSuccess and may override onXNetErrorInformation and onXFailure.
 * onXFailure runs for each unsuccessful outcome: a bad status, a null response or a transport
 * failure.
 */
package growing.notice.mvp.data;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;

/**
 * 描述：请求回调，解析服务器返回的 HttpResultModel {ResponseStatus, Data}
 * ResponseStatus 为 1 时把 Data 交给 onXSuccess，其他状态交给 onXNetErrorInformation
 */
public abstract class XRequestCallBack extends RequestCallBack<String> {
    private static final String TAG = "XRequestCallBack";

    /**
     * 请求成功（ResponseStatus == 1）
     *
     * @param response Data 字段的内容
     */
    public abstract void onXSuccess(String response);

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // A missing response is reported as status 0 and then as a failure, in the same order as a
        // bad server status.
        if (responseInfo == null || responseInfo.result == null) {
            onXNetErrorInformation(0);
            onXFailure();
            return;
        }
        // The body is trimmed before parsing, and only status 1 counts as success; for example,
        // status 2 calls onXNetErrorInformation(2) and then onXFailure.
        HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
        if (resultModel.getResponseStatus() == 1) {
            onXSuccess(resultModel.getData());
        } else {
            onXNetErrorInformation(resultModel.getResponseStatus());
            onXFailure();
        }
    }

    /**
     * 服务器返回的状态不是成功
     *
     * @param status ResponseStatus
     */
    public void onXNetErrorInformation(int status) {
        Log.e(TAG, "ResponseStatus: " + status);
    }

    /**
     * 请求没有成功：状态不是 1（在 onXNetErrorInformation 之后），或网络失败（在 onFailure 里）
     */
    public void onXFailure() {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e(TAG, "onFailure: " + msg);
        // Transport failures skip onXNetErrorInformation and go straight to onXFailure.
        onXFailure();
    }
}
