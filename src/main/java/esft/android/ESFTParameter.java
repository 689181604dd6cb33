/*
 * Holds one name and content pair sent inside a MsgParameter; the upload thread sends
 * ClientType=android.
 */
package esft.android;

public class ESFTParameter {
	/**
	 * 参数名
	 */
	public String m_ParameterName;

	/**
	 * 参数内容
	 */
	public String m_ParaContent;

	public ESFTParameter() {
	}

	public ESFTParameter(String iParaName, String iParaContent) {
		m_ParameterName = iParaName;
		m_ParaContent = iParaContent;
	}
}
