/*
 * Stand-in for the ASP.NET SignalR Java client's microsoft.aspnet.signalr.client.hubs.HubConnection:
 * a connection to an ASP.NET SignalR 2.x server over the long polling transport (negotiate,
 * connect, start, then poll), on HttpURLConnection in a thread of its own. Hub events found in the
 * polled messages go to the subscribers of their HubProxy; a lost connection is polled again until
 * the server's disconnect timeout, then the connection is closed.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;

public class HubConnection {

    private static final String PROTOCOL = "1.4";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final long RETRY_DELAY = 2000;

    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Map<String, HubProxy> hubs = new LinkedHashMap<String, HubProxy>();
    private final List<Runnable> closedHandlers = new ArrayList<Runnable>();
    private final List<StateChangedCallback> stateHandlers = new ArrayList<StateChangedCallback>();

    private ConnectionState state = ConnectionState.Disconnected;
    private SignalRFuture<Void> startFuture;
    private Thread worker;
    private volatile String connectionId;
    private String connectionToken;
    private String connectionData;
    private String messageId;
    private String groupsToken;
    private long disconnectTimeout;
    private int pollTimeout;

    /**
     * @param useDefaultUrl true to add "signalr" to url, the path the server answers at
     */
    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        if (!url.endsWith("/")) {
            url += "/";
        }
        this.url = useDefaultUrl ? url + "signalr/" : url;
        this.queryString = queryString;
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        synchronized (this) {
            if (state != ConnectionState.Disconnected) {
                throw new IllegalStateException("A HubProxy cannot be added after the connection has been started");
            }
            String key = hubName.toLowerCase(Locale.US);
            HubProxy proxy = hubs.get(key);
            if (proxy == null) {
                proxy = new HubProxy(hubName);
                hubs.put(key, proxy);
            }
            return proxy;
        }
    }

    public synchronized ConnectionState getState() {
        return state;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public synchronized void closed(Runnable handler) {
        closedHandlers.add(handler);
    }

    public synchronized void stateChanged(StateChangedCallback handler) {
        stateHandlers.add(handler);
    }

    /** Connects unless it is connected or connecting already (then the running start is returned). */
    public SignalRFuture<Void> start() {
        final SignalRFuture<Void> future;
        List<StateChangedCallback> changed;
        synchronized (this) {
            if (state != ConnectionState.Disconnected && startFuture != null) {
                return startFuture;
            }
            future = new SignalRFuture<Void>();
            startFuture = future;
            state = ConnectionState.Connecting;
            changed = new ArrayList<StateChangedCallback>(stateHandlers);
        }
        for (StateChangedCallback handler : changed) {
            handler.stateChanged(ConnectionState.Disconnected, ConnectionState.Connecting);
        }
        // Unlike the SignalR client, whose start() picks a transport by itself, this stub always
        // connects with long polling, on the thread made here.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(future);
            }
        }, "SignalR " + url);
        thread.setDaemon(true);
        synchronized (this) {
            worker = thread;
        }
        thread.start();
        return future;
    }

    /** Ends the connection: its thread hands on nothing more, and the closed handlers run. */
    public void stop() {
        Thread thread;
        SignalRFuture<Void> future;
        synchronized (this) {
            thread = worker;
            future = startFuture;
            worker = null;
        }
        // Unlike the SignalR client, whose stop() also asks the server to abort the connection,
        // this stub sends no request: it only interrupts the worker thread, cancels the future and
        // runs disconnect locally.
        if (thread != null) {
            thread.interrupt();
            future.cancel(true);
            disconnect(future, null);
        }
    }

    private synchronized boolean stopped() {
        return worker != Thread.currentThread();
    }

    private void runConnection(SignalRFuture<Void> future) {
        try {
            negotiate();
            JsonObject init = request("connect", null);
            readMessages(init);
            request("start", null);
        } catch (Exception e) {
            if (stopped()) {
                return;
            }
            log("Error starting the connection: " + e, LogLevel.Critical);
            disconnect(future, e);
            return;
        }
        if (stopped()) {
            return;
        }
        changeState(ConnectionState.Connected);
        log("Connected, ConnectionId = " + connectionId, LogLevel.Information);
        future.setResult(null);

        long lostSince = 0;
        while (true) {
            try {
                JsonObject answer = request("poll", messageId);
                if (stopped()) {
                    return;
                }
                if (lostSince != 0) {
                    lostSince = 0;
                    changeState(ConnectionState.Connected);
                }
                if (readMessages(answer)) {
                    log("The server ended the connection", LogLevel.Information);
                    disconnect(future, null);
                    return;
                }
            } catch (Exception e) {
                if (stopped()) {
                    return;
                }
                long now = System.currentTimeMillis();
                if (lostSince == 0) {
                    lostSince = now;
                    log("Connection lost, reconnecting: " + e, LogLevel.Information);
                    changeState(ConnectionState.Reconnecting);
                } else if (now - lostSince > disconnectTimeout) {
                    log("Connection lost: " + e, LogLevel.Critical);
                    disconnect(future, e);
                    return;
                }
                try {
                    Thread.sleep(RETRY_DELAY);
                } catch (InterruptedException interrupted) {
                    disconnect(future, interrupted);
                    return;
                }
            }
        }
    }

    private void negotiate() throws IOException {
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (HubProxy hub : hubs.values()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", hub.getHubName().toLowerCase(Locale.US));
                data.add(entry);
            }
        }
        connectionData = data.toString();
        JsonObject answer = get(url + "negotiate?clientProtocol=" + PROTOCOL + "&connectionData="
                + encode(connectionData) + query(), CONNECT_TIMEOUT);
        connectionId = answer.get("ConnectionId").getAsString();
        connectionToken = answer.get("ConnectionToken").getAsString();
        disconnectTimeout = seconds(answer, "DisconnectTimeout", 30) * 1000;
        pollTimeout = (int) (seconds(answer, "ConnectionTimeout", 110) * 1000) + 10000;
        messageId = null;
        groupsToken = null;
    }

    private JsonObject request(String action, String lastMessageId) throws IOException {
        StringBuilder address = new StringBuilder(url).append(action)
                .append("?transport=longPolling&clientProtocol=").append(PROTOCOL)
                .append("&connectionToken=").append(encode(connectionToken))
                .append("&connectionData=").append(encode(connectionData));
        if (lastMessageId != null) {
            address.append("&messageId=").append(encode(lastMessageId));
        }
        if (groupsToken != null) {
            address.append("&groupsToken=").append(encode(groupsToken));
        }
        address.append(query());
        return get(address.toString(), "start".equals(action) ? CONNECT_TIMEOUT : pollTimeout);
    }

    /** Reads the messages of an answer and hands on the hub events; true if the server disconnects. */
    private boolean readMessages(JsonObject answer) {
        if (answer.has("C")) {
            messageId = answer.get("C").getAsString();
        }
        if (answer.has("G")) {
            groupsToken = answer.get("G").getAsString();
        }
        if (answer.has("M") && answer.get("M").isJsonArray()) {
            for (JsonElement element : answer.getAsJsonArray("M")) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject message = element.getAsJsonObject();
                if (!message.has("H") || !message.has("M")) {
                    continue;
                }
                HubProxy hub;
                synchronized (this) {
                    hub = hubs.get(message.get("H").getAsString().toLowerCase(Locale.US));
                }
                if (hub == null) {
                    continue;
                }
                JsonElement[] args = new JsonElement[0];
                if (message.has("A") && message.get("A").isJsonArray()) {
                    JsonArray array = message.getAsJsonArray("A");
                    args = new JsonElement[array.size()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = array.get(i);
                    }
                }
                log("Hub event " + message.get("M").getAsString(), LogLevel.Verbose);
                try {
                    hub.deliver(message.get("M").getAsString(), args);
                } catch (RuntimeException e) {
                    log("Error in a subscription handler: " + e, LogLevel.Critical);
                }
            }
        }
        return answer.has("D") && "1".equals(answer.get("D").getAsString());
    }

    private JsonObject get(String address, int readTimeout) throws IOException {
        log("GET " + address, LogLevel.Verbose);
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
            connection.setRequestProperty("User-Agent", Platform.getUserAgent());
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP status " + status + " for " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            String text = new String(bytes.toByteArray(), "UTF-8").trim();
            if (text.length() == 0) {
                return new JsonObject();
            }
            JsonElement json = new JsonParser().parse(text);
            if (!json.isJsonObject()) {
                throw new IOException("Unexpected answer: " + text);
            }
            return json.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Bad answer from " + address, e);
        } finally {
            connection.disconnect();
        }
    }

    private void disconnect(SignalRFuture<Void> future, Throwable error) {
        ConnectionState old;
        List<StateChangedCallback> changed;
        List<Runnable> closed;
        synchronized (this) {
            old = state;
            state = ConnectionState.Disconnected;
            changed = new ArrayList<StateChangedCallback>(stateHandlers);
            closed = new ArrayList<Runnable>(closedHandlers);
        }
        if (error != null) {
            future.triggerError(error);
        }
        if (old == ConnectionState.Disconnected) {
            return;
        }
        for (StateChangedCallback handler : changed) {
            handler.stateChanged(old, ConnectionState.Disconnected);
        }
        for (Runnable handler : closed) {
            handler.run();
        }
    }

    private void changeState(ConnectionState newState) {
        ConnectionState old;
        List<StateChangedCallback> changed;
        synchronized (this) {
            old = state;
            if (old == newState) {
                return;
            }
            state = newState;
            changed = new ArrayList<StateChangedCallback>(stateHandlers);
        }
        for (StateChangedCallback handler : changed) {
            handler.stateChanged(old, newState);
        }
    }

    private String query() {
        return queryString == null || queryString.length() == 0 ? "" : "&" + queryString;
    }

    private static long seconds(JsonObject answer, String name, long fallback) {
        JsonElement value = answer.get(name);
        return value == null || value.isJsonNull() ? fallback : (long) value.getAsDouble();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void log(String message, LogLevel level) {
        if (logger != null) {
            logger.log(message, level);
        }
    }
}
