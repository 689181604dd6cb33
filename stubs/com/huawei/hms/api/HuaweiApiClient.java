/*
 * Stand-in for Huawei HMS 2.x com.huawei.hms.api.HuaweiApiClient (served by no registry): the
 * client of Huawei's mobile services, which can't be had here. It is only ever built by HMS itself,
 * so nothing in this build makes one; callers hold it and disconnect it.
 */
package com.huawei.hms.api;

public abstract class HuaweiApiClient {

    public abstract void disconnect();
}
