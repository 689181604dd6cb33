/*
 * Stand-in for the ASP.NET SignalR Java client's microsoft.aspnet.signalr.client.Action (the
 * library is served by no registry): work run with the result of a SignalRFuture.
 */
package microsoft.aspnet.signalr.client;

public interface Action<E> {
    void run(E obj) throws Exception;
}
