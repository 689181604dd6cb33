/*
 * Holds one entry of a communication list and converts it between a ksoap2 response and fields.
 * The SoapObject constructor reads by element name. The indexed methods share one order, 0 to 6,
 * with getPropertyCount returning 7, so a new field must be added to all four at the same index.
 * The enum and the count are converted through text at the edges, while the other fields stay
 * strings throughout.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 交流列表的一项（联系人及最后一条消息）
 */
public class CommunicationListModel implements KvmSerializable {

	public String userId;
	public String userName;
	public String userPhoto;
	/**
	 * Stored as an enum but exchanged as text. getProperty returns its toString, and setProperty
	 * and the constructor parse with fromString.
	 */
	public WS_Enums.E_Communication_Type communicationType;
	public String lastContent;
	public String lastDate;
	/**
	 * Stays 0 when UnReadNum is missing, null, or of another type.
	 */
	public int unReadNum;

	public CommunicationListModel() {
	}

	public CommunicationListModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		// Each string element is copied only when it is exactly a SoapPrimitive or a String. Any
		// other value leaves the field null.
		if (soapObject.hasProperty("UserId")) {
			Object obj = soapObject.getProperty("UserId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				userId = j.toString();
			} else if (obj != null && obj instanceof String) {
				userId = (String) obj;
			}
		}
		if (soapObject.hasProperty("UserName")) {
			Object obj = soapObject.getProperty("UserName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				userName = j.toString();
			} else if (obj != null && obj instanceof String) {
				userName = (String) obj;
			}
		}
		if (soapObject.hasProperty("UserPhoto")) {
			Object obj = soapObject.getProperty("UserPhoto");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				userPhoto = j.toString();
			} else if (obj != null && obj instanceof String) {
				userPhoto = (String) obj;
			}
		}
		// Any non-null value is parsed through its text, so a SoapPrimitive and a String take the
		// same path.
		if (soapObject.hasProperty("CommunicationType")) {
			Object obj = soapObject.getProperty("CommunicationType");
			if (obj != null) {
				communicationType = WS_Enums.E_Communication_Type.fromString(obj.toString());
			}
		}
		if (soapObject.hasProperty("LastContent")) {
			Object obj = soapObject.getProperty("LastContent");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				lastContent = j.toString();
			} else if (obj != null && obj instanceof String) {
				lastContent = (String) obj;
			}
		}
		if (soapObject.hasProperty("LastDate")) {
			Object obj = soapObject.getProperty("LastDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				lastDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				lastDate = (String) obj;
			}
		}
		if (soapObject.hasProperty("UnReadNum")) {
			Object obj = soapObject.getProperty("UnReadNum");
			// A SoapPrimitive is parsed as decimal text, so "3" gives 3. Non-numeric or empty text
			// throws NumberFormatException out of the constructor, leaving no model. A Number,
			// such as an Integer 5, is read with intValue.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				unReadNum = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				unReadNum = ((Number) obj).intValue();
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return userId;
		case 1:
			return userName;
		case 2:
			return userPhoto;
		case 3:
			// A null type is returned as null rather than throwing.
			return communicationType == null ? null : communicationType.toString();
		case 4:
			return lastContent;
		case 5:
			return lastDate;
		case 6:
			// Returned as a boxed Integer, in step with INTEGER_CLASS below.
			return unReadNum;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 7;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserPhoto";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CommunicationType";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LastContent";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LastDate";
			break;
		case 6:
			// The only index typed as an integer; the other six are strings.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "UnReadNum";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			userId = value == null ? null : value.toString();
			break;
		case 1:
			userName = value == null ? null : value.toString();
			break;
		case 2:
			userPhoto = value == null ? null : value.toString();
			break;
		case 3:
			// Null clears the type. Anything else goes through its text and fromString.
			communicationType = value == null ? null : WS_Enums.E_Communication_Type.fromString(value.toString());
			break;
		case 4:
			lastContent = value == null ? null : value.toString();
			break;
		case 5:
			lastDate = value == null ? null : value.toString();
			break;
		case 6:
			// Null resets to 0. Anything else goes through its text, so an Integer 5 and "5" both
			// give 5. Other text throws NumberFormatException.
			unReadNum = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		default:
			break;
		}
	}
}
