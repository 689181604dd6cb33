/*
 * Parameter packet carrying an array of name and content pairs, sent as message 1004 during the
 * upload handshake.
 */
package esft.android;

public class MsgParameter extends EsftMsg {
	public ESFTParameter[] m_parameters;// 文件参数数组

	public MsgParameter() {
	}

	public MsgParameter(int iMsgType, ESFTParameter[] iParameters) {
		m_packetType = EPackageType.ParameterMsg;
		m_msgType = iMsgType;
		m_parameters = iParameters;
	}

}
