/*
 * Address and port of the transfer server, as returned by ClientGetServerInfo and used to open the
 * socket.
 */
package esft.android;

public class ServerIpAndPort {
	/**
	 * 服务器IP
	 */
	public String m_ServerIP;

	/**
	 * 服务器端口号
	 */
	public int m_ServerPort;

	public ServerIpAndPort(String iServerIP, int iServerPort) {
		m_ServerIP = iServerIP;
		m_ServerPort = iServerPort;
	}
}
