/*
 * Stand-in for Xiaomi MIMC's com.xiaomi.mimc.MIMCServerAck (served by no registry): the server's
 * answer to a sent message (its packet id and a description such as MSG_CHECK_ACCEPT).
 */
package com.xiaomi.mimc;

public class MIMCServerAck {

    private final String packetId;
    private final String desc;

    public MIMCServerAck(String packetId, String desc) {
        this.packetId = packetId;
        this.desc = desc;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getDesc() {
        return desc;
    }
}
