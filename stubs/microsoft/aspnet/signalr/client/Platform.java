/*
 * Stand-in for the ASP.NET SignalR Java client's microsoft.aspnet.signalr.client.Platform: holds
 * the loaded platform component.
 */
package microsoft.aspnet.signalr.client;

public class Platform {

    private static PlatformComponent component;

    private Platform() {
    }

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }

    public static String getUserAgent() {
        String os = component == null ? "java" : component.getOSName();
        return "SignalR (lang=Java; os=" + os + "; version=2.0)";
    }
}
