/*
 * Holds one communication message and maps it to and from ksoap2. The fields are ids, sender
 * details, text, photo path, date and two integer fields. The SoapObject constructor reads by
 * element name. getProperty, getPropertyInfo and setProperty share the index order 0 to 8, and
 * getPropertyCount returns 9, so all four must change together. Seven fields are strings and two
 * are ints, which are parsed from text on the way in and boxed on the way out.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 一条交流消息
 */
public class CommunicationModel implements KvmSerializable {

	public String communicationId;
	public String senderId;
	public String senderName;
	public String senderPhoto;
	public String content;
	public String photoPath;
	public String addDate;
	/**
	 * Both int fields default to 0 when their element is absent, null, or neither a SoapPrimitive
	 * nor a Number.
	 */
	public int isManage;
	public int isSelf;

	public CommunicationModel() {
	}

	public CommunicationModel(SoapObject soapObject) {
		// A null SoapObject leaves strings null and ints 0.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("CommunicationId")) {
			Object obj = soapObject.getProperty("CommunicationId");
			// getClass().equals matches SoapPrimitive exactly, so a subclass falls to the String
			// check. Any other value leaves the field null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				communicationId = j.toString();
			} else if (obj != null && obj instanceof String) {
				communicationId = (String) obj;
			}
		}
		if (soapObject.hasProperty("SenderId")) {
			Object obj = soapObject.getProperty("SenderId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				senderId = j.toString();
			} else if (obj != null && obj instanceof String) {
				senderId = (String) obj;
			}
		}
		if (soapObject.hasProperty("SenderName")) {
			Object obj = soapObject.getProperty("SenderName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				senderName = j.toString();
			} else if (obj != null && obj instanceof String) {
				senderName = (String) obj;
			}
		}
		if (soapObject.hasProperty("SenderPhoto")) {
			Object obj = soapObject.getProperty("SenderPhoto");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				senderPhoto = j.toString();
			} else if (obj != null && obj instanceof String) {
				senderPhoto = (String) obj;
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
		if (soapObject.hasProperty("AddDate")) {
			Object obj = soapObject.getProperty("AddDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				addDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				addDate = (String) obj;
			}
		}
		// A SoapPrimitive is parsed as decimal text, so "1" gives 1. Non-numeric or empty text
		// throws NumberFormatException out of the constructor. A Number is read with intValue.
		if (soapObject.hasProperty("IsManage")) {
			Object obj = soapObject.getProperty("IsManage");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				isManage = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isManage = ((Number) obj).intValue();
			}
		}
		// Same rule as IsManage: the text is parsed, a Number is used directly, and anything else
		// keeps 0.
		if (soapObject.hasProperty("IsSelf")) {
			Object obj = soapObject.getProperty("IsSelf");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				isSelf = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isSelf = ((Number) obj).intValue();
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		// Strings are returned as stored and ints are boxed. Indexes outside 0 to 8 give null.
		switch (index) {
		case 0:
			return communicationId;
		case 1:
			return senderId;
		case 2:
			return senderName;
		case 3:
			return senderPhoto;
		case 4:
			return content;
		case 5:
			return photoPath;
		case 6:
			return addDate;
		case 7:
			return isManage;
		case 8:
			return isSelf;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Sets the element name and type ksoap2 uses to write each index. Names must match the
		// service's elements exactly.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CommunicationId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderId";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderName";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderPhoto";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Content";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhotoPath";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddDate";
			break;
		// Indexes 7 and 8 are typed INTEGER_CLASS and the rest STRING_CLASS, matching the field
		// types.
		case 7:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsManage";
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsSelf";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// String fields store the value's toString, so a SoapPrimitive keeps its content; null
			// clears the field.
			communicationId = value == null ? null : value.toString();
			break;
		case 1:
			senderId = value == null ? null : value.toString();
			break;
		case 2:
			senderName = value == null ? null : value.toString();
			break;
		case 3:
			senderPhoto = value == null ? null : value.toString();
			break;
		case 4:
			content = value == null ? null : value.toString();
			break;
		case 5:
			photoPath = value == null ? null : value.toString();
			break;
		case 6:
			addDate = value == null ? null : value.toString();
			break;
		case 7:
			// Null resets to 0. Anything else goes through its text, so an Integer 1 and "1" both
			// give 1. Text that is not a whole number throws NumberFormatException.
			isManage = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 8:
			// Same conversion as isManage; indexes beyond 8 are ignored by default.
			isSelf = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		default:
			break;
		}
	}
}
