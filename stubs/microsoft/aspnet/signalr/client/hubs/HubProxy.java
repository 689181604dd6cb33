/*
 * Stand-in for the ASP.NET SignalR Java client's microsoft.aspnet.signalr.client.hubs.HubProxy: the
 * client side of one hub; on(...) subscribes to an event that the hub sends, whose argument is
 * read from JSON with Gson into the given class.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HubProxy {

    private final String hubName;
    private final Gson gson = new Gson();
    private final Map<String, List<Subscription<?>>> subscriptions = new HashMap<String, List<Subscription<?>>>();

    HubProxy(String hubName) {
        this.hubName = hubName;
    }

    String getHubName() {
        return hubName;
    }

    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameter1) {
        String key = eventName.toLowerCase(Locale.US);
        synchronized (subscriptions) {
            List<Subscription<?>> list = subscriptions.get(key);
            if (list == null) {
                list = new ArrayList<Subscription<?>>();
                subscriptions.put(key, list);
            }
            list.add(new Subscription<E1>(handler, parameter1));
        }
    }

    /** Hands an event of this hub to its subscribers. */
    void deliver(String eventName, JsonElement[] args) {
        List<Subscription<?>> list;
        synchronized (subscriptions) {
            List<Subscription<?>> found = subscriptions.get(eventName.toLowerCase(Locale.US));
            if (found == null) {
                return;
            }
            list = new ArrayList<Subscription<?>>(found);
        }
        for (Subscription<?> subscription : list) {
            subscription.run(gson, args);
        }
    }

    private static class Subscription<E1> {
        final SubscriptionHandler1<E1> handler;
        final Class<E1> type;

        Subscription(SubscriptionHandler1<E1> handler, Class<E1> type) {
            this.handler = handler;
            this.type = type;
        }

        void run(Gson gson, JsonElement[] args) {
            E1 value = args.length > 0 && args[0] != null ? gson.fromJson(args[0], type) : null;
            handler.run(value);
        }
    }
}
