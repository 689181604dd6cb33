package esft.android;

/**
 * 数据包类型
 */

public class EPackageType {

	/**
	 * 未知类型包
	 */
	public final static int Unknown = 5;

	/**
	 * 命令类型消息
	 */
	public final static int CommandMsg = 0;

	/**
	 * 参数类型消息
	 */
	public final static int ParameterMsg = 1;

	/**
	 * 文件信息类型消息
	 */
	public final static int FileInfoMsg = 2;

	/**
	 * 文件数据块类型消息
	 */
	public final static int FileBlockMsg = 3;

	/**
	 * 主服务器信息类型消息
	 */
	public final static int ServerInfoMsg = 4;
}
