/*
 * Server-info packet carrying an IP, a port, a network card identifier and a backup server name,
 * tagged with the ServerInfoMsg packet type and a message code given by the caller.
 */
package esft.android;

public class MsgServerInfo extends EsftMsg {
	public String m_ServerIP;// 服务器IP
	public int m_Port;// 服务器端口号
	public String m_ServerNetworkCordNumber;// 服务器网卡唯一标示
	public String m_ViceServerName;// 备用服务器计算机名

	public MsgServerInfo(int iMsgType, String iServerIP, int iPort,
			String iServerNetworkCordNumber, String iViceServerName) {
		m_packetType = EPackageType.ServerInfoMsg;
		m_msgType = iMsgType;
		m_ServerIP = iServerIP;
		m_Port = iPort;
		m_ServerNetworkCordNumber = iServerNetworkCordNumber;
		m_ViceServerName = iViceServerName;
	}

}
