/*
 * Checks the packet encoding and the master lookup using the test's own framing, where read and
 * write carry a four-byte length and then a body from ClientSocket.encode. The lookup tests run a
 * one-shot master thread and check the client's request. They join that thread after
 * ClientGetServerInfo returns or throws. The round-trip test needs no socket. The static read and
 * write also serve the fake servers of ClientTransmissionTest.
 */
package esft.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The socket transfer: packets on the wire and the master server that names the transfer server. */
public class EsftTransferTest {

    private ServerSocket master;

    @Before
    public void startMaster() throws IOException {
        master = new ServerSocket(0);
    }

    @After
    public void stopMaster() throws IOException {
        master.close();
    }

    @Test
    public void theMasterNamesTheTransferServer() throws Exception {
        // JUnit does not report failures thrown on this thread as failures of this test.
        Thread server = new Thread(() -> {
            try (Socket socket = master.accept()) {
                EsftMsg ask = read(socket);
                assertEquals(EPackageType.CommandMsg, ask.m_packetType);
                assertEquals(1000, ask.m_msgType);
                // Only the IP and port are asserted; the two trailing strings are not.
                write(socket, new MsgServerInfo(2002, "127.0.0.1", 9123, "nic-1", "vice"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();

        ServerIpAndPort address = new ClientGetServerInfo("127.0.0.1", master.getLocalPort()).GetServerInfo();
        server.join();

        assertEquals("127.0.0.1", address.m_ServerIP);
        assertEquals(9123, address.m_ServerPort);
    }

    @Test
    public void aMasterWithoutServerInfoFailsTheLookup() throws Exception {
        Thread server = new Thread(() -> {
            try (Socket socket = master.accept()) {
                read(socket);
                // A plain command in place of server info must make GetServerInfo throw with the
                // message checked below.
                write(socket, new MsgCommand(2000, "no"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        try {
            new ClientGetServerInfo("127.0.0.1", master.getLocalPort()).GetServerInfo();
            fail("lookup must fail");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("获取传输服务器失败"));
        }
        // Joined after the catch so the thread has ended before stopMaster closes the socket.
        server.join();
    }

    @Test
    public void everyPacketTypeSurvivesTheWire() throws Exception {
        byte[] data = {1, 2, 3, 4, 5};
        // 65536 needs more than 16 bits, so the round trip shows the offset keeps wide values.
        MsgFileBlock block = (MsgFileBlock) ClientSocket.decode(ClientSocket.encode(new MsgFileBlock(1003, 65536L, data)));
        assertEquals(65536L, block.m_Offset);
        assertArrayEquals(data, block.m_fileBlockData);

        MsgFileInfo info = (MsgFileInfo) ClientSocket.decode(ClientSocket.encode(
                new MsgFileInfo(1005, 70000L, "a.jpg", "/sd/a.jpg", "s.jpg", "/Photo/", ".jpg", null)));
        assertEquals(70000L, info.m_FileLenght);
        assertEquals("/Photo/", info.m_ServerPath);
        assertEquals(null, info.m_FileMd5Str);

        MsgParameter parameter = (MsgParameter) ClientSocket.decode(ClientSocket.encode(
                new MsgParameter(1004, new ESFTParameter[] {new ESFTParameter("ClientType", "android")})));
        assertEquals("android", parameter.m_parameters[0].m_ParaContent);

        try {
            // An unknown packet type must be refused with an IOException, not another exception
            // type.
            ClientSocket.decode(new byte[] {0, 0, 0, 9, 0, 0, 0, 1});
            fail("an unknown packet type must be refused");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("未知数据包类型"));
        }
    }

    static EsftMsg read(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        // The length is read as a big-endian int, as writeInt writes it; readFully blocks until
        // the whole body arrives or throws at end of stream.
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return ClientSocket.decode(body);
    }

    static void write(Socket socket, EsftMsg msg) throws IOException {
        byte[] body = ClientSocket.encode(msg);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }
}
