/*
 * Drives one queued video upload through a master socket and a transfer socket on free local
 * ports, with the ClientTransmission singleton as the client. The master thread answers one
 * request with the transfer port. The transfer thread records the first three message types,
 * answers the file info with offset "4", collects blocks until the file is covered, then sends the
 * closing command. The test polls the task keys while idling the main looper, then checks the
 * steps, the first offset and the bytes.
 */
package esft.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import growing.home.model.AddMoodModel;
import growing.home.model.UploadFileModel;

/**
 * A queued legacy upload goes through the master server to a transfer server: handshake, parameters,
 * file info, resume at the offset the server holds, blocks, and the completion that ends the task.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientTransmissionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Port 0 lets the system pick a free port; the client learns the transfer port only from the
     * master's reply.
     */
    private ServerSocket master;
    private ServerSocket transfer;
    private final List<Integer> steps = new ArrayList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Written on the transfer thread and read by the test; -1 means no block has arrived yet.
     */
    private volatile long firstOffset = -1;

    @Before
    public void startServers() throws Exception {
        master = new ServerSocket(0);
        transfer = new ServerSocket(0);
        // Each server thread serves one connection; exceptions are swallowed, so closing the
        // sockets in stopServers ends a thread that is still waiting.
        new Thread(() -> {
            try (Socket socket = master.accept()) {
                EsftTransferTest.read(socket);
                EsftTransferTest.write(socket, new MsgServerInfo(2002, "127.0.0.1", transfer.getLocalPort(), "", ""));
            } catch (Exception ignored) {
            }
        }).start();
        new Thread(() -> {
            try (Socket socket = transfer.accept()) {
                steps.add(EsftTransferTest.read(socket).m_msgType);
                EsftTransferTest.write(socket, new MsgCommand(2000, "ok"));
                steps.add(EsftTransferTest.read(socket).m_msgType);
                EsftTransferTest.write(socket, new MsgCommand(2006, "ok"));
                MsgFileInfo info = (MsgFileInfo) EsftTransferTest.read(socket);
                steps.add(info.m_msgType);
                // The "4" tells the client that the server already holds four bytes, so the first
                // block must start at offset 4.
                EsftTransferTest.write(socket, new MsgCommand(2001, "4"));
                // Stops once offset 4 plus the received bytes reach the file length: for the
                // 40000-byte file, after 39996 bytes.
                while (4 + received.size() < info.m_FileLenght) {
                    MsgFileBlock block = (MsgFileBlock) EsftTransferTest.read(socket);
                    if (firstOffset < 0) {
                        firstOffset = block.m_Offset;
                    }
                    received.write(block.m_fileBlockData);
                }
                EsftTransferTest.write(socket, new MsgCommand(2004, "1,ok," + info.m_ServerFileName));
            } catch (Exception ignored) {
            }
        }).start();
        // Must be set before the task is queued so the client dials the local master.
        ClientTransmission.MasterServerIP = "127.0.0.1";
        ClientTransmission.MasterPort = master.getLocalPort();
    }

    @After
    public void stopServers() throws Exception {
        master.close();
        transfer.close();
        ClientTransmission.getInstance().shutdownUpload();
    }

    @Test
    public void aQueuedFileIsSentFromTheServersOffsetAndTheTaskEnds() throws Exception {
        // i % 251 gives bytes with a period of 251, so a block sent from the wrong offset fails
        // the array comparison.
        byte[] content = new byte[40000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i % 251);
        }
        File file = folder.newFile("a.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        AddMoodModel mood = new AddMoodModel();
        mood.moodId = "m1";
        mood.addType = AddMoodModel.HOME_VIDEO;
        UploadFileModel upload = new UploadFileModel();
        upload.fileId = "f1";
        upload.localpath = file.getPath();
        upload.serverpath = "/Video/";
        upload.serverName = "f1.mp4";
        upload.uploadFileType = UploadFileModel.FILE_VIDEO;
        mood.fileList.put(upload.fileId, upload);
        mood.fileCount = 1;
        growing.common.BaseApplication.S_IsJustWifi = false;

        ClientTransmission.getInstance().addTransmissionTask(mood);
        com.norrovio.BaseApplication.S_IsWifiConnection = true;
        assertEquals(1, ClientTransmission.getInstance().keys.size());
        // Up to 1000 rounds of 10 ms, about 10 s; each round runs the main looper's posted
        // messages and stops as soon as keys is empty.
        for (int i = 0; i < 1000 && ClientTransmission.getInstance().keys.size() > 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(0, ClientTransmission.getInstance().keys.size());
        assertEquals(List.of(1001, 1004, 1005), steps);
        assertEquals(4, firstOffset);
        byte[] rest = new byte[content.length - 4];
        System.arraycopy(content, 4, rest, 0, rest.length);
        assertArrayEquals(rest, received.toByteArray());
        // Either the completed status or a completed size equal to all 40000 bytes passes.
        assertTrue(upload.fileUploadStatus == HandlerMessage.MSG_COMPLETE || upload.fileCompleteSize == content.length);
    }
}
