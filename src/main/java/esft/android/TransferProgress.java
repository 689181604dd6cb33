package esft.android;

import java.util.Date;

/**
 * Mutable state of one upload, reused across retries. m_CurrentCompleteLenght is a byte offset
 * into the file, taken from the server's 2001 reply and advanced per sent block.
 */
public class TransferProgress {
	/**
	 * 任务key
	 */
	public String m_key;

	/**
	 * 客户端文件名
	 */
	public String m_ClientFileName;

	/**
	 * 客户端路径
	 */
	public String m_ClientPath;

	/**
	 * 服务器文件名
	 */
	public String m_ServerFileName;

	/// <summary>
	/// 服务器路径
	/// </summary>
	public String m_ServerPath;

	/**
	 * 拓展名
	 */
	public String m_Extension;

	/**
	 * 文件长度
	 */
	public long m_FileLenght;

	/**
	 * 当前完成的传输文件的位置（字节）
	 */
	public long m_CurrentCompleteLenght;

	/**
	 * 传输状态
	 */
	public TransferState m_TransferState;

	/// <summary>
	/// 传输开始时间
	/// </summary>
	public Date m_StartTime;

	/**
	 * 传输结束时间
	 */
	public Date m_EndTime;

	/**
	 * 最后一块数据包的传输时间
	 */
	public Date m_LastPacketTime;

	/// <summary>
	/// 文件md5字符串
	/// </summary>
	public String m_FileMd5Str;
}
