/*
 * Stand-in for Xiaomi MIMC's com.xiaomi.mimc.MIMCMessage (served by no registry): a chat message
 * of the MIMC transport, which can't be had here, known by its packet id.
 */
package com.xiaomi.mimc;

public class MIMCMessage {

    private final String packetId;

    public MIMCMessage(String packetId) {
        this.packetId = packetId;
    }

    public String getPacketId() {
        return packetId;
    }
}
