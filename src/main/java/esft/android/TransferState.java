package esft.android;

/**
 * ClientUploadFile sets Connecting and then CreateMD5Hash.
 */
public enum TransferState {
	Connecting,
	/**
	 * 获取文件信息
	 */
	GetFileInfo,
	/**
	 * 传输中
	 */
	Transferring,
	/**
	 * 校验文件
	 */
	VerifyingFile,
	/**
	 * 完成
	 */
	Finish,
	/**
	 * 创建MD5
	 */
	CreateMD5Hash,
	/**
	 * 被动断开连接
	 */
	ClientDisconnectInitiative,
	/**
	 * 暂停
	 */
	ClientPause,
	/**
	 * 停止
	 */
	ClientStop,
	/**
	 * 服务器接收完成
	 */
	ServerReceiveFinish
}
