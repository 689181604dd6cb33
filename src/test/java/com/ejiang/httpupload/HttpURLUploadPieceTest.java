/*
 * Checks the piece-by-piece upload against a local HttpServer on a free port. The server appends
 * each request body to one buffer, records each raw query with its Auth header, and answers with a
 * StartOffset equal to the total bytes received so far, so a client that moves its offset to that
 * value walks through the file. The first test drives the loop as a caller would: read the piece
 * at the current offset, upload it, then move to the returned offset. It then checks the
 * reassembled bytes and both query strings. The second test covers the stop flag and a
 * ResponseStatus other than 1, and both give null.
 */
package com.ejiang.httpupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ejiang.common.UploadFileModel;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Uploads go to the file service piece by piece; the server's StartOffset says where the next piece begins. */
@RunWith(RobolectricTestRunner.class)
public class HttpURLUploadPieceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String url;
    private final List<String> queries = new ArrayList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Written into every reply; it stays 1 until a test sets it to 0. It is volatile because the
     * test thread writes it and the server's handler thread reads it.
     */
    private volatile int responseStatus = 1;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress so the
        // URL below matches it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/FileUpload/UploadCarveFile", exchange -> {
            // The raw query keeps its percent-encoding, so the encoded save path can be checked;
            // the Auth header is appended after " auth=" so the token can be checked at the end of
            // the string.
            queries.add(exchange.getRequestURI().getRawQuery() + " auth=" + exchange.getRequestHeaders().getFirst("Auth"));
            byte[] piece = read(exchange.getRequestBody());
            received.write(piece);
            // StartOffset is the running size of all bodies received. After a first piece of
            // PIECE_SIZE bytes it is PIECE_SIZE, and after the 1000-byte second piece it is
            // PIECE_SIZE + 1000.
            String body = "{\"ResponseStatus\":" + responseStatus + ",\"Data\":{\"IsSuccess\":true,\"StartOffset\":"
                    + received.size() + "}}";
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The upload code fills the four %s placeholders: save path, offset, last flag and retain
        // flag, in that order, as the recorded queries show.
        url = "http://127.0.0.1:" + server.getAddress().getPort()
                + "/api/FileUpload/UploadCarveFile?relativeServerName=%s&offset=%s&isLast=%s&isRetainOrigianl=%s";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendsTheFileInPiecesUntilTheLastOne() throws Exception {
        // One thousand bytes past a full piece forces exactly two requests: a full piece at offset
        // 0, then a 1000-byte last piece at offset PIECE_SIZE.
        byte[] content = new byte[UploadFileModel.PIECE_SIZE + 1000];
        for (int i = 0; i < content.length; i++) {
            // The byte cast wraps every 256 values, so a piece placed at the wrong offset changes
            // the bytes compared below.
            content[i] = (byte) i;
        }
        File file = folder.newFile("a.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        UploadFileModel model = new UploadFileModel(file.getPath());
        model.setUploadUrl(url);
        model.setServerSavePath("/Photo/a.jpg");

        UploadJsonDataModel result = null;
        // The loop ends once getFileByte has marked the piece it read as the last one; the same
        // flag, read right after it, is sent as isLast.
        while (!model.isPieceLast()) {
            byte[] piece = model.getFileByte(model.getOffset());
            result = HttpURLUploadPiece.upload(model, piece, false, model.isPieceLast(), "token-1");
            // The next offset comes from the server's StartOffset, not from the length of the
            // piece just sent.
            model.setOffset(result.getStartOffset());
        }

        assertTrue(result.getIsSuccess());
        assertEquals(content.length, result.getStartOffset());
        assertArrayEquals(content, received.toByteArray());
        assertEquals(2, queries.size());
        // The save path /Photo/a.jpg must appear as %2FPhoto%2Fa.jpg; startsWith leaves room for
        // the " auth=" part that the handler appends.
        assertTrue(queries.get(0), queries.get(0).startsWith("relativeServerName=%2FPhoto%2Fa.jpg&offset=0&isLast=false&isRetainOrigianl=0"));
        assertTrue(queries.get(1), queries.get(1).contains("offset=" + UploadFileModel.PIECE_SIZE + "&isLast=true"));
        assertTrue(queries.get(1).endsWith("auth=token-1"));
    }

    @Test
    public void aRejectedOrStoppedPieceGivesNoResult() throws Exception {
        File file = folder.newFile("b.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[10]);
        out.close();
        UploadFileModel model = new UploadFileModel(file.getPath());
        model.setUploadUrl(url);
        model.setServerSavePath("/Photo/b.jpg");
        byte[] piece = model.getFileByte(0);

        // With the third argument true, upload returns null before any request, so no query is
        // recorded.
        assertNull(HttpURLUploadPiece.upload(model, piece, true, true, "t"));
        assertTrue(queries.isEmpty());
        // A ResponseStatus of 0 makes the reply count as refused: the request does reach the
        // server, yet upload still returns null.
        responseStatus = 0;
        assertNull(HttpURLUploadPiece.upload(model, piece, false, true, "t"));
        assertFalse(queries.isEmpty());
    }

    /**
     * Drains the stream until read returns -1, in 8 KB chunks, and keeps only the bytes actually
     * read on each call.
     */
    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
