/*
 * Stand-in for Lelink cast's com.hpplay.sdk.source.api.IConnectListener: told when a cast receiver
 * is connected or the connection ends (or can't be made).
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {

    void onConnect(LelinkServiceInfo info, int type);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
