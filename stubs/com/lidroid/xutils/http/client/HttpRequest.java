/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.http.client.HttpRequest: only its HttpMethod names,
 * which HttpUtils.send uses as the HTTP request method.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
