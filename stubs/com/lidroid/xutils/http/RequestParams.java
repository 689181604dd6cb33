/*
 * Stand-in for xUtils 2.x com.lidroid.xutils.http.RequestParams: the headers and the body entity
 * (httpcore HttpEntity) that HttpUtils.send puts on the request.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    final List<String[]> headers = new ArrayList<String[]>();
    HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }
}
