/*
 * Base of the message classes: a packet type from EPackageType, Unknown by default, plus a numeric
 * message code.
 */
package esft.android;

public class EsftMsg {

	public int m_packetType;// 数据包类型

	public int m_msgType;// 消息类型

	public EsftMsg() {
		this.m_packetType = EPackageType.Unknown;
	}

	public EsftMsg(int iPacketType) {
		this.m_packetType = iPacketType;
	}

}
