/*
 * Stand-in for the Tencent live room module's com.tencent.liteav.liveroom.model.TenCentConfigModel:
 * the live SDK settings handed to the live room (as an Intent extra).
 */
package com.tencent.liteav.liveroom.model;

import java.io.Serializable;

public class TenCentConfigModel implements Serializable {

    private int sdkAppId;
    private int appId;
    private int bizId;
    private String userSig;

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
