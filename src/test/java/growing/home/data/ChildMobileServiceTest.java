/*
 * Checks the SOAP client ChildMobileService against a JDK HttpServer on loopback that sends back a
 * prepared envelope. startServer binds a free port and points BaseApplication.DataUrl at it. Each
 * request to /child stores its SOAPAction header and body in request, then answers with the
 * current status and answer. A test sets answer (and sometimes status) and fires an async call
 * with an Events listener. It then waits in Events.await until the request has ended and checks
 * both the listener's result and what was sent. stopServer shuts the server and blanks DataUrl
 * again.
 */
package growing.home.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrovio.BaseApplication;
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
import org.robolectric.shadows.ShadowLooper;

/** The legacy screens read the child-mobile SOAP service: lists become Vector models, plain answers text. */
@RunWith(RobolectricTestRunner.class)
public class ChildMobileServiceTest {

    /**
     * A SOAP 1.1 envelope; String.format puts each response element in place of the %s inside
     * s:Body.
     */
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>%s</s:Body></s:Envelope>";

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the atomic and
     * volatile fields.
     */
    private final AtomicReference<String> request = new AtomicReference<>();
    /**
     * Read again on every request, so a test can change the status or the answer between two
     * calls, as the fault case does.
     */
    private volatile int status = 200;
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build DataUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/child", exchange -> {
            // Header and body are joined with a space so one string can be checked with startsWith
            // and contains.
            request.set(exchange.getRequestHeaders().getFirst("SOAPAction") + " " + read(exchange.getRequestBody()));
            byte[] body = answer.getBytes("UTF-8");
            // The length sent is the byte count of the UTF-8 body, not its character count; each
            // Chinese name character takes three bytes.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        BaseApplication.DataUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/child";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // DataUrl is static, so it is blanked here to keep this test's port from reaching later
        // tests.
        BaseApplication.DataUrl = "";
    }

    @Test
    public void theChildListBecomesUserStudentModels() throws Exception {
        answer = String.format(ENVELOPE, "<GetRelationChildListResponse xmlns=\"http://tempuri.org/\"><GetRelationChildListResult>"
                + "<UserStudentModel><StudentId>st01</StudentId><StudentName>李小雨</StudentName><IsMain>1</IsMain></UserStudentModel>"
                + "<UserStudentModel><StudentId>st02</StudentId><StudentName>张小山</StudentName><IsMain>0</IsMain></UserStudentModel>"
                + "</GetRelationChildListResult></GetRelationChildListResponse>");
        Events events = new Events();

        new ChildMobileService(events).GetRelationChildListAsync("u02");
        // The result comes only through the listener, so the test blocks here until the end
        // callback has run.
        events.await();

        assertEquals("GetRelationChildList", events.method);
        // A list answer arrives as a VectorUserStudentModel, with the IsMain text parsed to an
        // int.
        VectorUserStudentModel children = (VectorUserStudentModel) events.data;
        assertEquals(2, children.size());
        assertEquals("李小雨", children.get(0).studentName);
        assertEquals(1, children.get(0).isMain);
        assertEquals("st02", children.get(1).studentId);
        String sent = request.get();
        // The SOAPAction value is quoted and joins the tempuri namespace, the service interface
        // and the method name.
        assertTrue(sent, sent.startsWith("\"http://tempuri.org/IChildMobileService/GetRelationChildList\" "));
        assertTrue(sent, sent.contains("<userId>u02</userId>"));
    }

    @Test
    public void aPlainAnswerIsTextAndAFaultReportsAnException() throws Exception {
        answer = String.format(ENVELOPE, "<DelHomePhotoResponse xmlns=\"http://tempuri.org/\"><DelHomePhotoResult>1</DelHomePhotoResult></DelHomePhotoResponse>");
        Events events = new Events();
        new ChildMobileService(events).DelHomePhotoAsync("p1,p2");
        events.await();
        assertEquals("1", events.data);
        assertTrue(request.get().contains("<photoIds>p1,p2</photoIds>"));

        // From here the handler answers HTTP 500 with a SOAP Fault in place of a result element.
        status = 500;
        answer = String.format(ENVELOPE, "<s:Fault><faultcode>s:Client</faultcode><faultstring>no such photo</faultstring></s:Fault>");
        Events failed = new Events();
        new ChildMobileService(failed).DelHomePhotoAsync("p3");
        failed.await();
        // On a fault Wsdl2CodeFinished is not reached, so method stays null, while the exception
        // callback records the error.
        assertNull(failed.method);
        assertTrue(String.valueOf(failed.error), failed.error != null);
    }

    /**
     * Records the callbacks of one call. ended is volatile because await polls it while the
     * callbacks may set it from another thread.
     */
    private static class Events implements IWsdl2CodeEvents {
        volatile boolean ended;
        String method;
        Object data;
        Exception error;

        @Override
        public void Wsdl2CodeFinished(String methodName, Object Data) {
            method = methodName;
            data = Data;
        }

        @Override
        public void Wsdl2CodeStartedRequest() {
        }

        @Override
        public void Wsdl2CodeEndedRequest() {
            ended = true;
        }

        @Override
        public void Wsdl2CodeFinishedWithException(Exception ex) {
            error = ex;
        }

        /**
         * Polls up to 500 times at 10 ms each, about five seconds, idling the main looper each
         * time so that callbacks posted to it can run; fails if the request never ended.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !ended; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("the request ended", ended);
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes it as UTF-8, so that Chinese text in
     * request bodies can be matched.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
