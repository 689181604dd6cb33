/*
 * Uploads one local file to a transfer server on its own thread, resuming from the byte count the
 * server reports. run fills a shared TransferProgress from the file once, then calls runMethod
 * again and again while a failed attempt sets mRetry. Each attempt waits for an allowed network
 * and gets the server address and port from the master address through ClientGetServerInfo. It
 * then runs a fixed command handshake, streams the file in blocks and waits for the server's
 * completion reply. Progress and state go to the UI Handler as messages tagged key|fileId, and
 * stopThread sets a volatile flag that is polled between steps.
 */
package esft.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrovio.BaseApplication;

import growing.home.common.CompressImgAsync;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class ClientUploadFile extends Thread {
    /**
     * Volatile so a stop request from another thread is seen by the upload loop; it is read after
     * each network wait and before each block, but it does not wake a sleep or a blocked socket
     * read.
     */
    volatile boolean isStop = false;
    /**
     * Set only in runMethod's catch when the file still exists; run loops while it is true and
     * clears it before each attempt.
     */
    private boolean mRetry = false;
    String mFileFullName;// 文件名
    String mServerFileName;
    String mServerPath;
    String mServerIP;
    int mServerPort;
    String mMasterServerIP;
    int mMasterPort;
    ESFTParameter[] mParameters;
    ClientSocket mClientSocket;
    /**
     * Block size in bytes for each MsgFileBlock; the last block carries whatever is left.
     */
    protected int m_OnceReadSize = 32768;
    int repeatNum = 0;
    int mFileType;
    private String mKey;
    private String mFileId;// 文件id
    private Handler mHandler;
    CompressImgAsync compressImgAsync;
    /**
     * Serves both as the polling interval in waitNetwork and as the pause before a failed attempt
     * is retried.
     */
    private static final int TIME_RESTART = 5000;// 暂停后间隔启动上传线程的时间间隔
    /**
     * Only stores the arguments; nothing is read or connected until the thread runs, and mServerIP
     * and mServerPort are filled later from the master lookup. The handler must be non-null
     * because every progress message goes through it.
     */
    public ClientUploadFile(String key, String iFileFullName,
                            String iServerPath, String iServerFileName, String iMasterServerIP,
                            int iMasterPort, Handler handler, int FileType, String iFileId) {
        mKey = key;
        mFileId = iFileId;
        mHandler = handler;
        try {
            mMasterServerIP = iMasterServerIP;
            mMasterPort = iMasterPort;
            mFileFullName = iFileFullName;
            mServerFileName = iServerFileName;
            mServerPath = iServerPath;
            mFileType = FileType;
            Log.d("Upload", "上ClientUploadFile ====" + iFileFullName);
        } catch (Exception ex) {
            Log.d("Upload", "上ClientUploadFile失败" + ex.toString());
        }


    }

    /**
     * Only raises the flag; the thread ends at its next isStop check, and if that happens
     * mid-transfer it disposes the socket first.
     */
    public void stopThread() {
        isStop = true;
    }

    // 返回主界面定时刷系列表，obj 为 key|文件id
    private void sendMessage(int msgType, Object msgData) {
        // msgData is turned into text by String.valueOf and stored under "Extra", e.g. a progress
        // count of 65536 becomes "65536"; a null mHandler would throw a NullPointerException here.
        Message msg = new Message();
        msg.what = msgType;
        msg.obj = mKey + "|" + mFileId;
        Bundle bundle = new Bundle();
        bundle.putString("Extra", String.valueOf(msgData));
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        Log.d("Upload", "憨豆::ClientUploadFile" + msgData);
        // 用来稍微停一下 防止太快的刷让UI停顿掉
        try {
            Thread.currentThread();
            Thread.sleep(10);
        } catch (InterruptedException e1) {
        }

    }

    /**
     * Preparation runs once per thread, and the filled TransferProgress is reused by every retry.
     * If the file is missing, m_ClientPath stays null, so an attempt that gets past the network
     * wait fails and its catch reports MSG_NOFILE without retrying.
     */
    public void run() {
        try {
            File fileFullName = new File(mFileFullName);
            if (fileFullName.exists()) {
                String fileViewName = mFileFullName;
                // For file type 0 the path returned by compressImg only supplies the extension;
                // the path, name and length sent to the server still come from mFileFullName.
                if (mFileType == 0) {
                    compressImgAsync = new CompressImgAsync(mFileFullName);
                    compressImgAsync.isStop = isStop;
                    fileViewName = compressImgAsync.compressImg();
                }

                // Parameter list sent in the 1004 message; it holds only the client type.
                ESFTParameter[] iParameters = new ESFTParameter[1];
                ESFTParameter iParameter0 = new ESFTParameter("ClientType",
                        "android");
                iParameters[0] = iParameter0;
                mParameters = iParameters;
                mTransferProgress.m_ClientPath = fileFullName.getPath();
                mTransferProgress.m_ClientFileName = fileFullName.getName();
                // Length is read once here, so every retry uploads up to this size and compares
                // the server's resume offset with it.
                mTransferProgress.m_FileLenght = fileFullName.length();
                mTransferProgress.m_ServerFileName = mServerFileName;
                mTransferProgress.m_ServerPath = mServerPath;
                mTransferProgress.m_Extension = CommonFunction
                        .GetExtensionName(fileViewName);
                Log.d("Upload", "上ClientUploadFile::::"
                        + mTransferProgress.m_ClientPath);
            }
        } catch (Exception ex) {
            Log.d("Upload", "上ClientUploadFile失败" + ex.toString());
        }
        // Each pass is one full attempt; runMethod sets mRetry only after a failure while the file
        // still exists.
        do {
            mRetry = false;
            runMethod();
        } while (mRetry);
    }

    // 断网等待线程
    private void waitNetwork() {
        // The network counts as usable when Wi-Fi is connected, or when the app is not limited to
        // Wi-Fi and mobile data is connected, since && binds before ||. With a usable network the
        // method returns at once; otherwise it polls every TIME_RESTART ms until one appears or
        // isStop is set.
        boolean isNetWork = false;
        if (BaseApplication.S_IsWifiConnection
                || !BaseApplication.S_IsJustWifi
                && BaseApplication.S_IsMobileConnection) {
            isNetWork = true;
        } else {
            isNetWork = false;
        }
        while (!isNetWork) {
            if (isStop) {
                Log.d("Upload", "结束线程！");
                break;
            }
            try {
                Thread.currentThread();
                Thread.sleep(TIME_RESTART);// 间隔5秒启动线程
            } catch (InterruptedException e) {
            }

            if (BaseApplication.S_IsWifiConnection
                    || !BaseApplication.S_IsJustWifi
                    && BaseApplication.S_IsMobileConnection) {
                isNetWork = true;
            } else {
                isNetWork = false;
            }
            // A wait message is sent after every poll, including the one that finds the network
            // back, so the UI gets one last wait message before the loop exits; the Wi-Fi-only
            // setting picks which code.
            if (BaseApplication.S_IsJustWifi) {
                sendMessage(HandlerMessage.MSG_WAITWIFI, "等待wifi连接");
            } else {
                sendMessage(HandlerMessage.MSG_WAITNETWORK, "等待网络连接");
            }
        }
    }

    // 开始传输文件
    private void runMethod() {
        try {
            // One attempt runs 1001 then expects 2000, sends parameters as 1004 then expects 2006,
            // sends file info as 1005 then expects 2001 with the resume offset, sends 1003 blocks,
            // and finally reads a 2004 reply. Any handshake reply that is null, not a MsgCommand
            // or of another code throws and goes to the catch.
            Log.d("Upload", "SendFile:重新开始任务");
            // 等待网络
            waitNetwork();
            if (isStop) {
                Log.d("Upload", "结束线程！");
                return;
            }
            // Connecting and CreateMD5Hash are the only states this class ever sets.
            mTransferProgress.m_TransferState = TransferState.Connecting;

            // 服务器ip
            ClientGetServerInfo clientGetServerInfo = new ClientGetServerInfo(
                    mMasterServerIP, mMasterPort);
            // The transfer server is looked up anew on every attempt.
            ServerIpAndPort serverIpAndPort = clientGetServerInfo
                    .GetServerInfo();
            mServerIP = serverIpAndPort.m_ServerIP;
            mServerPort = serverIpAndPort.m_ServerPort;
            mClientSocket = new ClientSocket();
            mClientSocket.InitSocket(mServerIP, mServerPort);
            Log.d("Upload", "SendFile:开始传输");
            sendMessage(HandlerMessage.MSG_START, mTransferProgress.m_FileLenght);
            // 创建MD5
            mTransferProgress.m_TransferState = TransferState.CreateMD5Hash;
            // The MD5 is recomputed on each attempt and sent in the 1005 file info; with a null
            // client path, new File(null) throws here.
            mTransferProgress.m_FileMd5Str = MD5FileUtil
                    .getFileMD5String(new File(mTransferProgress.m_ClientPath));
            Log.d("Upload111", "MD5:" + mTransferProgress.m_FileMd5Str);
            EsftMsg esftMsg;
            esftMsg = new MsgCommand(1001, "客户端要求上传文件");
            // 告诉服务器，我要上传文件
            mClientSocket.SendMsg(esftMsg);
            esftMsg = mClientSocket.ReceiveMsg();
            if (esftMsg == null
                    || !esftMsg.getClass().equals(MsgCommand.class)
                    || ((MsgCommand) esftMsg).m_msgType != 2000) {
                throw new Exception("ClientSendFile.cs : BeginConnectServer传输发生错误");
            }

            // 传输服务器要的参数数组
            esftMsg = (new MsgParameter(1004, mParameters));
            mClientSocket.SendMsg(esftMsg);
            esftMsg = mClientSocket.ReceiveMsg();
            if (esftMsg == null
                    || !esftMsg.getClass().equals(MsgCommand.class)
                    || ((MsgCommand) esftMsg).m_msgType != 2006) {
                throw new Exception("ClientSendFile.cs : BeginConnectServer传输发生错误");
            }

            // 给服务器传递文件信息
            EsftMsg esftMsg4 = new MsgFileInfo(1005,
                    mTransferProgress.m_FileLenght,
                    mTransferProgress.m_ClientFileName,
                    mTransferProgress.m_ClientPath,
                    mTransferProgress.m_ServerFileName,
                    mTransferProgress.m_ServerPath,
                    mTransferProgress.m_Extension,
                    mTransferProgress.m_FileMd5Str);
            mClientSocket.SendMsg(esftMsg4);
            Log.d("Upload1", "给服务器传递文件:" + mTransferProgress.m_ServerPath
                    + "-------------" + mTransferProgress.m_ServerPath);
            // 从服务器端获取上一次传递文件的字节数
            esftMsg = mClientSocket.ReceiveMsg();
            if (esftMsg == null
                    || !esftMsg.getClass().equals(MsgCommand.class)
                    || ((MsgCommand) esftMsg).m_msgType != 2001) {
                throw new Exception("ClientSendFile.cs : BeginConnectServer传输发生错误");
            }
            MsgCommand msgCommand = (MsgCommand) esftMsg;
            String str = msgCommand.m_command;
            // An empty or "0" reply means start at byte 0; any other text must parse as a long,
            // e.g. "65536" resumes at the start of the third block. Non-numeric or null text
            // throws NumberFormatException and leads to a retry.
            if (!"".equals(str) && !"0".equals(str)) {
                mTransferProgress.m_CurrentCompleteLenght = Long.parseLong(str);
            } else {
                mTransferProgress.m_CurrentCompleteLenght = 0;
            }
            Log.d("Upload", "从服务器端获取的字节数" + str);
            RandomAccessFile randomFile = new RandomAccessFile(
                    mTransferProgress.m_ClientPath, "r");
            try {
            // 进行传输文件
            while (mTransferProgress.m_CurrentCompleteLenght < mTransferProgress.m_FileLenght) {
                // The network is checked again before each block, so a drop pauses the loop here
                // instead of failing it; a stop between blocks disposes the socket, and the
                // finally still closes the file on that return.
                waitNetwork();
                if (isStop) {
                    Log.d("Upload", "结束线程！");
                    mClientSocket.DisposeSocket();
                    return;
                }
                int size = 0;

                // Example with a 100000-byte file: offsets 0, 32768 and 65536 send full 32768-byte
                // blocks; at 98304 the sum 131072 is not below 100000, so the last block is 1696
                // bytes.
                if (mTransferProgress.m_CurrentCompleteLenght + m_OnceReadSize < mTransferProgress.m_FileLenght) {
                    size = m_OnceReadSize;
                } else {
                    size = (int) (mTransferProgress.m_FileLenght - mTransferProgress.m_CurrentCompleteLenght);
                }

                if (size > 0) {
                    byte[] data = new byte[size];
                    // 随机读文件
                    randomFile.seek(mTransferProgress.m_CurrentCompleteLenght);
                    randomFile.read(data);
                    EsftMsg esftMsg2 = (new MsgFileBlock(1003,
                            mTransferProgress.m_CurrentCompleteLenght, data));
                    mClientSocket.SendMsg(esftMsg2);
                    mTransferProgress.m_CurrentCompleteLenght += size;
                    Log.d("Upload11", esftMsg.m_msgType
                            + "m_CurrentCompleteLenght"
                            + mTransferProgress.m_CurrentCompleteLenght);
                }
                // 返回主界面定时刷系列表
                sendMessage(HandlerMessage.MSG_UPLOADING,
                        mTransferProgress.m_CurrentCompleteLenght);
            }
            } finally {
                randomFile.close();
            }
            mTransferProgress.m_EndTime = new Date();
            // 等待服务器返回完成信息
            esftMsg = mClientSocket.ReceiveMsg();
            // Any reply other than a 2004 MsgCommand ends the attempt with no completion message
            // and no retry; the socket is still disposed below.
            if (esftMsg != null && esftMsg.getClass().equals(MsgCommand.class)) {
                // 传递文件完成，服务器确认
                if (((MsgCommand) esftMsg).m_msgType == 2004) {
                    MsgCommand msgCommand2 = (MsgCommand) esftMsg;
                    // The reply text is split on commas, and the third field, when present, is
                    // passed on as the server-side file name; with fewer fields null is passed.
                    String[] paras = msgCommand2.m_command.split(",");
                    // 返回主界面定时刷系列表
                    sendMessage(HandlerMessage.MSG_COMPLETE,
                            mTransferProgress.m_ClientPath);
                    Thread.sleep(100);
                    if (paras != null && paras.length >= 3) {
                        String filename = paras[2];
                        ClientTransmission.getInstance().dealUploadComplete(mKey, filename, mFileId);
                        Log.d("Upload", "文件上传完成！" + filename);
                    } else {
                        Log.d("Upload", "文件上传完成！");
                        ClientTransmission.getInstance().dealUploadComplete(mKey, null, mFileId);
                    }
                }

            }
            // Reached after the completion reply whatever its code; this path never sets mRetry,
            // so run ends after it.
            try {
                if (mClientSocket != null) {
                    mClientSocket.DisposeSocket();
                    Log.d("Upload", "释放DisposeSocket");
                }
            } catch (IOException e) {
                Log.d("Upload", "释放DisposeSocket错误" + e.toString());
            }
        } catch (Exception ex) {
            // Every exception in the attempt, protocol or I/O, lands here; the socket is disposed
            // first so the next attempt opens a fresh one.
            try {
                if (mClientSocket != null) {
                    mClientSocket.DisposeSocket();
                    Log.d("Upload", "释放DisposeSocket");
                }
            } catch (IOException e) {
                Log.d("Upload", "runMethod" + e.toString());
                ex.printStackTrace();
            }
            // 等待网络
            waitNetwork();
            // The file check comes after the network wait; a null or missing path reports
            // MSG_NOFILE and leaves mRetry false, so run returns and the thread ends.
            if (mTransferProgress.m_ClientPath == null
                    || !new File(mTransferProgress.m_ClientPath).exists()) {
                sendMessage(HandlerMessage.MSG_NOFILE, "文件不存在！");
                Log.d("Upload", "文件不存在,退出线程！");
            } else {
                // The error message carries the exception text; after the pause the next attempt
                // resumes from the server's offset rather than byte 0.
                sendMessage(HandlerMessage.MSG_ERROR, "网络断开或者错误" + ex.toString());
                // 服务器出错重新上传
                try {
                    Thread.currentThread();
                    Thread.sleep(TIME_RESTART);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Retries with no limit; the loop in run() starts the next attempt.
                // This ends when an attempt succeeds, the file disappears, or stop is requested,
                // which is caught by the isStop check after waitNetwork.
                mRetry = true;
            }
        }
    }

    /**
     * Shared by run and every runMethod attempt; the preparation fields are written once, while
     * offset, state, MD5 and end time are rewritten on each attempt.
     */
    private TransferProgress mTransferProgress = new TransferProgress();
}
