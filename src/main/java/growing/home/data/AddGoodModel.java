/*
 * Holds a like or unlike request for one object as a ksoap2 KvmSerializable. The SoapObject
 * constructor copies each named property that is present and non-null. SoapPrimitive or String
 * values are taken as text, and DynamicType is parsed with E_Dynamic_Type.fromString; absent or
 * other-typed values leave the field null. Indexes 0-4 in getProperty, getPropertyInfo and
 * setProperty follow one order, starting with DynamicType.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 点赞/取消点赞（AddOrDelGood）
 */
public class AddGoodModel implements KvmSerializable {

	public WS_Enums.E_Dynamic_Type dynamicType;
	public String objectId;
	public String objectSenderId;
	public String studentId;
	public String userId;

	public AddGoodModel() {
	}

	public AddGoodModel(SoapObject soapObject) {
		// Null input yields an object with every field null.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("DynamicType")) {
			Object obj = soapObject.getProperty("DynamicType");
			// The value is parsed from its string form, whatever type of object the property
			// holds.
			if (obj != null) {
				dynamicType = WS_Enums.E_Dynamic_Type.fromString(obj.toString());
			}
		}
		if (soapObject.hasProperty("ObjectId")) {
			Object obj = soapObject.getProperty("ObjectId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				objectId = j.toString();
			} else if (obj != null && obj instanceof String) {
				objectId = (String) obj;
			}
		}
		if (soapObject.hasProperty("ObjectSenderId")) {
			Object obj = soapObject.getProperty("ObjectSenderId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				objectSenderId = j.toString();
			} else if (obj != null && obj instanceof String) {
				objectSenderId = (String) obj;
			}
		}
		if (soapObject.hasProperty("StudentId")) {
			Object obj = soapObject.getProperty("StudentId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				studentId = j.toString();
			} else if (obj != null && obj instanceof String) {
				studentId = (String) obj;
			}
		}
		if (soapObject.hasProperty("UserId")) {
			Object obj = soapObject.getProperty("UserId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				userId = j.toString();
			} else if (obj != null && obj instanceof String) {
				userId = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			// The enum is sent as text; a null enum stays null.
			return dynamicType == null ? null : dynamicType.toString();
		case 1:
			return objectId;
		case 2:
			return objectSenderId;
		case 3:
			return studentId;
		case 4:
			return userId;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Five, one per index case. Changing the fields means updating this count and all three
		// switches together.
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Every property is declared as a string, the enum included.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DynamicType";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ObjectId";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ObjectSenderId";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentId";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserId";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Null clears the field and other values are stored through toString. Any index outside
		// 0-4 does nothing.
		switch (index) {
		case 0:
			dynamicType = value == null ? null : WS_Enums.E_Dynamic_Type.fromString(value.toString());
			break;
		case 1:
			objectId = value == null ? null : value.toString();
			break;
		case 2:
			objectSenderId = value == null ? null : value.toString();
			break;
		case 3:
			studentId = value == null ? null : value.toString();
			break;
		case 4:
			userId = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
