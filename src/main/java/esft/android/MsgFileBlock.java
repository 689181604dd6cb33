/*
 * File data packet holding a slice of bytes and the file offset where it starts; uploads send it
 * as 1003.
 */
package esft.android;

public class MsgFileBlock extends EsftMsg {
	public long m_Offset;// 文件起始字节量
	public byte[] m_fileBlockData;// 文件数据流

	public MsgFileBlock(int iMsgType, long iOffset, byte[] iData) {
		m_packetType = EPackageType.FileBlockMsg;
		m_msgType = iMsgType;
		m_Offset = iOffset;
		m_fileBlockData = iData;
	}
}
