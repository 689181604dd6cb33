/*
 * Stand-in for Xiaomi MIMC's com.xiaomi.mimc.MIMCGroupMessage (served by no registry): a group
 * chat message of the MIMC transport, which can't be had here.
 */
package com.xiaomi.mimc;

public class MIMCGroupMessage {

    private final String packetId;
    private final long groupId;
    private final byte[] payload;

    public MIMCGroupMessage(String packetId, long groupId, byte[] payload) {
        this.packetId = packetId;
        this.groupId = groupId;
        this.payload = payload;
    }

    public String getPacketId() {
        return packetId;
    }

    public long getGroupId() {
        return groupId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
