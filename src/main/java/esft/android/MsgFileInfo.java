/*
 * Plain holder whose constructor fixes the packet type to FileInfoMsg. This makes
 * ClientSocket.encode write the length and then the six strings in the order the fields are
 * declared.
 */
package esft.android;

/**
 * 文件信息数据包：上传前告诉传输服务器文件的长度、客户端位置、服务器保存位置、扩展名和 MD5。
 */
public class MsgFileInfo extends EsftMsg {
	public long m_FileLenght;// 文件长度
	public String m_ClientFileName;// 客户端文件名
	public String m_ClientPath;// 客户端路径
	public String m_ServerFileName;// 服务器文件名
	public String m_ServerPath;// 服务器路径
	public String m_Extension;// 拓展名
	public String m_FileMd5Str;// 文件md5字符串

	public MsgFileInfo(int iMsgType, long iFileLenght, String iClientFileName, String iClientPath,
			String iServerFileName, String iServerPath, String iExtension, String iFileMd5Str) {
		m_packetType = EPackageType.FileInfoMsg;
		// The message type is the caller's choice; only the packet type is fixed.
		m_msgType = iMsgType;
		m_FileLenght = iFileLenght;
		m_ClientFileName = iClientFileName;
		m_ClientPath = iClientPath;
		m_ServerFileName = iServerFileName;
		m_ServerPath = iServerPath;
		m_Extension = iExtension;
		m_FileMd5Str = iFileMd5Str;
	}
}
