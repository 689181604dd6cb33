/*
 * Stand-in for Xiaomi MIMC's com.xiaomi.mimc.MIMCUser (served by no registry): the user's
 * connection to the MIMC chat transport, which can't be had here. It talks instead to the chat
 * transport of the school's server replacement, over plain HTTP at the ApiUrl the app keeps from
 * its soft info: login fetches a chat token (GET /api/Chat/GetHXLoginInfo with the app's Auth
 * token), after which the user is online and polls for the messages sent to them; each message
 * sent is posted and acknowledged by the server (MSG_CHECK_ACCEPT, or the server's refusal), or
 * reported as timed out when the user is offline or the server can't be reached.
 */
package com.xiaomi.mimc;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import growing.common.GlobalVariable;

public class MIMCUser {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final long POLL_MILLIS = 500;

    private final long appId;
    private final String appAccount;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private volatile MIMCMessageHandler handler;
    private volatile boolean online;
    private volatile String apiUrl;
    private volatile String token;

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

    /**
     * Asks for a chat token in the background, before any message sent after this call; the user
     * comes online when it is given and then polls for messages.
     */
    public boolean login() {
        apiUrl = GlobalVariable.getGlobalVariable().getApiUrl();
        final String auth = GlobalVariable.getGlobalVariable().getToken();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject login = call("GET", apiUrl + "/api/Chat/GetHXLoginInfo?userId=" + Uri.encode(appAccount), auth, null)
                            .getAsJsonObject("Data");
                    token = login.get("Token").getAsString();
                    online = true;
                } catch (IOException | RuntimeException e) {
                    online = false;
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        poll();
                    }
                }, "mimc-poll").start();
            }
        });
        return true;
    }

    public boolean isOnline() {
        return online;
    }

    public void logout() {
        online = false;
    }

    public void destroy() {
        online = false;
        handler = null;
        sender.shutdown();
    }

    public String sendMessage(final String toAppAccount, final byte[] payload) {
        final MIMCMessage message = new MIMCMessage(newPacketId(), payload);
        send("/mimc/send?to=" + Uri.encode(toAppAccount), message.getPacketId(), payload, new Runnable() {
            @Override
            public void run() {
                MIMCMessageHandler h = handler;
                if (h != null) {
                    h.handleSendMessageTimeout(message);
                }
            }
        });
        return message.getPacketId();
    }

    public String sendGroupMessage(long groupId, byte[] payload) {
        final MIMCGroupMessage message = new MIMCGroupMessage(newPacketId(), groupId, payload);
        send("/mimc/group?groupId=" + groupId, message.getPacketId(), payload, new Runnable() {
            @Override
            public void run() {
                MIMCMessageHandler h = handler;
                if (h != null) {
                    h.handleSendGroupMessageTimeout(message);
                }
            }
        });
        return message.getPacketId();
    }

    /** Posts the payload to the transport; the server's answer is the ack, no answer a timeout. */
    private void send(final String path, final String packetId, final byte[] payload, final Runnable timeout) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    timeout.run();
                    return;
                }
                JsonObject reply;
                try {
                    reply = call("POST", apiUrl + path + "&packetId=" + Uri.encode(packetId) + "&token=" + token, null, payload);
                } catch (IOException | RuntimeException e) {
                    timeout.run();
                    return;
                }
                MIMCMessageHandler h = handler;
                if (h != null) {
                    JsonElement data = reply.get("Data");
                    String desc = reply.get("ResponseStatus").getAsInt() == 1 && data != null && !data.isJsonNull()
                            ? data.getAsString() : reply.get("ErrorMessage").getAsString();
                    h.handleServerAck(new MIMCServerAck(packetId, desc));
                }
            }
        });
    }

    /** While online, fetches the messages sent to the user and hands them to the handler. */
    private void poll() {
        while (online) {
            JsonArray packets;
            try {
                JsonObject reply = call("GET", apiUrl + "/mimc/poll?token=" + token, null, null);
                if (reply.get("ResponseStatus").getAsInt() != 1) {
                    online = false;
                    return;
                }
                packets = reply.getAsJsonArray("Data");
            } catch (IOException | RuntimeException e) {
                online = false;
                return;
            }
            List<MIMCMessage> messages = new ArrayList<MIMCMessage>();
            List<MIMCGroupMessage> groupMessages = new ArrayList<MIMCGroupMessage>();
            for (JsonElement element : packets) {
                JsonObject packet = element.getAsJsonObject();
                String packetId = packet.get("packetId").getAsString();
                byte[] payload = packet.get("payload").getAsString().getBytes(UTF_8);
                if (packet.get("groupId").isJsonNull()) {
                    messages.add(new MIMCMessage(packetId, payload));
                } else {
                    groupMessages.add(new MIMCGroupMessage(packetId, Long.parseLong(packet.get("groupId").getAsString()), payload));
                }
            }
            MIMCMessageHandler h = handler;
            if (h != null && !messages.isEmpty()) {
                h.handleMessage(messages);
            }
            if (h != null && !groupMessages.isEmpty()) {
                h.handleGroupMessage(groupMessages);
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                online = false;
                return;
            }
        }
    }

    /** One call to the server: its reply envelope {ResponseStatus, ErrorMessage, Data}. */
    private static JsonObject call(String method, String url, String auth, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method);
        if (auth != null) {
            connection.setRequestProperty("Auth", auth);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new JsonParser().parse(new String(bytes.toByteArray(), UTF_8)).getAsJsonObject();
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    private String newPacketId() {
        return appId + "-" + appAccount + "-" + UUID.randomUUID();
    }
}
