package com.eldevio.common.mvp;

/**
 * 网络请求（签名、Token），即 growing.common.HttpUtil
 */
public class HttpUtil extends growing.common.HttpUtil {
}
