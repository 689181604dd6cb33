/*
 * Tests the soft service's SOAP client against an in-process HTTP server bound to a free loopback
 * port. Each test sets the status and envelope the server will send back, then calls the client.
 * The server's handler keeps the SOAPAction header and request body in `request`, so a test can
 * check both what was parsed from the answer and what was sent. One test covers a normal answer,
 * the other a SOAP fault, which must reach the events handler and leave the calls with no result.
 */
package growing.home.softservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.SoftInfoModel;
import growing.home.data.WS_Enums;

/** The legacy "about" screen asks the SOAP soft service for the newest version and its paths. */
@RunWith(RobolectricTestRunner.class)
public class SoftServiceTest {

    /**
     * The single %s takes the whole element of the body, so the same envelope serves both the
     * response and the fault.
     */
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>%s</s:Body></s:Envelope>";

    private HttpServer server;
    private String url;
    /**
     * Written on the server's thread and read on the test's thread, so it is held in an
     * AtomicReference.
     */
    private final AtomicReference<String> request = new AtomicReference<>();
    /**
     * Volatile for the same cross-thread reason as `request`; the fault test sets 500 before its
     * call.
     */
    private volatile int status = 200;
    /**
     * Stays null until a test sets it, and the handler calls getBytes on it, so every test must
     * set it before calling the service.
     */
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/soft", exchange -> {
            // The SOAPAction value keeps its quotes, which is why the test later checks for a
            // quoted prefix before the space.
            request.set(exchange.getRequestHeaders().getFirst("SOAPAction") + " " + read(exchange.getRequestBody()));
            // The length sent must count bytes, not characters: each Chinese character in the
            // fault takes three bytes in UTF-8.
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The URL is built from the port actually bound, since port 0 lets the system choose it.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/soft";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void readsTheSoftInfoOfTheAnswer() {
        // The `&amp;` must come back as `&` in pushUrl, and the `i:nil` PathMusic must give null.
        answer = String.format(ENVELOPE, "<GetSoftInfoResponse xmlns=\"http://tempuri.org/\"><GetSoftInfoResult"
                + " xmlns:a=\"http://schemas.datacontract.org/2004/07/Soft\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<a:IsMustUpgrade>1</a:IsMustUpgrade><a:PathMusic i:nil=\"true\"/><a:Port>8090</a:Port>"
                + "<a:PushUrl>http://push.example/a?b=1&amp;c=2</a:PushUrl><a:VersionName>3.2.0</a:VersionName>"
                + "</GetSoftInfoResult></GetSoftInfoResponse>");

        // No events handler is passed; this call completes with none.
        SoftInfoModel info = new SoftService(null, url).GetSoftInfo(31, true, WS_Enums.E_Plat.家长Android, true);

        assertEquals(1, info.isMustUpgrade);
        assertEquals(8090, info.port);
        assertEquals("http://push.example/a?b=1&c=2", info.pushUrl);
        assertEquals("3.2.0", info.versionName);
        assertNull(info.pathMusic);
        String sent = request.get();
        assertTrue(sent, sent.startsWith("\"http://tempuri.org/ISoftService/GetSoftInfo\" "));
        assertTrue(sent, sent.contains("<GetSoftInfo xmlns=\"http://tempuri.org/\"><versionNum>31</versionNum>"
                + "<versionNumSpecified>true</versionNumSpecified><platNum>家长Android</platNum>"));
    }

    @Test
    public void aFaultGoesToTheHandlerAndGivesNoInfo() {
        // A fault is sent with status 500, as a SOAP 1.1 service answers faults.
        status = 500;
        answer = String.format(ENVELOPE, "<s:Fault><faultcode>s:Client</faultcode>"
                + "<faultstring xml:lang=\"zh-CN\">版本号无效</faultstring></s:Fault>");
        final AtomicReference<Exception> reported = new AtomicReference<>();
        SoftService service = new SoftService(new IWsdl2CodeEvents() {
            public void Wsdl2CodeFinished(String methodName, Object data) {
            }

            public void Wsdl2CodeStartedRequest() {
            }

            public void Wsdl2CodeEndedRequest() {
            }

            public void Wsdl2CodeFinishedWithException(Exception ex) {
                reported.set(ex);
            }
        }, url);

        assertNull(service.GetSoftInfo(31, true, WS_Enums.E_Plat.家长Android, true));
        // The faultstring becomes the message of the exception handed to the handler.
        assertEquals("版本号无效", reported.get().getMessage());
        // The server still answers with the same fault, so this second method yields an empty
        // string rather than a path.
        assertEquals("", service.GetSoftDownloadPath(WS_Enums.E_Plat.家长Android, true));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the body.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
