/*
 * Stand-in for the ASP.NET SignalR Java client's
 * microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1: receives the argument of a hub event.
 */
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
