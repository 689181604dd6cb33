/*
 * Stand-in for Lelink cast's com.hpplay.sdk.source.api.LelinkPlayerInfo: what to play on which
 * receiver (media url, media type, start position).
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {

    private String url;
    private int type;
    private LelinkServiceInfo lelinkServiceInfo;
    private int startPosition;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo lelinkServiceInfo) {
        this.lelinkServiceInfo = lelinkServiceInfo;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public String toString() {
        return "LelinkPlayerInfo{url=" + url + ", type=" + type + ", startPosition=" + startPosition + "}";
    }
}
