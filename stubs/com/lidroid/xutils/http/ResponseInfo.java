/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.http.ResponseInfo: the answer handed to
 * RequestCallBack.onSuccess (the body text, or the downloaded file).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    public final boolean resultFormCache;

    public ResponseInfo(int statusCode, T result, boolean resultFormCache) {
        this.statusCode = statusCode;
        this.result = result;
        this.resultFormCache = resultFormCache;
    }
}
