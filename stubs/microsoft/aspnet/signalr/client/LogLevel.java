/*
 * Stand-in for the ASP.NET SignalR Java client's microsoft.aspnet.signalr.client.LogLevel.
 */
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical, Information, Verbose
}
