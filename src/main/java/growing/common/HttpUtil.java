/*
 * Sends asynchronous xUtils requests and hands the results to the caller's RequestCallBack. One
 * HttpUtils client per instance carries the timeout and cache setting. The token methods add an
 * Auth header from GlobalVariable.getToken() and, for POST, a JSON Content-Type; when the token is
 * empty they report failure through onFailure and StatService instead of sending. The old* methods
 * send no Auth header and pass the address through getSignApiUrl instead. The DELETE method also
 * checks the token, but throws to its caller.
 */
package growing.common;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtil {

    // 设置超时为50秒
    private final int DEFAULT_CONN_TIMEOUT = 50000;
    /**
     * Shared by every request method of this instance, so all of them use the timeout and cache
     * expiry set in the constructor.
     */
    HttpUtils httpUtils;

    public HttpUtil() {
        httpUtils = new HttpUtils(DEFAULT_CONN_TIMEOUT);
        // 如果在这段时间内，相同的url有访问，则使用缓存数据
        httpUtils.configCurrentHttpCacheExpiry(1000);
    }

    /**
     * @Title: sendSignGetAsyncRequest.
     * @Description: 带Auth请求
     */
    public void sendSignGetAsyncRequest(String url,
                                        RequestCallBack<String> callBack) {
        // Catches any Exception, so an error thrown while building or sending the request also
        // reaches onFailure, not only a missing token.
        try {
            RequestParams params = new RequestParams();
            String auth = GlobalVariable.getGlobalVariable().getToken();
            // A missing token is thrown and caught just below, so no request is sent and the
            // callback receives onFailure. The failure is also printed and recorded with
            // StatService.
            if (TextUtils.isEmpty(auth))
                throw new NullPointerException("获取Token 失败");
            params.addHeader("Auth", auth);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            StatService.recordException(BaseApplication.getContext(), e);
            if (callBack != null)
                callBack.onFailure(new HttpException(e), e.getMessage());
        }
    }

    /**
     * @Title: sendSignPostAsyncRequest.
     */
    public void sendSignPostAsyncRequest(String url, RequestParams params,
                                         RequestCallBack<String> callBack) {
        // With null params nothing is sent and the callback is never called. Only
        // NullPointerException is caught here, so other errors from send propagate to the caller.
        if (params != null) {
            try {
                params.addHeader("Content-Type", "application/json");
                String auth = GlobalVariable.getGlobalVariable().getToken();
                if (TextUtils.isEmpty(auth))
                    throw new NullPointerException("获取Token 失败");
                params.addHeader("Auth", auth);
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                        callBack);
            } catch (NullPointerException e) {
                e.printStackTrace();
                StatService.recordException(BaseApplication.getContext(), e);
                if (callBack != null)
                    callBack.onFailure(new HttpException(e), e.getMessage());
            }
        }
    }

    /**
     * Builds its own params that carry only the headers, so the POST goes out with no body
     * parameters.
     */
    public void sendSignPostNoParamsAsyncRequest(String url,
                                                 RequestCallBack<String> callBack) {
        try {
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");
            String auth = GlobalVariable.getGlobalVariable().getToken();
            if (TextUtils.isEmpty(auth))
                throw new NullPointerException("获取Token 失败");
            params.addHeader("Auth", auth);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
        } catch (NullPointerException e) {
            e.printStackTrace();
            StatService.recordException(BaseApplication.getContext(), e);
            if (callBack != null)
                callBack.onFailure(new HttpException(e), e.getMessage());
        }
    }

    /**
     * @Title: sendTokenGetAsyncRequest.
     */
    public void sendTokenGetAsyncRequest(String url,
                                         RequestCallBack<String> callBack) {
        // Follows the same steps as sendSignGetAsyncRequest: an Auth header only, no Content-Type,
        // and any exception turned into onFailure.
        try {
            RequestParams params = new RequestParams();
            String auth = GlobalVariable.getGlobalVariable().getToken();
            if (TextUtils.isEmpty(auth))
                throw new NullPointerException("获取Token 失败");
            params.addHeader("Auth", auth);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            StatService.recordException(BaseApplication.getContext(), e);
            if (callBack != null)
                callBack.onFailure(new HttpException(e), e.getMessage());
        }
    }

    /**
     * @Title: sendToKenPostAsyncRequest.
     * @Description: 针对POST带参数
     */
    public void sendToKenPostAsyncRequest(String url, RequestParams params,
                                          RequestCallBack<String> callBack) {
        // Behaves like sendSignPostAsyncRequest, including doing nothing when params is null.
        if (params != null) {
            try {
                params.addHeader("Content-Type", "application/json");
                String auth = GlobalVariable.getGlobalVariable().getToken();
                if (TextUtils.isEmpty(auth))
                    throw new NullPointerException("获取Token 失败");
                params.addHeader("Auth", auth);
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                        callBack);
            } catch (NullPointerException e) {
                e.printStackTrace();
                StatService.recordException(BaseApplication.getContext(), e);
                if (callBack != null)
                    callBack.onFailure(new HttpException(e), e.getMessage());
            }
        }
    }

    /**
     * @Title: sendToKenPostAsyncRequest.
     */
    public void sendToKenPostAsyncRequest(String url,
                                          RequestCallBack<String> callBack) {
        // Overload without caller params, matching sendSignPostNoParamsAsyncRequest.
        try {
            RequestParams params = new RequestParams();
            params.addHeader("Content-Type", "application/json");
            String auth = GlobalVariable.getGlobalVariable().getToken();
            if (TextUtils.isEmpty(auth))
                throw new NullPointerException("获取Token 失败");
            params.addHeader("Auth", auth);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);

        } catch (NullPointerException e) {
            e.printStackTrace();
            StatService.recordException(BaseApplication.getContext(), e);
            if (callBack != null)
                callBack.onFailure(new HttpException(e), e.getMessage());
        }
    }

    /**
     * @Title: oldSignGetAsyncRequest.
     * @Description: GET
     */
    public void oldSignGetAsyncRequest(String ApiUrl,
                                       RequestCallBack<String> callBack) {
        // There is no Auth header and no token check; the request is identified only by the signed
        // URL, and a signing error reaches the caller directly.
        String url = getSignApiUrl(ApiUrl);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * @Title: oldSignPostAsyncRequest.
     * @Description: POST
     */
    public void oldSignPostAsyncRequest(String ApiUrl, RequestParams params,
                                        RequestCallBack<String> callBack) {
        // Null params are allowed and passed to send unchanged; the JSON Content-Type is added
        // only when params exist.
        if (params != null) {
            params.addHeader("Content-Type", "application/json");
        }
        String url = getSignApiUrl(ApiUrl);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * @Title: oldSignPostNoParamsAsyncRequest.
     */
    public void oldSignPostNoParamsAsyncRequest(String ApiUrl,
                                                RequestCallBack<String> callBack) {
        // A POST with neither params nor headers.
        String url = getSignApiUrl(ApiUrl);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, callBack);
    }

    /**
     * @Title: getSignApiUrl.
     * @Description: 拼接ApiSign
     */
    public String getSignApiUrl(String ApiUrl) {
        // Every old* method builds its URL through this call.
        return ApiHttpSign.splicingApiSignUrl(ApiUrl);
    }

    /**
     * DELETE
     */
    public void deleteSignDeleteAsyncRequest(String ApiUrl, RequestCallBack<String> callBack) {
        // Unlike the other token methods, nothing here catches. An empty token throws
        // NullPointerException to the caller, the callback is not invoked and nothing is recorded
        // with StatService.
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        String auth = GlobalVariable.getGlobalVariable().getToken();
        if (TextUtils.isEmpty(auth))
            throw new NullPointerException("获取Token 失败");
        params.addHeader("Auth", auth);
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ApiUrl, params, callBack);
    }
}
