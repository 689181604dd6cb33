/*
 * Stand-in for Xiaomi MIMC's com.xiaomi.mimc.MIMCMessage (served by no registry): a chat message
 * of the MIMC transport, which can't be had here, known by its packet id.
 */
package com.xiaomi.mimc;

public class MIMCMessage {

    private final String packetId;
    private final byte[] payload;

    public MIMCMessage(String packetId) {
        this(packetId, new byte[0]);
    }

    public MIMCMessage(String packetId, byte[] payload) {
        this.packetId = packetId;
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPacketId() {
        return packetId;
    }
}
