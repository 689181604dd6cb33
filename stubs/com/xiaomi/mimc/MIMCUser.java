/*
 * Stand-in for Xiaomi MIMC's com.xiaomi.mimc.MIMCUser (served by no registry): the user's
 * connection to the MIMC chat transport. The transport can't be had here, so the user never
 * comes online: each message sent gets a packet id and is then reported to the handler as timed
 * out, the way the app learns that a message could not be delivered.
 */
package com.xiaomi.mimc;

import java.util.UUID;

public class MIMCUser {

    private final long appId;
    private final String appAccount;
    private MIMCMessageHandler handler;
    private boolean online;

    private MIMCUser(long appId, String appAccount) {
        this.appId = appId;
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(long appId, String appAccount, String cachePath) {
        return new MIMCUser(appId, appAccount);
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        this.handler = handler;
    }

    /** No transport to log in to: the user stays offline. */
    public boolean login() {
        online = false;
        return online;
    }

    public boolean isOnline() {
        return online;
    }

    public void logout() {
        online = false;
    }

    public void destroy() {
        handler = null;
    }

    public String sendMessage(String toAppAccount, byte[] payload) {
        final MIMCMessage message = new MIMCMessage(newPacketId(), payload);
        final MIMCMessageHandler h = handler;
        if (h != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    h.handleSendMessageTimeout(message);
                }
            }, "mimc-timeout").start();
        }
        return message.getPacketId();
    }

    public String sendGroupMessage(long groupId, byte[] payload) {
        final MIMCGroupMessage message = new MIMCGroupMessage(newPacketId(), groupId, payload);
        final MIMCMessageHandler h = handler;
        if (h != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    h.handleSendGroupMessageTimeout(message);
                }
            }, "mimc-timeout").start();
        }
        return message.getPacketId();
    }

    private String newPacketId() {
        return appId + "-" + appAccount + "-" + UUID.randomUUID();
    }
}
