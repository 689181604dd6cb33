/*
 * Carries one communication message between the app and the SOAP service through ksoap2's
 * KvmSerializable contract. The SoapObject constructor fills a field only when its named property
 * is present and non-null. A SoapPrimitive or String becomes text, the type is parsed with
 * E_Communication_Type.fromString, and any other value leaves the field null. For sending, indexes
 * run from 0 to getPropertyCount()-1, with getPropertyInfo giving each name and type and
 * getProperty each value. Those methods and setProperty must therefore keep one index order.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 发送的交流消息（AddCommunication）
 */
public class AddCommunicationModel implements KvmSerializable {

	public String communicationId;
	public WS_Enums.E_Communication_Type communicationType;
	public String sendId;
	public String receiveId;
	public String adderId;
	public String content;
	public String photoPath;

	public AddCommunicationModel() {
	}

	/**
	 * A null source leaves every field null, the same as the no-argument constructor.
	 */
	public AddCommunicationModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("CommunicationId")) {
			Object obj = soapObject.getProperty("CommunicationId");
			// getClass().equals matches SoapPrimitive exactly, not its subclasses; its toString
			// gives the element's text.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				communicationId = j.toString();
			} else if (obj != null && obj instanceof String) {
				communicationId = (String) obj;
			}
		}
		if (soapObject.hasProperty("CommunicationType")) {
			Object obj = soapObject.getProperty("CommunicationType");
			// Any non-null value is converted through its string form, so primitives and strings
			// parse the same way.
			if (obj != null) {
				communicationType = WS_Enums.E_Communication_Type.fromString(obj.toString());
			}
		}
		if (soapObject.hasProperty("SendId")) {
			Object obj = soapObject.getProperty("SendId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				sendId = j.toString();
			} else if (obj != null && obj instanceof String) {
				sendId = (String) obj;
			}
		}
		if (soapObject.hasProperty("ReceiveId")) {
			Object obj = soapObject.getProperty("ReceiveId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				receiveId = j.toString();
			} else if (obj != null && obj instanceof String) {
				receiveId = (String) obj;
			}
		}
		if (soapObject.hasProperty("AdderId")) {
			Object obj = soapObject.getProperty("AdderId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				adderId = j.toString();
			} else if (obj != null && obj instanceof String) {
				adderId = (String) obj;
			}
		}
		if (soapObject.hasProperty("Content")) {
			Object obj = soapObject.getProperty("Content");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				content = j.toString();
			} else if (obj != null && obj instanceof String) {
				content = (String) obj;
			}
		}
		if (soapObject.hasProperty("PhotoPath")) {
			Object obj = soapObject.getProperty("PhotoPath");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				photoPath = j.toString();
			} else if (obj != null && obj instanceof String) {
				photoPath = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return communicationId;
		case 1:
			// The enum is sent as its toString text, the same form that setProperty and the
			// constructor read back through fromString.
			return communicationType == null ? null : communicationType.toString();
		case 2:
			return sendId;
		case 3:
			return receiveId;
		case 4:
			return adderId;
		case 5:
			return content;
		case 6:
			return photoPath;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in the three index switches. A smaller count would stop
		// before the last fields.
		return 7;
	}

	/**
	 * All seven properties are declared as strings, the enum included, under the same element
	 * names the constructor reads.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CommunicationId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CommunicationType";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SendId";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ReceiveId";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AdderId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Content";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhotoPath";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Null clears the field and any other value is stored as its toString. Indexes outside 0-6
		// are ignored.
		switch (index) {
		case 0:
			communicationId = value == null ? null : value.toString();
			break;
		case 1:
			communicationType = value == null ? null : WS_Enums.E_Communication_Type.fromString(value.toString());
			break;
		case 2:
			sendId = value == null ? null : value.toString();
			break;
		case 3:
			receiveId = value == null ? null : value.toString();
			break;
		case 4:
			adderId = value == null ? null : value.toString();
			break;
		case 5:
			content = value == null ? null : value.toString();
			break;
		case 6:
			photoPath = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
