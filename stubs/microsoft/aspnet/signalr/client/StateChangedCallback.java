/*
 * Stand-in for the ASP.NET SignalR Java client's microsoft.aspnet.signalr.client.StateChangedCallback:
 * told each time the connection's state changes.
 */
package microsoft.aspnet.signalr.client;

public interface StateChangedCallback {
    void stateChanged(ConnectionState oldState, ConnectionState newState);
}
