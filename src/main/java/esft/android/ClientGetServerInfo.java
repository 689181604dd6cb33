/*
 * Opens a ClientSocket to the master server, sends one command of type 1000, reads one reply and
 * turns a MsgServerInfo into a ServerIpAndPort.
 */
package esft.android;

/**
 * 向主服务器询问当前可用的传输服务器：发送命令 1000，主服务器回一个服务器信息数据包（MsgServerInfo）。
 */
public class ClientGetServerInfo {

	private final String mMasterServerIP;
	private final int mMasterPort;

	public ClientGetServerInfo(String iMasterServerIP, int iMasterPort) {
		mMasterServerIP = iMasterServerIP;
		mMasterPort = iMasterPort;
	}

	/**
	 * 取传输服务器的地址；主服务器没有回服务器信息时抛出异常。
	 */
	public ServerIpAndPort GetServerInfo() throws Exception {
		ClientSocket socket = new ClientSocket();
		try {
			socket.InitSocket(mMasterServerIP, mMasterPort);
			socket.SendMsg(new MsgCommand(1000, "客户端获取传输服务器"));
			EsftMsg msg = socket.ReceiveMsg();
			// A null reply from a closed connection also fails here, since instanceof is false for
			// null.
			if (!(msg instanceof MsgServerInfo)) {
				throw new Exception("ClientGetServerInfo : 获取传输服务器失败");
			}
			MsgServerInfo info = (MsgServerInfo) msg;
			return new ServerIpAndPort(info.m_ServerIP, info.m_Port);
		} finally {
			socket.DisposeSocket();
		}
	}
}
