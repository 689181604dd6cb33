package growing.home.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The legacy child-mobile SOAP service for the tests of the legacy screens: each method answers the
 * result XML the test gives it ("1", or the elements of a list), and keeps the requests it got.
 */
public final class SoapServer {

    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
            + "<%1$sResponse xmlns=\"http://tempuri.org/\"><%1$sResult>%2$s</%1$sResult></%1$sResponse></s:Body></s:Envelope>";

    private final HttpServer server;
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public SoapServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
            String method = action.substring(action.lastIndexOf('/') + 1);
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(method + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] body = String.format(ENVELOPE, method, answers.getOrDefault(method, "")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ChildMobileService.svc";
    }

    /** The request of the method, once it came. */
    public String request(String method) {
        for (String request : requests) {
            if (request.startsWith(method + " ")) {
                return request;
            }
        }
        return null;
    }

    /** Stops once the app's SOAP calls under way are answered and handed back, so that none ends in the next test. */
    public void stop() throws Exception {
        ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        runUntil(() -> calls.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, as the app waits on its server. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("the app got its answer in time", condition.call());
    }
}
