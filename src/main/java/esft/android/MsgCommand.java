/*
 * Command packet whose code and text carry requests and replies, such as 2001 with the resume
 * offset.
 */
package esft.android;

/**
 * 命令数据包
 */
public class MsgCommand extends EsftMsg {
	public String m_command;// 命令

	public MsgCommand(int iMsgType, String iMsgCommand) {
		m_packetType = EPackageType.CommandMsg;
		m_msgType = iMsgType;
		m_command = iMsgCommand;
	}
}
