/*
 * Stand-in for the ASP.NET SignalR Java client's microsoft.aspnet.signalr.client.PlatformComponent:
 * what a platform tells the client (its name goes into the User-Agent of the requests).
 */
package microsoft.aspnet.signalr.client;

public interface PlatformComponent {
    String getOSName();
}
