/*
 * Frames EsftMsg packets over one TCP connection. InitSocket opens the socket and the buffered
 * data streams that SendMsg and ReceiveMsg then share, so it must be called first. encode and
 * decode map each message subclass to and from body bytes by m_packetType; they are static, so
 * they work without a connection. Every length read from the wire is range-checked before an array
 * is allocated.
 */
package esft.android;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 与传输服务器的套接字连接，收发 EsftMsg 数据包。
 * <p>
 * 每个数据包：int 包体长度，后接包体。包体：int 数据包类型（EPackageType）、int 消息类型，再按类型：
 * 命令 = 字符串；参数 = int 个数 + 每个参数的名称、内容字符串；文件信息 = long 长度 + 客户端文件名、客户端路径、
 * 服务器文件名、服务器路径、拓展名、MD5 字符串；文件块 = long 偏移量 + int 字节数 + 字节；服务器信息 = IP 字符串 +
 * int 端口 + 网卡标识、备用服务器名字符串。字符串为 int 字节数（null 为 -1）+ UTF-8 字节。整数均为大端序。
 */
public class ClientSocket {

	/** 连接和读取超时（毫秒） */
	public static final int TIMEOUT = 30 * 1000;
	/** 包体最大字节数，超出视为数据错误 */
	private static final int MAX_PACKET = 16 * 1024 * 1024;

	private Socket mSocket;
	private DataInputStream mInput;
	private DataOutputStream mOutput;

	public void InitSocket(String iServerIP, int iServerPort) throws IOException {
		mSocket = new Socket();
		mSocket.connect(new InetSocketAddress(iServerIP, iServerPort), TIMEOUT);
		// A read that waits longer than TIMEOUT throws SocketTimeoutException instead of blocking
		// forever.
		mSocket.setSoTimeout(TIMEOUT);
		mInput = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
		mOutput = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
	}

	public void SendMsg(EsftMsg iMsg) throws IOException {
		// The whole body is built first so that its length can go in front of it. For example, a
		// command with the text "ab" gives 4+4+4+2 = 14 body bytes, and 18 bytes on the wire.
		byte[] body = encode(iMsg);
		mOutput.writeInt(body.length);
		mOutput.write(body);
		// The output is buffered, so nothing is sent until this flush.
		mOutput.flush();
	}

	/**
	 * 读取下一个数据包；对方关闭连接时返回 null。
	 */
	public EsftMsg ReceiveMsg() throws IOException {
		int length;
		try {
			length = mInput.readInt();
		} catch (EOFException e) {
			return null;
		}
		// Eight bytes is the smallest possible body: the two type ints.
		if (length < 8 || length > MAX_PACKET) {
			throw new IOException("数据包长度错误：" + length);
		}
		byte[] body = new byte[length];
		mInput.readFully(body);
		return decode(body);
	}

	public void DisposeSocket() throws IOException {
		if (mSocket != null) {
			mSocket.close();
			// Cleared so that a second call does nothing; closing the socket also closes its
			// streams.
			mSocket = null;
		}
	}

	public static byte[] encode(EsftMsg iMsg) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(iMsg.m_packetType);
		out.writeInt(iMsg.m_msgType);
		switch (iMsg.m_packetType) {
		case EPackageType.CommandMsg:
			writeString(out, ((MsgCommand) iMsg).m_command);
			break;
		case EPackageType.ParameterMsg:
			ESFTParameter[] parameters = ((MsgParameter) iMsg).m_parameters;
			// A null array is written as count 0, so it decodes as an empty array.
			out.writeInt(parameters == null ? 0 : parameters.length);
			if (parameters != null) {
				for (ESFTParameter parameter : parameters) {
					writeString(out, parameter.m_ParameterName);
					writeString(out, parameter.m_ParaContent);
				}
			}
			break;
		case EPackageType.FileInfoMsg:
			MsgFileInfo info = (MsgFileInfo) iMsg;
			out.writeLong(info.m_FileLenght);
			writeString(out, info.m_ClientFileName);
			writeString(out, info.m_ClientPath);
			writeString(out, info.m_ServerFileName);
			writeString(out, info.m_ServerPath);
			writeString(out, info.m_Extension);
			writeString(out, info.m_FileMd5Str);
			break;
		case EPackageType.FileBlockMsg:
			MsgFileBlock block = (MsgFileBlock) iMsg;
			out.writeLong(block.m_Offset);
			out.writeInt(block.m_fileBlockData.length);
			out.write(block.m_fileBlockData);
			break;
		case EPackageType.ServerInfoMsg:
			MsgServerInfo server = (MsgServerInfo) iMsg;
			writeString(out, server.m_ServerIP);
			out.writeInt(server.m_Port);
			writeString(out, server.m_ServerNetworkCordNumber);
			writeString(out, server.m_ViceServerName);
			break;
		default:
			throw new IOException("未知数据包类型：" + iMsg.m_packetType);
		}
		out.flush();
		return bytes.toByteArray();
	}

	public static EsftMsg decode(byte[] body) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		int packetType = in.readInt();
		int msgType = in.readInt();
		switch (packetType) {
		case EPackageType.CommandMsg:
			return new MsgCommand(msgType, readString(in));
		case EPackageType.ParameterMsg:
			int count = in.readInt();
			// Each parameter needs at least two length ints, so a count above the body size can
			// never be valid and is rejected before allocation.
			if (count < 0 || count > body.length) {
				throw new IOException("参数个数错误：" + count);
			}
			ESFTParameter[] parameters = new ESFTParameter[count];
			for (int i = 0; i < count; i++) {
				// Java evaluates arguments left to right, so the name is read before the content,
				// matching encode; the same holds for the other constructor calls in this switch.
				parameters[i] = new ESFTParameter(readString(in), readString(in));
			}
			return new MsgParameter(msgType, parameters);
		case EPackageType.FileInfoMsg:
			return new MsgFileInfo(msgType, in.readLong(), readString(in), readString(in), readString(in),
					readString(in), readString(in), readString(in));
		case EPackageType.FileBlockMsg:
			long offset = in.readLong();
			int size = in.readInt();
			if (size < 0 || size > body.length) {
				throw new IOException("文件块长度错误：" + size);
			}
			byte[] data = new byte[size];
			// Throws EOFException when the body holds fewer than size bytes.
			in.readFully(data);
			return new MsgFileBlock(msgType, offset, data);
		case EPackageType.ServerInfoMsg:
			return new MsgServerInfo(msgType, readString(in), in.readInt(), readString(in), readString(in));
		default:
			throw new IOException("未知数据包类型：" + packetType);
		}
	}

	private static void writeString(DataOutputStream out, String value) throws IOException {
		if (value == null) {
			// -1 marks null, so null and a zero-length string decode differently.
			out.writeInt(-1);
			return;
		}
		byte[] bytes = value.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static String readString(DataInputStream in) throws IOException {
		int length = in.readInt();
		// Any negative length decodes as null.
		if (length < 0) {
			return null;
		}
		if (length > MAX_PACKET) {
			throw new IOException("字符串长度错误：" + length);
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}
}
