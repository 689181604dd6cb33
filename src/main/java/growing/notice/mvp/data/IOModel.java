/*
 * Sends GET, JSON POST and body-less POST requests through a single HttpUtil and passes the
 * caller's callback straight through to it.
 */
package growing.notice.mvp.data;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.entity.StringEntity;

import growing.common.HttpUtil;

import java.io.UnsupportedEncodingException;

/**
 * 描述：网络请求实现，经 growing.common.HttpUtil 发送并带上 Auth 头
 */
public class IOModel implements IIOModel {
    private HttpUtil mHttpUtil;

    public IOModel(Context context) {
        this.mHttpUtil = new HttpUtil();
    }

    @Override
    public void getNetRequest(String url, XRequestCallBack callBack) {
        mHttpUtil.sendTokenGetAsyncRequest(url, callBack);
    }

    @Override
    public void postNetJsonRequest(String url, String json, XRequestCallBack callBack) {
        // The JSON is sent as a UTF-8 string body. If encoding fails, the stack trace is printed
        // and nothing is sent, so the callback is not invoked.
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        mHttpUtil.sendToKenPostAsyncRequest(url, params, callBack);
    }

    @Override
    public void postNetNoJsonRequest(String url, XRequestCallBack callBack) {
        mHttpUtil.sendToKenPostAsyncRequest(url, callBack);
    }
}
