/*
 * Stand-in for Xiaomi MIMC's com.xiaomi.mimc.MIMCMessageHandler (served by no registry): what the
 * chat transport reports to the app.
 */
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {

    void handleMessage(List<MIMCMessage> packets);

    void handleGroupMessage(List<MIMCGroupMessage> packets);

    void handleServerAck(MIMCServerAck serverAck);

    void handleSendMessageTimeout(MIMCMessage message);

    void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage);
}
