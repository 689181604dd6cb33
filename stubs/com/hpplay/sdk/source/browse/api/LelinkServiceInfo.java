/*
 * Stand-in for Lelink cast's com.hpplay.sdk.source.browse.api.LelinkServiceInfo (served by no
 * registry): a cast receiver found on the network, known by its uid, ip address and name.
 */
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private final String uid;
    private final String ip;
    private final String name;

    public LelinkServiceInfo(String uid, String ip, String name) {
        this.uid = uid;
        this.ip = ip;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }
}
